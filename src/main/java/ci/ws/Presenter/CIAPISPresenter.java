/*
 * Keeps a single instance that fetches the APIS reference lists and indexes them by code for
 * lookups. The fetch posts its result to the UI thread, where ready and asking flags and a queue
 * of waiting listeners decide whether whenReady answers at once, queues, or starts a new fetch.
 * Each list and its maps are built fully, then swapped in through volatile fields, so readers see
 * either the old or the new set. Fetch methods return whatever is in at the time of the call.
 */
package ci.ws.Presenter;

import ci.function.Core.CIApplication;
import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.entities.CIApisDocmuntTypeEntity;
import ci.ws.Models.entities.CIApisDocmuntTypeList;
import ci.ws.Models.entities.CIApisNationalEntity;
import ci.ws.Models.entities.CIApisNationalList;
import ci.ws.Models.entities.CIApisStateEntity;
import ci.ws.Models.entities.CIApisStateList;
import ci.ws.cores.object.GsonTool;

import com.google.gson.annotations.Expose;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The APIS reference lists: document types, countries (as document issuer and as residence) and
 * US states. The first getInstance fetches them from the service; until the answer is in, the
 * fetch methods return empty lists and maps, so a screen that reads them at its start waits with
 * whenReady.
 */
public class CIAPISPresenter {

    private static final String API_NAME = "/CIAPP/api/InquiryApisList";

    /** Answer of the APIS list inquiry. */
    private static class ApisListResp {
        /**
         * Any list missing from the answer stays null, and the matching current list and maps are
         * then kept.
         */
        @Expose
        CIApisDocmuntTypeList doc_type_list;
        @Expose
        CIApisNationalList national_list;
        @Expose
        CIApisStateList state_list;
    }

    /**
     * Created lazily by getInstance; its creation also starts the first fetch.
     */
    private static CIAPISPresenter s_Instance = null;

    /**
     * Empty until the first answer, so fetches before then return empty results instead of null.
     */
    private volatile ArrayList<CIApisDocmuntTypeEntity> m_arDocmuntType = new ArrayList<CIApisDocmuntTypeEntity>();
    /**
     * Keyed by code_1A.
     */
    private volatile HashMap<String, CIApisDocmuntTypeEntity> m_mapDocmuntType = new HashMap<String, CIApisDocmuntTypeEntity>();
    private volatile ArrayList<CIApisNationalEntity> m_arNational = new ArrayList<CIApisNationalEntity>();
    /**
     * Keyed by issue_cd.
     */
    private volatile HashMap<String, CIApisNationalEntity> m_mapNationalIssue = new HashMap<String, CIApisNationalEntity>();
    /**
     * Keyed by resident_cd; one country can be in both maps under different codes.
     */
    private volatile HashMap<String, CIApisNationalEntity> m_mapNationalResident = new HashMap<String, CIApisNationalEntity>();
    private volatile HashMap<String, CIApisStateEntity> m_mapState = new HashMap<String, CIApisStateEntity>();

    /**
     * Holds the current request; each fetch replaces it.
     */
    private CIWSRequestModel m_Model = null;

    /** Told on the UI thread when the lists are in, or why they are not. */
    public interface ReadyListener {
        void onReady();

        void onError(String rt_msg);
    }

    /**
     * Bound to the main looper so answerWaiting runs listeners on the UI thread whatever thread
     * the answer arrives on.
     */
    private final Handler m_hdUI = new Handler(Looper.getMainLooper());
    /** Touched on the UI thread only. */
    private boolean m_bReady = false;
    /**
     * True from the start of a fetch until its answer is posted, so concurrent waits do not start
     * a second fetch.
     */
    private boolean m_bAsking = false;
    private final ArrayList<ReadyListener> m_alWaiting = new ArrayList<ReadyListener>();

    private CIAPISPresenter() {
    }

    /**
     * Calls the listener once the lists are in, at once when they already are; after a failed
     * inquiry the lists are asked for again.
     */
    public void whenReady(ReadyListener listener) {
        if (m_bReady) {
            // Called synchronously, before whenReady returns.
            listener.onReady();
            return;
        }
        m_alWaiting.add(listener);
        // A failed fetch clears m_bAsking while the lists are still not ready, so the next wait
        // starts a new fetch.
        if (!m_bAsking) {
            InquiryApisListFromWS();
        }
    }

    private void answerWaiting(final String strErrorMsg) {
        m_hdUI.post(new Runnable() {
            @Override
            public void run() {
                // Set on the UI thread together with m_bReady, so whenReady never sees one updated
                // without the other.
                m_bAsking = false;
                m_bReady = (null == strErrorMsg);
                // Copying before clearing lets a listener call whenReady from its callback: it
                // lands in the cleared queue, not in the list being looped over.
                ArrayList<ReadyListener> list = new ArrayList<ReadyListener>(m_alWaiting);
                m_alWaiting.clear();
                for (ReadyListener listener : list) {
                    if (m_bReady) {
                        listener.onReady();
                    } else {
                        listener.onError(strErrorMsg);
                    }
                }
            }
        });
    }

    public static CIAPISPresenter getInstance() {
        if (null == s_Instance) {
            s_Instance = new CIAPISPresenter();
            s_Instance.InquiryApisListFromWS();
        }
        return s_Instance;
    }

    private void InquiryApisListFromWS() {
        m_bAsking = true;
        m_Model = new CIWSRequestModel(API_NAME, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(String rt_code, String rt_msg, String strData) {
                // When the data does not parse, resp is null, the lists stay as they were and the
                // waiters are still told the lists are ready.
                ApisListResp resp = GsonTool.toObject(strData, ApisListResp.class);
                if (null != resp) {
                    setLists(resp);
                }
                answerWaiting(null);
            }

            @Override
            public void onError(String rt_code, String rt_msg) {
                // The lists stay as they are; the next wait asks again.
                answerWaiting(null == rt_msg ? "" : rt_msg);
            }
        });
        // Asks in the app's current service language with a fixed version string.
        m_Model.send(null, "language", CIApplication.getLanguageInfo().getWSLanguage(), "version", "1.0.0.0");
    }

    private void setLists(ApisListResp resp) {
        if (null != resp.doc_type_list) {
            HashMap<String, CIApisDocmuntTypeEntity> map = new HashMap<String, CIApisDocmuntTypeEntity>();
            for (CIApisDocmuntTypeEntity entity : resp.doc_type_list) {
                // A later entry with the same code_1A replaces the earlier one in the map, while
                // the list keeps both.
                map.put(entity.code_1A, entity);
            }
            // Assigned only after the map is fully built, so no reader sees a half-filled map.
            m_arDocmuntType = resp.doc_type_list;
            m_mapDocmuntType = map;
        }
        if (null != resp.national_list) {
            HashMap<String, CIApisNationalEntity> mapIssue = new HashMap<String, CIApisNationalEntity>();
            HashMap<String, CIApisNationalEntity> mapResident = new HashMap<String, CIApisNationalEntity>();
            for (CIApisNationalEntity entity : resp.national_list) {
                // A null code is skipped per map; an entry with issue_cd "X" and no resident_cd
                // goes only into the issue map.
                if (null != entity.issue_cd) {
                    mapIssue.put(entity.issue_cd, entity);
                }
                if (null != entity.resident_cd) {
                    mapResident.put(entity.resident_cd, entity);
                }
            }
            m_arNational = resp.national_list;
            m_mapNationalIssue = mapIssue;
            m_mapNationalResident = mapResident;
        }
        if (null != resp.state_list) {
            HashMap<String, CIApisStateEntity> map = new HashMap<String, CIApisStateEntity>();
            for (CIApisStateEntity entity : resp.state_list) {
                map.put(entity.code, entity);
            }
            // No state list is kept; states are reached only through this map, keyed by code.
            m_mapState = map;
        }
    }

    /** A copy: the pickers filter and clear the list they get. */
    public ArrayList<CIApisDocmuntTypeEntity> fetchAllApisList() {
        return new ArrayList<CIApisDocmuntTypeEntity>(m_arDocmuntType);
    }

    /**
     * Returns the live map, not a copy, so the caller shares it with every other caller.
     */
    public HashMap<String, CIApisDocmuntTypeEntity> fetchApisDocmuntMap() {
        return m_mapDocmuntType;
    }

    /**
     * Returns the live list, unlike fetchAllApisList.
     */
    public ArrayList<CIApisNationalEntity> fetchApisNationalList() {
        return m_arNational;
    }

    public HashMap<String, CIApisNationalEntity> fetchApisNationalIssueMap() {
        return m_mapNationalIssue;
    }

    public HashMap<String, CIApisNationalEntity> fetchApisNationalResidentMap() {
        return m_mapNationalResident;
    }

    public HashMap<String, CIApisStateEntity> fetchApisStateMap() {
        return m_mapState;
    }
}
