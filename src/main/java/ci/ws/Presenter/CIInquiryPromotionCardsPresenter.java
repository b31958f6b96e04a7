/*
 * Fetches promotion cards through a shared model and hands the outcome to one registered listener
 * on the Android main thread. Callers get the single instance from getInstance, which also
 * registers their listener, then call InquiryPromotionCardsFromWS to show progress and start the
 * request. Model results are posted to the main looper, where progress is hidden before success or
 * error is passed on.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryPromotionCardsModel;
import ci.ws.Models.entities.CIInquiryPromotionCardsResp;
import ci.ws.Presenter.Listener.CIInquiryPromotionCardsListener;

public class CIInquiryPromotionCardsPresenter {
    private static CIInquiryPromotionCardsPresenter s_Instance = null;

    private static Handler s_hdUIThreadhandler = null;

    private CIInquiryPromotionCardsListener m_Listener = null;
    private CIInquiryPromotionCardsModel m_Model = null;
    // Relays model results to the listener on the main thread
    private CIInquiryPromotionCardsModel.InquiryCallback ModelCallback = new CIInquiryPromotionCardsModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CIInquiryPromotionCardsResp datas) {
            // The runnable reads m_Listener when it runs, not when the model reports, so a
            // listener registered in between receives this result.
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // With no listener set at that moment, the result is dropped and progress is
                    // not hidden.
                    if (m_Listener != null) {
                        m_Listener.hideProgress();
                        m_Listener.onSuccess(rt_code,rt_msg,datas);
                    }
                }
            });

        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.hideProgress();
                        m_Listener.onError(rt_code,rt_msg);
                    }
                }
            });

        }
    };

    public static CIInquiryPromotionCardsPresenter getInstance(CIInquiryPromotionCardsListener listener) {
        if (s_Instance == null) {
            s_Instance = new CIInquiryPromotionCardsPresenter(listener);
        }
        if (s_hdUIThreadhandler==null){
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        // Runs even for an existing instance, so the latest caller's listener replaces the earlier
        // one and also receives results of requests started before.
        s_Instance.setCallbackListener(listener);
        return s_Instance;
    }

    public CIInquiryPromotionCardsPresenter(CIInquiryPromotionCardsListener listener) {
        m_Listener = listener;
    }

    private void setCallbackListener(CIInquiryPromotionCardsListener listener) {
        m_Listener = listener;
    }

    public void InquiryPromotionCardsFromWS() {
        if (m_Listener != null) {
            m_Listener.showProgress();
        }
        if(m_Model == null){
            // Built once and reused, so every later request reports through the same
            // ModelCallback.
            m_Model = new CIInquiryPromotionCardsModel(ModelCallback);
        }
        m_Model.getPromtionCardsFrowWS();
    }

    public void interrupt() {
        if (m_Model != null) {
            // Skipped if no request was ever started, since the model is only created then.
            m_Model.CancelRequest();
        }
        if (m_Listener != null) {
            m_Listener.hideProgress();
        }
    }
}
