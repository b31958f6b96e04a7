/*
 * Fetches an e-periodical token for this device. The request method serializes a request entity
 * holding the Android ID into a fresh JSON body and connects. The base class then calls one of the
 * decode overrides, which pass the returned data string, or the error code and message, to the
 * callback registered through setCallback.
 */
package ci.ws.Models;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryEPeriodicalTokenReq;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CIInquiryEPeriodicalTokenModel extends CIWSBaseModel {

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    private static final String API_NAME = "/CIAPP/api/InquiryEPeriodicalToken";

    public interface InquiryEPeriodicalTokenCallback {
        void onInquiryEPeriodicalTokenSuccess(String sCode, String sMsg, String strToken);
        void onInquiryEPeriodicalTokenError(String sCode, String sMsg);
    }

    /**
     * Stays null until setCallback is called, and until then every reply is dropped.
     */
    private InquiryEPeriodicalTokenCallback m_Callback = null;

    public void setCallback(InquiryEPeriodicalTokenCallback _callback) {
        m_Callback = _callback;
    }

    public void InquiryEPeriodicalToken()
    {
        try {
            CIInquiryEPeriodicalTokenReq entity = new CIInquiryEPeriodicalTokenReq();
            entity.Device_Id = CIApplication.getAndroidId();
            // Replacing the body drops fields from any earlier request. A JSONException is only
            // printed, and the connection still proceeds.
            m_jsBody = new JSONObject(GsonTool.toJson(entity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String sResponse) {
        // A success reply with null data calls neither callback method, so the caller receives no
        // answer at all.
        if (result.strData != null && m_Callback != null){
            // The raw response fills the code slot and the message is always empty.
            m_Callback.onInquiryEPeriodicalTokenSuccess(sResponse, "",  result.strData);
        }
    }

    @Override
    protected void DecodeResponse_Error(String sCode, String sMsg, Exception err) {
        // Error codes and messages are passed through unchanged, and the exception argument is not
        // forwarded.
        if ( m_Callback != null)
            m_Callback.onInquiryEPeriodicalTokenError(sCode, sMsg);
    }

}
