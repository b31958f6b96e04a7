/*
 * Sends the sign-up requests through two models kept in separate fields, so starting one kind
 * cancels only an earlier request of that kind. Each call cancels the old model, builds a new one,
 * shows progress and starts it. Replies go to post, which runs them on the main looper only while
 * a listener is set and then hides progress. GsonTool reads the sign-up reply into CISignUpResp,
 * and an unreadable reply is reported as a sign-up error with the parse-failure code.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.function.Core.CIApplication;
import ci.ws.Models.CISignUpOTPModel;
import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.entities.CISignUpReq;
import ci.ws.Models.entities.CISignUpResp;
import ci.ws.Presenter.Listener.CISignUpWSListener;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;

/**
 * Member sign-up: InquirySignUpOTPFromWS sends the one-time password to the e-mail or phone given,
 * SignUpFromWS registers the member and returns the new card number. getInstance keeps one
 * presenter and swaps its listener; results arrive on the UI thread.
 */
public class CISignUpWSPresenter {

    /**
     * Path passed to the generic CIWSRequestModel for sign-up.
     */
    private static final String API_SIGN_UP = "/CIAPP/api/SignUp";
    /**
     * Version string sent with both requests.
     */
    private static final String VERSION = "1.0.0.0";

    /**
     * Single shared presenter, kept for the life of the process once created.
     */
    private static CISignUpWSPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler = null;

    /**
     * Read when each posted reply runs, so the listener current at delivery, not at request time,
     * receives it.
     */
    private CISignUpWSListener m_Listener = null;

    private CIWSRequestModel m_SignUpModel = null;
    private CISignUpOTPModel m_OTPModel = null;

    private CISignUpWSPresenter(CISignUpWSListener listener) {
        m_Listener = listener;
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
    }

    public static CISignUpWSPresenter getInstance(CISignUpWSListener listener) {
        if (null == s_Instance) {
            s_Instance = new CISignUpWSPresenter(listener);
        } else {
            s_Instance.m_Listener = listener;
        }
        return s_Instance;
    }

    /**
     * The listener check and hideProgress live here, so the Runnables below call m_Listener
     * without their own null check.
     */
    private void post(final Runnable result) {
        s_hdUIThreadhandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != m_Listener) {
                    result.run();
                    m_Listener.hideProgress();
                }
            }
        });
    }

    public void SignUpFromWS(CISignUpReq req) {
        // Cancels the previous sign-up without hiding progress; the new request shows progress
        // again below.
        if (null != m_SignUpModel) {
            m_SignUpModel.CancelRequest();
        }
        m_SignUpModel = new CIWSRequestModel(API_SIGN_UP, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(final String rt_code, final String rt_msg, String strData) {
                // Parsed on the callback's thread before posting; the code treats a null result as
                // data that could not be read as CISignUpResp.
                final CISignUpResp resp = GsonTool.toObject(strData, CISignUpResp.class);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == resp) {
                            m_Listener.onSignUpError(CIWSResultCode.RESPONSE_CAN_NOT_PARSE,
                                    CIWSResultCode.getResultMessage(CIWSResultCode.RESPONSE_CAN_NOT_PARSE));
                        } else {
                            m_Listener.onSignUpSuccess(rt_code, rt_msg, resp);
                        }
                    }
                });
            }

            @Override
            public void onError(final String rt_code, final String rt_msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        m_Listener.onSignUpError(rt_code, rt_msg);
                    }
                });
            }
        });
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        // The request object is the body; culture_info, device_id and version follow as name and
        // value pairs.
        m_SignUpModel.send(req, "culture_info", CIApplication.getLanguageInfo().getWSLanguage(),
                "device_id", CIApplication.getDeviceInfo().getAndroidId(), "version", VERSION);
    }

    public void InquirySignUpOTPFromWS(String verify_type, String verify_content) {
        if (null != m_OTPModel) {
            m_OTPModel.CancelRequest();
        }
        // The model gets only the callback here; verify_type and verify_content go with its
        // InquirySignUpOTPFromWS call below.
        m_OTPModel = new CISignUpOTPModel(new CISignUpOTPModel.SignUpOTPCallback() {
            @Override
            public void onSignUpOTPSuccess(final String resultCode, final String resultMessage, final String verifyCode) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        m_Listener.onSignUpOTPSuccess(resultCode, resultMessage, verifyCode);
                    }
                });
            }

            @Override
            public void onSignUpOTPError(final String errorCode, final String errorMessage) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        m_Listener.onSignUpOTPError(errorCode, errorMessage);
                    }
                });
            }
        });
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_OTPModel.InquirySignUpOTPFromWS(verify_type, verify_content, CIApplication.getLanguageInfo().getWSLanguage(),
                CIApplication.getDeviceInfo().getAndroidId(), VERSION);
    }
}
