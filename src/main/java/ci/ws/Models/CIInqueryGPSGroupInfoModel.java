/*
 * Sends a GPS group-info inquiry to the web service and delivers the outcome to a registered
 * callback. A caller sets the callback and then calls InqueryGPSGroupInfo. That method turns the
 * request into JSON, stores it in the inherited body and starts the connection. The replies come
 * back through DecodeResponse_Success or DecodeResponse_Error, and each one reaches the callback
 * only if a callback is set.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoReq;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CIInqueryGPSGroupInfoModel extends CIWSBaseModel {
    private final static String API_NAME = "/CIAPP_GPS/GPS/InqueryGPSGroupInfo";

    /**
     * Stays null until setCallback is called; while null, both success and error results are
     * dropped without notice.
     */
    private InquiryCallback m_Callback = null;

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    /**
     * 設定查詢結果回調
     */
    public void setCallback(InquiryCallback callback) {
        this.m_Callback = callback;
    }

    public void InqueryGPSGroupInfo(CIInqueryGPSGroupInfoReq CIInqueryGPSGroupInfoRequest) {
        try {
            String strTmp = GsonTool.toJson(CIInqueryGPSGroupInfoRequest);
            // If the JSON cannot be parsed, the error is only printed, m_jsBody is not assigned by
            // this call, and the connection still starts.
            m_jsBody = new JSONObject(strTmp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }


    @Override
    protected void DecodeResponse_Success(CIWSResult wsResult, String strResultData) {
        CIInqueryGPSGroupInfoResp CIInqueryGPSGroupInfoResponse = new CIInqueryGPSGroupInfoResp();
        // When the data string is null, the empty default response is kept, so the callback
        // receives an empty object rather than an error; only a parse that returns null is
        // reported as can-not-parse.
        if (wsResult.strData != null) {
            CIInqueryGPSGroupInfoResponse = GsonTool.toObject(wsResult.strData, CIInqueryGPSGroupInfoResp.class);
        }
        if (CIInqueryGPSGroupInfoResponse == null) {
            SendError_Response_can_not_parse();
            return;
        }

        if (m_Callback != null) {
            // The warning argument passed here is always an empty string.
            m_Callback.onSuccess(strResultData, "", CIInqueryGPSGroupInfoResponse);
        }
    }

    @Override
    protected void DecodeResponse_Error(String code, String strDesc, Exception e) {
        if (m_Callback != null) {
            m_Callback.onError(code, strDesc);
        }
    }

    public interface InquiryCallback {
        /**
         * 查詢回應成功
         *
         * @param rawData  正常回應的 rawData
         * @param warnning 回應警告的
         * @param response 解析後 {@link CIInqueryGPSGroupInfoResp}
         */
        void onSuccess(String rawData, String warnning, CIInqueryGPSGroupInfoResp response);

        /**
         * 查詢回應失敗
         *
         * @param code        回應代碼
         * @param description 回應錯誤描述
         */
        void onError(String code, String description);
    }
}
