package ci.ui.object;

import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import java.util.ArrayList;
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

    private final callBack m_callBack;
    private CIInquiryFlightStationPresenter m_presenter = null;
    private boolean m_bIsToFragment = false;
    private String m_strDepartureIATA = null;

    public CIAirportDataManager(callBack listener) {
        m_callBack = listener;
    }

    /**
     * Starts the download; the result comes back through the callBack on the UI thread.
     */
    public void fetchAirportData(boolean bIsToFragment, String strDepartureIATA, int iSource) {
        m_bIsToFragment = bIsToFragment;
        m_strDepartureIATA = strDepartureIATA;
        m_presenter = CIInquiryFlightStationPresenter.getInstance(m_presenterCallBack, toSource(iSource));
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
