/*
 * Sends login credentials and device details to get OTP content and hands back a CILoginResp. The
 * constructor only builds the request body from the CILoginReq and the extra values; it does not
 * send anything, so the caller has to start the connection. On success the reply is mapped with
 * Gson and cleaned by checkLoginResp before it reaches the listener.
 */
package ci.ws.Models;

import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CILoginReq;
import ci.ws.Models.entities.CILoginResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CIInquiryOTPContentModel extends CIWSBaseModel{
    private static final String API_NAME = "/CIAPP/api/InquiryOTPContent";
    @Override
    public String getAPINAME () { return API_NAME; }
    
    private InquiryOTPContentCallback m_Listener;
    public interface InquiryOTPContentCallback{
        void onInquiryOTPContentSuccess (String rt_code, String rt_msg, CILoginResp data);
        void onInquiryOTPContentError (String code, String msg);
    }

    private enum eParaTag {
        user_id("user_id"),
        password("password"),
        social_id("social_id"),
        social_vendor("social_vendor"),
        social_email("social_email"),
        is_social_combine("is_social_combine"),
        guid("guid"),
        captcha_code("captcha_code"),
        culture_info("culture_info"),
        device_id("device_id"),
        version("version");

        private String strTag;
        eParaTag (String str) { strTag = str; }
        public String getString () { return strTag; }

    }

    /**
     * Every key is written even when its request field is null; the order of the puts does not
     * matter.
     */
    public CIInquiryOTPContentModel (CILoginReq req, String cultureInfo, String deviceId, String version,InquiryOTPContentCallback listener){

        m_Listener = listener;
        m_jsBody = new JSONObject();
        try {

            m_jsBody.put(eParaTag.user_id.getString(), req.user_id);
            m_jsBody.put(eParaTag.password.getString(), req.password);
            m_jsBody.put(eParaTag.social_id.getString(), req.social_id);
            m_jsBody.put(eParaTag.social_vendor.getString(), req.social_vendor);
            m_jsBody.put(eParaTag.social_email.getString(), req.social_email);
            m_jsBody.put(eParaTag.is_social_combine.getString(), req.is_social_combine);
            m_jsBody.put(eParaTag.culture_info.getString(), cultureInfo);
            m_jsBody.put(eParaTag.guid.getString(), req.guid);
            m_jsBody.put(eParaTag.captcha_code.getString(), req.captcha_code);
            m_jsBody.put(eParaTag.device_id.getString(), deviceId);
            m_jsBody.put(eParaTag.version.getString(), version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static CILoginResp checkLoginResp(CILoginResp ciLoginResp) {
        String decodeStr;

        if (null == ciLoginResp.email) {
            ciLoginResp.email = "";
        } else {
            try {
                decodeStr = URLDecoder.decode(ciLoginResp.email, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                decodeStr = ciLoginResp.email;
            }
            ciLoginResp.email = decodeStr;
        }
        if (null == ciLoginResp.mobile) {
            ciLoginResp.mobile = "";
        }
        return ciLoginResp;
    }

    @Override
    protected void DecodeResponse_Success (final CIWSResult wsRe, String sResponse) {

        // A null from GsonTool means strData could not be mapped, and it is reported as a parse
        // error.
        CILoginResp ciLoginResp = GsonTool.toObject(wsRe.strData, CILoginResp.class);
        if (null == ciLoginResp) {
            SLog.e("[CAL]", "null == ciLoginResp");
            SendError_Response_can_not_parse();
            return;
        }
        CILoginResp tempLoginResp = checkLoginResp(ciLoginResp);
        if(null != m_Listener) {
        	m_Listener.onInquiryOTPContentSuccess(wsRe.rt_code, wsRe.rt_msg, tempLoginResp);
        }
    }

    @Override
    protected void DecodeResponse_Error (final String code, final String msg, Exception e) {

        // There is no test-mode branch here, so every error goes straight to the listener.
        if(null != m_Listener) {
        	m_Listener.onInquiryOTPContentError(code, msg);
        }
    }

    /**
     * A read timeout of 40000 and a connect timeout of 60000 replace the base model's values for
     * this request only.
     */
    @Override 
	protected int getReadTimeout () { return 40000; }

    @Override 
	protected int getConnectTimeout () { return 60000; }
}
