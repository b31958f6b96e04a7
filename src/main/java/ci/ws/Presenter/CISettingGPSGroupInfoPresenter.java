/*
 * Sends a GPS group info setting request through a model and relays the outcome to one listener on
 * the main thread. All callers share a single instance, so the model, the listener and the
 * main-looper Handler are common state. getInstance both creates that state on first use and swaps
 * in the caller's listener, and it must come before SettingGPSGroupInfoFromWS. A later getInstance
 * call redirects results of any request still in flight.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CISettingGPSGroupInfoModel;
import ci.ws.Models.entities.CISettingGPSGroupInfoReq;

public class CISettingGPSGroupInfoPresenter extends Object {
    private static Handler s_hdUIThreadhandler = null;
    private static CISettingGPSGroupInfoPresenter s_Instance = null;

    private CISettingGPSGroupInfoModel.InquiryCallback m_Listener = null;
    private CISettingGPSGroupInfoModel m_Model = null;

    /**
     * Every call returns the same object; only the first call allocates the instance and the
     * Handler, while each call overwrites the listener.
     */
    public static CISettingGPSGroupInfoPresenter getInstance(CISettingGPSGroupInfoModel.InquiryCallback Listener)
    {
        if ( s_Instance == null )
        {
            s_Instance = new CISettingGPSGroupInfoPresenter();
        }
        if ( s_hdUIThreadhandler == null )
        {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        CISettingGPSGroupInfoPresenter p_Obj = s_Instance;
        p_Obj.setCallBack( Listener );
        return( p_Obj );
    }

    private void setCallBack( CISettingGPSGroupInfoModel.InquiryCallback Listener ) {
        m_Listener = Listener;
    }

    public void SettingGPSGroupInfoFromWS(CISettingGPSGroupInfoReq req) {

        if( m_Model == null ){
            m_Model = new CISettingGPSGroupInfoModel();
        }
        m_Model.setCallback(callback);
        m_Model.SettingGPSGroupInfo(req);
    }

    // Relays model results to the current listener on the main thread
    CISettingGPSGroupInfoModel.InquiryCallback callback = new CISettingGPSGroupInfoModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg) {
            // post queues the work on the main looper, so the listener runs on the main thread
            // whichever thread the model calls back from, after messages already queued there.
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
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
