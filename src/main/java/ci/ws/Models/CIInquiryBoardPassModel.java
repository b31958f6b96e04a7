/*
 * Has two separate uses. sendReqDataToWS builds a request from the member's card number, names and
 * booking list and sends it; DecodeResponse_Success then parses the answer and requires Pnr_Info
 * before calling onSuccess. saveDataToDB and getDataFromDB keep one database row under DB_ID
 * through the ORMLite DAO fetched in the constructor. The two uses share nothing but that DAO and
 * the callback, so the database methods work without any request.
 */
package ci.ws.Models;

import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CIBoardPassRespItineraryList;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIInquiryBoardPassDBEntity;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Boarding passes of a member (card number and bookings) for the e-wallet, and the e-wallet's
 * stored copy of them (one row "BoardPass" of eWallet_BoardingPass; the group boarding passes use
 * the rows "Group1"/"Group2").
 */
public class CIInquiryBoardPassModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/InquiryBoardPass";

    /**
     * The primary key of the single row this model writes; saving again overwrites it.
     */
    public static final String DB_ID = "BoardPass";

    /**
     * The constant names are the JSON keys sent, so renaming one changes the request.
     */
    private enum eParaTag {
        card_no, first_name, last_name, pnr_list, language, version
    }

    public interface CallBack {
        void onSuccess(String rt_code, String rt_msg, CIBoardPassResp resp);

        void onError(String errorCode, String errorMsg);
    }

    private CallBack m_Callback = null;

    private RuntimeExceptionDao<CIInquiryBoardPassDBEntity, Integer> m_dao = null;

    public CIInquiryBoardPassModel(CallBack callBack) {
        m_Callback = callBack;
        m_dao = CIApplication.getDbManager().getRuntimeExceptionDao(CIInquiryBoardPassDBEntity.class);
    }

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    public void sendReqDataToWS(String card_no, String first_name, String last_name, Collection<String> pnr_list) {
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put(eParaTag.card_no.name(), card_no);
            m_jsBody.put(eParaTag.first_name.name(), first_name);
            m_jsBody.put(eParaTag.last_name.name(), last_name);
            // A null booking list is sent as an empty array.
            m_jsBody.put(eParaTag.pnr_list.name(), new JSONArray(null == pnr_list ? new ArrayList<String>() : pnr_list));
            m_jsBody.put(eParaTag.language.name(), CIApplication.getLanguageInfo().getWSLanguage());
            m_jsBody.put(eParaTag.version.name(), "1.0.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
            // The base model's cannot-parse error is raised instead, and no request is sent.
            SendError_Response_can_not_parse();
            return;
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strData) {
        CIBoardPassResp resp = GsonTool.toObject(result.strData, CIBoardPassResp.class);
        // A body that does not yield Pnr_Info becomes a NO_RESULTS error, so callers get onError
        // rather than an empty success.
        if (null == resp || null == resp.Pnr_Info) {
            DecodeResponse_Error(CIWSResultCode.NO_RESULTS, CIWSResultCode.getResultMessage(CIWSResultCode.NO_RESULTS), null);
            return;
        }
        if (null != m_Callback) {
            m_Callback.onSuccess(result.rt_code, result.rt_msg, resp);
        }
    }

    @Override
    protected void DecodeResponse_Error(String errorCode, String errorMsg, Exception e) {
        if (null != m_Callback) {
            m_Callback.onError(errorCode, errorMsg);
        }
    }

    /** Stores the e-wallet's boarding passes; true when they can be read back. */
    public boolean saveDataToDB(CIInquiryBoardPassDBEntity newItem) {
        try {
            // The id is forced to DB_ID, so createOrUpdate replaces the earlier copy instead of
            // adding a row.
            newItem.setId(DB_ID);
            m_dao.createOrUpdate(newItem);
        } catch (Exception e) {
            SLog.e("BoardPassDB Exception", e.toString());
            return false;
        }
        // Succeeds only if the row reads back and parses. A stored respResult that does not parse
        // makes getDataFromDB return null, so the result is false.
        return null != getDataFromDB();
    }

    /** The stored boarding passes; null when none are stored. */
    public ArrayList<CIBoardPassResp_Itinerary> getDataFromDB() {
        try {
            CIInquiryBoardPassDBEntity item = null;
            // Scans every row and keeps the one whose id equals DB_ID, so the group rows are
            // skipped; TextUtils.equals accepts null ids.
            for (CIInquiryBoardPassDBEntity row : m_dao.queryForAll()) {
                if (TextUtils.equals(row.getId(), DB_ID)) {
                    item = row;
                    break;
                }
            }
            if (null != item) {
                return GsonTool.toObject(item.respResult, CIBoardPassRespItineraryList.class);
            }
        } catch (Exception e) {
            // Any database or parse failure is logged and ends in null, the same answer as when no
            // row is stored.
            SLog.e("BoardPassDB Exception", e.toString());
        }
        return null;
    }
}
