/*
 * Fetches the notifications count through one shared model and passes its success or error results
 * to the latest listener on the Android main thread. getInstance creates the single instance and
 * main-looper handler and replaces the listener on every call; InquiryNotificationsCountWS then
 * starts the request.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryNotificationsCountModel;
import ci.ws.Models.entities.CIInquiryNotificationsCountResp;

public class CIInquiryNotificationsCountPresenter {

    private static CIInquiryNotificationsCountPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler = null;

    private CIInquiryNotificationsCountModel.CallBack m_Listener = null;
    private CIInquiryNotificationsCountModel m_Model = null;


    /**
     * Relay given to the model; each path posts to the main thread and reads m_Listener only when
     * the task runs, so a listener replaced or set to null in between receives or drops the
     * result.
     */
    CIInquiryNotificationsCountModel.CallBack m_InquiryNotificationsCountCallBack = new CIInquiryNotificationsCountModel.CallBack() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CIInquiryNotificationsCountResp resp) {


            s_hdUIThreadhandler.post(new Runnable() {//处理异步
                @Override
                public void run() {

                    if (m_Listener != null) {
                        m_Listener.onSuccess(rt_code, rt_msg, resp);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {

            s_hdUIThreadhandler.post(new Runnable() {//处理异步
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onError(rt_code, rt_msg);
                    }

                }
            });

        }
    };


    /**
     * Each call overwrites the listener, so only the most recent caller receives results.
     */
    public static CIInquiryNotificationsCountPresenter getInstance(CIInquiryNotificationsCountModel.CallBack m_Listener) {
        if (s_Instance == null) {
            s_Instance = new CIInquiryNotificationsCountPresenter();
        }

        if (s_hdUIThreadhandler == null) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        s_Instance.setCallBack(m_Listener);

        return s_Instance;
    }

    private void setCallBack(CIInquiryNotificationsCountModel.CallBack listener){
        this.m_Listener = listener;
    }

    public void InquiryNotificationsCountWS() {

        // Built once with the relay callback and reused for later requests.
        if (m_Model == null) {
            m_Model = new CIInquiryNotificationsCountModel(m_InquiryNotificationsCountCallBack);
        }

        m_Model.InquiryNotificationsCount();
    }


}
