/*
 * Issues a trip inquiry built from a request object through a model and passes the outcome to one
 * listener on the Android main thread: either success with a response, or an error with a code and
 * message. getInstance holds the single presenter, creates the shared main-looper handler once and
 * installs the caller's listener. InquiryTripByTicketForEPeriodicalForWs reuses one model, sets
 * the relay callback and sends req.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryTripByTicketForEPeriodicalModel;
import ci.ws.Models.entities.CIInquiryTripByTicketForEPeriodicalReq;
import ci.ws.Models.entities.CIInquiryTripByTicketForEPeriodicalResp;

public class CIInquiryTripByTicketForEPeriodicalPresenter {
    private static CIInquiryTripByTicketForEPeriodicalPresenter s_Instance;
    /**
     * The handler is bound to the main looper, so the relay's posted tasks run on the UI thread
     * whatever thread the model reports from.
     */
    private static Handler s_hdUIThreadhandler;

    public static CIInquiryTripByTicketForEPeriodicalPresenter getInstance(CIInquiryTripByTicketForEPeriodicalModel.InquiryTripByTicketForEPeriodicalCallback onRequestListener) {
        if(s_Instance == null)
            s_Instance = new CIInquiryTripByTicketForEPeriodicalPresenter();
        if(s_hdUIThreadhandler == null)
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        // This runs on every call, so a later caller takes over result delivery from an earlier
        // one.
        s_Instance.setCallBack(onRequestListener);
        return s_Instance;
    }
    private CIInquiryTripByTicketForEPeriodicalModel.InquiryTripByTicketForEPeriodicalCallback m_Listener = null;
    private void setCallBack(CIInquiryTripByTicketForEPeriodicalModel.InquiryTripByTicketForEPeriodicalCallback onRequestListener) {
        m_Listener = onRequestListener;
    }
    private CIInquiryTripByTicketForEPeriodicalModel m_model = null;
    public void InquiryTripByTicketForEPeriodicalForWs(CIInquiryTripByTicketForEPeriodicalReq req) {

        if (m_model == null) {
            m_model = new CIInquiryTripByTicketForEPeriodicalModel();
        }
        // The callback is set on each request because the model is created without one and then
        // kept for reuse.
        m_model.setCallback(callback);
        m_model.InquiryTripByTicketForEPeriodical(req);
    }
    CIInquiryTripByTicketForEPeriodicalModel.InquiryTripByTicketForEPeriodicalCallback callback =   new CIInquiryTripByTicketForEPeriodicalModel.InquiryTripByTicketForEPeriodicalCallback() {
        @Override
        public void onInquiryTripByTicketForEPeriodicalSuccess(final String rt_code, final String rt_msg, final CIInquiryTripByTicketForEPeriodicalResp resp) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the task runs; if there is no listener, the result
                    // is ignored.
                    if(m_Listener != null){
                        m_Listener.onInquiryTripByTicketForEPeriodicalSuccess(rt_code, rt_msg, resp);
                    }
                }
            });
        }

        @Override
        public void onInquiryTripByTicketForEPeriodicalError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_Listener != null){
                        m_Listener.onInquiryTripByTicketForEPeriodicalError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
