/*
 * Builds one CICCPageModel when the single presenter is created and relays the model's inquiry
 * replies to whichever listener getInstance set last. getSeatPayInfo shows progress and hands the
 * request to the model. The model's callback posts each reply to the main-thread handler, where
 * the listener is read again, so a listener swapped in after the request still gets the answer.
 * interrupt hides progress and cancels the model's request.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CICCPageModel;
import ci.ws.Models.entities.CICCPageReq;
import ci.ws.Models.entities.CICCPageResp;
import ci.ws.Presenter.Listener.CICCPageListener;

/**
 * The credit-card payment page of paid seats. getInstance keeps one presenter and swaps its
 * listener; results arrive on the UI thread.
 */
public class CICCPagePresenter {

    private static CICCPagePresenter s_Instance = null;
    /**
     * Static and made on first construction; it is bound to the main looper, so every posted reply
     * runs on the UI thread.
     */
    private static Handler s_hdUIThreadhandler = null;

    private CICCPageListener m_Listener = null;

    private CICCPageModel m_Model = null;

    private CICCPagePresenter(CICCPageListener listener) {
        m_Listener = listener;
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        m_Model = new CICCPageModel(new CICCPageModel.InquiryCallback() {
            @Override
            public void onSuccess(final String rtCode, final String rtMsg, final CICCPageResp resp) {
                s_hdUIThreadhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read when the runnable runs, not when the request was sent. A null
                        // listener (getInstance(null)) drops the reply, and hideProgress always
                        // follows the result callback.
                        final CICCPageListener curListener = m_Listener;
                        if (null != curListener) {
                            curListener.onSuccess(rtCode, rtMsg, resp);
                            curListener.hideProgress();
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorCode, final String errorMsg) {
                s_hdUIThreadhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final CICCPageListener curListener = m_Listener;
                        if (null != curListener) {
                            curListener.onError(errorCode, errorMsg);
                            curListener.hideProgress();
                        }
                    }
                });
            }
        });
    }

    public static CICCPagePresenter getInstance(CICCPageListener listener) {
        if (null == s_Instance) {
            s_Instance = new CICCPagePresenter(listener);
        } else {
            s_Instance.m_Listener = listener;
        }
        return s_Instance;
    }

    public void getSeatPayInfo(CICCPageReq req) {
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_Model.getSeatPayInfoFrowWS(req);
    }

    public void interrupt() {
        if (null != m_Listener) {
            m_Listener.hideProgress();
        }
        m_Model.CancelRequest();
    }
}
