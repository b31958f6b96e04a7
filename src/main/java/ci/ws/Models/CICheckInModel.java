/*
 * Serialises the passenger list into the Pax_Info array of the request body, adds the service
 * language and version, and sends it. The raw result goes to the callback.
 */
package ci.ws.Models;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CICheckIn_Req;
import ci.ws.Models.entities.CIWSResult;

/**
 * Online check-in of the passengers of one booking with their APIS data. The answer lists each
 * passenger's itineraries with rt_code/rt_msg; the callback gets the raw data.
 */
public class CICheckInModel extends CIWSBaseModel {
    private InquiryCallback m_Callback;
    private static final String API_NAME = "/CIAPP/api/CheckIn";

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    public CICheckInModel(InquiryCallback callback) {
        m_Callback = callback;
    }

    public void setRequestAndDoConnection(ArrayList<CICheckIn_Req> paxList) {
        m_jsBody = new JSONObject();
        try {
            // A JSONException here is only printed; DoConnection still runs with the keys put
            // before it.
            m_jsBody.put("Pax_Info", new JSONArray(new Gson().toJson(paxList)));
            m_jsBody.put("language", CIApplication.getLanguageInfo().getWSLanguage());
            m_jsBody.put("Version", "1.0.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strResultValue) {
        // strData is passed unparsed, so the caller must read each passenger's itineraries and
        // codes from it.
        if (m_Callback != null) m_Callback.onSuccess(result.rt_code, result.rt_msg, result.strData);
    }

    @Override
    protected void DecodeResponse_Error(String errorCode, String errorMsg, Exception e) {
        // Only the code and message reach the callback, and the exception is dropped. With a null
        // callback, both outcomes are silent.
        if (m_Callback != null) m_Callback.onError(errorCode, errorMsg);
    }

    public interface InquiryCallback {
        void onSuccess(String rtCode, String rtMsg, String strData);

        void onError(String errorCode, String errorMsg);
    }
}
