/*
 * Sends a join-group request through a lazily created model and relays the outcome, which is only
 * a code and message, to one listener on the Android main thread. getInstance keeps one presenter
 * and one main-looper handler and replaces the listener on each call. JoinGPSGroupFromWS reuses
 * the model, sets the relay callback and sends groupReq.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIJoinGPSGroupModel;
import ci.ws.Models.entities.CIJoinGPSGroupReq;

public class CIJoinGPSGroupPresenter {
    private CIJoinGPSGroupModel.InquiryCallback m_Listener = null;
    private CIJoinGPSGroupModel m_Model = null;
    static private Handler s_hdUIThreadhandler;
    private static CIJoinGPSGroupPresenter s_Instance = null;
    public static CIJoinGPSGroupPresenter getInstance(CIJoinGPSGroupModel.InquiryCallback onRequestListener) {
        if (s_Instance == null) {
            s_Instance = new CIJoinGPSGroupPresenter();
        }
        if (s_hdUIThreadhandler == null)
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        // The last caller's listener receives all later results.
        s_Instance.setCallBack(onRequestListener);
        return s_Instance;
    }
    private void setCallBack(CIJoinGPSGroupModel.InquiryCallback onRequestListener) {m_Listener = onRequestListener;}

    public void JoinGPSGroupFromWS(CIJoinGPSGroupReq groupReq){

        if (m_Model == null)
            m_Model = new CIJoinGPSGroupModel();
        // The callback is attached on every request because the model is constructed without one.
        m_Model.setCallback(callback);
        m_Model.JoinGPSGroup( groupReq);
    }


    CIJoinGPSGroupModel.InquiryCallback callback = new CIJoinGPSGroupModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
                    // The listener is checked on the main thread when the task runs; if there is
                    // none, the result is dropped.
                    if (m_Listener != null) {
                        m_Listener.onSuccess(rt_code, rt_msg);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
