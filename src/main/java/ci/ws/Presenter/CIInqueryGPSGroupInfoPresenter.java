/*
 * Singleton presenter that passes a GPS group info inquiry to a model built on first use and
 * forwards the model's success or error callback to the current listener on the main thread.
 * Results flow from the model to the inner callback, then through a main-looper Handler post, then
 * to m_Listener. The Handler exists only after getInstance has run.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInqueryGPSGroupInfoModel;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoReq;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoResp;

public class CIInqueryGPSGroupInfoPresenter {
    /**
     * Shared by the static singleton and bound to the main looper, so listener code may touch
     * views.
     */
    private static Handler m_hdUIThreadhandler = null;  // UI 线程 Handler

    private static CIInqueryGPSGroupInfoPresenter s_Instance = null;

    private CIInqueryGPSGroupInfoModel.InquiryCallback m_Listener = null;
    private CIInqueryGPSGroupInfoModel m_model = null;


    public static CIInqueryGPSGroupInfoPresenter getInstance(CIInqueryGPSGroupInfoModel.InquiryCallback cb){
        if (s_Instance == null){
            s_Instance = new CIInqueryGPSGroupInfoPresenter();
        }
        if(m_hdUIThreadhandler == null) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        // Each call replaces the listener, so results go to whoever called getInstance last.
        s_Instance.setCallBack(cb);
        return s_Instance;
    }

    private void setCallBack(CIInqueryGPSGroupInfoModel.InquiryCallback cb) {
        this.m_Listener = cb;
    }

    public void InqueryGPSGroupInfoFromWS(CIInqueryGPSGroupInfoReq req){
        if (m_model == null){
            m_model = new CIInqueryGPSGroupInfoModel();
        }

        // Set on every request, so the model always reports back through the relay below.
        m_model.setCallback(callback);
        m_model.InqueryGPSGroupInfo(req);
    }

    CIInqueryGPSGroupInfoModel.InquiryCallback callback = new CIInqueryGPSGroupInfoModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CIInqueryGPSGroupInfoResp resp) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // The null check runs on the main thread at delivery time; if the listener was
                    // cleared after posting, the result is discarded.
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
