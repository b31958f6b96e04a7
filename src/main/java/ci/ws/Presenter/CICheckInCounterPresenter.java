/*
 * Loads the check-in counter list through CICheckInCounterModel and offers queries over the stored
 * data by region, by airport name or by both. InquiryCheckInCounterListFromWS shows progress and
 * starts the download. The model reports back through m_callBack, which posts to the main thread
 * to notify the listener and hide progress. getInstance builds a new presenter on every call,
 * while the main-looper Handler is static and shared by all of them. interrupt hides progress and
 * cancels the request.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CICheckInCounterModel;
import ci.ws.Models.entities.CICheckInCounterList;
import ci.ws.Presenter.Listener.ICheckInCounterListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CICheckInCounterPresenter {
    private static Handler s_hdUIThreadhandler = null;

    private CICheckInCounterModel m_checkInCounterModel = null;
    private ICheckInCounterListener m_listener = null;

    private CICheckInCounterPresenter(ICheckInCounterListener listener) {
        m_listener = listener;
    }

    public static CICheckInCounterPresenter getInstance(ICheckInCounterListener listener) {
        CICheckInCounterPresenter presenter = new CICheckInCounterPresenter(listener);

        if(null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        return presenter;
    }

    public void InquiryCheckInCounterListFromWS() {
        if(null != m_listener) {
            m_listener.showProgress();
        }
        // This method, fetchData and findRegionData all create the model with m_callBack on first
        // use, so any of them can be called first.
        if(null == m_checkInCounterModel) {
            m_checkInCounterModel = new CICheckInCounterModel(m_callBack);
        }
        m_checkInCounterModel.getFromWS();
    }

    public CICheckInCounterList fetchData() {
        if(null == m_checkInCounterModel) {
            m_checkInCounterModel = new CICheckInCounterModel(m_callBack);
        }
        return m_checkInCounterModel.findData();
    }

    public HashMap<String, String> findRegionData() {
        if(null == m_checkInCounterModel) {
            m_checkInCounterModel = new CICheckInCounterModel(m_callBack);
        }
        return m_checkInCounterModel.findAllRegionData();
    }

    /**
     * Collects the map's values in HashMap key iteration order, so the list order is not insertion
     * order. For keys "a" and "b" mapped to two names, it returns both names in that unspecified
     * order. An empty map yields an empty list, and duplicate names are kept.
     */
    public ArrayList<String> getAllRegionName(HashMap<String, String> allRegion) {
        ArrayList<String> regionList = new ArrayList<String>();

        // key지역정보, value 지역명
        for(String regionId : allRegion.keySet()) {
            regionList.add(allRegion.get(regionId));
        }

        return regionList;
    }

    /**
     * These three lookups use the model without creating it, so one of the initializing methods
     * above must be called first.
     */
    public CICheckInCounterList findDataByRegion(ArrayList<String> airportRegion) {
        return m_checkInCounterModel.findDataByRegion(airportRegion);
    }

    public CICheckInCounterList findDataByAirportName(String airportName) {
        return m_checkInCounterModel.findDataByAirportName(airportName);
    }

    public CICheckInCounterList findDataByAirportNameAndRegion(String counterTitle, ArrayList<String> airportRegion) {
        return m_checkInCounterModel.findDataByAirportNameAndRegion(counterTitle, airportRegion);
    }

    private CICheckInCounterModel.CallBack m_callBack = new CICheckInCounterModel.CallBack() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_listener != null) {
                        // hideProgress runs after either outcome, pairing with showProgress in
                        // InquiryCheckInCounterListFromWS. On success the return code and message
                        // are not passed on.
                        m_listener.onDownloadSuccess();
                        m_listener.hideProgress();
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_listener != null) {
                        m_listener.onDownloadError(rt_code, rt_msg);
                        m_listener.hideProgress();
                    }
                }
            });
        }
    };

    /**
     * Hides progress directly and asks the model to cancel. The model is left alone if no earlier
     * call has created it.
     */
    public void interrupt() {

        if (m_listener != null) {
            m_listener.hideProgress();
        }

        if (m_checkInCounterModel != null) {
            m_checkInCounterModel.CancelRequest();
        }
    }
}
