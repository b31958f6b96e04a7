/*
 * Singleton presenter for a CTBC info inquiry that uses the model's own callback interface as its
 * listener type. getInstance creates the instance and a static main-looper handler once, then
 * replaces the listener each call. The model is built with no callback and is reused. Before every
 * inquiry the presenter's callback is attached to it, and that callback reposts the success
 * response or error code and message to the listener on the main thread.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryCTBCInfoModel;
import ci.ws.Models.entities.CIInquiryCTBCInfoReq;
import ci.ws.Models.entities.CIInquiryCTBCInfoResp;

public class CIInquiryCTBCInfoPresenter {
    //Instance
    private static CIInquiryCTBCInfoPresenter s_Instance = null;

    //Handler for reflash given View's UI.
    private static Handler m_hdUIThreadhandler = null;

    //Listener
    private CIInquiryCTBCInfoModel.InquiryCTBCInfoCallback m_Listener = null;

    private CIInquiryCTBCInfoModel m_model = null;

    /**
     * Set View Listener except model listener
     */
    public static CIInquiryCTBCInfoPresenter getInstance(CIInquiryCTBCInfoModel.InquiryCTBCInfoCallback listener) {
        if (s_Instance == null) {
            s_Instance = new CIInquiryCTBCInfoPresenter();
        }

        if (m_hdUIThreadhandler == null) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        // Only the latest listener gets results, and null discards them.
        s_Instance.setCallBack(listener);
        return s_Instance;
    }

    private void setCallBack(CIInquiryCTBCInfoModel.InquiryCTBCInfoCallback listener) {
        this.m_Listener = listener;
    }

    /**
     * Wraps the listener so results always reach it on the main thread, with a null check made at
     * delivery time.
     */
    CIInquiryCTBCInfoModel.InquiryCTBCInfoCallback callback = new CIInquiryCTBCInfoModel.InquiryCTBCInfoCallback(){

        @Override
        public void onInquiryCTBCInfoSuccess(final String rt_code, final String rt_msg,final CIInquiryCTBCInfoResp resp) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onInquiryCTBCInfoSuccess(rt_code, rt_msg, resp);
                    }
                }
            });
        }

        @Override
        public void onInquiryCTBCInfoError(final String rt_code, final String rt_msg) {

            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onInquiryCTBCInfoError(rt_code, rt_msg);
                    }
                }
            });
        }
    };

    public void InquiryCTBCInfoForWS(CIInquiryCTBCInfoReq inquiryReq) {

        if(m_model == null) {
            m_model = new CIInquiryCTBCInfoModel();
        }
        // The model's constructor receives no callback, so it is attached here before each inquiry
        // starts, on the same model reused across calls.
        m_model.setCallback(callback);

        m_model.InquiryCTBCInfo(inquiryReq);

    }
}
