package ci.ws.Models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;

/**
 * Flight status inquiry used by the flight status search: by route (departure and arrival
 * station) or by flight (carrier and number), around one date. On success the callback gets the
 * per-date list (CIFlightStatusInfo_ByDateEntity JSON array) as the multi-day result screen reads
 * it.
 */
public class CIInquiryFlightStatusModel extends CIWSBaseModel {
    private InquiryCallback m_Callback;
    private static final String API_NAME = "/CIAPP/api/InquiryFlightStatus";

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    public CIInquiryFlightStatusModel(InquiryCallback callback) {
        m_Callback = callback;
    }

    public void setRequestAndDoConnection(String mode, String departureStation, String arrivalStation,
                                          String carrier, String flightNumber, String flightDate) {
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put("mode", mode);
            m_jsBody.put("departure_station", departureStation);
            m_jsBody.put("arrival_station", arrivalStation);
            m_jsBody.put("flight_carrier", carrier);
            m_jsBody.put("flight_number", flightNumber);
            m_jsBody.put("flight_date", flightDate);
            m_jsBody.put("language", CIApplication.getLanguageInfo().getWSLanguage());
            m_jsBody.put("Version", "1.0.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strResultValue) {
        String strData = (null != result) ? result.strData : null;
        String strList = null;
        try {
            // The data is either the list itself or an object holding it under "Flight_Info".
            if (null != strData && strData.trim().startsWith("[")) {
                strList = new JSONArray(strData).toString();
            } else if (null != strData) {
                strList = new JSONObject(strData).getJSONArray("Flight_Info").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null == m_Callback) {
            return;
        }
        if (null == strList) {
            SendError_Response_can_not_parse();
            return;
        }
        m_Callback.onSuccess(result.rt_code, result.rt_msg, strList);
    }

    @Override
    protected void DecodeResponse_Error(String errorCode, String errorMsg, Exception e) {
        if (m_Callback != null) m_Callback.onError(errorCode, errorMsg);
    }

    public interface InquiryCallback {
        void onSuccess(String rtCode, String rtMsg, String strFlightData);

        void onError(String errorCode, String errorMsg);
    }
}
