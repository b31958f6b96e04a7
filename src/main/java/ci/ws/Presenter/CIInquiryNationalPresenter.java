/*
 * getNationalList starts InquiryNationalFromWS when no list is kept and returns whatever is kept
 * right away. The reply is parsed, indexed by country code and stored in two static fields on the
 * UI thread, after which the listener is told. m_Model marks a request in flight: it blocks a
 * second send and is cleared by both outcomes on the UI thread and by interrupt, so the next
 * getNationalList can ask again. getNationalMap never fetches, and it stays null until the first
 * stored reply.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.function.Core.CIApplication;
import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.entities.CINationalEntity;
import ci.ws.Presenter.Listener.CIInquiryNationalListner;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The nationality list of the sign-up form. It is fetched once from the service and kept for the
 * app's run; getNationalList starts the fetch when nothing is kept yet and returns null until
 * onInquiryNationalSuccess. getInstance keeps one presenter and swaps its listener.
 */
public class CIInquiryNationalPresenter {

    private static final String API_NAME = "/CIAPP/api/InquiryNationalList";

    private static CIInquiryNationalPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler = null;

    /**
     * Set together with s_mapNational in one UI-thread step, so the list and the map come from the
     * same reply.
     */
    private static ArrayList<CINationalEntity> s_arNational = null;
    private static HashMap<String, CINationalEntity> s_mapNational = null;

    private CIInquiryNationalListner m_Listener = null;
    private CIWSRequestModel m_Model = null;

    private CIInquiryNationalPresenter(CIInquiryNationalListner listener) {
        m_Listener = listener;
        if (null == s_hdUIThreadhandler) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
    }

    public static CIInquiryNationalPresenter getInstance(CIInquiryNationalListner listener) {
        if (null == s_Instance) {
            s_Instance = new CIInquiryNationalPresenter(listener);
        } else {
            s_Instance.m_Listener = listener;
        }
        return s_Instance;
    }

    public ArrayList<CINationalEntity> getNationalList() {
        if (null == s_arNational) {
            InquiryNationalFromWS();
        }
        return s_arNational;
    }

    public HashMap<String, CINationalEntity> getNationalMap() {
        return s_mapNational;
    }

    private void InquiryNationalFromWS() {
        // While a request is in flight, further calls return without sending or showing progress.
        if (null != m_Model) {
            return;
        }
        m_Model = new CIWSRequestModel(API_NAME, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(final String rt_code, final String rt_msg, String strData) {
                ArrayList<CINationalEntity> list = null;
                try {
                    list = GsonTool.getGson().fromJson(strData, new TypeToken<ArrayList<CINationalEntity>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An unparsable reply is turned into this callback's own onError with
                // RESPONSE_CAN_NOT_PARSE, so the listener gets a single error path and m_Model is
                // still cleared.
                if (null == list) {
                    onError(CIWSResultCode.RESPONSE_CAN_NOT_PARSE, CIWSResultCode.getResultMessage(CIWSResultCode.RESPONSE_CAN_NOT_PARSE));
                    return;
                }
                final HashMap<String, CINationalEntity> map = new HashMap<String, CINationalEntity>();
                // The map is built before posting; two entries with the same country_code keep the
                // later one.
                for (CINationalEntity entity : list) {
                    map.put(entity.country_code, entity);
                }
                final ArrayList<CINationalEntity> result = list;
                s_hdUIThreadhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the UI thread along with the results, so a getNationalList
                        // run after this sees the stored list and does not fetch again.
                        m_Model = null;
                        s_arNational = result;
                        s_mapNational = map;
                        if (null != m_Listener) {
                            m_Listener.onInquiryNationalSuccess(rt_code, rt_msg);
                            m_Listener.hideProgress();
                        }
                    }
                });
            }

            @Override
            public void onError(final String rt_code, final String rt_msg) {
                s_hdUIThreadhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Model = null;
                        if (null != m_Listener) {
                            m_Listener.onInquiryNationalError(rt_code, rt_msg);
                            m_Listener.hideProgress();
                        }
                    }
                });
            }
        });
        if (null != m_Listener) {
            m_Listener.showProgress();
        }
        m_Model.send(null, "language", CIApplication.getLanguageInfo().getWSLanguage(), "version", "1.0.0.0");
    }

    public void interrupt() {
        if (null != m_Listener) {
            m_Listener.hideProgress();
        }
        // Clearing m_Model lets a later getNationalList start a new request.
        if (null != m_Model) {
            m_Model.CancelRequest();
            m_Model = null;
        }
    }
}
