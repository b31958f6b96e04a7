/*
 * Sends a request to close a GPS group through CICloseGPSGroupModel and passes the resulting code
 * and message to a caller's InquiryCallback on the main thread. getInstance creates one shared
 * presenter and a main-looper Handler on first use and installs the caller's listener, replacing
 * any previous one. CloseGPSGroupFromWS builds the model on first use, attaches the relaying
 * callback, then calls CloseGPSGroup.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CICloseGPSGroupModel;
import ci.ws.Models.entities.CICloseGPSGroupReq;

public class CICloseGPSGroupPresenter {
    private static Handler s_hdUIThreadhandler = null;
    private static CICloseGPSGroupPresenter s_Instance = null;
    private CICloseGPSGroupModel.InquiryCallback m_Listener = null;
    private CICloseGPSGroupModel m_Model = null;

    public static CICloseGPSGroupPresenter getInstance(CICloseGPSGroupModel.InquiryCallback callback) {
        if(null == s_Instance) {
            s_Instance = new CICloseGPSGroupPresenter();
        }
        if(null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        s_Instance.setCallBack(callback);

        return s_Instance;
    }

    private void setCallBack(CICloseGPSGroupModel.InquiryCallback Listener) {
        m_Listener = Listener;
    }

    public void CloseGPSGroupFromWS(CICloseGPSGroupReq req) {
        if (null == m_Model) {
            m_Model = new CICloseGPSGroupModel();
        }
        m_Model.setCallback(callback);
        m_Model.CloseGPSGroup(req);
    }

    /**
     * Both handlers post to the main-thread Handler and check the listener only when the Runnable
     * runs, so a listener replaced or cleared before then decides who, if anyone, is told.
     */
    CICloseGPSGroupModel.InquiryCallback callback = new CICloseGPSGroupModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onSuccess(rt_code, rt_msg);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
