/*
 * Sends a quick-login request built from the last logged-in card number and a caller-supplied bio
 * token, then reports the result to a listener on the main thread. LoginQuickFromWS builds the
 * request and model, starts the connection and shows progress. The model answers through
 * m_LoginQuickCallback, which on success first hands any member token to the shared API. It then
 * posts the success or error call plus hideProgress to the main-thread handler. getInstance keeps
 * one shared presenter with the newest listener, and LoginQuickCancel hides progress and cancels
 * the latest model.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.ws.Models.CILoginQuickWSModel;
import ci.ws.Models.entities.CILoginQuickReq;
import ci.ws.Models.entities.CILoginResp;
import ci.ws.Presenter.Listener.CILoginQuickWSListener;
import ci.ws.cores.CIWSShareManager;

/**
 * <b>Api Name:</b>  CILoginQuickWSPresenter(Class)<br>
 */
public class CILoginQuickWSPresenter {
    private static CILoginQuickWSPresenter m_Instance;

    /**
     * Static, so every instance shares one main-looper handler, created by the first constructor
     * call.
     */
    private static Handler s_hdUIThreadhandler = null;
    private CILoginQuickReq m_LoginQuickReq = null;

    private CILoginQuickWSListener m_listener = null;
    private CILoginQuickWSModel m_LoginQuickModel = null;

    private CILoginQuickWSModel.LoginQuickCallback m_LoginQuickCallback = new CILoginQuickWSModel.LoginQuickCallback() {
        @Override
        public void onLoginQuickSuccess(final String rt_code, final String rt_msg, final CILoginResp loginQuickResp) {
            // A response without a member token leaves the shared API's login token untouched, but
            // the listener is still told of success.
            if (loginQuickResp != null && loginQuickResp.member_token != null) {
                CIWSShareManager.getAPI().setLoginToken(loginQuickResp.member_token);
            }

            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // m_listener is read when the posted task runs, so a listener swapped in by
                    // getInstance after the request still gets the result; with no listener the
                    // result is dropped.
                    if(m_listener != null) {

                        m_listener.onLoginQuickSuccess(rt_code, rt_msg, loginQuickResp);

                        m_listener.hideProgress();
                    }
                }
            });
        }

        @Override
        public void onLoginQuickError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_listener != null) {
                        m_listener.onLoginQuickError(rt_code, rt_msg);

                        m_listener.hideProgress();
                    }
                }
            });
        }
    };

    public CILoginQuickWSPresenter(CILoginQuickWSListener listener) {
        m_listener = listener;

        if (s_hdUIThreadhandler == null) {
            //Callbacks are delivered to the listener on the main thread
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * getInstance by singleton
     * @param listener      Notify information's callback<br>
     */
    public static CILoginQuickWSPresenter getInstance(CILoginQuickWSListener listener) {
        // Not synchronized; later calls keep the first instance and only replace its listener.
        if (m_Instance == null) {
            m_Instance = new CILoginQuickWSPresenter(listener);
        } else {
            m_Instance.setCallbackListener(listener);
        }

        return m_Instance;
    }

    /**
     * setCallbackListener
     * @param listener      Notify information's callback<br>
     */
    private void setCallbackListener(CILoginQuickWSListener listener) {
        m_listener = listener;
    }

    public void LoginQuickCancel() {
        if (m_listener != null)
            m_listener.hideProgress();

        // Null until the first LoginQuickFromWS call, so cancelling before any request only hides
        // progress.
        if (m_LoginQuickModel != null)
            m_LoginQuickModel.CancelRequest();
    }

    public void LoginQuickFromWS(String bio_token) {
        m_LoginQuickReq = new CILoginQuickReq();

        // The card number comes from stored common data under the last-login key, not from the
        // current login info.
        m_LoginQuickReq.card_no = CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_LAST_LOGIN_CARD_NO");
        m_LoginQuickReq.bio_token = bio_token;

        m_LoginQuickModel = new CILoginQuickWSModel(m_LoginQuickReq,
                CIApplication.getLanguageInfo().getWSLanguage(),
                CIApplication.getDeviceInfo().getAndroidId(),
                "1.0.0.0",
                m_LoginQuickCallback);

        m_LoginQuickModel.DoConnection();

        // Shown after DoConnection; results reach the listener only through posted tasks, so when
        // called on the main thread hideProgress runs after this.
        if (m_listener != null)
            m_listener.showProgress();
    }
}
