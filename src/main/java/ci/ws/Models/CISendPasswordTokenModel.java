/*
 * Builds the request for a password token and passes the returned token data to a
 * SendPasswordTokenCallback. The constructor fills m_jsBody from eight string arguments keyed by
 * eParaTag and does not send it. On success, validateCode and timestamp are read from
 * result.strData; they are named like the validate_code and timestamp fields that
 * CIResetPasswordModel sends. On error, only the code and message are forwarded.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CISendPasswordTokenModel extends CIWSBaseModel {

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    private static final String API_NAME = "/CIAPP/api/SendPasswordToken";

    private SendPasswordTokenCallback m_callback;

    public CISendPasswordTokenModel(String card_no, String first_name, String last_name,
                                    String birth_date, String action, String culture_info,
                                    String device_id, String version, SendPasswordTokenCallback callback) {
        this.m_callback = callback;
        m_jsBody=new JSONObject();
        // A JSONException is only logged; keys put so far stay and the rest are dropped.
        try {
            m_jsBody.put(eParaTag.card_no.getString(), card_no);
            m_jsBody.put(eParaTag.first_name.getString(), first_name);
            m_jsBody.put(eParaTag.last_name.getString(), last_name);
            m_jsBody.put(eParaTag.birth_date.getString(), birth_date);
            m_jsBody.put(eParaTag.action.getString(), action);
            m_jsBody.put(eParaTag.culture_info.getString(), culture_info);
            m_jsBody.put(eParaTag.device_id.getString(), device_id);
            m_jsBody.put(eParaTag.version.getString(), version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strData) {
        // These defaults reach the callback whenever a field is absent, is JSON null, or strData
        // is not valid JSON.
        String validateCode = "";
        String timestamp = "";
        try {
            JSONObject o = new JSONObject(result.strData);
            // Checking has together with isNull skips both a missing key and an explicit null. For
            // example, a body holding only validateCode yields that code and the default
            // timestamp.
            if(o.has("validateCode") && !o.isNull("validateCode")){
                validateCode = o.getString("validateCode");
            }
            if(o.has("timestamp") && !o.isNull("timestamp")){
                timestamp = o.getString("timestamp");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The success callback fires even when parsing failed, so callers get the defaults instead
        // of an error.
        if(m_callback!=null) {
            m_callback.onSendPasswordTokenSuccess(result.rt_code, result.rt_msg, validateCode, timestamp);
        }
    }

    @Override
    protected void DecodeResponse_Error(String ErrorCode, String ErrorMessage, Exception cause) {
        if(m_callback!=null) {
            m_callback.onSendPasswordTokenError(ErrorCode, ErrorMessage);
        }
    }

    public interface SendPasswordTokenCallback{
        void onSendPasswordTokenSuccess(String resultCode, String resultMessage, String validateCode, String timestamp);
        void onSendPasswordTokenError(String errorCode, String errorMessage);
    }

    private enum eParaTag{
        card_no("card_no"),
        first_name("first_name"),
        last_name("last_name"),
        birth_date("birth_date"),
        action("action"),
        culture_info("culture_info"),
        device_id("device_id"),
        version("version");
        private String strTag;
        eParaTag(String tag){this.strTag=tag;}
        public String getString(){return strTag;}
    }
}
