/*
 * InquiryFlightStationFromWS runs a two-step download. The station model is fetched first, and
 * only its success starts the route model of the presenter's source; the route model's success
 * reports onStationDownloadSuccess, and an error at either step reports onStationDownloadError.
 * Each presenter builds one route model in its constructor, the timetable model for TimeTable and
 * a generic departure-arrival model otherwise, and every query goes to whichever of the two
 * exists. Presenters are kept per source in a map that getInstance locks, and all of them share
 * the UI-thread handler.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryFlightODListModel;
import ci.ws.Models.CIInquiryFlightStationModel;
import ci.ws.Models.CIInquiryFlightTimeTableODListModel;
import ci.ws.Models.entities.CIFlightStationBookTicketODEntity;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CIFlightStationStatusODEntity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

/**
 * Airports and routes of one source (flight status, booking, timetable): InquiryFlightStationFromWS
 * stores the station list and the source's departure-arrival pairs; the get methods answer the
 * airport pickers from the stored tables. There is one presenter per source; getInstance swaps its
 * callback, and results arrive on the UI thread.
 */
public class CIInquiryFlightStationPresenter {

    /** The route list the airports are picked for. */
    public enum ESource {
        FlightStatus,
        BookTicket,
        TimeTable,
    }

    /** Download progress and result of InquiryFlightStationFromWS. */
    public interface CallBack {
        void showProgress();

        void hideProgress();

        void onStationDownloadSuccess();

        void onStationDownloadError(String rt_code, String rt_msg);
    }

    /** A HashMap, since callers that only read stations pass no source (a null key). */
    private static final HashMap<ESource, CIInquiryFlightStationPresenter> s_mapInstance =
            new HashMap<ESource, CIInquiryFlightStationPresenter>();

    private static Handler s_hdUIThreadhandler = null;

    private CallBack m_callback = null;

    /**
     * Fixed at construction; a null source takes the flight-status branch below.
     */
    private final ESource m_source;

    private CIInquiryFlightStationModel m_StationModel = null;
    private CIInquiryFlightTimeTableODListModel m_TimeTableModel = null;
    /**
     * Exactly one of m_TimeTableModel and m_ODModel is set, chosen by the source in the
     * constructor and never reassigned.
     */
    private CIInquiryFlightODListModel<?> m_ODModel = null;

    private CIInquiryFlightStationPresenter(CallBack callback, ESource source) {
        m_callback = callback;
        m_source = source;
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        // Station success is not posted to the UI; it only starts the route download, so progress
        // stays up until the route step ends.
        m_StationModel = new CIInquiryFlightStationModel(new CIInquiryFlightStationModel.StationCallBack() {
            @Override
            public void onStationSuccess(String rt_code, String rt_msg) {
                // The routes are asked for once the airports they join with are stored.
                if (ESource.TimeTable == m_source) {
                    m_TimeTableModel.getFromWS();
                } else {
                    m_ODModel.getFromWS();
                }
            }

            @Override
            public void onStationError(String rt_code, String rt_msg) {
                postError(rt_code, rt_msg);
            }
        });
        // One callback serves both route models. The station list it receives is not passed on;
        // callers read results through the get methods afterwards.
        CIInquiryFlightTimeTableODListModel.StationCallBack odCallBack = new CIInquiryFlightTimeTableODListModel.StationCallBack() {
            @Override
            public void onStationSuccess(String rt_code, String rt_msg, ArrayList<CIFlightStationEntity> uimodels) {
                s_hdUIThreadhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != m_callback) {
                            m_callback.onStationDownloadSuccess();
                            m_callback.hideProgress();
                        }
                    }
                });
            }

            @Override
            public void onStationError(String rt_code, String rt_msg) {
                postError(rt_code, rt_msg);
            }
        };
        // Example: TimeTable builds the timetable model; BookTicket builds the generic model with
        // BOOKTICKET and the book-ticket entity; FlightStatus or a null source builds it with
        // FLIGHTSTATUS and the status entity.
        if (ESource.TimeTable == source) {
            m_TimeTableModel = new CIInquiryFlightTimeTableODListModel(odCallBack);
        } else if (ESource.BookTicket == source) {
            m_ODModel = new CIInquiryFlightODListModel<CIFlightStationBookTicketODEntity>("BOOKTICKET", CIFlightStationBookTicketODEntity.class, odCallBack);
        } else {
            m_ODModel = new CIInquiryFlightODListModel<CIFlightStationStatusODEntity>("FLIGHTSTATUS", CIFlightStationStatusODEntity.class, odCallBack);
        }
    }

    public static CIInquiryFlightStationPresenter getInstance(CallBack callback, ESource source) {
        // Synchronized on the map, so two threads asking for the same source get one presenter; a
        // presenter already found only has its callback replaced, while its source and models
        // stay.
        synchronized (s_mapInstance) {
            CIInquiryFlightStationPresenter presenter = s_mapInstance.get(source);
            if (null == presenter) {
                presenter = new CIInquiryFlightStationPresenter(callback, source);
                s_mapInstance.put(source, presenter);
            } else {
                presenter.m_callback = callback;
            }
            return presenter;
        }
    }

    /**
     * Shared by both download steps, so the callback cannot tell from it which step failed.
     */
    private void postError(final String rt_code, final String rt_msg) {
        s_hdUIThreadhandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != m_callback) {
                    m_callback.onStationDownloadError(rt_code, rt_msg);
                    m_callback.hideProgress();
                }
            }
        });
    }

    /** Downloads the airports, then the routes of this presenter's source. */
    public void InquiryFlightStationFromWS() {
        if (null != m_callback) {
            m_callback.showProgress();
        }
        // Only the timetable source has a date to reset; the generic route model is used as it
        // stands.
        if (null != m_TimeTableModel) {
            // The timetable list is asked for in full, as the station table is refilled too.
            m_TimeTableModel.initLastUpdateDate();
        }
        m_StationModel.getFromWS();
    }

    /**
     * Both steps are cancelled, since the download may be in either one when this is called.
     */
    public void cancel() {
        if (null != m_callback) {
            m_callback.hideProgress();
        }
        m_StationModel.CancelRequest();
        if (null != m_TimeTableModel) {
            m_TimeTableModel.CancelRequest();
        }
        if (null != m_ODModel) {
            m_ODModel.CancelRequest();
        }
    }

    /**
     * Copies into a new ArrayList so callers get that type; null stays null rather than becoming
     * an empty list.
     */
    private static ArrayList<CIFlightStationEntity> toArrayList(List<CIFlightStationEntity> list) {
        return (null == list) ? null : new ArrayList<CIFlightStationEntity>(list);
    }

    /**
     * A null keyword with is_IATAKey false is what getDepatureStationList passes to ask for every
     * departure; the source's route model answers.
     */
    private ArrayList<CIFlightStationEntity> queryDeparture(String keyword, boolean is_IATAKey) {
        if (null != m_TimeTableModel) {
            return toArrayList(m_TimeTableModel.getDepartureStationByKeyword(keyword, is_IATAKey));
        }
        return toArrayList(m_ODModel.getDepartureStationByKeyword(keyword, is_IATAKey));
    }

    /**
     * getArrivalSrtationListByIATA reuses the keyword slot for the arrival code with is_IATAKey
     * true.
     */
    private ArrayList<CIFlightStationEntity> queryArrival(String departure_iata, String keyword, boolean is_IATAKey) {
        if (null != m_TimeTableModel) {
            return toArrayList(m_TimeTableModel.getArrivalSrtationByDepartureAndKeyWord(departure_iata, keyword, is_IATAKey));
        }
        return toArrayList(m_ODModel.getArrivalSrtationByDepartureAndKeyWord(departure_iata, keyword, is_IATAKey));
    }

    /** Every departure airport of the source; null when none is stored. */
    public ArrayList<CIFlightStationEntity> getDepatureStationList() {
        return queryDeparture(null, false);
    }

    /**
     * The IATA code goes in as the keyword, with is_IATAKey true.
     */
    public ArrayList<CIFlightStationEntity> getDepatureStationListByIATA(String iata) {
        return queryDeparture(iata, true);
    }

    public ArrayList<CIFlightStationEntity> getDepatureStationListByKeyword(String keyword, boolean is_IATAKey) {
        return queryDeparture(keyword, is_IATAKey);
    }

    public ArrayList<CIFlightStationEntity> getArrivalSrtationListByDeparture(String departure_iata) {
        return queryArrival(departure_iata, null, false);
    }

    /**
     * The keyword is passed with is_IATAKey false.
     */
    public ArrayList<CIFlightStationEntity> getArrivalSrtationListByDeparture(String departure_iata, String keyword) {
        return queryArrival(departure_iata, keyword, false);
    }

    public ArrayList<CIFlightStationEntity> getArrivalSrtationListByIATA(String departure_iata, String arrival_iata) {
        return queryArrival(departure_iata, arrival_iata, true);
    }

    /** The stored airport of an IATA code; null when unknown. */
    public CIFlightStationEntity getStationInfoByIATA(String iata) {
        // Answered by the station model, so it works for any source, including a presenter made
        // with a null source.
        return m_StationModel.getStationByIATA(iata);
    }
}
