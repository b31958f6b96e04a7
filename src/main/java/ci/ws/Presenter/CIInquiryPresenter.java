/*
 * Runs the card-number and password-recovery web-service calls. Each call kind has its own model
 * field, so a new call cancels only the earlier request of that kind. Every call follows the same
 * order: cancel the old model (which also hides progress), build a new model with callbacks, show
 * progress, then start the request. Replies are handed to the main looper through post, and the
 * listener is read only when a reply runs there, so a listener swapped in by getInstance meanwhile
 * receives it. Each request also carries the service language, the Android id and VERSION, taken
 * from CIApplication.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.function.Core.CIApplication;
import ci.ws.Models.CIApplyPasswordModel;
import ci.ws.Models.CIResetPasswordModel;
import ci.ws.Models.CISendPasswordTokenModel;
import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Presenter.Listener.CIInquiryListener;
import ci.ws.define.CIWSResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgotten card number and password: InquiryCardNoFromWS finds a member's card number by name and
 * birth date, InquiryPasswordFromWS checks the member and returns the contacts a reset can go to,
 * SendPasswordTokenFromWS sends the reset code, ResetPasswordFromWS sets the new password.
 * getInstance keeps one presenter and swaps its listener; results arrive on the UI thread.
 */
public class CIInquiryPresenter {

    /**
     * Path of the card-number lookup, the only call here built on the generic CIWSRequestModel.
     */
    private static final String API_INQUIRY_CARD_NO = "/CIAPP/api/InquiryCardNo";
    /**
     * Version string sent with each of the four requests.
     */
    private static final String VERSION = "1.0.0.0";

    /**
     * Single shared presenter, created on the first getInstance call and never cleared here.
     */
    private static CIInquiryPresenter s_Instance = null;
    /**
     * Static main-looper handler, created by the first constructor and reused by later ones.
     */
    private static Handler s_hdUIThreadhandler = null;

    /**
     * Read when each posted reply runs, not when the request starts; if it is null at that moment,
     * both the reply and the hideProgress call are dropped.
     */
    private CIInquiryListener m_Listener = null;

    /**
     * One model per call kind, kept so that the next call of that kind, or its Cancel method, can
     * stop it.
     */
    private CIWSRequestModel m_CardNoModel = null;
    private CIApplyPasswordModel m_PasswordModel = null;
    private CISendPasswordTokenModel m_PasswordTokenModel = null;
    private CIResetPasswordModel m_ResetPasswordModel = null;

    private CIInquiryPresenter(CIInquiryListener listener) {
        m_Listener = listener;
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Creates the presenter on first use; later calls keep it and only replace the listener, so
     * the newest screen receives replies to requests an earlier one started.
     */
    public static CIInquiryPresenter getInstance(CIInquiryListener listener) {
        if (null == s_Instance) {
            s_Instance = new CIInquiryPresenter(listener);
        } else {
            s_Instance.m_Listener = listener;
        }
        return s_Instance;
    }

    /** Runs a result on the UI thread, then hides the progress. */
    private void post(final Runnable result) {
        s_hdUIThreadhandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the UI thread at delivery time, so a listener cleared by
                // getInstance(null) in the meantime gets neither the result nor hideProgress.
                if (null != m_Listener) {
                    result.run();
                    m_Listener.hideProgress();
                }
            }
        });
    }

    private void showProgress() {
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
    }

    /**
     * Hides progress before cancelling, so the spinner goes away even when model is null; used
     * before each new request and by the public Cancel methods.
     */
    private void cancel(CIWSBaseModel model) {
        if (null != m_Listener) {
            m_Listener.hideProgress();
        }
        if (null != model) {
            model.CancelRequest();
        }
    }

    public void InquiryCardNoFromWS(String firstName, String lastName, String birthDate) {
        cancel(m_CardNoModel);
        m_CardNoModel = new CIWSRequestModel(API_INQUIRY_CARD_NO, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(final String rt_code, final String rt_msg, String strData) {
                // Empty defaults mean a reply that lacks a field still counts as success, with
                // that field empty.
                String cardNo = "", first = "", last = "";
                try {
                    JSONObject jsObj = new JSONObject(strData);
                    cardNo = jsObj.optString("card_no", "");
                    first = jsObj.optString("first_name", "");
                    last = jsObj.optString("last_name", "");
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    // Calls this callback's own onError, so a parse failure reaches
                    // onInquiryCardNoError on the UI thread in the same way as a service error.
                    onError(CIWSResultCode.RESPONSE_CAN_NOT_PARSE, CIWSResultCode.getResultMessage(CIWSResultCode.RESPONSE_CAN_NOT_PARSE));
                    return;
                }
                // Final copies for the anonymous Runnable, because the originals are reassigned
                // inside the try block and are not effectively final.
                final String c = cardNo, f = first, l = last;
                post(new Runnable() {
                    @Override
                    public void run() {
                        m_Listener.onInquiryCardNoSuccess(c, f, l);
                    }
                });
            }

            @Override
            public void onError(final String rt_code, final String rt_msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        m_Listener.onInquiryCardNoError(rt_code, rt_msg);
                    }
                });
            }
        });
        // Progress is shown after cancel has hidden it, so the earlier hideProgress cannot undo
        // it.
        showProgress();
        // send takes null as its first argument, then alternating name and value strings:
        // first_name, last_name, birth_date, culture_info, device_id and version.
        m_CardNoModel.send(null, "first_name", firstName, "last_name", lastName, "birth_date", birthDate,
                "culture_info", CIApplication.getLanguageInfo().getWSLanguage(),
                "device_id", CIApplication.getDeviceInfo().getAndroidId(), "version", VERSION);
    }

    public void InquiryCardNoCancel() {
        cancel(m_CardNoModel);
    }

    /**
     * On success the listener receives the e-mail address and mobile number that the model
     * returns, along with the code and message.
     */
    public void InquiryPasswordFromWS(String cardNo, String firstName, String lastName, String birthDate) {
        cancel(m_PasswordModel);
        m_PasswordModel = new CIApplyPasswordModel(cardNo, firstName, lastName, birthDate,
                CIApplication.getLanguageInfo().getWSLanguage(), CIApplication.getDeviceInfo().getAndroidId(), VERSION,
                new CIApplyPasswordModel.ApplyPasswordCallback() {
                    @Override
                    public void onApplyPasswordSuccess(final String code, final String message, final String strEmail, final String strMobile) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                m_Listener.onInquiryPasswordSuccess(code, message, strEmail, strMobile);
                            }
                        });
                    }

                    @Override
                    public void onApplyPasswordError(final String code, final String message) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                m_Listener.onInquiryPasswordError(code, message);
                            }
                        });
                    }
                });
        showProgress();
        m_PasswordModel.DoConnection();
    }

    public void InquiryPasswordCancel() {
        cancel(m_PasswordModel);
    }

    /**
     * action goes to the model unchanged; on success the listener receives validateCode and
     * timestamp, the same two values that ResetPasswordFromWS takes as parameters.
     */
    public void SendPasswordTokenFromWS(String cardNo, String firstName, String lastName, String birthDate, String action) {
        cancel(m_PasswordTokenModel);
        m_PasswordTokenModel = new CISendPasswordTokenModel(cardNo, firstName, lastName, birthDate, action,
                CIApplication.getLanguageInfo().getWSLanguage(), CIApplication.getDeviceInfo().getAndroidId(), VERSION,
                new CISendPasswordTokenModel.SendPasswordTokenCallback() {
                    @Override
                    public void onSendPasswordTokenSuccess(final String resultCode, final String resultMessage, final String validateCode, final String timestamp) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                m_Listener.onSendPasswordTokenSuccess(resultCode, resultMessage, validateCode, timestamp);
                            }
                        });
                    }

                    @Override
                    public void onSendPasswordTokenError(final String errorCode, final String errorMessage) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                m_Listener.onSendPasswordTokenError(errorCode, errorMessage);
                            }
                        });
                    }
                });
        showProgress();
        m_PasswordTokenModel.DoConnection();
    }

    /** Stops the reset-code request of the password reset process. */
    public void ApplyPasswordCancel() {
        // Cancels m_PasswordTokenModel, the request that SendPasswordTokenFromWS starts, and also
        // hides progress.
        cancel(m_PasswordTokenModel);
    }

    /**
     * The model receives cardNo, timestamp, validateCode and newPassword in that order, plus the
     * language, device id and VERSION.
     */
    public void ResetPasswordFromWS(String cardNo, String timestamp, String validateCode, String newPassword) {
        cancel(m_ResetPasswordModel);
        m_ResetPasswordModel = new CIResetPasswordModel(cardNo, timestamp, validateCode, newPassword,
                CIApplication.getLanguageInfo().getWSLanguage(), CIApplication.getDeviceInfo().getAndroidId(), VERSION,
                new CIResetPasswordModel.ResetPasswordCallback() {
                    @Override
                    public void onRestPasswordSuccess(final String resultCode, final String resultMessage) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                m_Listener.onResetPasswordSuccess(resultCode, resultMessage);
                            }
                        });
                    }

                    @Override
                    public void onRestPasswordError(final String errorCode, final String errorMessage) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                m_Listener.onResetPasswordError(errorCode, errorMessage);
                            }
                        });
                    }
                });
        showProgress();
        m_ResetPasswordModel.DoConnection();
    }
}
