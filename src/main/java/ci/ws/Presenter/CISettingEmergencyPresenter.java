/*
 * Submits an emergency setting request through a model and delivers the model's success or error
 * code and message to a listener on the main thread. getInstance creates the one shared instance
 * and its main-looper Handler on first use, and on every call replaces the stored listener.
 * SettingEmergencyForWS must follow it, because the relay posts through that Handler. Earlier
 * callers stop receiving results once another caller registers.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CISettingEmergencyModel;
import ci.ws.Models.entities.CISettingEmergencyReq;

public class CISettingEmergencyPresenter extends Object{

    private static Handler s_hdUIThreadhandler = null;
    private static CISettingEmergencyPresenter s_Instance = null;

    private CISettingEmergencyModel.InquiryCallback m_Listener = null;
    private CISettingEmergencyModel m_Model = null;

    public static CISettingEmergencyPresenter getInstance(CISettingEmergencyModel.InquiryCallback Listener)
    {
        if ( s_Instance == null )
        {
            s_Instance = new CISettingEmergencyPresenter();
        }
        if ( s_hdUIThreadhandler == null )
        {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        CISettingEmergencyPresenter p_Obj = s_Instance;
        p_Obj.setCallBack( Listener );
        return( p_Obj );
    }

    /**
     * Stores the listener as given; null is accepted and makes later results vanish silently,
     * since the relay checks for it before calling.
     */
    private void setCallBack( CISettingEmergencyModel.InquiryCallback Listener ) {
        m_Listener = Listener;
    }

    public void SettingEmergencyForWS(CISettingEmergencyReq req) {

        if( m_Model == null ){
            m_Model = new CISettingEmergencyModel();
        }
        // Registering the callback again on the reused model keeps results flowing to this
        // presenter however often the request is sent.
        m_Model.setCallback(callback);
        m_Model.SettingEmergency(req);
    }

    // Relays model results to the current listener on the main thread
    CISettingEmergencyModel.InquiryCallback callback = new CISettingEmergencyModel.InquiryCallback() {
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
                    if (m_Listener != null) {
                        m_Listener.onError(rt_code,rt_msg);
                    }
                }
            });
        }
    };
}
