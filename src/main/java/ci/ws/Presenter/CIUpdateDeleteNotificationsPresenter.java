/*
 * Sends a list of notification entries and an update type to a lazily created model, and relays
 * the model's success or error result to a caller-supplied listener on the main thread. One shared
 * instance is kept, and each getInstance call swaps in the caller's listener. The model always
 * reports to the fixed inner callback, so the listener that receives a result is whichever one is
 * set when the posted task runs, not when the request started.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIUpdateDeleteNotificationsModel;
import ci.ws.Models.entities.CIUpdateDeleteNotificationsResp;

import java.util.ArrayList;

public class CIUpdateDeleteNotificationsPresenter {
    /**
     * Created on first getInstance and shared by every instance; the inner callback posts to it
     * without a null check.
     */
    private static Handler s_hdUIThreadhandler = null;
    private static CIUpdateDeleteNotificationsPresenter s_Instance = null;
    private CIUpdateDeleteNotificationsModel.CallBack m_Listener = null;
    private CIUpdateDeleteNotificationsModel m_Model = null;

    /**
     * Handed to the model once, when it is created, so later listener changes take effect through
     * m_Listener instead of through the model.
     */
    CIUpdateDeleteNotificationsModel.CallBack m_UpdateDeleteNotificationsCallBack = new CIUpdateDeleteNotificationsModel.CallBack() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg,
                              final CIUpdateDeleteNotificationsResp resp) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // Read at run time on the main thread, so a listener set after the request was
                    // sent still gets this result.
                    if (null != m_Listener) {
                        m_Listener.onSuccess(rt_code, rt_msg, resp);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != m_Listener) {
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };

    public static CIUpdateDeleteNotificationsPresenter getInstance(
            CIUpdateDeleteNotificationsModel.CallBack callBack) {
        if (null == s_Instance) {
            s_Instance = new CIUpdateDeleteNotificationsPresenter();
        }

        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        // Runs on every call, so the most recent caller replaces the previous listener.
        s_Instance.setCallBack(callBack);
        return s_Instance;
    }

    private void setCallBack(
            CIUpdateDeleteNotificationsModel.CallBack callBack) {
        m_Listener = callBack;
    }

    public void UpdateDeleteNotificationsWS(ArrayList<String> array,
                                            CIUpdateDeleteNotificationsModel.UpdateType type) {
        // The model is built once per instance and reused for later requests.
        if (null == m_Model) {
            m_Model = new CIUpdateDeleteNotificationsModel(
                    m_UpdateDeleteNotificationsCallBack);
        }
        m_Model.UpdateDeleteNotifications(array, type);
    }
}
