/*
 * Runs the member-login web-service calls, each kept in its own model field so that a new call
 * cancels only the pending request of the same kind. Each call cancels the old model, builds a new
 * one with callbacks, shows progress and then starts the connection. Replies are posted to a
 * main-looper handler, and the listener is looked up when they run, so a listener swapped in by
 * getInstance meanwhile receives them. A successful login stores member_token in the shared
 * CIWSShareManager API object before the result is posted.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.ws.Models.CIInquiryLoginOTPModel;
import ci.ws.Models.CIInquiryOTPContentModel;
import ci.ws.Models.CILoginWSModel;
import ci.ws.Models.entities.CILoginReq;
import ci.ws.Models.entities.CILoginResp;
import ci.ws.Presenter.Listener.CILoginWSListener;
import ci.ws.cores.CIWSShareManager;

/**
 * Member login in three calls: InquiryOTPContentFromWS checks the member and returns the contacts
 * an OTP can go to, InquiryLoginOTPFromWS sends the OTP, LoginFromWS logs in and keeps the login
 * token. getInstance keeps one presenter and swaps its listener; results arrive on the UI thread.
 */
public class CILoginWSPresenter {

    /**
     * Version string sent with each request.
     */
    private static final String VERSION = "1.0.0.0";

    /**
     * Single shared instance; getInstance never clears it.
     */
    private static CILoginWSPresenter s_Instance = null;

    /**
     * Static main-looper handler, created once by the first constructor.
     */
    private static Handler s_hdUIThreadhandler = null;

    /**
     * Each posted Runnable checks this for null; if it is null, the reply and the hideProgress
     * call are both dropped.
     */
    private CILoginWSListener m_Listener = null;

    /**
     * One model per call, so each call cancels only its own earlier request.
     */
    private CILoginWSModel m_LoginModel = null;
    private CIInquiryOTPContentModel m_OTPContentModel = null;
    private CIInquiryLoginOTPModel m_LoginOTPModel = null;

    private CILoginWSPresenter(CILoginWSListener listener) {
        m_Listener = listener;
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The first call creates the presenter; later calls only replace the listener, so pending
     * replies go to the newest one.
     */
    public static CILoginWSPresenter getInstance(CILoginWSListener listener) {
        if (null == s_Instance) {
            s_Instance = new CILoginWSPresenter(listener);
        } else {
            s_Instance.m_Listener = listener;
        }
        return s_Instance;
    }

    /**
     * Adds no listener check and no hideProgress; each Runnable below does both itself.
     */
    private void post(Runnable runnable) {
        s_hdUIThreadhandler.post(runnable);
    }

    public void LoginFromWS(final CILoginReq req) {
        // Cancels the previous login request before replacing the model; unlike
        // CIInquiryPresenter, this does not hide progress.
        if (null != m_LoginModel) {
            m_LoginModel.CancelRequest();
        }
        // A request with a social id is a social login and is reported through the social callbacks.
        final boolean bSocial = !TextUtils.isEmpty(req.social_id);
        m_LoginModel = new CILoginWSModel(req, CIApplication.getLanguageInfo().getWSLanguage(),
                CIApplication.getDeviceInfo().getAndroidId(), VERSION, new CILoginWSModel.LoginCallback() {
            @Override
            public void onLoginSuccess(final String rt_code, final String rt_msg, final CILoginResp resp) {
                // The token is saved on the callback's thread before posting, so it is set even if
                // the listener is gone when the result runs; a null token leaves any earlier token
                // in place.
                if (null != resp.member_token) {
                    CIWSShareManager.getAPI().setLoginToken(resp.member_token);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != m_Listener) {
                            // bSocial is fixed when the request starts, so this branch does not
                            // depend on the reply.
                            if (bSocial) {
                                m_Listener.onSocialLoginSuccess(rt_code, rt_msg, resp);
                            } else {
                                m_Listener.onLoginSuccess(rt_code, rt_msg, resp);
                            }
                            m_Listener.hideProgress();
                        }
                    }
                });
            }

            @Override
            public void onLoginError(final String rt_code, final String rt_msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != m_Listener) {
                            if (bSocial) {
                                m_Listener.onSocialLoginError(rt_code, rt_msg);
                            } else {
                                m_Listener.onLoginError(rt_code, rt_msg);
                            }
                            m_Listener.hideProgress();
                        }
                    }
                });
            }
        });
        // Progress is shown only after the model exists, just before the connection starts.
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_LoginModel.DoConnection();
    }

    /**
     * The success reply comes back as a CILoginResp, the same type that LoginFromWS returns.
     */
    public void InquiryOTPContentFromWS(CILoginReq req) {
        if (null != m_OTPContentModel) {
            m_OTPContentModel.CancelRequest();
        }
        m_OTPContentModel = new CIInquiryOTPContentModel(req, CIApplication.getLanguageInfo().getWSLanguage(),
                CIApplication.getDeviceInfo().getAndroidId(), VERSION, new CIInquiryOTPContentModel.InquiryOTPContentCallback() {
            @Override
            public void onInquiryOTPContentSuccess(final String rt_code, final String rt_msg, final CILoginResp data) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != m_Listener) {
                            m_Listener.onInquiryOTPContentSuccess(rt_code, rt_msg, data);
                            m_Listener.hideProgress();
                        }
                    }
                });
            }

            @Override
            public void onInquiryOTPContentError(final String code, final String msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != m_Listener) {
                            m_Listener.onInquiryOTPContentError(code, msg);
                            m_Listener.hideProgress();
                        }
                    }
                });
            }
        });
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_OTPContentModel.DoConnection();
    }

    public void InquiryLoginOTPFromWS(String verify_type, String verify_content) {
        if (null != m_LoginOTPModel) {
            m_LoginOTPModel.CancelRequest();
        }
        // This model is built with only a callback; verify_type, verify_content, language, device
        // id and VERSION go with its InquiryLoginOTPFromWS call below.
        m_LoginOTPModel = new CIInquiryLoginOTPModel(new CIInquiryLoginOTPModel.InquiryLoginOTPCallback() {
            @Override
            public void onInquiryLoginOTPSuccess(final String rsCode, final String rtMsg, final String strData) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != m_Listener) {
                            m_Listener.onInquiryLoginOTPSuccess(rsCode, rtMsg, strData);
                            m_Listener.hideProgress();
                        }
                    }
                });
            }

            @Override
            public void onInquiryLoginOTPError(final String errorCode, final String errorMsg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != m_Listener) {
                            m_Listener.onInquiryLoginOTPError(errorCode, errorMsg);
                            m_Listener.hideProgress();
                        }
                    }
                });
            }
        });
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_LoginOTPModel.InquiryLoginOTPFromWS(verify_type, verify_content, CIApplication.getLanguageInfo().getWSLanguage(),
                CIApplication.getDeviceInfo().getAndroidId(), VERSION);
    }
}
