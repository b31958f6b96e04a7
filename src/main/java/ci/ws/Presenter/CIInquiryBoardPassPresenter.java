/*
 * Two models are built with the single presenter, one for the member's boarding passes and one for
 * a group's. Both hand their replies to the same postSuccess and postError, so the listener gets
 * the same onSuccess or onError whichever inquiry answered. The send methods show progress and
 * pass the request to their model; interrupt hides progress and cancels both. The database methods
 * call the models directly on the caller's thread and return their answers unchanged, and
 * getIsHaveBoardPassFromDB scans the member's stored itineraries for one pass that can be shown.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ci.ws.Models.CIInquiryBoardPassModel;
import ci.ws.Models.CIInquiryGroupBoardingPassModel;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;
import ci.ws.Models.entities.CIGroupBPReq;
import ci.ws.Models.entities.CIInquiryBoardPassDBEntity;
import ci.ws.Presenter.Listener.CIInquiryBoardPassListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Boarding passes of the e-wallet: the member's own (by card and bookings) and a group's (by one
 * passenger of the booking), each fetched from the service and kept in the e-wallet table.
 * getInstance keeps one presenter and swaps its listener; results arrive on the UI thread.
 */
public class CIInquiryBoardPassPresenter {

    private static CIInquiryBoardPassPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler = null;

    private CIInquiryBoardPassListener m_Listener = null;

    /**
     * Member and group passes keep separate models and separate stored data, though their replies
     * share one listener path.
     */
    private CIInquiryBoardPassModel m_BoardPassModel = null;
    private CIInquiryGroupBoardingPassModel m_GroupModel = null;

    private CIInquiryBoardPassPresenter(CIInquiryBoardPassListener listener) {
        m_Listener = listener;
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        m_BoardPassModel = new CIInquiryBoardPassModel(new CIInquiryBoardPassModel.CallBack() {
            @Override
            public void onSuccess(String rt_code, String rt_msg, CIBoardPassResp resp) {
                postSuccess(rt_code, rt_msg, resp);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                postError(errorCode, errorMsg);
            }
        });
        m_GroupModel = new CIInquiryGroupBoardingPassModel(new CIInquiryGroupBoardingPassModel.CallBack() {
            @Override
            public void onSuccess(String rt_code, String rt_msg, CIBoardPassResp resp) {
                postSuccess(rt_code, rt_msg, resp);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                postError(errorCode, errorMsg);
            }
        });
    }

    public static CIInquiryBoardPassPresenter getInstance(CIInquiryBoardPassListener listener) {
        if (null == s_Instance) {
            s_Instance = new CIInquiryBoardPassPresenter(listener);
        } else {
            s_Instance.m_Listener = listener;
        }
        return s_Instance;
    }

    /**
     * Posted to the main looper, so the listener in place when the runnable runs gets the reply,
     * even if another was set after the request; hideProgress comes after onSuccess.
     */
    private void postSuccess(final String rt_code, final String rt_msg, final CIBoardPassResp resp) {
        s_hdUIThreadhandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener answering may swap the presenter's listener (getInstance(null)).
                CIInquiryBoardPassListener listener = m_Listener;
                if (null != listener) {
                    listener.onSuccess(rt_code, rt_msg, resp);
                    listener.hideProgress();
                }
            }
        });
    }

    private void postError(final String rt_code, final String rt_msg) {
        s_hdUIThreadhandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener answering may swap the presenter's listener (getInstance(null)).
                CIInquiryBoardPassListener listener = m_Listener;
                if (null != listener) {
                    listener.onError(rt_code, rt_msg);
                    listener.hideProgress();
                }
            }
        });
    }

    /**
     * Progress is shown before the model sends; the matching hideProgress comes from postSuccess,
     * postError or interrupt.
     */
    public void InquiryBoardPassFromWSByPNRListAndCardNo(String card_no, String first_name, String last_name, Collection<String> pnr_list) {
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_BoardPassModel.sendReqDataToWS(card_no, first_name, last_name, pnr_list);
    }

    public void InquiryGroupBoardPassFromWSByPax(CIGroupBPReq req) {
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_GroupModel.sendReqDataToWS(req);
    }

    /**
     * Progress is hidden here directly, and then the requests of both models are cancelled,
     * whichever of them is running.
     */
    public void interrupt() {
        if (null != m_Listener) {
            m_Listener.hideProgress();
        }
        m_BoardPassModel.CancelRequest();
        m_GroupModel.CancelRequest();
    }

    /**
     * Read straight from the member model's store, on the calling thread.
     */
    public ArrayList<CIBoardPassResp_Itinerary> InquiryBoardPassFromDB() {
        return m_BoardPassModel.getDataFromDB();
    }

    public boolean saveBoardPassDataToDB(CIInquiryBoardPassDBEntity entity) {
        return m_BoardPassModel.saveDataToDB(entity);
    }

    /** True when the stored boarding passes hold a passenger whose boarding pass can be shown. */
    public boolean getIsHaveBoardPassFromDB() {
        // Only the member's stored passes are checked, not the group's.
        ArrayList<CIBoardPassResp_Itinerary> list = InquiryBoardPassFromDB();
        if (null == list) {
            return false;
        }
        for (CIBoardPassResp_Itinerary itinerary : list) {
            // Itineraries without passenger data are skipped rather than failing the scan.
            if (null == itinerary.Pax_Info) {
                continue;
            }
            for (CIBoardPassResp_PaxInfo pax : itinerary.Pax_Info) {
                // All three conditions must hold: checked in, allowed to show, and a non-empty
                // pass. TextUtils.equals treats a null flag as not Y, so a passenger with
                // Is_Check_In Y but Is_Display_Boarding_Pass N or null does not count.
                if (TextUtils.equals("Y", pax.Is_Check_In) && TextUtils.equals("Y", pax.Is_Display_Boarding_Pass)
                        && !TextUtils.isEmpty(pax.Boarding_Pass)) {
                    return true;
                }
            }
        }
        // Also false when the stored list is empty.
        return false;
    }

    public ArrayList<CIBoardPassResp_Itinerary> InquiryGroupBoardPassFromDB() {
        return m_GroupModel.getDataFromDB();
    }

    public boolean saveGroupBoardPassDataToDB(CIInquiryBoardPassDBEntity entity) {
        return m_GroupModel.saveDataToDB(entity);
    }

    /**
     * Stores the group request through the group model; InquiryGroupBoardPassRequestFromDB is the
     * matching read through the same model.
     */
    public boolean saveGroupBoardPassRequestToDB(CIInquiryBoardPassDBEntity entity) {
        return m_GroupModel.saveGroupBPRequestToDB(entity);
    }

    public CIGroupBPReq InquiryGroupBoardPassRequestFromDB() {
        return m_GroupModel.getGroupBPRequestFromDB();
    }
}
