package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.entities.CIAllocateSeatCheckInReq;
import ci.ws.Models.entities.CIAllocateSeatReq;
import ci.ws.Models.entities.CIAllocateSeatResp;
import ci.ws.Models.entities.CIGetSeatReq;
import ci.ws.Models.entities.CISeatInfoList;
import ci.ws.Presenter.Listener.CISelectSeatListener;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;

import ci.function.Core.CIApplication;

/**
 * Seat maps (with each seat's charge) and seat allocation for the passengers of one flight, for a
 * booking (AllocateSeat) or during check-in (AllocateSeatCheckIn). The answer holds one entry per passenger with the seat given and
 * the service's message. getInstance keeps one presenter and swaps its listener; results arrive
 * on the UI thread.
 */
public class CISelectSeatPresenter {

    private static final String API_ALLOCATE_SEAT = "/CIAPP/api/AllocateSeat";
    private static final String API_ALLOCATE_SEAT_CHECK_IN = "/CIAPP/api/AllocateSeatCheckIn";
    private static final String API_GET_SEAT_MAP = "/CIAPP/api/GetSeatMap";

    private static CISelectSeatPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler = null;

    private CISelectSeatListener m_Listener = null;

    private CIWSRequestModel m_Model = null;

    private CISelectSeatPresenter(CISelectSeatListener listener) {
        m_Listener = listener;
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
    }

    public static CISelectSeatPresenter getInstance(CISelectSeatListener listener) {
        if (null == s_Instance) {
            s_Instance = new CISelectSeatPresenter(listener);
        } else {
            s_Instance.m_Listener = listener;
        }
        return s_Instance;
    }

    /** Where a call's reply goes, read as its type. */
    private interface Success<T> {
        void onSuccess(String rt_code, String rt_msg, T resp);
    }

    /** Where a call's error code and message go. */
    private interface Failure {
        void onError(String rt_code, String rt_msg);
    }

    /**
     * Sends req to the API; on the UI thread its reply, read as type, goes to success (an
     * unreadable one to failure), and the progress shown meanwhile goes.
     */
    private <T> void send(String strApiName, Object req, final Class<T> type, final Success<T> success, final Failure failure) {
        if (null != m_Model) {
            m_Model.CancelRequest();
        }
        m_Model = new CIWSRequestModel(strApiName, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(final String rt_code, final String rt_msg, String strData) {
                final T resp = GsonTool.toObject(strData, type);
                s_hdUIThreadhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == m_Listener) {
                            return;
                        }
                        if (null == resp) {
                            failure.onError(CIWSResultCode.RESPONSE_CAN_NOT_PARSE,
                                    CIWSResultCode.getResultMessage(CIWSResultCode.RESPONSE_CAN_NOT_PARSE));
                        } else {
                            success.onSuccess(rt_code, rt_msg, resp);
                        }
                        m_Listener.hideProgress();
                    }
                });
            }

            @Override
            public void onError(final String rt_code, final String rt_msg) {
                s_hdUIThreadhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != m_Listener) {
                            failure.onError(rt_code, rt_msg);
                            m_Listener.hideProgress();
                        }
                    }
                });
            }
        });
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_Model.send(req, "language", CIApplication.getLanguageInfo().getWSLanguage(), "version", "1.0.0.0");
    }

    private void allocate(String strApiName, CIAllocateSeatReq req) {
        send(strApiName, req, CIAllocateSeatResp.class,
                (rt_code, rt_msg, resp) -> m_Listener.onAllocateSeatSuccess(rt_code, rt_msg, resp),
                (rt_code, rt_msg) -> m_Listener.onAllocateSeatError(rt_code, rt_msg));
    }

    public void AllocateSeat(CIAllocateSeatReq req) {
        allocate(API_ALLOCATE_SEAT, req);
    }

    public void AllocateSeatCheckIn(CIAllocateSeatCheckInReq req) {
        allocate(API_ALLOCATE_SEAT_CHECK_IN, req);
    }

    public void GetSeatMap(CIGetSeatReq req) {
        send(API_GET_SEAT_MAP, req, CISeatInfoList.class,
                (rt_code, rt_msg, resp) -> m_Listener.onGetSeatMapSuccess(rt_code, rt_msg, resp),
                (rt_code, rt_msg) -> m_Listener.onGetSeatMapError(rt_code, rt_msg));
    }
}
