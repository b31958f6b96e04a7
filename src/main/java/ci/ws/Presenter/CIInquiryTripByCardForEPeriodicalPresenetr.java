/*
 * Sends a trip inquiry request to a model and hands the model's success or error result to one
 * registered listener on the Android main thread. getInstance keeps a single presenter, lazily
 * creates the main-looper handler that the relay callback uses, and swaps in the caller's
 * listener. InquiryTripByCardForEPeriodicalForWS builds the model once, points it at the relay and
 * starts the request with the given req.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryTripByCardForEPeriodicalModel;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodicalReq;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodicalResp;

public class CIInquiryTripByCardForEPeriodicalPresenetr {
    /**
     * This handler is static and created by getInstance; the relay posts through it, so the
     * presenter should be obtained through getInstance before a request is made.
     */
    private static Handler m_hdUIThreadhandler = null;
    private static CIInquiryTripByCardForEPeriodicalPresenetr s_Instance;

    public static CIInquiryTripByCardForEPeriodicalPresenetr getInstance(CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback onRequestListener) {
        if(s_Instance == null)
            s_Instance = new CIInquiryTripByCardForEPeriodicalPresenetr();
        if(m_hdUIThreadhandler == null)
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        s_Instance.setCallBack(onRequestListener);
        return s_Instance;
    }
    private CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback m_Listener = null;
    private void setCallBack(CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback onRequestListener) {
        m_Listener = onRequestListener;
    }
    private CIInquiryTripByCardForEPeriodicalModel m_model = null;
    public void InquiryTripByCardForEPeriodicalForWS(CIInquiryTripByCardForEPeriodicalReq req) {

        if (m_model == null) {
            m_model = new CIInquiryTripByCardForEPeriodicalModel();
        }
        // The callback is set on every request, not only on creation, so the reused model reports
        // to this presenter's relay callback.
        m_model.setCallback(callback);
        m_model.InquiryTripByCardForEPeriodical(req);
    }
    CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback callback =   new CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback() {
        @Override
        public void onInquiryTripByCardForEPeriodicalSuccess(final String rt_code, final String rt_msg, final CIInquiryTripByCardForEPeriodicalResp resp) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    // This is evaluated on the main thread when the task runs; a null listener
                    // means the result is discarded.
                    if(m_Listener != null){
                        m_Listener.onInquiryTripByCardForEPeriodicalSuccess(rt_code, rt_msg, resp);
                    }
                }
            });
        }

        @Override
        public void onInquiryTripByCardForEPeriodicalError(final String rt_code, final String rt_msg) {
            // Errors take the same main-thread path as successes but carry only the code and
            // message.
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_Listener != null){
                        m_Listener.onInquiryTripByCardForEPeriodicalError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
