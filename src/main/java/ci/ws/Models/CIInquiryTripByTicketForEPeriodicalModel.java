/*
 * Sends a trip inquiry keyed by ticket to the CIAPP endpoint and passes the parsed reply to a
 * registered callback. After setCallback, InquiryTripByTicketForEPeriodical serializes the request
 * into the inherited m_jsBody and calls DoConnection. The overridden DecodeResponse_Success parses
 * the data into a response object, and DecodeResponse_Error forwards the error code and message.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryTripByTicketForEPeriodicalReq;
import ci.ws.Models.entities.CIInquiryTripByTicketForEPeriodicalResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CIInquiryTripByTicketForEPeriodicalModel extends CIWSBaseModel
{
    private static final String
            API_NAME = "/CIAPP/api/InquiryTripByTicketForEPeriodical";

    @Override
    public String getAPINAME()
    {
        return API_NAME;
    }

    /**
     * Must be set through setCallback before the request is sent, or every outcome is ignored.
     */
    private InquiryTripByTicketForEPeriodicalCallback m_Callback = null;

    public void setCallback(InquiryTripByTicketForEPeriodicalCallback callback)
    {
        m_Callback = callback;
    }



    public void InquiryTripByTicketForEPeriodical(CIInquiryTripByTicketForEPeriodicalReq Req)
    {

        try
        {
            //java object to JSON string
            String json = GsonTool.toJson(Req);
            // The Gson JSON string is rebuilt as a JSONObject to match the type of the inherited
            // m_jsBody.
            m_jsBody = new JSONObject(json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult ws_result, String strResult)
    {
        CIInquiryTripByTicketForEPeriodicalResp GetApiResp = new CIInquiryTripByTicketForEPeriodicalResp();
        // A null strData keeps the default empty response, so success is still reported with an
        // empty object rather than as an error.
        if(ws_result.strData!=null)
        {
            GetApiResp = GsonTool.toObject(ws_result.strData,CIInquiryTripByTicketForEPeriodicalResp.class);
        }

        // A null from GsonTool means the data could not be parsed; the error path is taken and the
        // success callback is skipped.
        if (GetApiResp == null)
        {
            SendError_Response_can_not_parse();
            return;
        }


        if (m_Callback != null)
            m_Callback.onInquiryTripByTicketForEPeriodicalSuccess(strResult, "", GetApiResp);
    }

    @Override
    protected void DecodeResponse_Error(String err_code, String err_msg, Exception e)
    {
        // Only the code and the message reach the callback; the exception itself is dropped.
        if (m_Callback != null)
            m_Callback.onInquiryTripByTicketForEPeriodicalError(err_code,err_msg);
    }

     public interface InquiryTripByTicketForEPeriodicalCallback
    {
        void onInquiryTripByTicketForEPeriodicalSuccess(String strResponse,String strMessage, CIInquiryTripByTicketForEPeriodicalResp Respres);
        void onInquiryTripByTicketForEPeriodicalError(String err_code,String errmessage);
    }
}
