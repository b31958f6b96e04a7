/*
 * Sends a GPS QR-code request built from a request object and passes the result to an optional
 * callback. GsonTool turns the request into m_jsBody before DoConnection. On success rt.strData is
 * mapped to CIInquiryGPSQRCodeResp, and a null mapping becomes a parse error. onSuccess receives
 * the strData parameter as its rt_code and an empty message.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryGPSQRCodeReq;
import ci.ws.Models.entities.CIInquiryGPSQRCodeResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file CIInquiryGPSQRCodeModel.java
 * @brief WebService CIAPP_GPS_InquiryGPSQRCode
 * @ingroup WebServiceModels
 * @class CIInquiryGPSQRCodeModel
 * @brief WebService CIAPP_GPS_InquiryGPSQRCode<p><p>
 */
public class CIInquiryGPSQRCodeModel extends CIWSBaseModel {
    // WEB SERVICE API : InquiryGPSQRCode
    private static final String API_NAME = "/CIAPP_GPS/GPS/InquiryGPSQRCode";
    /**
     * Stays null until setCallback is called; without it both outcomes are ignored.
     */
    private InquiryCallback m_Callback = null;

    public interface InquiryCallback {
        void onError(String rt_code, String rt_msg);

        void onSuccess(String rt_code, String rt_msg, CIInquiryGPSQRCodeResp QRCodeResp);
    }

    //---------------------------------------------------------------------------------------------
    public CIInquiryGPSQRCodeModel() {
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
    public void InquiryGPSQRCode(CIInquiryGPSQRCodeReq qrCodeReq) {
        try {
            // If the serialized text is not a valid JSON object, m_jsBody keeps its previous value
            // and is still sent.
            String strTemp = GsonTool.toJson(qrCodeReq);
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
        // This default survives only when rt.strData is null, and then success is reported with an
        // empty response.
        CIInquiryGPSQRCodeResp resp = new CIInquiryGPSQRCodeResp();

        /*回傳轉換成物件*/
        if (result_temp != null) {
            resp = GsonTool.toObject(result_temp, CIInquiryGPSQRCodeResp.class);
        }

        // Response Json Prase  fail
        if (resp == null) {
            // A payload that Gson maps to null is treated as unparsable.
            SendError_Response_can_not_parse();
            return;
        }

        /*成功取得回應後執行Callback*/
        if (m_Callback != null) m_Callback.onSuccess(strData, "", resp);
    }

    @Override
    protected void DecodeResponse_Error(String rt_code, String rt_msg, Exception ex) {
        // Only the code and the message reach the callback; ex is dropped.
        if (m_Callback != null)
            m_Callback.onError(rt_code, rt_msg);
    }
    //---------------------------------------------------------------------------------------------
}
