/*
 * Sends a request to change a nickname by group through a model created on first use, and passes
 * the returned code and message to a single listener on the Android main thread. One static
 * presenter and handler serve all callers, and each getInstance call replaces the listener. The
 * request method attaches the inner callback to the model, and that callback reposts success and
 * error alike through the handler.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIModifyNickNameByGroupModel;
import ci.ws.Models.entities.CIModifyNickNameByGroupReq;

public class CIModifyNickNameByGroupPresenter {

    /**
     * Static singleton, built on the first getInstance call; the model it creates is then reused
     * by later requests.
     */
    private static CIModifyNickNameByGroupPresenter m_Instance;
    private static Handler m_hdUIThreadhandler;
    private CIModifyNickNameByGroupModel.Callback m_Listener = null;
    private CIModifyNickNameByGroupModel m_model = null;

    public static CIModifyNickNameByGroupPresenter getInstance(CIModifyNickNameByGroupModel.Callback callback){
        if (m_Instance == null) {
            m_Instance = new CIModifyNickNameByGroupPresenter();
        }
        if (m_hdUIThreadhandler == null) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        // The last listener passed wins; an earlier screen stops receiving results once another
        // caller registers.
        m_Instance.setCallBack(callback);
        return m_Instance;
    }

    private void setCallBack(CIModifyNickNameByGroupModel.Callback listener) {
        this.m_Listener = listener;
    }

    public void ModifyNickNameByGroupFromWS(CIModifyNickNameByGroupReq ci_cmd){
        if(m_model == null){
            m_model = new CIModifyNickNameByGroupModel();
        }
        // Rebinding on every request keeps results routed through the main-thread handler,
        // whichever callback the model held before.
        m_model.setCallback(callback);
        m_model.ModifyNickNameByGroup(ci_cmd);
    }

    CIModifyNickNameByGroupModel.Callback callback = new CIModifyNickNameByGroupModel.Callback() {
        @Override
        public void onSuccess(final String rt_code,final String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked at run time because the listener may have been set to null after the
                    // request started.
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
                        // Same deferred lookup as success, so errors also reach whichever listener
                        // is current when the runnable runs.
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };

}
