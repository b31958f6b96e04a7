/*
 * Sends an inquiry request object to a web service API and hands the decoded reply to a registered
 * callback. Callers set a callback, then call InquiryCTBCInfo. That method turns the request into
 * a JSON body through Gson and starts the connection in the base class. The overridden decode
 * methods then receive the outcome and forward it to the callback when one is set.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryCTBCInfoReq;
import ci.ws.Models.entities.CIInquiryCTBCInfoResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CIInquiryCTBCInfoModel extends CIWSBaseModel {
    private static final String API_NAME ="/CIAPP/api/InquiryCTAddtnValue";
    public interface InquiryCTBCInfoCallback {
        void onInquiryCTBCInfoSuccess(String action, String code, CIInquiryCTBCInfoResp data);
        void onInquiryCTBCInfoError(String action, String message);
    }

    private InquiryCTBCInfoCallback   m_Callback = null;

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    public void setCallback(final InquiryCTBCInfoCallback listener) {
        m_Callback = listener;
    }


    public void InquiryCTBCInfo(CIInquiryCTBCInfoReq data) {
        try {
            // Round-trips through a Gson string because m_jsBody is a JSONObject; a JSONException
            // is only printed.
            String strJson = GsonTool.toJson(data);
            m_jsBody = new JSONObject(strJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DoConnection();
    }



    @Override
    protected void DecodeResponse_Success(CIWSResult result, String data) {
        // Defaults to an empty object, so a result with null strData still counts as success; only
        // a null from Gson parsing reports a parse error.
        CIInquiryCTBCInfoResp response = new CIInquiryCTBCInfoResp();
        if(result.strData != null) {
            response = GsonTool.toObject(result.strData, CIInquiryCTBCInfoResp.class);
        }

        if(response == null) {
            SendError_Response_can_not_parse();
            return;
        }

        if(m_Callback != null) {
            // The raw data string fills the action argument and the code is always empty.
            m_Callback.onInquiryCTBCInfoSuccess(data, "", response);
        }
    }

    @Override
    protected void DecodeResponse_Error(String errorCode, String errorMsg, Exception e) {

        if(m_Callback != null) {
            m_Callback.onInquiryCTBCInfoError(errorCode,errorMsg);
        }
    }

}
