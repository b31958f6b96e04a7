/*
 * Sends a logout request for the logged-in member and relays the outcome to a listener on the main
 * thread. LogoutFromWS builds the request and model, starts the connection and shows progress. On
 * success m_LogoutCallback first passes an empty string to the shared API's setLoginToken, then
 * posts the listener call and hideProgress to a shared main-looper handler. An error posts only
 * the listener call and hideProgress. getInstance reuses one presenter with the latest listener.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.function.Core.CIApplication;
import ci.ws.Models.CILogoutWSModel;
import ci.ws.Models.entities.CILogoutReq;
import ci.ws.Models.entities.CILogoutResp;
import ci.ws.Presenter.Listener.CILogoutWSListener;
import ci.ws.cores.CIWSShareManager;

/**
 * <b>Api Name:</b>  CILogoutWSPresenter(Class)<br>
 */
public class CILogoutWSPresenter {
    private static CILogoutWSPresenter m_Instance;

    private static Handler s_hdUIThreadhandler = null;
    private CILogoutReq m_LogoutReq = null;

    private CILogoutWSListener m_listener = null;
    private CILogoutWSModel m_LogoutModel = null;

    private CILogoutWSModel.LogoutCallback m_LogoutCallback = new CILogoutWSModel.LogoutCallback() {
        @Override
        public void onLogoutSuccess(final String rt_code, final String rt_msg, final CILogoutResp LogoutResp) {
            // Runs on the callback's own thread before the listener is notified; the error path
            // leaves the token as it was.
            CIWSShareManager.getAPI().setLoginToken("");

            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // With no listener set, the token is still reset but nothing is reported.
                    if(m_listener != null) {
                        m_listener.onLogoutSuccess(rt_code, rt_msg, LogoutResp);

                        m_listener.hideProgress();
                    }
                }
            });
        }

        @Override
        public void onLogoutError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_listener != null) {
                        m_listener.onLogoutError(rt_code, rt_msg);

                        m_listener.hideProgress();
                    }
                }
            });
        }
    };

    public CILogoutWSPresenter(CILogoutWSListener listener) {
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
    public static CILogoutWSPresenter getInstance(CILogoutWSListener listener) {
        if (m_Instance == null) {
            m_Instance = new CILogoutWSPresenter(listener);
        } else {
            m_Instance.setCallbackListener(listener);
        }

        return m_Instance;
    }

    /**
     * setCallbackListener
     * @param listener      Notify information's callback<br>
     */
    private void setCallbackListener(CILogoutWSListener listener) {
        m_listener = listener;
    }

    public void LogoutCancel() {
        if (m_listener != null)
            m_listener.hideProgress();

        // Progress is hidden first, so the UI is released even when no model exists yet.
        if (m_LogoutModel != null)
            m_LogoutModel.CancelRequest();
    }

    public void LogoutFromWS() {
        m_LogoutReq = new CILogoutReq();

        // The member card number goes into user_id; unlike the login presenters, this model takes
        // no language argument.
        m_LogoutReq.user_id = CIApplication.getLoginInfo().GetUserMemberCardNo();

        m_LogoutModel = new CILogoutWSModel(m_LogoutReq,
                CIApplication.getDeviceInfo().getAndroidId(),
                "1.0.0.0",
                m_LogoutCallback);

        m_LogoutModel.DoConnection();

        // Progress appears after the request starts; the posted results hide it later on the main
        // thread.
        if (m_listener != null)
            m_listener.showProgress();
    }
}
