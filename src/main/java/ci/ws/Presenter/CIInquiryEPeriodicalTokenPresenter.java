/*
 * Runs a token inquiry through a model and hands its results to a caller's listener on the Android
 * main thread. One shared presenter holds one listener, which each getInstance call replaces, and
 * one lazily built model. The model reports to an inner callback, which posts each success or
 * error onto a main-looper handler before forwarding it.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryEPeriodicalTokenModel;

public class CIInquiryEPeriodicalTokenPresenter {

    private static CIInquiryEPeriodicalTokenPresenter s_Instance;
    private static Handler m_hdUIThreadhandler;
    private CIInquiryEPeriodicalTokenModel.InquiryEPeriodicalTokenCallback m_Listener = null;
    private CIInquiryEPeriodicalTokenModel m_model = null;

    public static CIInquiryEPeriodicalTokenPresenter getInstance(CIInquiryEPeriodicalTokenModel.InquiryEPeriodicalTokenCallback x_Listener) {
        if (s_Instance == null) {
            s_Instance = new CIInquiryEPeriodicalTokenPresenter();
        }

        if (m_hdUIThreadhandler == null) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        // The newest caller's listener replaces any earlier one, so a pending result goes to
        // whoever called last.
        s_Instance.setCallback(x_Listener);

        return s_Instance;
    }

    private void setCallback(CIInquiryEPeriodicalTokenModel.InquiryEPeriodicalTokenCallback x_Listener) {
        this.m_Listener = x_Listener;
    }

    /**
     * Reuses one model across calls, and the inner callback is set again before each inquiry
     * starts.
     */
    public void InquiryEPeriodicalTokenForWS() {

        if (m_model == null)
            m_model = new CIInquiryEPeriodicalTokenModel();
        m_model.setCallback(callback);
        m_model.InquiryEPeriodicalToken();

    }

    CIInquiryEPeriodicalTokenModel.InquiryEPeriodicalTokenCallback callback = new CIInquiryEPeriodicalTokenModel.InquiryEPeriodicalTokenCallback() {
        @Override
        public void onInquiryEPeriodicalTokenSuccess(final String rt_code, final String rt_msg, final String strToken) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the posted task runs, not when the result arrived,
                    // so a null or swapped listener at that moment drops or redirects the result.
                    if (m_Listener != null) {
                        m_Listener.onInquiryEPeriodicalTokenSuccess(rt_code, rt_msg, strToken);
                    }
                }
            });
        }

        @Override
        public void onInquiryEPeriodicalTokenError(final String rt_code, final String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onInquiryEPeriodicalTokenError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
