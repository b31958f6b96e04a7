/*
 * Starts a GPS info request on a lazily created model and returns its success or error result to a
 * listener on the main thread. A single shared instance holds the listener, the model and a
 * main-looper Handler, and getInstance must run first because it builds that Handler and sets the
 * listener. Each getInstance call replaces the listener, so the latest caller receives results,
 * even of requests started earlier.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CISendGPSInfoModel;
import ci.ws.Models.entities.CISendGPSInfoReq;

public class CISendGPSInfoPresenter extends Object{

    private static Handler s_hdUIThreadhandler = null;
    private static CISendGPSInfoPresenter s_Instance = null;

    private CISendGPSInfoModel.InquiryCallback m_Listener = null;
    private CISendGPSInfoModel m_Model = null;

    public static CISendGPSInfoPresenter getInstance(CISendGPSInfoModel.InquiryCallback Listener)
    {
        if ( s_Instance == null )
        {
            s_Instance = new CISendGPSInfoPresenter();
        }
        if ( s_hdUIThreadhandler == null )
        {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        CISendGPSInfoPresenter p_Obj = s_Instance;
        p_Obj.setCallBack( Listener );
        return( p_Obj );
    }

    private void setCallBack( CISendGPSInfoModel.InquiryCallback Listener ) {
        m_Listener = Listener;
    }

    /**
     * The model is created once and reused, and its callback is reattached before every send so
     * results always pass through the relay below.
     */
    public void SendGPSInfoForWS(CISendGPSInfoReq req) {

        if( m_Model == null ){
            m_Model = new CISendGPSInfoModel();
        }
        m_Model.setCallback(callback);
        m_Model.SendGPSInfo(req);
    }

    // Relays model results to the current listener on the main thread
    CISendGPSInfoModel.InquiryCallback callback = new CISendGPSInfoModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
                    // The listener is read when the Runnable runs, not when it was posted, so a
                    // listener set meanwhile receives the result and a null one drops it.
                    if (m_Listener != null) {
                        m_Listener.onSuccess(rt_code,rt_msg);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onError(rt_code,rt_msg);
                    }
                }
            });
        }
    };
}
