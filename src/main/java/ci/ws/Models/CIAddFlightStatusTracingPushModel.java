/*
 * Registers a device for flight-status tracking pushes and reports the outcome through a callback.
 * setRequestAndDoConnection copies the request's nine fields into a fresh JSON body, using keys
 * from the private tag enum, then calls the inherited DoConnection. The overridden decode hooks
 * pass the return code and message, or the error code and message, to the callback given at
 * construction. If that callback is null, the result is dropped.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIAddFlightStatusTracingPushReq;
import ci.ws.Models.entities.CIWSResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CIAddFlightStatusTracingPushModel extends CIWSBaseModel {
    private InquiryCallback m_Callback;
    private static final String API_NAME = "/CIAPP/api/InsertFlightStatusTrackingPush";

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    public CIAddFlightStatusTracingPushModel(InquiryCallback callback) {
        m_Callback = callback;
    }

    public void setRequestAndDoConnection(CIAddFlightStatusTracingPushReq req) {
        // A new body is built on each call, so no keys from an earlier request carry over.
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put(eParaTag.deviceid.getString(), req.deviceid);
            m_jsBody.put(eParaTag.category.getString(), req.category);
            m_jsBody.put(eParaTag.flight_carrier.getString(), req.flight_carrier);
            m_jsBody.put(eParaTag.flight_number.getString(), req.flight_number);
            m_jsBody.put(eParaTag.flight_date.getString(), req.flight_date);
            m_jsBody.put(eParaTag.departure_station.getString(), req.departure_station);
            m_jsBody.put(eParaTag.arrival_station.getString(), req.arrival_station);
            m_jsBody.put(eParaTag.language.getString(), req.language);
            m_jsBody.put(eParaTag.Version.getString(), req.Version);

        } catch (JSONException e) {
            // If a put fails, the remaining fields are skipped, but the connection below is still
            // made with the keys already added.
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strResultValue) {
        // Only rt_code and rt_msg reach the caller.
        if (m_Callback != null) m_Callback.onSuccess(result.rt_code, result.rt_msg);
    }

    @Override
    protected void DecodeResponse_Error(String errorCode, String errorMsg, Exception e) {
        // The exception is not forwarded, so callers see only the code and message.
        if (m_Callback != null) m_Callback.onError(errorCode, errorMsg);
    }

    public interface InquiryCallback {
        void onSuccess(String rtCode, String rtMsg);

        void onError(String errorCode, String errorMsg);
    }
    /**
     * Each constant's key string matches its own name, including the capital V in Version.
     */
    private enum eParaTag {
        deviceid("deviceid"),
        category("category"),
        flight_carrier("flight_carrier"),
        flight_number("flight_number"),
        flight_date("flight_date"),
        departure_station("departure_station"),
        arrival_station("arrival_station"),
        language("language"),
        Version("Version");

        private String strTag;

        eParaTag(String s) {
            strTag = s;
        }

        public String getString() {
            return strTag;
        }
    }

}
