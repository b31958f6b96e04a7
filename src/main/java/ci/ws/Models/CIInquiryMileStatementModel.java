/*
 * Asks for a member's mileage statement by card number and passes the raw data string on without
 * parsing it. The callback must be set with setCallback before the reply comes in, or the result
 * is dropped.
 */
package ci.ws.Models;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.define.WSConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CIInquiryMileStatementModel  extends CIWSBaseModel {
    private static final String API_NAME = "/CIAPP/api/InquiryMileStatement";
    @Override
    public String getAPINAME () { return API_NAME; }
    
    private InquiryMileStatementCallback m_callback = null;
    public interface InquiryMileStatementCallback{
        void onInquiryMileStatementSuccess (String rt_code, String rt_msg, String strData);
        void onInquiryMileStatementError (String code, String msg);
    }

    public void setCallback(InquiryMileStatementCallback callback){
        m_callback = callback;
    }

    public void InquiryMileStatement(String card_no){
        // A new body is made on every call, so no keys are left over from an earlier request.
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put("card_no", card_no);

            // The language is read when the call is made, not when the model is created.
            m_jsBody.put("language", CIApplication.getLanguageInfo().getWSLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success (final CIWSResult wsRe, String sResponse) {

        // Only a null strData is refused; an empty or malformed string is passed on unchanged.
        if (wsRe.strData == null) {
            SendError_Response_data_null();
            return;
        }

        if(null != m_callback) {
            m_callback.onInquiryMileStatementSuccess(wsRe.rt_code, wsRe.rt_msg,wsRe.strData);
        }
    }

    @Override
    protected void DecodeResponse_Error (final String code, final String msg, Exception e) {
        // In test mode errors are swallowed and no callback fires.
        if(!WSConfig.WS_TESTMODE){
            // 非測試模式
            if(null != m_callback) {
                m_callback.onInquiryMileStatementError(code, msg);
            }
        }
    }

}
