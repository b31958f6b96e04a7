/*
 * Sends the client IP to the e-periodical IP inquiry and reports a yes/no answer. The request
 * method serializes a request entity holding the IP into the inherited JSON body and connects. The
 * base class then calls one of the decode overrides, which reduce the reply to a flag for the
 * callback registered through setCallback.
 */
package ci.ws.Models;

import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryEPeriodicalIPReq;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONObject;

public class CIInquiryEPeriodicalIPModel extends CIWSBaseModel {

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    private static final String API_NAME = "/CIAPP/api/InquiryEPeriodicalIP";

    public interface InquiryEPeriodicalIPCallback {
        void onInquiryEPeriodicalIPSuccess(String sCode, String sMsg, boolean bResult);
        void onInquiryEPeriodicalIPError(String sCode, String sMsg);
    }

    /**
     * Stays null until setCallback is called, and until then every reply is dropped.
     */
    private InquiryEPeriodicalIPCallback m_Callback = null;

    public void setCallback(InquiryEPeriodicalIPCallback _callback) {
        m_Callback = _callback;
    }

    public void InquiryEPeriodicalIP(){
        try {
            CIInquiryEPeriodicalIPReq entity = new CIInquiryEPeriodicalIPReq();
            entity.ip = CIApplication.getClentIp();

            // The body is replaced rather than merged, so nothing from an earlier call carries
            // over. Any failure here is only printed, and the connection is still made.
            m_jsBody = new JSONObject(GsonTool.toJson(entity));
        } catch (Exception e) {
            e.printStackTrace();
        }

        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String sResponse) {
        // Only the exact string "Y" yields true. Null, "N", "y" or any other value yields false.
        boolean bCheck = (result.strData != null) ? TextUtils.equals("Y", result.strData) : false;
        if ( m_Callback != null){
            // The raw response is passed in the code slot and the message is always empty.
            m_Callback.onInquiryEPeriodicalIPSuccess(sResponse, "", bCheck);
        }
    }

    @Override
    protected void DecodeResponse_Error(String sCode, String sMsg, Exception err) {
        if ( m_Callback != null)
            m_Callback.onInquiryEPeriodicalIPError(sCode, sMsg);
    }

}
