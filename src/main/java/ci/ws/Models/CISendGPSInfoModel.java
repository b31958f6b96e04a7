/*
 * Sends a GPS info report and passes back only the result code and message. SendGPSInfo serializes
 * the whole CISendGPSInfoReq with Gson and parses that text into m_jsBody, so the body's keys are
 * the names Gson writes for the entity's fields. It then calls DoConnection.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CISendGPSInfoReq;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CISendGPSInfoModel extends CIWSBaseModel {
    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    private static final String API_NAME = "/CIAPP_GPS/GPS/SendGPSInfo";

    /**
     * Stays null until setCallback is called; while it is null, both outcomes are dropped.
     */
    private InquiryCallback m_Callback = null;

    public void setCallback(InquiryCallback callback) {
        this.m_Callback = callback;
    }

    public void SendGPSInfo(CISendGPSInfoReq oReq){
        try
        {
            String strEntityJson = GsonTool.toJson(oReq);
            // If parsing fails, m_jsBody keeps the value it had before this call and the request
            // is still sent.
            m_jsBody = new JSONObject(strEntityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strData) {
        if(m_Callback!=null){
            m_Callback.onSuccess(result.rt_code, result.rt_msg);
        }
    }

    @Override
    protected void DecodeResponse_Error(String ErrorCode, String ErrorMessage, Exception cause) {
        if(m_Callback!=null){
            m_Callback.onError(ErrorCode,ErrorMessage);
        }
    }

    public interface InquiryCallback{
        public void onSuccess(String resultCode, String resultMessage);
        public void onError(String errorCode, String errorMessage);
    }

}
