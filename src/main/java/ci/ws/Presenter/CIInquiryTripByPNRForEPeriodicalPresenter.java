/*
 * Runs a trip inquiry from a request object through a lazily created model and relays its success
 * or error to a single listener on the Android main thread, with a way to cancel. getInstance
 * keeps one presenter and one main-looper handler and replaces the listener on each call.
 * InquiryTripByPNRForEPeriodicalForWs reuses the model, attaches the relay callback again and
 * sends req. interrupt asks that same model to cancel.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryTripByPNRForEPeriodicalModel;
import ci.ws.Models.entities.CIInquiryTripByPNRForEPeriodicalReq;
import ci.ws.Models.entities.CIInquiryTripByPNRForEPeriodicalResp;

public class CIInquiryTripByPNRForEPeriodicalPresenter {
    private static Handler m_hdUIThreadhandler = null;
    private static CIInquiryTripByPNRForEPeriodicalPresenter s_Instance;

    public static CIInquiryTripByPNRForEPeriodicalPresenter getInstance(CIInquiryTripByPNRForEPeriodicalModel.InquiryTripByPNRForEPeriodicalCallback onRequestListener) {
        if(s_Instance == null)
            s_Instance = new CIInquiryTripByPNRForEPeriodicalPresenter();
        if(m_hdUIThreadhandler == null)
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        // Because the listener is replaced here, the results of a request already in flight go to
        // whoever called getInstance last.
        s_Instance.setCallBack(onRequestListener);
        return s_Instance;
    }
    private CIInquiryTripByPNRForEPeriodicalModel.InquiryTripByPNRForEPeriodicalCallback m_Listener = null;
    private void setCallBack(CIInquiryTripByPNRForEPeriodicalModel.InquiryTripByPNRForEPeriodicalCallback onRequestListener) {
        m_Listener = onRequestListener;
    }
    private CIInquiryTripByPNRForEPeriodicalModel m_model = null;
    public void InquiryTripByPNRForEPeriodicalForWs(CIInquiryTripByPNRForEPeriodicalReq req) {

        if (m_model == null) {
            m_model = new CIInquiryTripByPNRForEPeriodicalModel();
        }
        // The callback is attached again before each send so that the shared model reports through
        // this relay.
        m_model.setCallback(callback);
        m_model.InquiryTripByPNRForEPeriodical(req);
    }
    private CIInquiryTripByPNRForEPeriodicalModel.InquiryTripByPNRForEPeriodicalCallback callback =   new CIInquiryTripByPNRForEPeriodicalModel.InquiryTripByPNRForEPeriodicalCallback() {
        @Override
        public void onInquiryTripByPNRForEPeriodicalSuccess(final String rt_code, final String rt_msg, final CIInquiryTripByPNRForEPeriodicalResp resp) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked inside the posted task, so clearing it before the
                    // task runs stops delivery.
                    if(m_Listener != null){
                        m_Listener.onInquiryTripByPNRForEPeriodicalSuccess(rt_code, rt_msg, resp);
                    }
                }
            });
        }

        @Override
        public void onInquiryTripByPNRForEPeriodicalError(final String rt_code, final String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_Listener != null){
                        m_Listener.onInquiryTripByPNRForEPeriodicalError(rt_code, rt_msg);
                    }
                }
            });
        }
    };

    /**
     * This cancels through the same model instance used for requests; before the first request no
     * model exists and the call does nothing.
     */
    public void interrupt(){
        if (m_model!=null){
            m_model.CancelRequest();
        }
    }
}
