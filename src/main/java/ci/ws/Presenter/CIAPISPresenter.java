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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The APIS reference lists: document types, countries (as document issuer and as residence) and
 * US states. The first getInstance fetches them from the service; until the answer is in, the
 * fetch methods return empty lists and maps.
 */
public class CIAPISPresenter {

    private static final String API_NAME = "/CIAPP/api/InquiryApisList";

    /** Answer of the APIS list inquiry. */
    private static class ApisListResp {
        @Expose
        CIApisDocmuntTypeList doc_type_list;
        @Expose
        CIApisNationalList national_list;
        @Expose
        CIApisStateList state_list;
    }

    private static CIAPISPresenter s_Instance = null;

    private volatile ArrayList<CIApisDocmuntTypeEntity> m_arDocmuntType = new ArrayList<CIApisDocmuntTypeEntity>();
    private volatile HashMap<String, CIApisDocmuntTypeEntity> m_mapDocmuntType = new HashMap<String, CIApisDocmuntTypeEntity>();
    private volatile ArrayList<CIApisNationalEntity> m_arNational = new ArrayList<CIApisNationalEntity>();
    private volatile HashMap<String, CIApisNationalEntity> m_mapNationalIssue = new HashMap<String, CIApisNationalEntity>();
    private volatile HashMap<String, CIApisNationalEntity> m_mapNationalResident = new HashMap<String, CIApisNationalEntity>();
    private volatile HashMap<String, CIApisStateEntity> m_mapState = new HashMap<String, CIApisStateEntity>();

    private CIWSRequestModel m_Model = null;

    private CIAPISPresenter() {
    }

    public static CIAPISPresenter getInstance() {
        if (null == s_Instance) {
            s_Instance = new CIAPISPresenter();
            s_Instance.InquiryApisListFromWS();
        }
        return s_Instance;
    }

    private void InquiryApisListFromWS() {
        m_Model = new CIWSRequestModel(API_NAME, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(String rt_code, String rt_msg, String strData) {
                ApisListResp resp = GsonTool.toObject(strData, ApisListResp.class);
                if (null != resp) {
                    setLists(resp);
                }
            }

            @Override
            public void onError(String rt_code, String rt_msg) {
                // The lists stay as they are; the next app start asks again.
            }
        });
        m_Model.send(null, "language", CIApplication.getLanguageInfo().getWSLanguage(), "version", "1.0.0.0");
    }

    private void setLists(ApisListResp resp) {
        if (null != resp.doc_type_list) {
            HashMap<String, CIApisDocmuntTypeEntity> map = new HashMap<String, CIApisDocmuntTypeEntity>();
            for (CIApisDocmuntTypeEntity entity : resp.doc_type_list) {
                map.put(entity.code_1A, entity);
            }
            m_arDocmuntType = resp.doc_type_list;
            m_mapDocmuntType = map;
        }
        if (null != resp.national_list) {
            HashMap<String, CIApisNationalEntity> mapIssue = new HashMap<String, CIApisNationalEntity>();
            HashMap<String, CIApisNationalEntity> mapResident = new HashMap<String, CIApisNationalEntity>();
            for (CIApisNationalEntity entity : resp.national_list) {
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
            m_mapState = map;
        }
    }

    public ArrayList<CIApisDocmuntTypeEntity> fetchAllApisList() {
        return m_arDocmuntType;
    }

    public HashMap<String, CIApisDocmuntTypeEntity> fetchApisDocmuntMap() {
        return m_mapDocmuntType;
    }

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
