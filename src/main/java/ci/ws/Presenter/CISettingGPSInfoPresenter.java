/*
 * Sends a GPS info setting request via a lazily built model and hands the returned code and
 * message to a listener on the main thread. getInstance sets up one shared instance and a
 * main-looper Handler on first use and replaces the listener on every call. SettingGPSInfoFromWS
 * needs that Handler, so getInstance must be called before it. Whoever called getInstance last
 * receives every later result.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CISettingGPSInfoModel;
import ci.ws.Models.entities.CISettingGPSInfoReq;

public class CISettingGPSInfoPresenter extends Object{

    private static Handler s_hdUIThreadhandler = null;
    private static CISettingGPSInfoPresenter s_Instance = null;

    private CISettingGPSInfoModel.InquiryCallback m_Listener = null;
    private CISettingGPSInfoModel m_Model = null;

    public static CISettingGPSInfoPresenter getInstance(CISettingGPSInfoModel.InquiryCallback Listener)
    {
        if ( s_Instance == null )
        {
            s_Instance = new CISettingGPSInfoPresenter();
        }
        if ( s_hdUIThreadhandler == null )
        {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        CISettingGPSInfoPresenter p_Obj = s_Instance;
        p_Obj.setCallBack( Listener );
        return( p_Obj );
    }

    private void setCallBack( CISettingGPSInfoModel.InquiryCallback Listener ) {
        m_Listener = Listener;
    }

    /**
     * Only the first call creates the model; each call re-points its callback to this presenter
     * before starting the request.
     */
    public void SettingGPSInfoFromWS(CISettingGPSInfoReq req) {

        if( m_Model == null ){
            m_Model = new CISettingGPSInfoModel();
        }
        m_Model.setCallback(callback);
        m_Model.SettingGPSInfo(req);
    }

    // Relays model results to the current listener on the main thread
    CISettingGPSInfoModel.InquiryCallback callback = new CISettingGPSInfoModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg) {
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
                    // The listener is checked on the main thread at run time, so one replaced or
                    // nulled after posting gets or skips the result.
                    if (m_Listener != null) {
                        m_Listener.onError(rt_code,rt_msg);
                    }
                }
            });
        }
    };
}
