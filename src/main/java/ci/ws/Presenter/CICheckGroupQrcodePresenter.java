/*
 * Sends a group QR-code check request through CICheckGroupQrcodeModel and hands the outcome to a
 * caller's InquiryCallback on the main thread, including the CICheckGroupQrcodeResp on success.
 * getInstance creates one shared presenter and a main-looper Handler on first use and installs the
 * caller's listener. CreateGPSGroupFromWS creates the model on first use, attaches the relaying
 * callback and calls CheckGroupQrcode.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CICheckGroupQrcodeModel;
import ci.ws.Models.entities.CICheckGroupQrcodeReq;
import ci.ws.Models.entities.CICheckGroupQrcodeResp;

public class CICheckGroupQrcodePresenter {
    private static CICheckGroupQrcodePresenter s_Instance = null;
    private static Handler m_hdUIThreadhandler = null;
    private CICheckGroupQrcodeModel.InquiryCallback m_Listener = null;
    private CICheckGroupQrcodeModel m_model = null;

    /**
     * The listener is overwritten on every call, so results go to whichever caller obtained the
     * instance last.
     */
    public static CICheckGroupQrcodePresenter getInstance(CICheckGroupQrcodeModel.InquiryCallback callback) {
        if (null == s_Instance) {
            s_Instance = new CICheckGroupQrcodePresenter();
        }

        if (null == m_hdUIThreadhandler) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        s_Instance.setCallBack(callback);

        return s_Instance;
    }

    private void setCallBack(CICheckGroupQrcodeModel.InquiryCallback Listener) {
        m_Listener = Listener;
    }

    public void CreateGPSGroupFromWS(CICheckGroupQrcodeReq req) {
        if(null == m_model) {
            m_model = new CICheckGroupQrcodeModel();
        }
        m_model.setCallback(callback);
        m_model.CheckGroupQrcode(req);
    }

    CICheckGroupQrcodeModel.InquiryCallback callback = new CICheckGroupQrcodeModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CICheckGroupQrcodeResp resp) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // m_Listener is read when this Runnable runs, not when it was posted, so a
                    // listener installed in between receives the result. A null listener drops it
                    // silently.
                    if (m_Listener != null) {
                        m_Listener.onSuccess(rt_code, rt_msg, resp);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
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
