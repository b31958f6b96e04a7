/*
 * Sends a web-login verification request through the inherited DoConnection. The JSON body holds
 * first name, last name, birth date and a QR code string, plus the web-service language, the
 * Android ID and a fixed version. The listener is fixed at construction. On success it gets the
 * result code, the message and the result's strData as a token, while on error it gets only the
 * code and message. The class sets its own connect and read timeouts by overriding the two timeout
 * getters.
 */
package ci.ws.Models;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLoginVerifyModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/WebLoginVerify";
    /**
     * Set only in the constructor and may be null, in which case both outcomes are ignored.
     */
    private WebLoginVerifyCallback m_Listener;

    public WebLoginVerifyModel(WebLoginVerifyCallback in_Listener) {
        this.m_Listener = in_Listener;

    }

    public interface WebLoginVerifyCallback {
        void onVerifySuccess(String rt_code, String rt_msg,String token);

        void onVerifyError(String rt_code, String rt_msg);
    }

    public void verifyFromWS(String firstName,String lastName,String birthDate,String qRcode){

        // A fresh object per call keeps the inherited body limited to this request's fields.
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put(eParaTag.FirstName.getString(), firstName);
            m_jsBody.put(eParaTag.LastName.getString(), lastName);
            m_jsBody.put(eParaTag.BirthDate.getString(), birthDate);
            m_jsBody.put(eParaTag.QRcode.getString(), qRcode);
            m_jsBody.put(eParaTag.culture_info.getString(), CIApplication.getLanguageInfo().getWSLanguage());
            m_jsBody.put(eParaTag.device_id.getString(), CIApplication.getAndroidId());
            m_jsBody.put(eParaTag.version.getString(), "1.0.0.0");

        } catch (JSONException e) {
            // On a failed put the exception is only printed, and the request still goes out with
            // whatever keys were added before it.
            e.printStackTrace();
        }

        DoConnection();
    }

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult in_Result, String response){

        if(m_Listener != null){
            // The token handed to the listener is the generic strData field of the result.
            m_Listener.onVerifySuccess(in_Result.rt_code, in_Result.rt_msg,in_Result.strData);
        }
    }

    @Override
    protected void DecodeResponse_Error(String in_errCode, String in_errMsg, Exception in_err) {
        if(m_Listener != null){
            m_Listener.onVerifyError(in_errCode, in_errMsg);
        }

    }

    @Override
    protected int getConnectTimeout(){
        // Replaces the base class connect timeout for this request only, and the read timeout
        // below is set the same way.
        return 60000;
    }

    @Override
    protected int getReadTimeout(){
        return 40000;
    }

    private enum eParaTag {
        FirstName("FirstName"),
        LastName("LastName"),
        BirthDate("BirthDate"),
        QRcode("QRcode"),
        culture_info("culture_info"),
        device_id("device_id"),
        version("version");

        private String strTag;
        eParaTag(String in_Str){
            strTag = in_Str;
        }
        public String getString(){
            return strTag;
        }
    }
}
