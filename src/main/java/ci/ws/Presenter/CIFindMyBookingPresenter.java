/*
 * Each inquiry cancels its own previous request and builds a fresh CIWSRequestModel whose callback
 * is tied to the listener current at that moment. It then shows progress and sends the request
 * with language and version pairs. The PNR and card inquiries keep separate models, so one does
 * not cancel the other. On success the reply is parsed into a list of trips before anything is
 * posted. On the UI thread that list is reported trip by trip, or, when it is empty, turned into a
 * NO_RESULTS error, and either outcome ends with hideProgress.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.function.Core.CIApplication;
import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripbyCardReq;
import ci.ws.Models.entities.CITripbyPNRReq;
import ci.ws.Presenter.Listener.CIFindMyBookingListener;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Trip inquiries: one booking by PNR and passenger name, or a page of a member's bookings by card.
 * Each trip found is reported through onInquiryTripsSuccess. getInstance keeps one presenter and
 * swaps its listener; results arrive on the UI thread.
 */
public class CIFindMyBookingPresenter {

    private static final String API_TRIP_BY_PNR = "/CIAPP/api/InquiryTripByPNR";
    private static final String API_TRIP_BY_CARD = "/CIAPP/api/InquiryTripByCard";

    private static CIFindMyBookingPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler = null;

    private CIFindMyBookingListener m_Listener = null;

    /**
     * One model per inquiry kind; each field holds only the latest request of its kind.
     */
    private CIWSRequestModel m_PNRModel = null;
    private CIWSRequestModel m_CardModel = null;

    private CIFindMyBookingPresenter(CIFindMyBookingListener listener) {
        m_Listener = listener;
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
    }

    public static CIFindMyBookingPresenter getInstance(CIFindMyBookingListener listener) {
        if (null == s_Instance) {
            s_Instance = new CIFindMyBookingPresenter(listener);
        } else {
            s_Instance.m_Listener = listener;
        }
        return s_Instance;
    }

    /** The listener of the call is kept, so a later getInstance does not take over its results. */
    private CIWSRequestModel.CallBack newCallBack(final CIFindMyBookingListener listener, final boolean bList) {
        return new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(final String rt_code, final String rt_msg, String strData) {
                final ArrayList<CITripListResp> trips = new ArrayList<CITripListResp>();
                try {
                    // bList picks the reply shape: the card inquiry expects an array of trips, the
                    // PNR inquiry a single trip object.
                    if (bList) {
                        ArrayList<CITripListResp> list = GsonTool.getGson().fromJson(strData, new TypeToken<ArrayList<CITripListResp>>() {}.getType());
                        if (null != list) {
                            trips.addAll(list);
                        }
                    } else {
                        CITripListResp trip = GsonTool.toObject(strData, CITripListResp.class);
                        if (null != trip) {
                            trips.add(trip);
                        }
                    }
                } catch (Exception e) {
                    // A reply that does not parse leaves trips empty, so it is reported below as
                    // NO_RESULTS rather than as a parse error.
                    e.printStackTrace();
                }
                s_hdUIThreadhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener captured when the request was made; if it was null, the
                        // reply is dropped without hideProgress.
                        if (null == listener) {
                            return;
                        }
                        // Example: a card reply of three trips gives three onInquiryTripsSuccess
                        // calls with the same rt_code and rt_msg, then one hideProgress; an empty
                        // array gives one NO_RESULTS error instead.
                        if (trips.isEmpty()) {
                            listener.onInquiryTripsError(CIWSResultCode.NO_RESULTS, CIWSResultCode.getResultMessage(CIWSResultCode.NO_RESULTS));
                        } else {
                            for (CITripListResp trip : trips) {
                                listener.onInquiryTripsSuccess(rt_code, rt_msg, trip);
                            }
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
                        if (null != listener) {
                            listener.onInquiryTripsError(rt_code, rt_msg);
                            listener.hideProgress();
                        }
                    }
                });
            }
        };
    }

    public void InquiryTripByPNRFromWS(CITripbyPNRReq req) {
        if (null != m_PNRModel) {
            // The previous PNR model is cancelled before the field is overwritten, since the field
            // is its only reference here.
            m_PNRModel.CancelRequest();
        }
        m_PNRModel = new CIWSRequestModel(API_TRIP_BY_PNR, newCallBack(m_Listener, false));
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_PNRModel.send(req, "language", CIApplication.getLanguageInfo().getWSLanguage(), "version", "1.0.0.0");
    }

    public void InquiryTripByCardFromWS(CITripbyCardReq req) {
        if (null != m_CardModel) {
            m_CardModel.CancelRequest();
        }
        // Same steps as the PNR inquiry, but with the list-shaped reply.
        m_CardModel = new CIWSRequestModel(API_TRIP_BY_CARD, newCallBack(m_Listener, true));
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_CardModel.send(req, "language", CIApplication.getLanguageInfo().getWSLanguage(), "version", "1.0.0.0");
    }
}
