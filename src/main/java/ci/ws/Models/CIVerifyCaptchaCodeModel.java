/*
 * Verifies a captcha by sending a guid, the typed code, the app's web-service language and a fixed
 * version as a JSON body, then starting the request with the inherited DoConnection. Outcomes
 * arrive through the two DecodeResponse overrides, which pass the result code and message to the
 * callback last set with setCallBack.
 */
package ci.ws.Models;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CIVerifyCaptchaCodeModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/VerifyCaptchaCode";
    /**
     * Null until setCallBack is called, and both response handlers check it first, so outcomes are
     * dropped when no callback is set.
     */
    private VerifyCaptchaCodeCallback m_Callback;

    public void setCallBack(VerifyCaptchaCodeCallback callback) {
        m_Callback = callback;
    }

    public CIVerifyCaptchaCodeModel() {
        m_Callback = null;
    }

    public interface VerifyCaptchaCodeCallback {
        void onVerifySuccess(String rt_code, String rt_msg);

        void onVerifyError(String rt_code, String rt_msg);
    }

    public void verifyCaptchaCodeModel(String in_guid, String in_captchaCode){

        // A new body on every call keeps keys from an earlier request out of the inherited field.
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put(eParaTag.guid.getString(), in_guid);
            m_jsBody.put(eParaTag.captcha_code.getString(), in_captchaCode);
            m_jsBody.put(eParaTag.language.getString(), CIApplication.getLanguageInfo().getWSLanguage());
            m_jsBody.put(eParaTag.version.getString(), "1.0.0.0");

        } catch (JSONException e) {
            // A failed put only prints the trace, and the request is still sent with the keys
            // added so far.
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

        if(m_Callback != null){
            m_Callback.onVerifySuccess(in_Result.rt_code, in_Result.rt_msg);
        }
    }

    @Override
    protected void DecodeResponse_Error(String in_errCode, String in_errMsg, Exception in_err) {
        if(m_Callback != null){
            // The log call is inside the null check, so errors are not logged when no callback is
            // registered.
            SLog.e("[CAL]", ""+in_errMsg);
            m_Callback.onVerifyError(in_errCode, in_errMsg);
        }

    }



    private enum eParaTag {
        guid("guid"),
        captcha_code("captcha_code"),
        language("language"),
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
