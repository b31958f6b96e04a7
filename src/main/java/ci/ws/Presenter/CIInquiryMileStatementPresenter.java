/*
 * Asks CIInquiryMileStatementModel for a mile statement of a given query type and forwards the
 * resulting JSON string, or an error code and message, to the UI on the Android main thread.
 * getInstance returns the single shared presenter, creates the static main-looper handler and
 * stores the caller as the listener. The model is created on first use and re-bound to the inner
 * callback field on every request. Each callback method posts a Runnable to the handler that calls
 * the matching listener method.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryMileStatementModel;

public class CIInquiryMileStatementPresenter {

    private static CIInquiryMileStatementPresenter s_Instance = null;
    private static Handler m_hdUIThreadhandler = null;

    private CIInquiryMileStatementModel.InquiryMileStatementCallback m_Listener = null;
    private CIInquiryMileStatementModel m_model = null;

    public static CIInquiryMileStatementPresenter getInstance(CIInquiryMileStatementModel.InquiryMileStatementCallback listener) {

        if (s_Instance == null) {
            s_Instance = new CIInquiryMileStatementPresenter();
        }

        if (m_hdUIThreadhandler == null) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }


        s_Instance.setCallBack(listener);

        return s_Instance;
    }


    private void setCallBack(CIInquiryMileStatementModel.InquiryMileStatementCallback m_Listener) {
        this.m_Listener = m_Listener;
    }

    /**
     * query_Type is passed to the model unchanged and is not checked here.
     */
    public void InquiryMileStatementForWS(String query_Type){

        if(m_model == null){
            m_model = new CIInquiryMileStatementModel();
        }


        // Setting the callback on each call keeps the reused model reporting to this relay.
        m_model.setCallback(callback);
        m_model.InquiryMileStatement(query_Type);

    }

    CIInquiryMileStatementModel.InquiryMileStatementCallback callback = new CIInquiryMileStatementModel.InquiryMileStatementCallback() {
        @Override
        public void onInquiryMileStatementSuccess(final String rt_code, final String rt_msg, final String json) {

            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // UI thread
                    if(m_Listener != null){
                        // The JSON arrives as a raw string; parsing it is left to the listener.
                        m_Listener.onInquiryMileStatementSuccess(rt_code, rt_msg, json);
                    }
                }
            });
        }

        @Override
        public void onInquiryMileStatementError(final String rt_code, final String rt_msg) {

            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // UI thread
                    if(m_Listener != null){
                        m_Listener.onInquiryMileStatementError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
