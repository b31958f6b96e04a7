/*
 * Forwards a group-member check request to CICheckGroupMemberModel and relays its success or error
 * result to a caller-supplied InquiryCallback on the main thread. getInstance keeps one shared
 * presenter and one main-looper Handler, and each call swaps in the new caller's listener.
 * CheckGroupMemberFromWS builds the model on first use, registers the inner callback, then starts
 * the request. The inner callback posts each result through the Handler.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CICheckGroupMemberModel;
import ci.ws.Models.entities.CICheckGroupMemberReq;

public class CICheckGroupMemberPresenter {
    private static Handler s_hdUIThreadhandler = null;
    private static CICheckGroupMemberPresenter s_Instance = null;
    private CICheckGroupMemberModel.InquiryCallback m_Listener = null;
    private CICheckGroupMemberModel m_Model = null;

    /**
     * Each call replaces the listener, so only the most recent caller receives results, even for
     * requests started before this call.
     */
    public static CICheckGroupMemberPresenter getInstance(CICheckGroupMemberModel.InquiryCallback callback) {
        if(null == s_Instance) {
            s_Instance = new CICheckGroupMemberPresenter();
        }
        if(null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        s_Instance.setCallBack(callback);

        return s_Instance;
    }

    private void setCallBack(CICheckGroupMemberModel.InquiryCallback Listener) {
        m_Listener = Listener;
    }

    public void CheckGroupMemberFromWS(CICheckGroupMemberReq req) {
        if (null == m_Model) {
            m_Model = new CICheckGroupMemberModel();
        }
        // The relaying callback is registered before the request starts so that the model has a
        // receiver for its result.
        m_Model.setCallback(callback);
        m_Model.CheckGroupMember(req);
    }

    CICheckGroupMemberModel.InquiryCallback callback = new CICheckGroupMemberModel.InquiryCallback() {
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
