/*
 * Relays a flight-status tracing push request to the model and returns its success or error result
 * to the caller on the Android main thread. One shared presenter holds the latest caller callback.
 * The model is created on the first request with an internal callback that reposts each outcome
 * through a main-looper Handler, and drops it if no callback is set.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIAddFlightStatusTracingPushModel;
import ci.ws.Models.entities.CIAddFlightStatusTracingPushReq;

public class CIAddFlightStatusTracingPushPresenter {
    private static CIAddFlightStatusTracingPushPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler=null;

    private CIAddFlightStatusTracingPushModel.InquiryCallback m_Listener = null;
    private CIAddFlightStatusTracingPushModel m_Model = null;

    /**
     * Each call replaces the stored callback, so only the most recent caller gets results,
     * including for requests started earlier.
     */
    public static CIAddFlightStatusTracingPushPresenter getInstance(CIAddFlightStatusTracingPushModel.InquiryCallback CallBack)
    {
        if(s_Instance == null) {
            s_Instance = new CIAddFlightStatusTracingPushPresenter();
        }
        if(s_hdUIThreadhandler == null) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        s_Instance.setCallBack(CallBack);

        return s_Instance;
    }

    private void setCallBack(CIAddFlightStatusTracingPushModel.InquiryCallback CallBack)
    {
        m_Listener = CallBack;
    }

    public void InquiryGooglePayObjectsWS(final CIAddFlightStatusTracingPushReq req){
        if(m_Model == null) {
            // The model keeps this internal callback rather than the caller's, so later callback
            // changes still take effect.
            m_Model = new CIAddFlightStatusTracingPushModel(m_InquiryGooglePayObjectsCallBack);
        }
        m_Model.setRequestAndDoConnection(req);
    }

    CIAddFlightStatusTracingPushModel.InquiryCallback m_InquiryGooglePayObjectsCallBack = new CIAddFlightStatusTracingPushModel.InquiryCallback()
    {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg)
        {
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
                    // The listener is read inside run, so whichever callback is set when the main
                    // thread runs this gets the result.
                    if(m_Listener!=null){
                        m_Listener.onSuccess(rt_code, rt_msg);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg)
        {
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
                    if(m_Listener!=null){
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
