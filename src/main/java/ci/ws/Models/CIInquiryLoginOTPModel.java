/*
 * Requests a login one-time password from the server and reports the outcome to an optional
 * listener. InquiryLoginOTPFromWS puts the five request values into the base class's JSON body and
 * calls DoConnection. The two DecodeResponse overrides pass the reply or the error on unchanged.
 */
package ci.ws.Models;

import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;

import org.json.JSONException;

public class CIInquiryLoginOTPModel extends CIWSBaseModel
{
    public static final String API_NAME = "/CIAPP/api/InquiryLoginOTP";

    @Override
    public String getAPINAME()
    {
        return API_NAME;
    }


    public enum eParaTag
    {
        /**
         * Each tag's string equals its constant name and is used as the JSON key.
         */
        verify_type("verify_type"),
        verify_content("verify_content"),
        culture_info("culture_info"),
        device_id("device_id"),
        version("version");

        private String strTag;

        eParaTag(String strTag)
        {
            this.strTag = strTag;
        }

        public String getString()
        {
            return strTag;
        }
    }


    public interface InquiryLoginOTPCallback
    {
        void onInquiryLoginOTPSuccess(String rsCode, String rtMsg, String strData);

        void onInquiryLoginOTPError(String errorCode, String errorMsg);
    }

    private InquiryLoginOTPCallback m_Listener;

    public CIInquiryLoginOTPModel(InquiryLoginOTPCallback listener)
    {
        super();
        this.m_Listener = listener;
    }

    public void InquiryLoginOTPFromWS(String verify_type, String verify_content, String culture_info, String device_id, String version)
    {
        try
        {
            m_jsBody.put(eParaTag.verify_type.getString(), verify_type);
            m_jsBody.put(eParaTag.verify_content.getString(), verify_content);
            m_jsBody.put(eParaTag.culture_info.getString(), culture_info);
            m_jsBody.put(eParaTag.device_id.getString(), device_id);
            m_jsBody.put(eParaTag.version.getString(), version);
        }
        catch(JSONException e)
        {
            // A JSONException is only printed; the connection still runs.
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strData)
    {
        // The raw strData is passed on without parsing and without checking rt_code, so the
        // listener has to interpret it.
        if(m_Listener != null)
            m_Listener.onInquiryLoginOTPSuccess(result.rt_code, result.rt_msg, result.strData);
    }

    @Override
    protected void DecodeResponse_Error(String errorCode, String errorMsg, Exception e)
    {
        // Errors are logged even when no listener is set.
        SLog.e("[CIInquiryLoginOTPModel]", "[Error]" + errorCode + " " + errorMsg);

        if (m_Listener != null)
            m_Listener.onInquiryLoginOTPError(errorCode, errorMsg);
    }
}
