/*
 * Closes a GPS group through the remote service. CloseGPSGroup turns the request into the JSON
 * body kept by the base model and starts the base connection. The overridden decoders pass either
 * the reply's rt_code and rt_msg, or the error code and error response, to the callback stored by
 * setCallback. Register the callback before calling CloseGPSGroup, because without one both
 * outcomes are ignored.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CICloseGPSGroupReq;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

//<关闭GPS群组>
public class CICloseGPSGroupModel extends CIWSBaseModel
{
    private static final String API_NAME ="/CIAPP_GPS/GPS/CloseGPSGroup";
    public interface InquiryCallback{
        void onSuccess(String apiResult , String apiResMsg);
        void onError(String errorCode , String exceptionMsg);
    }
    private InquiryCallback m_Callback=null;


    @Override
    public String getAPINAME()
    {
        return API_NAME;
    }

    public void setCallback(InquiryCallback callback){
        m_Callback=callback;
    }



    public void CloseGPSGroup(CICloseGPSGroupReq req)
    {
        // The request goes through Gson to a string and is then parsed again, because m_jsBody
        // holds an org.json JSONObject rather than the request object.
        String strReqJS= GsonTool.toJson(req);
        try {
            m_jsBody  = new JSONObject(strReqJS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.DoConnection();
    }


    @Override
    protected void DecodeResponse_Success(CIWSResult oResult, String strOriginalData)
    {
        // A null callback is allowed, and in that case the reply is simply dropped.
        if(m_Callback!=null){
            m_Callback.onSuccess(oResult.rt_code , oResult.rt_msg);
        }
    }


    @Override
    protected void DecodeResponse_Error(String strErrorCode, String strErrorResp, Exception err)
    {
        if(m_Callback!=null){
            m_Callback.onError(strErrorCode , strErrorResp);
        }
    }
}
