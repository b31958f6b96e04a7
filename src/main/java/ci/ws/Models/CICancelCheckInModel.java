/*
 * Builds the cancel request body from the passengers, the app's service language and a fixed
 * version, then sends it with DoConnection. The two DecodeResponse overrides pass the outcome to
 * the callback given at construction.
 */
package ci.ws.Models;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CICancelCheckInReq;
import ci.ws.Models.entities.CICancelCheckInResp;
import ci.ws.Models.entities.CIWSResult;

/**
 * Cancels the check-in of the given passengers and itineraries.
 */
public class CICancelCheckInModel extends CIWSBaseModel {
    private InquiryCallback m_Callback;
    private static final String API_NAME = "/CIAPP/api/CancelCheckIn";

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    public CICancelCheckInModel(InquiryCallback callback) {
        m_Callback = callback;
    }

    public void setRequestAndDoConnection(CICancelCheckInReq req) {
        m_jsBody = new JSONObject();
        try {
            // Gson turns the list into JSON text that is parsed back, so Pax_Info is nested as an
            // array, not a string. A failure here is only printed, and the request is still sent.
            m_jsBody.put("Pax_Info", new JSONArray(new Gson().toJson(req.Pax_Info)));
            m_jsBody.put("language", CIApplication.getLanguageInfo().getWSLanguage());
            m_jsBody.put("Version", "1.0.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strResultValue) {
        CICancelCheckInResp resp = null;
        try {
            resp = new Gson().fromJson(result.strData, CICancelCheckInResp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Data that is missing or does not parse leaves resp null; an empty response then goes to
        // onSuccess instead.
        if (null == resp) {
            resp = new CICancelCheckInResp();
        }
        if (m_Callback != null) m_Callback.onSuccess(result.rt_code, result.rt_msg, resp);
    }

    @Override
    protected void DecodeResponse_Error(String errorCode, String errorMsg, Exception e) {
        // The exception is not passed on.
        if (m_Callback != null) m_Callback.onError(errorCode, errorMsg);
    }

    public interface InquiryCallback {
        void onSuccess(String rtCode, String rtMsg, CICancelCheckInResp resp);

        void onError(String errorCode, String errorMsg);
    }
}
