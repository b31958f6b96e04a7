/*
 * Starts a member ticket status inquiry through CIInquiryMemberTicketStatusModel and passes the
 * CIInquiryMemberTicketStatusResp, or an error code and message, back to the UI on the Android
 * main thread. The request method takes no arguments from the caller. getInstance sets up the one
 * shared presenter, the static main-looper handler and the current listener. The model is created
 * once and wired to the inner callback field, and each of its results is posted to the handler
 * before the listener sees it.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryMemberTicketStatusModel;
import ci.ws.Models.entities.CIInquiryMemberTicketStatusResp;

public class CIInquiryMemberTicketStatusPresenter {

    private static CIInquiryMemberTicketStatusPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler = null;

    private CIInquiryMemberTicketStatusModel.CallBack m_Listener = null;
    private CIInquiryMemberTicketStatusModel m_Model = null;

    /**
     * Calling this again replaces the previous listener rather than adding a second one.
     */
    public static CIInquiryMemberTicketStatusPresenter getInstance(CIInquiryMemberTicketStatusModel.CallBack listener) {

        // 初始化 CIInquiryMemberTicketStatusPresenter Instance
        if (s_Instance == null) {
            s_Instance = new CIInquiryMemberTicketStatusPresenter();
        }

        // 初始化 UI Thread
        if(s_hdUIThreadhandler == null){
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        s_Instance.setCallBack(listener);

        return s_Instance;
    }

    // 設定 UI Callback Listener
    private void setCallBack(CIInquiryMemberTicketStatusModel.CallBack listener) {
        this.m_Listener = listener;
    }

    // 呼叫 Model 來執行
    public void InquiryMemberTicketStatusWS() {

        if(m_Model == null){
            // Because the model is created here only once, it keeps this callback for the
            // presenter's lifetime and is reused by every later request.
            m_Model = new CIInquiryMemberTicketStatusModel(m_InquiryMemberTicketStatusCallBack);
        }

        m_Model.InquiryMemberTicketStatus();
    }

    // CIInquiryMemberTicketStatusModel 的 CallBack Listener
    CIInquiryMemberTicketStatusModel.CallBack m_InquiryMemberTicketStatusCallBack = new CIInquiryMemberTicketStatusModel.CallBack() {

        // Success
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CIInquiryMemberTicketStatusResp CIInquiryMemberTicketStatusResp) {

            // Posting to the main-looper handler lets the listener update views directly, whatever
            // thread the model reports from.
            s_hdUIThreadhandler.post(new Runnable() {

                @Override
                public void run() {

                    // Success, 通知上層 UI object 保有者，更新畫面
                    if(m_Listener != null){
                        m_Listener.onSuccess(rt_code, rt_msg, CIInquiryMemberTicketStatusResp);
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
