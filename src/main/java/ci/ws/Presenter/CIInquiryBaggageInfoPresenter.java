/*
 * Each call cancels the previous request, packs the name, booking list and baggage list into one
 * request object, and sends it through a new CIWSRequestModel with language and version pairs. The
 * reply is parsed as an array of baggage results before posting. On the UI thread, a reply that is
 * unparsable, null or empty becomes a NO_RESULTS error, and anything else is passed on whole.
 * Unlike the trip inquiries, the callback reads the presenter's current listener when it runs, so
 * the listener set by the latest getInstance gets the answer.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.function.Core.CIApplication;
import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.entities.CIBaggageInfoReq;
import ci.ws.Models.entities.CIBaggageInfoResp;
import ci.ws.Presenter.Listener.CIBaggageInfoListener;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Baggage tracking of a passenger: the bags of the given bookings and baggage tags, per flight.
 * getInstance keeps one presenter and swaps its listener; results arrive on the UI thread.
 */
public class CIInquiryBaggageInfoPresenter {

    private static final String API_NAME = "/CIAPP/api/InquiryBaggageInfo";

    private static CIInquiryBaggageInfoPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler = null;

    private CIBaggageInfoListener m_Listener = null;

    private CIWSRequestModel m_Model = null;

    private CIInquiryBaggageInfoPresenter(CIBaggageInfoListener listener) {
        m_Listener = listener;
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
    }

    public static CIInquiryBaggageInfoPresenter getInstance(CIBaggageInfoListener listener) {
        if (null == s_Instance) {
            s_Instance = new CIInquiryBaggageInfoPresenter(listener);
        } else {
            s_Instance.m_Listener = listener;
        }
        return s_Instance;
    }

    /** Request of the baggage inquiry. */
    private static class BaggageInfoReq {
        /**
         * Filled straight from the arguments below with no checks, so null names or lists are kept
         * as null.
         */
        String First_Name;
        String Last_Name;
        ArrayList<String> Pnr_List;
        ArrayList<CIBaggageInfoReq> Baggage_List;
    }

    public void InquiryBaggageInfoByPNRAndBGNumFromWS(String firstName, String lastName, ArrayList<String> pnrList, ArrayList<CIBaggageInfoReq> baggageList) {
        // Only the latest request keeps a model; the one before it is cancelled first.
        if (null != m_Model) {
            m_Model.CancelRequest();
        }
        BaggageInfoReq req = new BaggageInfoReq();
        req.First_Name = firstName;
        req.Last_Name = lastName;
        req.Pnr_List = pnrList;
        req.Baggage_List = baggageList;
        m_Model = new CIWSRequestModel(API_NAME, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(final String rt_code, final String rt_msg, String strData) {
                ArrayList<CIBaggageInfoResp> list = null;
                try {
                    list = GsonTool.getGson().fromJson(strData, new TypeToken<ArrayList<CIBaggageInfoResp>>() {}.getType());
                } catch (Exception e) {
                    // A parse failure leaves list null, which the UI-thread step reports as
                    // NO_RESULTS.
                    e.printStackTrace();
                }
                final ArrayList<CIBaggageInfoResp> result = list;
                s_hdUIThreadhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final CIBaggageInfoListener listener = m_Listener;
                        if (null == listener) {
                            return;
                        }
                        // Example: a reply of [] or one that fails to parse gives
                        // onBaggageInfoByPNRAndBGNumError with NO_RESULTS and its message; a reply
                        // of two bags gives one success call carrying both.
                        if (null == result || result.isEmpty()) {
                            listener.onBaggageInfoByPNRAndBGNumError(CIWSResultCode.NO_RESULTS,
                                    CIWSResultCode.getResultMessage(CIWSResultCode.NO_RESULTS));
                        } else {
                            listener.onBaggageInfoByPNRAndBGNumSuccess(rt_code, rt_msg, result);
                        }
                        listener.hideProgress();
                    }
                });
            }

            @Override
            public void onError(final String rt_code, final String rt_msg) {
                s_hdUIThreadhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // m_Listener is read afresh at each use; a null listener drops the error.
                        if (null != m_Listener) {
                            m_Listener.onBaggageInfoByPNRAndBGNumError(rt_code, rt_msg);
                            m_Listener.hideProgress();
                        }
                    }
                });
            }
        });
        // Progress is shown only after the new model is in place, and hideProgress follows
        // whichever result comes back.
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_Model.send(req, "language", CIApplication.getLanguageInfo().getWSLanguage(), "version", "1.0.0.0");
    }
}
