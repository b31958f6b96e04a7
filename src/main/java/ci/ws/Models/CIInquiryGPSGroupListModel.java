/*
 * Sends a GPS group-list request built from a request object and passes the decoded response or
 * the error to an optional callback. The request is turned into m_jsBody through GsonTool before
 * DoConnection. The success decoder maps rt.strData to CIInquiryGPSGroupListResp and treats a null
 * mapping as a parse error. onSuccess receives the strData parameter in the rt_code slot and an
 * empty message.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryGPSGroupListReq;
import ci.ws.Models.entities.CIInquiryGPSGroupListResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file CIInquiryGPSGroupListModel.java
 * @brief WebService CIAPP_GPS_InquiryGPSGroupList
 * @ingroup WebServiceModels
 * @class CIInquiryGPSGroupListModel
 * @brief WebService CIAPP_GPS_InquiryGPSGroupList<p><p>
 */
public class CIInquiryGPSGroupListModel extends CIWSBaseModel {
    //---------------------------------------------------------------------------------------------
    // WEB SERVICE API : InquiryGPSGroupList
    private static final String API_NAME = "/CIAPP_GPS/GPS/InquiryGPSGroupList";
    /**
     * Stays null until setCallback is called; results are then dropped without notice.
     */
    private InquiryCallback m_Callback = null;

    public interface InquiryCallback {
        void onError(String rt_code, String rt_msg);

        void onSuccess(String rt_code, String rt_msg, CIInquiryGPSGroupListResp GroupListResp);
    }

    //---------------------------------------------------------------------------------------------
    public CIInquiryGPSGroupListModel() {
    }

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    // ----------------------------------------------------------------------------
    public void setCallback(InquiryCallback c) {
        m_Callback = c;
    }

    //---------------------------------------------------------------------------------------------


    public void InquiryGPSGroupList(CIInquiryGPSGroupListReq req) {
        try {
            // If this step throws, m_jsBody keeps whatever it held before, and that is what
            // DoConnection sends.
            String strTemp = GsonTool.toJson(req);
            m_jsBody = new JSONObject(strTemp);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        DoConnection();
    }

    //---------------------------------------------------------------------------------------------
    @Override
    protected void DecodeResponse_Success(CIWSResult rt, String strData) {
        String result_temp = rt.strData;
        // This default is kept only when rt.strData is null, so a null payload is still reported
        // as success with an empty response.
        CIInquiryGPSGroupListResp resp = new CIInquiryGPSGroupListResp();

        /*回傳轉換成物件*/
        if (result_temp != null) {
            resp = GsonTool.toObject(result_temp, CIInquiryGPSGroupListResp.class);
        }

        // Response Json Prase  fail
        if (resp == null) {
            // Gson returned null for the payload.
            SendError_Response_can_not_parse();
            return;
        }

        /*成功取得回應後執行Callback*/
        if (m_Callback != null) m_Callback.onSuccess(strData, "", resp);
    }

    @Override
    protected void DecodeResponse_Error(String rt_code, String rt_msg, Exception ex) {
        // ex is not forwarded to the callback.
        if (m_Callback != null)
            m_Callback.onError(rt_code, rt_msg);
    }
    //---------------------------------------------------------------------------------------------
}
