/*
 * Fetches the group boarding passes for one PNR and passenger, keeps only the passes that can be
 * shown, and stores results and the last request in the local database. sendReqDataToWS builds a
 * fresh JSON body with the PNR, names, passport number, app language and a fixed version, then
 * calls DoConnection. DecodeResponse_Success parses the reply into CIBoardPassResp and rebuilds it
 * with only checked-in, displayable passengers, dropping itineraries and PNRs left empty. The DAO
 * obtained in the constructor backs two fixed-id rows in one table: "Group1" holds itinerary
 * results and "Group2" holds the request.
 */
package ci.ws.Models;

import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CIBoardPassRespItineraryList;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;
import ci.ws.Models.entities.CIBoardPassResp_PnrInfo;
import ci.ws.Models.entities.CIGroupBPReq;
import ci.ws.Models.entities.CIInquiryBoardPassDBEntity;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.CIWSCommon;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;
import ci.ws.define.WSConfig;

import com.google.gson.Gson;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CIInquiryGroupBoardingPassModel extends CIWSBaseModel {
    private static final String API_NAME = "/CIAPP/api/InquiryGroupBoardingPass";

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    private enum eParaTag {
        pnr_id,
        first_name,
        last_name,
        passport_number,
        language,
        version,
    }

    // region - [Callback]
    public interface CallBack {
        void onSuccess(String rt_code, String rt_msg, CIBoardPassResp resp);

        void onError(String errorCode, String errorMsg);
    }

    // endregion

    // region [Member Variables]
    private CallBack m_Callback = null;
    // endregion


    // region - [Constructor]

    public CIInquiryGroupBoardingPassModel(CallBack callBack) {
        super();
        m_Callback = callBack;

        // The DAO is fetched when the model is created, so the DB methods below depend on the
        // application's DB manager being available at that point.
        m_dao = CIApplication.getDbManager().getRuntimeExceptionDao(CIInquiryBoardPassDBEntity.class);

    }

    // endregion

    // region - [Functions]

    public void sendReqDataToWS(CIGroupBPReq groupBPReq) {

        // The body is replaced on each call so keys from an earlier request can't carry over.
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put(eParaTag.pnr_id.name(), groupBPReq.pnr_id);
            m_jsBody.put(eParaTag.first_name.name(), groupBPReq.first_name);
            m_jsBody.put(eParaTag.last_name.name(), groupBPReq.last_name);
            m_jsBody.put(eParaTag.passport_number.name(), groupBPReq.passport_number);
            m_jsBody.put(eParaTag.language.name(), CIApplication.getLanguageInfo().getWSLanguage());
            // The version is always sent as the literal 1.0.0.0.
            m_jsBody.put(eParaTag.version.name(), "1.0.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
            //Send error response to return
            if (m_Callback != null)
                SendError_Response_can_not_parse();
            return;
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strData) {

        Gson gson = new Gson();
        // get respond data and change to class
        CIBoardPassResp resp = null;
        try {
            // A parse exception is swallowed, leaving resp null, which is then reported as
            // NO_RESULTS.
            resp = gson.fromJson(result.strData, CIBoardPassResp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resp == null || resp.Pnr_Info == null) {
            if (m_Callback != null)
                m_Callback.onError(CIWSResultCode.NO_RESULTS, CIWSResultCode.getResultMessage(CIWSResultCode.NO_RESULTS));
            return;
        }

        CIBoardPassResp newResp = new CIBoardPassResp();

        for (CIBoardPassResp_PnrInfo PnrInfo : resp.Pnr_Info) {

            // Each PNR is cloned with a fresh Itinerary list so only filtered itineraries get
            // added; a PNR whose Itinerary is null is skipped.
            CIBoardPassResp_PnrInfo newPnrInfo = (CIBoardPassResp_PnrInfo) PnrInfo.clone();
            newPnrInfo.Itinerary = new ArrayList<>();

            if (PnrInfo.Itinerary == null)
                continue;

            for (CIBoardPassResp_Itinerary Itinerary : PnrInfo.Itinerary) {
                Itinerary.Pnr_Id = PnrInfo.Pnr_Id;  // keep the pnr_id on each itinerary
                // The copy gets a fresh Pax_Info list and a Flight_Number converted by
                // CIWSCommon.ConvertFlightNumber from the source's value; an itinerary with null
                // Pax_Info is skipped.
                CIBoardPassResp_Itinerary newItinerary = (CIBoardPassResp_Itinerary) Itinerary.clone();
                newItinerary.Pax_Info = new ArrayList<>();
                newItinerary.Flight_Number = CIWSCommon.ConvertFlightNumber(Itinerary.Flight_Number);

                if (Itinerary.Pax_Info == null)
                    continue;

                for (CIBoardPassResp_PaxInfo PaxInfo : Itinerary.Pax_Info) {
                    // A passenger is kept only if Is_Check_In is "Y", Boarding_Pass is non-empty
                    // and Is_Display_Boarding_Pass is "Y"; e.g. a checked-in passenger with
                    // Is_Display_Boarding_Pass "N" is dropped.
                    if (TextUtils.equals("Y", PaxInfo.Is_Check_In) && !TextUtils.isEmpty(PaxInfo.Boarding_Pass) && TextUtils.equals("Y", PaxInfo.Is_Display_Boarding_Pass))
                        newItinerary.Pax_Info.add(PaxInfo);
                }

                // Example: a PNR with two itineraries where only one has a kept passenger ends up
                // with that one itinerary, while a PNR with none is left out below.
                if (newItinerary.Pax_Info.size() > 0)
                    newPnrInfo.Itinerary.add(newItinerary);
            }

            if (newPnrInfo.Itinerary.size() > 0)
                newResp.Pnr_Info.add(newPnrInfo);
        }

        // When the filter removes everything, the caller gets the same NO_RESULTS error as for an
        // empty reply.
        if (newResp.Pnr_Info.size() <= 0) {
            if (m_Callback != null)
                m_Callback.onError(CIWSResultCode.NO_RESULTS, CIWSResultCode.getResultMessage(CIWSResultCode.NO_RESULTS));
            return;
        }

        // rt_code is not checked here; it is passed through as received.
        if (m_Callback != null)
            m_Callback.onSuccess(result.rt_code, result.rt_msg, newResp);
    }

    @Override
    protected void DecodeResponse_Error(String errorCode, String errorMsg, Exception e) {
        if (WSConfig.WS_TESTMODE) {
            // In test mode the error is ignored and a reply from getJsonFile("") runs through the
            // success path.
            String data = getJsonFile("");
            CIWSResult result = ResultCodeCheck(data);
            DecodeResponse_Success(result, "");
        } else {
            if (m_Callback != null) {
                m_Callback.onError(errorCode, errorMsg);
            }
        }
    }

    // region - [DB]

    private RuntimeExceptionDao<CIInquiryBoardPassDBEntity, Integer> m_dao = null;

    /*
    Save data to DB and check result
     */
    public boolean saveDataToDB(final CIInquiryBoardPassDBEntity newItem) {
        try {
            // The fixed id makes createOrUpdate overwrite the same row on every save, so only one
            // result set is stored at a time. The method returns true only when the save works and
            // getDataFromDB can read the row back and parse it.
            newItem.setId("Group1");
            m_dao.createOrUpdate(newItem);
            SLog.d("BoardPassDB saveData", " " + newItem.respResult);

        } catch (Exception e) {
            SLog.e("BoardPassDB Exception", e.toString());
            return false;
        }

        return getDataFromDB() != null;
    }

    /*
    Get data from DB
     */
    public ArrayList<CIBoardPassResp_Itinerary> getDataFromDB() {

        CIBoardPassRespItineraryList respList = null;
        try {
            // Scans all rows for id Group1 and parses its respResult into
            // CIBoardPassRespItineraryList, returned as the ArrayList. It returns null when no
            // such row exists, when parsing yields null or when any exception occurs.
            List<CIInquiryBoardPassDBEntity> list = m_dao.queryForAll();
            for (CIInquiryBoardPassDBEntity item : list) {
                if (TextUtils.equals(item.getId(), "Group1")) {
                    respList = GsonTool.toObject(item.respResult, CIBoardPassRespItineraryList.class);
                    break;
                }
            }

        } catch (Exception e) {
            SLog.e("BoardPassDB Exception", e.toString());

        }

        return respList;
    }

    public boolean saveGroupBPRequestToDB(final CIInquiryBoardPassDBEntity newItem) {
        try {
            // The request is stored under its own fixed id in the same table, with its JSON in
            // respResult. Success is confirmed by reading it back through getGroupBPRequestFromDB.
            newItem.setId("Group2");
            m_dao.createOrUpdate(newItem);
            SLog.d("Save GroupBP request error", " " + newItem.respResult);

        } catch (Exception e) {
            SLog.e("Save GroupBP request error", e.toString());
            return false;
        }

        return getGroupBPRequestFromDB() != null;
    }

    public CIGroupBPReq getGroupBPRequestFromDB() {

        CIGroupBPReq groupBPReq = null;
        try {
            // Parses the Group2 row's respResult as a CIGroupBPReq; it returns null when the row
            // is missing, the parse fails or the query throws.
            List<CIInquiryBoardPassDBEntity> list = m_dao.queryForAll();
            for (CIInquiryBoardPassDBEntity item : list) {
                if (TextUtils.equals(item.getId(), "Group2")) {
                    groupBPReq = GsonTool.toObject(item.respResult, CIGroupBPReq.class);
                    break;
                }
            }

        } catch (Exception e) {
            SLog.e("Get GroupBP request error: ", e.toString());
        }

        return groupBPReq;
    }
    //endregion

    // endregion
}
