/*
 * Forwards a push-notification inquiry to a model and relays its success or error result to one
 * registered listener on the Android main thread. getInstance keeps a single presenter, creates
 * the shared main-looper handler once, and replaces the listener on every call.
 * InquiryPushNotificationsWS builds the model on first use with the relay callback and then starts
 * the request.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryPushNotificationsModel;
import ci.ws.Models.entities.CIInquiryPushNotificationsResp;

public class CIInquiryPushNotificationsPresenter {
    private CIInquiryPushNotificationsModel.CallBack m_Listener = null;
    private CIInquiryPushNotificationsModel m_Model = null;
    static private Handler s_hdUIThreadhandler;
    private static CIInquiryPushNotificationsPresenter s_Instance = null;
    /**
     * Each call overwrites the listener, so only the most recent caller receives results,
     * including results of a request that an earlier caller started.
     */
    public static CIInquiryPushNotificationsPresenter getInstance(CIInquiryPushNotificationsModel.CallBack onRequestListener) {
        if(s_Instance == null) {
            s_Instance = new CIInquiryPushNotificationsPresenter();
        }
        if(s_hdUIThreadhandler == null)
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        s_Instance.setCallBack(onRequestListener);
        return s_Instance;
    }
    private void setCallBack(CIInquiryPushNotificationsModel.CallBack onRequestListener) {m_Listener = onRequestListener;}
    public void InquiryPushNotificationsWS(){
        // The model gets the relay callback only when it is constructed, so it is built once and
        // reused for later requests.
        if(m_Model == null)
            m_Model = new CIInquiryPushNotificationsModel(m_InquiryPushNotificationsCallBack);
        m_Model.InquiryPushNotifications();
    }

    CIInquiryPushNotificationsModel.CallBack m_InquiryPushNotificationsCallBack = new CIInquiryPushNotificationsModel.CallBack(){

        public void onSuccess(final String rt_code, final String rt_msg, final CIInquiryPushNotificationsResp PassengerList) {
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
                    // The listener is checked when the posted task runs, not when it is posted, so
                    // a listener set or cleared in between decides delivery; if there is none, the
                    // result is dropped.
                    if(m_Listener != null){
                        m_Listener.onSuccess(rt_code, rt_msg, PassengerList);
                    }
                }
            });
        }

        public void onError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
                    if(m_Listener != null){
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
