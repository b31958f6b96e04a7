/*
 * Singleton presenter that starts the co-branded cards web-service inquiry through a lazily built
 * model and passes the model's success or error result to the most recently registered listener on
 * the main thread. The shared main-looper Handler is created in getInstance, so getInstance must
 * run before any result is relayed.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryCobrandedCardsInfoModel;
import ci.ws.Models.entities.CIInquiryCobrandedCardsInfoResp;

public class CIInquiryCobrandedCardsInfoPresenter {

    private static CIInquiryCobrandedCardsInfoPresenter s_Instance;

    private CIInquiryCobrandedCardsInfoModel.CallBack m_Listener= null;
    private CIInquiryCobrandedCardsInfoModel m_Model=null;
    private static Handler s_hdUIThreadhandler=null;

    public static CIInquiryCobrandedCardsInfoPresenter getInstance(CIInquiryCobrandedCardsInfoModel.CallBack listener) {
        if (s_Instance==null) s_Instance=new CIInquiryCobrandedCardsInfoPresenter();
        if (s_hdUIThreadhandler==null) s_hdUIThreadhandler=new Handler(Looper.getMainLooper());
        // Each call replaces the listener, so only the latest caller gets results, including those
        // of requests started earlier.
        s_Instance.setCallBack(listener);
        return s_Instance;
    }

    private void setCallBack(CIInquiryCobrandedCardsInfoModel.CallBack Listener)
    {
        m_Listener=Listener;
    }

    public void InquiryCobrandedCardsInfoFromWS(){

        // The model is built once with the internal relay callback rather than m_Listener, so
        // listener changes take effect without rebuilding it.
        if ( m_Model==null)  m_Model = new CIInquiryCobrandedCardsInfoModel(m_InquiryPushNotificationsCallBack);
        m_Model.InquiryCobrandedCardsInfoFromWS();
    }



    CIInquiryCobrandedCardsInfoModel.CallBack m_InquiryPushNotificationsCallBack=new CIInquiryCobrandedCardsInfoModel.CallBack() {

        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CIInquiryCobrandedCardsInfoResp inquiryPushNotificationsResp){

            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, so a null listener at that
                    // moment drops the result.
                    if (m_Listener != null)
                        m_Listener.onSuccess(rt_code, rt_msg,inquiryPushNotificationsResp);
                }
            });

        }

        @Override
        public void onError(final String rt_code, final String rt_msg){

            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) m_Listener.onError(rt_code,rt_msg);
                }
            });
        }

    };

}
