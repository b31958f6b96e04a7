/*
 * Asks CIInquiryMemberGooglePayModel for a member's Google Pay loyalty pass and returns the
 * LoyaltyClass and LoyaltyObject, or an error code and message, to the UI on the Android main
 * thread. The shared presenter comes from getInstance, which also creates the static main-looper
 * handler and records the caller as the listener. On the first request the model is created with
 * the inner callback field. Every later request goes to that same model, and each reply is posted
 * to the handler before it reaches the listener.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryMemberGooglePayModel;
import ci.ws.Models.entities.CIInquiryGooglePayObjectsReq;

import com.google.api.services.walletobjects.model.LoyaltyClass;
import com.google.api.services.walletobjects.model.LoyaltyObject;

public class CIInquiryMemberGooglePayPresenter {

    private static CIInquiryMemberGooglePayPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler = null;

    private CIInquiryMemberGooglePayModel.CallBack m_Listener = null;
    private CIInquiryMemberGooglePayModel m_Model = null;

    /**
     * Returns the same instance every time; only the listener passed in the latest call is
     * notified.
     */
    public static CIInquiryMemberGooglePayPresenter getInstance(CIInquiryMemberGooglePayModel.CallBack listener) {

        // 初始化 CIInquiryMemberGooglePayPresenter Instance
        if (s_Instance == null) {
            s_Instance = new CIInquiryMemberGooglePayPresenter();
        }

        // 初始化 UI Thread
        if(s_hdUIThreadhandler == null){
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        s_Instance.setCallBack(listener);

        return s_Instance;
    }

    // 設定 UI Callback Listener
    private void setCallBack(CIInquiryMemberGooglePayModel.CallBack listener) {
        this.m_Listener = listener;
    }

    /**
     * Takes the same request type used by the flight object inquiry and hands it to the model
     * unchanged.
     */
    public void InquiryGooglePayObjectsWS(CIInquiryGooglePayObjectsReq CIInquiryGooglePayObjectsReq) {

        if(m_Model == null){
            m_Model = new CIInquiryMemberGooglePayModel(m_InquiryMemberGooglePayCallBack);
        }

        m_Model.InquiryMemberGooglePay(CIInquiryGooglePayObjectsReq);
    }

    // CIInquiryMemberGooglePayModel 的 CallBack Listener
    CIInquiryMemberGooglePayModel.CallBack m_InquiryMemberGooglePayCallBack = new CIInquiryMemberGooglePayModel.CallBack()  {

        // Success
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final LoyaltyClass loyaltyclass, final LoyaltyObject loyaltyObject) {

            // The listener check runs inside the posted task, so it sees whichever listener is
            // stored when the main thread processes it.
            s_hdUIThreadhandler.post(new Runnable() {

                @Override
                public void run() {

                    // Success, 通知上層 UI object 保有者，更新畫面
                    if(m_Listener != null){
                        m_Listener.onSuccess(rt_code, rt_msg, loyaltyclass, loyaltyObject);
                    }
                }
            });
        }

        // API Error
        @Override
        public void onError(final String rt_code, final String rt_msg) {

            s_hdUIThreadhandler.post(new Runnable() {

                @Override
                public void run() {

                    // 通知上層 UI object 保有者，更新畫面
                    if(m_Listener != null){
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
