package ci.ui.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.ui.object.item.CIHomeStatusEntity;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.cores.object.GsonTool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保存查到的行程(PNR), 並決定首頁顯示的行程與首頁狀態.
 *  - 每筆 PNR 存為 CIInquiryTripEntity, respResult 為 CITripListResp 的 JSON.
 *  - 清單依最近寫入排序, 新的 PNR 放在最前面; 更新既有 PNR 時位置不變.
 *  - 首頁行程是第一筆 isVisibleAtHome 的 PNR; 以 isVisibleAtHome=true 寫入某 PNR 時,
 *    其他 PNR 不再顯示於首頁, 首頁同時只有一筆行程.
 *  - 沒有 isVisibleAtHome 的 PNR 時, 首頁行程是以會員卡查到的 PNR 中最近出發的一筆.
 *  - 首頁狀態取自首頁行程的 Status_Code, 沒有首頁行程時為 null.
 */
public class CIPNRStatusManager {

    /**
     * 行程資料變更後通知, status 為新的首頁狀態(可為 null).
     */
    public interface CIPNRStatusListener {
        void onHomeStatusChange(CIHomeStatusEntity status);
    }

    private static final String PREF_NAME = "CI_PNR_STATUS";
    private static final String PREF_KEY_TRIPS = "TRIPS";

    private static CIPNRStatusManager s_instance = null;
    private CIPNRStatusListener m_listener = null;
    private final CIPNRStatusModel m_model;
    private boolean m_bHomePageTripIsChange = false;

    private CIPNRStatusManager(Context context) {
        m_model = new CIPNRStatusModel(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    /**
     * Sets the listener (null clears it) and returns the shared manager.
     */
    public static synchronized CIPNRStatusManager getInstance(CIPNRStatusListener listener) {
        CIPNRStatusManager manager = getInstanceWithoutSetListener();
        manager.m_listener = listener;
        return manager;
    }

    public static synchronized CIPNRStatusManager getInstanceWithoutSetListener() {
        if (s_instance == null) {
            s_instance = new CIPNRStatusManager(CIApplication.getContext());
        }
        return s_instance;
    }

    public CIPNRStatusModel getPNRstatusModel() {
        return m_model;
    }

    /**
     * Stores the booking under its PNR_Id. Non-null names replace the booking's passenger names.
     * With bIsVisibleAtHome every other booking leaves the home page. A booking stored as retrieved
     * keeps its flags when a card answer (bIsUseCardFind) stores it again.
     */
    public void insertOrUpdatePNRDataToDB(CITripListResp tripListResp, boolean bIsVisibleAtHome, boolean bIsUseCardFind,
                                          String strFirstName, String strLastName) {
        if (tripListResp == null || TextUtils.isEmpty(tripListResp.PNR_Id)) return;
        if (strFirstName != null) tripListResp.First_Name = strFirstName;
        if (strLastName != null) tripListResp.Last_Name = strLastName;

        List<CIInquiryTripEntity> list = m_model.loadAll();
        CIInquiryTripEntity entity = null;
        for (CIInquiryTripEntity item : list) {
            if (TextUtils.equals(item.PNR, tripListResp.PNR_Id)) {
                entity = item;
            } else if (bIsVisibleAtHome) {
                item.isVisibleAtHome = false;
            }
        }
        boolean bKeepFlags = bIsUseCardFind && entity != null && !entity.isUseCardFind;
        if (entity == null) {
            entity = new CIInquiryTripEntity();
            entity.PNR = tripListResp.PNR_Id;
            list.add(0, entity);
        }
        entity.respResult = GsonTool.toJson(tripListResp);
        if (!bKeepFlags) {
            entity.isUseCardFind = bIsUseCardFind;
            entity.isVisibleAtHome = bIsVisibleAtHome;
        }
        m_model.saveAll(list);
        notifyChange();
    }

    public void deleteTripDataByPNR(ArrayList<String> arPNR) {
        if (arPNR == null || arPNR.isEmpty()) return;
        List<CIInquiryTripEntity> list = m_model.loadAll();
        List<CIInquiryTripEntity> kept = new ArrayList<>();
        for (CIInquiryTripEntity item : list) {
            if (!arPNR.contains(item.PNR)) kept.add(item);
        }
        m_model.saveAll(kept);
        notifyChange();
    }

    public List<CIInquiryTripEntity> getAllTripData() {
        return m_model.loadAll();
    }

    public List<CIInquiryTripEntity> getAllTripDataForOnlyVisibleInHome() {
        List<CIInquiryTripEntity> result = new ArrayList<>();
        for (CIInquiryTripEntity item : m_model.loadAll()) {
            if (item.isVisibleAtHome) result.add(item);
        }
        return result;
    }

    /**
     * Every stored booking, in list order; records whose JSON cannot be read are skipped.
     */
    public ArrayList<CITripListResp> getAllPNRListData() {
        ArrayList<CITripListResp> result = new ArrayList<>();
        for (CIInquiryTripEntity item : m_model.loadAll()) {
            CITripListResp resp = toTripListResp(item);
            if (resp != null) result.add(resp);
        }
        return result;
    }

    /**
     * PNR -> whether it was found by member card.
     */
    public HashMap<String, Boolean> getAllPNRData() {
        HashMap<String, Boolean> result = new HashMap<>();
        for (CIInquiryTripEntity item : m_model.loadAll()) {
            result.put(item.PNR, item.isUseCardFind);
        }
        return result;
    }

    /**
     * The booking shown on the home page, else the member's booking (found by card) that departs
     * first; null without either.
     */
    public CITripListResp getHomePagePNRTrip() {
        List<CIInquiryTripEntity> list = getAllTripDataForOnlyVisibleInHome();
        if (list.isEmpty()) {
            ArrayList<CITripListResp_Itinerary> alCard = new ArrayList<>();
            for (CIInquiryTripEntity item : m_model.loadAll()) {
                CITripListResp resp = item.isUseCardFind ? toTripListResp(item) : null;
                if (resp != null && resp.Itinerary_Info != null) alCard.addAll(resp.Itinerary_Info);
            }
            alCard = CITripUtils.getSortedTripsByDate(CITripUtils.filterTripsBeforeDateKeepSamePNRTrip(alCard));
            if (!alCard.isEmpty()) list.add(m_model.findTripDataByPNR(alCard.get(0).Pnr_Id));
        }
        return list.isEmpty() ? null : toTripListResp(list.get(0));
    }

    /**
     * Home status built from the home page booking, or null without one.
     */
    public CIHomeStatusEntity getHomeStatusFromMemory() {
        CITripListResp resp = getHomePagePNRTrip();
        if (resp == null) return null;
        CIHomeStatusEntity status = new CIHomeStatusEntity();
        status.iStatus_Code = resp.Status_Code;
        status.PNR_Id = resp.PNR_Id;
        status.strFirst_name = resp.First_Name;
        status.strLast_name = resp.Last_Name;
        if (resp.Itinerary_Info != null) status.AllItineraryInfo.addAll(resp.Itinerary_Info);
        return status;
    }

    public void setHomePageTripIsChange(boolean bIsChange) {
        m_bHomePageTripIsChange = bIsChange;
    }

    /** Whether a screen changed the home trip since the home page last took it. */
    public boolean getHomePageTripIsChange() {
        return m_bHomePageTripIsChange;
    }

    private void notifyChange() {
        if (m_listener != null) {
            m_listener.onHomeStatusChange(getHomeStatusFromMemory());
        }
    }

    private static CITripListResp toTripListResp(CIInquiryTripEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.respResult)) return null;
        try {
            return GsonTool.toObject(entity.respResult, CITripListResp.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 行程資料的存取, 以 JSON 保存於 SharedPreferences.
     */
    public static class CIPNRStatusModel {

        private final SharedPreferences m_sp;

        CIPNRStatusModel(SharedPreferences sp) {
            m_sp = sp;
        }

        public CIInquiryTripEntity findTripDataByPNR(String strPNR) {
            for (CIInquiryTripEntity item : loadAll()) {
                if (TextUtils.equals(item.PNR, strPNR)) return item;
            }
            return null;
        }

        List<CIInquiryTripEntity> loadAll() {
            String json = m_sp.getString(PREF_KEY_TRIPS, null);
            if (TextUtils.isEmpty(json)) return new ArrayList<>();
            List<CIInquiryTripEntity> list = GsonTool.getGson().fromJson(json,
                    new TypeToken<ArrayList<CIInquiryTripEntity>>() {}.getType());
            return list != null ? list : new ArrayList<CIInquiryTripEntity>();
        }

        void saveAll(List<CIInquiryTripEntity> list) {
            m_sp.edit().putString(PREF_KEY_TRIPS, GsonTool.getGson().toJson(list)).apply();
        }
    }
}
