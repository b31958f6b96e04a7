/*
 * Loads the VIP lounge list from a web service, reads stored lounge, region and country data, and
 * filters lounges by selection. Each getInstance call returns a new presenter bound to its
 * listener, but all presenters share one main-thread Handler. A download reports back through the
 * inner callback, which posts to the main thread, calls the listener's success or error method and
 * then hides progress. The model is created lazily by the first inquiry, fetch or find call and
 * reused after that.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.function.VIPRoomInfo.CIVIPRoomInfoActivity;
import ci.ws.Models.CIVIPLoungeModel;
import ci.ws.Models.entities.CIVIPLoungeList;
import ci.ws.Presenter.Listener.CIVIPLoungeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CIVIPLoungePresenter {
    /**
     * Static, so it is created by the first getInstance and reused by every later presenter.
     */
    private static Handler s_hdUIThreadhandler = null;
    private CIVIPLoungeModel m_vipLoungeModel = null;
    private CIVIPLoungeListener m_listener = null;

    private CIVIPLoungeModel.CallBack m_callBack = new CIVIPLoungeModel.CallBack() {
        @Override
        public void onSuccess(String rt_code, String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != m_listener) {
                        // Success is reported before the progress indicator is hidden; the error
                        // path keeps the same order.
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
                    if (null != m_listener) {
                        m_listener.onDownloadError(rt_code, rt_msg);
                        m_listener.hideProgress();
                    }
                }
            });
        }
    };

    private CIVIPLoungePresenter(CIVIPLoungeListener listener) {
        m_listener = listener;
    }

    /**
     * Returns a new presenter on every call, so each caller gets its own model and listener.
     */
    public static CIVIPLoungePresenter getInstance(CIVIPLoungeListener listener) {
        CIVIPLoungePresenter presenter = new CIVIPLoungePresenter(listener);
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        return presenter;
    }

    /**
     * Progress is shown before the request starts; the callback or interrupt hides it again.
     */
    public void InquiryVIPLoungeListFromWS() {
        if (null != m_listener) {
            m_listener.showProgress();
        }

        if (null == m_vipLoungeModel) {
            m_vipLoungeModel = new CIVIPLoungeModel(m_callBack);
        }
        m_vipLoungeModel.getFromWS();
    }

    public CIVIPLoungeList fetchData() {
        if (null == m_vipLoungeModel) {
            m_vipLoungeModel = new CIVIPLoungeModel(m_callBack);
        }
        return m_vipLoungeModel.findData();
    }

    public HashMap<String, String> findRegionData() {
        if (null == m_vipLoungeModel) {
            m_vipLoungeModel = new CIVIPLoungeModel(m_callBack);
        }
        return m_vipLoungeModel.findAllRegionData();
    }

    public HashMap<String, String> findCountryData() {
        if (null == m_vipLoungeModel) {
            m_vipLoungeModel = new CIVIPLoungeModel(m_callBack);
        }
        return m_vipLoungeModel.findAllCountryData();
    }

    /**
     * Collects the map's values in HashMap key order, which is not fixed; for example,
     * {"R1":"Asia","R2":"Europe"} gives ["Asia","Europe"] in some order, and duplicate names are
     * kept.
     */
    public ArrayList<String> getAllRegionName(HashMap<String, String> region_map) {
        ArrayList<String> list = new ArrayList<String>();

        for (String region_code : region_map.keySet()) {
            list.add(region_map.get(region_code));
        }

        return list;
    }

    /**
     * Uses the model created by an earlier inquiry, fetch or find call on this presenter.
     */
    public CIVIPLoungeList findDataBySelectInfo(String country, ArrayList<String> region, CIVIPRoomInfoActivity.OwnerSelect select, String keyword) {
        return m_vipLoungeModel.findDataBySelectInfo(country, region, select, keyword);
    }

    /**
     * Hides progress before cancelling, so the indicator is cleared even when no model exists yet.
     */
    public void interrupt() {
        if (null != m_listener) {
            m_listener.hideProgress();
        }

        if (null != m_vipLoungeModel) {
            m_vipLoungeModel.CancelRequest();
        }
    }
}
