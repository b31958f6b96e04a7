/*
 * Singleton presenter that sends a members GPS info request to a lazily created model and hands
 * the model's success or error result to one registered listener on the Android main thread.
 * getInstance must run first, because it creates the shared instance and the main-looper Handler
 * that the relay callback posts through.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIGetMembersGPSInfoModel;
import ci.ws.Models.entities.CIGetMembersGPSInfoReq;
import ci.ws.Models.entities.CIGetMembersGPSInfoResp;

public class CIGetMembersGPSInfoPresenter {

    /**
     * Static and created once in getInstance, so each result reaches the main looper whatever
     * thread the model calls back on.
     */
    private static Handler m_hdUIThreadhandler = null;  // UI 线程 Handler

    private static CIGetMembersGPSInfoPresenter s_Instance = null;

    private CIGetMembersGPSInfoModel.InquiryCallback m_Listener = null;
    private CIGetMembersGPSInfoModel m_model = null;


    public static CIGetMembersGPSInfoPresenter getInstance(CIGetMembersGPSInfoModel.InquiryCallback cb){
        if (s_Instance == null){
            s_Instance = new CIGetMembersGPSInfoPresenter();
        }
        if(m_hdUIThreadhandler == null) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        // Overwrites any earlier listener, so only the latest caller of getInstance receives
        // results.
        s_Instance.setCallBack(cb);
        return s_Instance;
    }

    private void setCallBack(CIGetMembersGPSInfoModel.InquiryCallback cb) {
        this.m_Listener = cb;
    }

    public void GetMembersGPSInfoFromWS(CIGetMembersGPSInfoReq req){
        if (m_model == null){
            m_model = new CIGetMembersGPSInfoModel();
        }

        // Re-registers the relay on every request before the model runs.
        m_model.setCallback(callback);
        m_model.GetMembersGPSInfo(req);
    }

    CIGetMembersGPSInfoModel.InquiryCallback callback = new CIGetMembersGPSInfoModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CIGetMembersGPSInfoResp resp) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the Runnable runs, not when it is posted, so a
                    // listener set in between gets the result; a null listener drops it.
                    if (m_Listener != null){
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
                    if (m_Listener != null){
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
