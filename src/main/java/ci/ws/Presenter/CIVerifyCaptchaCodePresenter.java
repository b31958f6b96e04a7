/*
 * Sends a captcha code and its id to a lazily created model for verification and passes the
 * success or error result to a caller-supplied listener on the main thread. One shared instance is
 * kept, and each getInstance call replaces its listener. Before every request the model is pointed
 * again at the inner callback, which posts the result to a main-looper Handler and reads the
 * listener only when the task runs.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIVerifyCaptchaCodeModel;

public class CIVerifyCaptchaCodePresenter {
    private static Handler m_hdUIThreadhandler = null;
    private static CIVerifyCaptchaCodePresenter m_Instance = null;
    private CIVerifyCaptchaCodeModel.VerifyCaptchaCodeCallback m_Listener = null;
    private CIVerifyCaptchaCodeModel m_model = null;

    public static CIVerifyCaptchaCodePresenter getInstance(CIVerifyCaptchaCodeModel.VerifyCaptchaCodeCallback callBack) {
        if (null == m_Instance) {
            m_Instance = new CIVerifyCaptchaCodePresenter();
        }

        if (null == m_hdUIThreadhandler) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        // Runs on every call, so the latest caller replaces any earlier listener.
        m_Instance.setCallBack(callBack);
        return m_Instance;
    }


    private void setCallBack(CIVerifyCaptchaCodeModel.VerifyCaptchaCodeCallback callBack) {
        m_Listener = callBack;
    }

    public void VerifyCaptchaCodeFormWS(String captchaCode, String captchaId) {
        if (m_model == null) {
            m_model = new CIVerifyCaptchaCodeModel();
        }
        // Set before each request, so the model reports to the inner callback even when it is
        // reused.
        m_model.setCallBack(callBack);
        m_model.verifyCaptchaCodeModel(captchaCode, captchaId);
    }

    /**
     * Initialized when the instance is constructed, before any VerifyCaptchaCodeFormWS call can
     * use it.
     */
    CIVerifyCaptchaCodeModel.VerifyCaptchaCodeCallback callBack = new CIVerifyCaptchaCodeModel.VerifyCaptchaCodeCallback() {

        @Override
        public void onVerifySuccess(final String rt_code,final  String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the main thread, so a listener swapped in after the request
                    // started receives this result.
                    if (null != m_Listener) {
                        m_Listener.onVerifySuccess(rt_code, rt_msg);
                    }
                }
            });
        }

        @Override
        public void onVerifyError(final String rt_code, final String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != m_Listener) {
                        m_Listener.onVerifyError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
