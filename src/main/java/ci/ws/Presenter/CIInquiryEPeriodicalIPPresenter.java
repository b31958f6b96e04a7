/*
 * Singleton presenter that asks a model for the e-periodical IP inquiry and passes its result,
 * including the bIsInVIPRoom flag, or its error to the latest registered listener on the main
 * thread. getInstance creates the shared Handler, so it must run before any inquiry result is
 * posted.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryEPeriodicalIPModel;

public class CIInquiryEPeriodicalIPPresenter {

    private CIInquiryEPeriodicalIPModel.InquiryEPeriodicalIPCallback m_Listener = null;
    private static CIInquiryEPeriodicalIPPresenter s_Instance;

    private CIInquiryEPeriodicalIPModel m_model = null;
    private static Handler m_hdUIThreadhandler;

    public static CIInquiryEPeriodicalIPPresenter getInstance(CIInquiryEPeriodicalIPModel.InquiryEPeriodicalIPCallback callback) {
        if (s_Instance == null)
            s_Instance = new CIInquiryEPeriodicalIPPresenter();
        // The Handler is bound to the main looper, so posted runnables run on the UI thread
        // whichever thread the model calls back on.
        if (m_hdUIThreadhandler == null) m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        s_Instance.setCallBack(callback);
        return s_Instance;
    }

    private void setCallBack(CIInquiryEPeriodicalIPModel.InquiryEPeriodicalIPCallback Listener) {
        m_Listener = Listener;
    }

    public void InquiryEPeriodicalIPForWS() {

        if (m_model == null) {
            m_model = new CIInquiryEPeriodicalIPModel();
        }
        // The relay callback is set on every call before the inquiry starts, so a reused model
        // still reports through it.
        m_model.setCallback(callback);
        m_model.InquiryEPeriodicalIP();
    }


    //將Model的callback轉到UI執行緒再交給m_Listener
    CIInquiryEPeriodicalIPModel.InquiryEPeriodicalIPCallback callback = new CIInquiryEPeriodicalIPModel.InquiryEPeriodicalIPCallback() {

        @Override
        public void onInquiryEPeriodicalIPSuccess(String rt_code, String rt_msg, boolean bIsInVIPRoom) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked when the runnable runs, so a listener replaced or
                    // cleared in the meantime decides who gets the result.
                    if (m_Listener != null) {

                        m_Listener.onInquiryEPeriodicalIPSuccess(rt_code,rt_msg,bIsInVIPRoom);

                    }

                }
            });

        }

        @Override
        public void onInquiryEPeriodicalIPError(String rt_code, String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onInquiryEPeriodicalIPError(rt_code,rt_msg);

                    }

                }
            });
        }
    };


}
