/*
 * Requests a login token for the logged-in member's card number and relays the outcome to a
 * listener on the main thread. LoginTokenFromWS builds the request and model, starts the
 * connection and shows progress. The model reports through m_LoginTokenCallback, whose methods
 * post the listener call and hideProgress to a main-looper handler shared by all instances.
 * getInstance reuses one presenter and replaces its listener, and LoginTokenCancel hides progress
 * and cancels the newest model.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.function.Core.CIApplication;
import ci.ws.Models.CILoginTokenWSModel;
import ci.ws.Models.entities.CILoginTokenReq;
import ci.ws.Models.entities.CILoginTokenResp;
import ci.ws.Presenter.Listener.CILoginTokenWSListener;

/**
 * <b>Api Name:</b>  CILoginTokenWSPresenter(Class)<br>
 */
public class CILoginTokenWSPresenter {
    private static CILoginTokenWSPresenter m_Instance;

    private static Handler s_hdUIThreadhandler = null;
    private CILoginTokenReq m_LoginTokenReq = null;

    private CILoginTokenWSListener m_listener = null;
    private CILoginTokenWSModel m_LoginTokenModel = null;

    private CILoginTokenWSModel.LoginTokenCallback m_LoginTokenCallback = new CILoginTokenWSModel.LoginTokenCallback() {
        @Override
        public void onLoginTokenSuccess(final String rt_code, final String rt_msg, final CILoginTokenResp LoginTokenResp) {
            // The token response is passed straight through to the listener; nothing from it is
            // stored here.
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_listener != null) {
                        m_listener.onLoginTokenSuccess(rt_code, rt_msg, LoginTokenResp);

                        m_listener.hideProgress();
                    }
                }
            });
        }

        @Override
        public void onLoginTokenError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_listener != null) {
                        m_listener.onLoginTokenError(rt_code, rt_msg);

                        m_listener.hideProgress();
                    }
                }
            });
        }
    };

    public CILoginTokenWSPresenter(CILoginTokenWSListener listener) {
        m_listener = listener;

        // The first construction creates the handler; later constructors reuse it because the
        // field is static.
        if (s_hdUIThreadhandler == null) {
            //Callbacks are delivered to the listener on the main thread
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * getInstance by singleton
     * @param listener      Notify information's callback<br>
     */
    public static CILoginTokenWSPresenter getInstance(CILoginTokenWSListener listener) {
        // Repeat calls return the same instance with the new listener, so the previous listener
        // stops receiving results.
        if (m_Instance == null) {
            m_Instance = new CILoginTokenWSPresenter(listener);
        } else {
            m_Instance.setCallbackListener(listener);
        }

        return m_Instance;
    }

    /**
     * setCallbackListener
     * @param listener      Notify information's callback<br>
     */
    private void setCallbackListener(CILoginTokenWSListener listener) {
        m_listener = listener;
    }

    public void LoginTokenCancel() {
        if (m_listener != null)
            m_listener.hideProgress();

        // Only the most recent model is kept, so a request replaced by a later call can no longer
        // be cancelled here.
        if (m_LoginTokenModel != null)
            m_LoginTokenModel.CancelRequest();
    }

    public void LoginTokenFromWS() {
        m_LoginTokenReq = new CILoginTokenReq();

        // Read from the current login info, not from the last-login common data that quick login
        // uses.
        m_LoginTokenReq.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();

        // Each call builds a fresh request and model, overwriting the previous ones.
        m_LoginTokenModel = new CILoginTokenWSModel(m_LoginTokenReq,
                CIApplication.getLanguageInfo().getWSLanguage(),
                CIApplication.getDeviceInfo().getAndroidId(),
                "1.0.0.0",
                m_LoginTokenCallback);

        m_LoginTokenModel.DoConnection();

        if (m_listener != null)
            m_listener.showProgress();
    }
}
