/*
 * Builds the JSON body for a password reset request and passes the outcome to a
 * ResetPasswordCallback. The constructor fills m_jsBody from its seven string arguments, keyed by
 * eParaTag. Nothing in this class starts the connection. The DecodeResponse_Success and
 * DecodeResponse_Error overrides each forward only a code and a message, so any payload in strData
 * is ignored.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CIResetPasswordModel extends CIWSBaseModel {

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    private static final String API_NAME = "/CIAPP/api/ResetPassword";

    /**
     * Optional; while it is null, both decode hooks return without reporting anything.
     */
    private ResetPasswordCallback m_callback;

    public CIResetPasswordModel(String card_no, String timestamp, String validate_code,
                                String new_password, String culture_info, String device_id,
                                String version, ResetPasswordCallback callback) {
        this.m_callback = callback;
        m_jsBody=new JSONObject();
        // A JSONException is only logged, so keys put before the failure stay in the body and the
        // later ones are missing.
        try {
            m_jsBody.put(eParaTag.card_no.getString(), card_no);
            m_jsBody.put(eParaTag.timestamp.getString(), timestamp);
            m_jsBody.put(eParaTag.validate_code.getString(), validate_code);
            m_jsBody.put(eParaTag.new_password.getString(), new_password);
            m_jsBody.put(eParaTag.culture_info.getString(), culture_info);
            m_jsBody.put(eParaTag.device_id.getString(), device_id);
            m_jsBody.put(eParaTag.version.getString(), version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strData) {
        if(m_callback!=null) {
            m_callback.onRestPasswordSuccess(result.rt_code, result.rt_msg);
        }
    }

    @Override
    protected void DecodeResponse_Error(String ErrorCode, String ErrorMessage, Exception cause) {
        if(m_callback!=null) {
            m_callback.onRestPasswordError(ErrorCode, ErrorMessage);
        }
    }

    /**
     * Success and error both carry only a code and a message; on success these are rt_code and
     * rt_msg taken from the CIWSResult.
     */
    public interface ResetPasswordCallback{
        void onRestPasswordSuccess(String resultCode, String resultMessage);
        void onRestPasswordError(String errorCode, String errorMessage);
    }
    private enum eParaTag{
        card_no("card_no"),
        timestamp("timestamp"),
        validate_code("validate_code"),
        new_password("new_password"),
        culture_info("culture_info"),
        device_id("device_id"),
        version("version");
        private String strTag;
        eParaTag(String tag){this.strTag=tag;}
        public String getString(){return strTag;}
    }
}
