/*
 * Sends an InsertServiceCode request built from a CIInsertServiceCodeReq and decodes the reply
 * into a CIInsertServiceCodeResp. setAllReq must run first, because it fills both the request body
 * and the endpoint path; getAPINAME returns an empty string until then. This class never starts
 * the connection itself. Once the base class has a response, it calls DecodeResponse_Success or
 * DecodeResponse_Error, and these report to InsertServiceCodeCallBack.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInsertServiceCodeReq;
import ci.ws.Models.entities.CIInsertServiceCodeResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.define.WSConfig;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CIInsertServiceCodeModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/InsertServiceCode";

    /**
     * Endpoint path returned by getAPINAME, empty until setAllReq assigns it.
     */
    private String m_strAPI = "";

    public CIInsertServiceCodeModel(InsertServiceCodeCallBack callback) {
        m_Callback = callback;
    }

    private InsertServiceCodeCallBack m_Callback;

    public interface InsertServiceCodeCallBack {
        void onInsertServiceCodeSuccess(String rt_code, String rt_msg, CIInsertServiceCodeResp systemInfo);
        void onInsertServiceCodeError(String rt_code, String rt_msg);
    }



    @Override
    public String getAPINAME() {
        return m_strAPI;
    }

    public void setAllReq(CIInsertServiceCodeReq req) {
        String strJson = new Gson().toJson(req);
        m_strAPI = API_NAME;
        try {
            // The Gson output is re-parsed into the JSONObject the base class sends; if parsing
            // throws, the earlier body is kept and only the path changes.
            m_jsBody = new JSONObject(strJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String jsonString) {
        // Gson returns null when strData is null or empty, and that case is reported as a parse
        // error rather than as a success.
        CIInsertServiceCodeResp insertServiceCodeResp = new Gson().fromJson(result.strData, CIInsertServiceCodeResp.class);
        if (null == insertServiceCodeResp) {
            // 解析失敗
            SendError_Response_can_not_parse();
        } else {
            m_Callback.onInsertServiceCodeSuccess(result.rt_code, result.rt_msg, insertServiceCodeResp);
        }
    }

    @Override
    protected void DecodeResponse_Error(String code, String message, Exception e) {
        if(WSConfig.WS_TESTMODE){
            String jsonStr = "";
            CIWSResult cIWSResultForTesst = ResultCodeCheck(getJsonFile(jsonStr));
            DecodeResponse_Success(cIWSResultForTesst, jsonStr);
        }else {
            if (this.m_Callback != null) {
                this.m_Callback.onInsertServiceCodeError(code, message);
            }
        }
    }
}
