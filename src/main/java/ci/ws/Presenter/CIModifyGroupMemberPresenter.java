/*
 * Sends a group-member change request through a model created on first use, and hands its result
 * code and message to one listener on the Android main thread. getInstance keeps one shared
 * presenter and main-looper handler, and each call replaces the listener. The inner callback is
 * attached to the model before each request and posts every result through that handler.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIModifyGroupMemberModel;
import ci.ws.Models.entities.CIModifyGroupMemberReq;

public class CIModifyGroupMemberPresenter {

    /**
     * Static and shared by every caller; created on the first getInstance call and never reset
     * here.
     */
    private static CIModifyGroupMemberPresenter m_Instance;
    private static Handler m_hdUIThreadhandler;
    private CIModifyGroupMemberModel.Callback m_Listener = null;
    private CIModifyGroupMemberModel m_model = null;

    public static CIModifyGroupMemberPresenter getInstance(CIModifyGroupMemberModel.Callback callback){
        if (m_Instance == null) {
            m_Instance = new CIModifyGroupMemberPresenter();
        }
        if (m_hdUIThreadhandler == null) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        // Runs on every call, so a later caller's listener replaces the earlier one, and passing
        // null drops results.
        m_Instance.setCallBack(callback);
        return m_Instance;
    }

    private void setCallBack(CIModifyGroupMemberModel.Callback listener) {
        this.m_Listener = listener;
    }

    public void ModifyGroupMemberFromWS(CIModifyGroupMemberReq ci_cmd){
        if(m_model == null){
            m_model = new CIModifyGroupMemberModel();
        }
        // Attached before each request so the model reports back through the posting callback
        // below.
        m_model.setCallback(callback);
        m_model.ModifyGroupMember(ci_cmd);
    }

    CIModifyGroupMemberModel.Callback callback = new CIModifyGroupMemberModel.Callback() {
        @Override
        public void onSuccess(final String rt_code,final String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, not when it is posted, so a
                    // listener swapped in meanwhile gets the result.
                    if(m_Listener != null) {
                        m_Listener.onSuccess(rt_code, rt_msg);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code,final String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_Listener != null) {
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
