package ci.ui.object;

import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下載機場與航線資料, 完成後交出選單要用的機場清單:
 * 選抵達站時為可由出發站飛抵的機場, 否則為所有出發機場.
 * 來源代碼: 1 航班狀態, 2 與 4 訂票, 3 時刻表(其他值亦視為時刻表).
 */
public class CIAirportDataManager {

    public interface callBack {
        void onDataBinded(List<CIFlightStationEntity> data);

        void onDownloadFailed(String msg);

        void showProgress();

        void hideProgress();
    }

    private static final int FLIGHT_STATUS = 1;
    private static final int BOOK_TICKET = 2;
    private static final int BOOK_TICKET_IS_ORIGINAL_Y = 4;

    /** The manager each source's presenter answers; the picker and each of its tabs ask in turn. */
    private static final HashMap<CIInquiryFlightStationPresenter.ESource, CIAirportDataManager> s_mapAsking = new HashMap<>();

    private final callBack m_callBack;
    private CIInquiryFlightStationPresenter m_presenter = null;
    private CIInquiryFlightStationPresenter.ESource m_source = null;
    private boolean m_bIsToFragment = false;
    private String m_strDepartureIATA = null;

    public CIAirportDataManager(callBack listener) {
        m_callBack = listener;
    }

    /**
     * Starts the download; the result comes back through the callBack on the UI thread, once. The
     * presenter answers only the manager that asked last, so the one it asked for before is told
     * to hide its progress, and after the answer the presenter keeps no callBack: a later answer
     * of the same download reaches no screen that has closed.
     */
    public void fetchAirportData(boolean bIsToFragment, String strDepartureIATA, int iSource) {
        m_bIsToFragment = bIsToFragment;
        m_strDepartureIATA = strDepartureIATA;
        m_source = toSource(iSource);
        CIAirportDataManager previous = s_mapAsking.put(m_source, this);
        if (null != previous && previous != this && null != previous.m_callBack) {
            previous.m_callBack.hideProgress();
        }
        m_presenter = CIInquiryFlightStationPresenter.getInstance(m_presenterCallBack, m_source);
        m_presenter.InquiryFlightStationFromWS();
    }

    public CIInquiryFlightStationPresenter getFlightStationPresenter() {
        return m_presenter;
    }

    private static CIInquiryFlightStationPresenter.ESource toSource(int iSource) {
        switch (iSource) {
            case FLIGHT_STATUS:
                return CIInquiryFlightStationPresenter.ESource.FlightStatus;
            case BOOK_TICKET:
            case BOOK_TICKET_IS_ORIGINAL_Y:
                return CIInquiryFlightStationPresenter.ESource.BookTicket;
            default:
                return CIInquiryFlightStationPresenter.ESource.TimeTable;
        }
    }

    private final CIInquiryFlightStationPresenter.CallBack m_presenterCallBack = new CIInquiryFlightStationPresenter.CallBack() {
        @Override
        public void showProgress() {
            if (m_callBack != null) m_callBack.showProgress();
        }

        @Override
        public void hideProgress() {
            // The last call of every answer (after the result or the error, or on cancel).
            if (s_mapAsking.get(m_source) == CIAirportDataManager.this) {
                s_mapAsking.remove(m_source);
                CIInquiryFlightStationPresenter.getInstance(null, m_source);
            }
            if (m_callBack != null) m_callBack.hideProgress();
        }

        @Override
        public void onStationDownloadSuccess() {
            if (m_callBack == null) return;
            ArrayList<CIFlightStationEntity> data = m_bIsToFragment
                    ? m_presenter.getArrivalSrtationListByDeparture(m_strDepartureIATA)
                    : m_presenter.getDepatureStationList();
            m_callBack.onDataBinded(data != null ? data : new ArrayList<CIFlightStationEntity>());
        }

        @Override
        public void onStationDownloadError(String rt_code, String rt_msg) {
            if (m_callBack != null) m_callBack.onDownloadFailed(rt_msg);
        }
    };
}
