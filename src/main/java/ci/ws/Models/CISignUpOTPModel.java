/*
 * Sends a sign-up OTP inquiry for a given verify type and content and reports the response to a
 * SignUpOTPCallback. InquirySignUpOTPFromWS adds its five values to m_jsBody and calls
 * DoConnection. The success override passes result.strData through untouched, and the error
 * override logs before forwarding.
 */
package ci.ws.Models;

import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;

import org.json.JSONException;

public class CISignUpOTPModel extends CIWSBaseModel {
    @Override
    public String getAPINAME() {
        return API_NAME;
    }
    public static final String API_NAME = "/CIAPP/api/InquirySignUpOTP";

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strData) {
        if(m_Listener!=null) {
            // result.strData is passed as it is, with no parsing, as the verifyCode argument.
            m_Listener.onSignUpOTPSuccess(result.rt_code, result.rt_msg, result.strData);
        }
    }

    @Override
    protected void DecodeResponse_Error(String ErrorCode, String ErrorMessage, Exception cause) {
        // The error is logged even when no listener is set.
        SLog.e("[CISignUpWsModel]","[Error]"+ErrorCode+" "+ErrorMessage);
        if(m_Listener!=null) {
            m_Listener.onSignUpOTPError(ErrorCode,ErrorMessage);
        }
    }

    private SignUpOTPCallback m_Listener;

    public CISignUpOTPModel(SignUpOTPCallback listener) {
        this.m_Listener = listener;

    }

    public void InquirySignUpOTPFromWS(String type, String content, String culture_info, String deviceID,String appVersion){
        // Writes into m_jsBody as it stands rather than creating a new JSONObject. Because put
        // replaces keys of the same name, a repeated call on one instance overwrites all five
        // values.
        try {
            m_jsBody.put(eParaTag.verify_type.getString(),type);
            m_jsBody.put(eParaTag.verify_content.getString(),content);
            m_jsBody.put(eParaTag.culture_info.getString(),culture_info);
            m_jsBody.put(eParaTag.device_id.getString(),deviceID);
            m_jsBody.put(eParaTag.version.getString(),appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }
    public enum eParaTag
    {
        verify_type("verify_type"),
        verify_content("verify_content"),
        culture_info("culture_info"),
        device_id("device_id"),
        version("version");

        private String strTag;
        eParaTag(String tag){this.strTag=tag;}
        public String getString(){return strTag;}
    }
    public interface SignUpOTPCallback{
        public void onSignUpOTPSuccess(String resultCode, String resultMessage,String verifyCode);
        public void onSignUpOTPError(String errorCode, String errorMessage);
    }
}
