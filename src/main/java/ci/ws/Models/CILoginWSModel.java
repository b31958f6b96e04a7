/*
 * Holds one login request: the constructor copies the card or social-account fields, OTP code,
 * culture, device id and version into the body under the eParaTag names. After the base class
 * checks rt_code, DecodeResponse_Success turns rt_data into a CILoginResp, normalises it and hands
 * it to the listener. Any failure goes to onLoginError.
 */
package ci.ws.Models;

import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CILoginReq;
import ci.ws.Models.entities.CILoginResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member login (card number and password, or a linked social account) after the OTP check. The
 * constructor builds the body; the presenter starts it with DoConnection.
 */
public class CILoginWSModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/Login";

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    /**
     * Each constant's name is the JSON key that is sent, so renaming a constant changes the
     * request the server receives.
     */
    private enum eParaTag {
        user_id, password, social_id, social_vendor, social_email, is_social_combine,
        otp_code, verify_content, culture_info, device_id, version
    }

    public interface LoginCallback {
        void onLoginSuccess(String rt_code, String rt_msg, CILoginResp resp);

        void onLoginError(String rt_code, String rt_msg);
    }

    private LoginCallback m_Listener;

    /**
     * Nothing is sent here; the body is filled once, and the same request goes out on every
     * DoConnection call.
     */
    public CILoginWSModel(CILoginReq req, String culture_info, String device_id, String version, LoginCallback callback) {
        m_Listener = callback;
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put(eParaTag.user_id.name(), req.user_id);
            m_jsBody.put(eParaTag.password.name(), req.password);
            m_jsBody.put(eParaTag.social_id.name(), req.social_id);
            m_jsBody.put(eParaTag.social_vendor.name(), req.social_vendor);
            m_jsBody.put(eParaTag.social_email.name(), req.social_email);
            m_jsBody.put(eParaTag.is_social_combine.name(), req.is_social_combine);
            m_jsBody.put(eParaTag.otp_code.name(), req.otp_code);
            m_jsBody.put(eParaTag.verify_content.name(), req.verify_content);
            m_jsBody.put(eParaTag.culture_info.name(), culture_info);
            m_jsBody.put(eParaTag.device_id.name(), device_id);
            m_jsBody.put(eParaTag.version.name(), version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises a login answer (decoded e-mail, no null e-mail or mobile); the same rule as the
     * OTP-content answer.
     */
    public static CILoginResp checkLoginResp(CILoginResp ciLoginResp) {
        // Delegates so that both login paths apply one normalisation rule.
        return CIInquiryOTPContentModel.checkLoginResp(ciLoginResp);
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strResponse) {
        CILoginResp resp = GsonTool.toObject(result.strData, CILoginResp.class);
        // A null result from GsonTool is reported as a parse error, so the listener never gets a
        // null response.
        if (null == resp) {
            SLog.e("[CAL]", "null == CILoginResp");
            SendError_Response_can_not_parse();
            return;
        }
        // Normalised before the listener sees it, so callers need not check for a null e-mail or
        // mobile.
        resp = checkLoginResp(resp);
        if (null != m_Listener) {
            m_Listener.onLoginSuccess(result.rt_code, result.rt_msg, resp);
        }
    }

    @Override
    protected void DecodeResponse_Error(String code, String msg, Exception e) {
        if (null != m_Listener) {
            m_Listener.onLoginError(code, msg);
        }
    }
}
