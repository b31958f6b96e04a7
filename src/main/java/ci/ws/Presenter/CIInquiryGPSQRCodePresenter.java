/*
 * Sends a GPS QR code inquiry through CIInquiryGPSQRCodeModel and hands the model's outcome back
 * to the UI on the Android main thread. A single shared presenter keeps the latest UI listener and
 * creates its model on the first request. The static main-looper handler is created by
 * getInstance, so getInstance has to run before any result can be posted. The model calls the
 * inner callback field, which forwards its arguments unchanged in a Runnable queued on that
 * handler.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryGPSQRCodeModel;
import ci.ws.Models.entities.CIInquiryGPSQRCodeReq;
import ci.ws.Models.entities.CIInquiryGPSQRCodeResp;

public class CIInquiryGPSQRCodePresenter {

    private static CIInquiryGPSQRCodePresenter s_Instance = null;
    private static Handler m_hdUIThreadhandler = null;

    private CIInquiryGPSQRCodeModel.InquiryCallback m_Listener;
    private CIInquiryGPSQRCodeModel m_model;

    /**
     * Returns the one shared instance and overwrites its listener on every call, so two screens
     * holding it cannot both receive results.
     */
    public static CIInquiryGPSQRCodePresenter getInstance(CIInquiryGPSQRCodeModel.InquiryCallback listener) {

        if (s_Instance == null) {
            s_Instance = new CIInquiryGPSQRCodePresenter();
        }

        if (m_hdUIThreadhandler == null) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        s_Instance.setCallBack(listener);

        return s_Instance;
    }


    private void setCallBack(CIInquiryGPSQRCodeModel.InquiryCallback m_Listener) {
        this.m_Listener = m_Listener;
    }

    public void InquiryGPSQRCodeFromWS(CIInquiryGPSQRCodeReq CIInquiryGPSQRCodeReq){
        if(m_model == null){
            m_model = new CIInquiryGPSQRCodeModel();
        }

        // Registering the callback on each request keeps the model bound to the relay, even when
        // the model is reused.
        m_model.setCallback(callback);
        m_model.InquiryGPSQRCode(CIInquiryGPSQRCodeReq);
    }

    CIInquiryGPSQRCodeModel.InquiryCallback callback = new CIInquiryGPSQRCodeModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CIInquiryGPSQRCodeResp CIInquiryGPSQRCodeResp) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // UI thread
                    if(m_Listener != null){
                        // When the listener is null, the result is discarded without notice.
                        m_Listener.onSuccess(rt_code, rt_msg, CIInquiryGPSQRCodeResp);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // UI thread
                    if(m_Listener != null){
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
