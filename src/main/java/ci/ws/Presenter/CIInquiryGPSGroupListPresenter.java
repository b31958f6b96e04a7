/*
 * Relays a GPS group list inquiry from the UI to CIInquiryGPSGroupListModel and delivers the
 * model's success or error result back on the Android main thread. One shared instance holds the
 * current UI listener and a model that is built on first use. getInstance has to run first,
 * because it creates the main-looper handler that the callback posts through. The model reports to
 * the inner callback field, which wraps each result in a Runnable so that the UI listener runs on
 * the main thread.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryGPSGroupListModel;
import ci.ws.Models.entities.CIInquiryGPSGroupListReq;
import ci.ws.Models.entities.CIInquiryGPSGroupListResp;

public class CIInquiryGPSGroupListPresenter {

    private static CIInquiryGPSGroupListPresenter s_Instance = null;
    private static Handler m_hdUIThreadhandler = null;

    private CIInquiryGPSGroupListModel.InquiryCallback m_Listener = null;
    private CIInquiryGPSGroupListModel m_model = null;

    /**
     * Each call replaces the stored listener, so only the most recent caller receives results,
     * including results of requests made before the swap; passing null means results are dropped.
     */
    public static CIInquiryGPSGroupListPresenter getInstance(CIInquiryGPSGroupListModel.InquiryCallback listener) {

        if (s_Instance == null) {
            s_Instance = new CIInquiryGPSGroupListPresenter();
        }

        if (m_hdUIThreadhandler == null) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        s_Instance.setCallBack(listener);

        return s_Instance;
    }


    private void setCallBack(CIInquiryGPSGroupListModel.InquiryCallback m_Listener) {
        this.m_Listener = m_Listener;
    }

    public void InquiryGPSGroupListFromWS(CIInquiryGPSGroupListReq CIInquiryGPSGroupListReq){
        if(m_model == null){
            m_model = new CIInquiryGPSGroupListModel();
        }

        // The callback is set again before every request, so a reused model still reports to this
        // presenter's relay.
        m_model.setCallback(this.callback);
        m_model.InquiryGPSGroupList(CIInquiryGPSGroupListReq);
    }

    CIInquiryGPSGroupListModel.InquiryCallback callback = new CIInquiryGPSGroupListModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CIInquiryGPSGroupListResp CIInquiryGPSGroupListResp) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // UI thread
                    if(m_Listener != null){
                        // The listener is read when the posted task runs, not when the request was
                        // made.
                        m_Listener.onSuccess(rt_code, rt_msg, CIInquiryGPSGroupListResp);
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
