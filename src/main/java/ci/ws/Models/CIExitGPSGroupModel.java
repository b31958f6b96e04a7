/*
 * Makes the current user leave a GPS group through the remote service. ExitGPSGroup serializes the
 * request into the base model's JSON body and starts the base connection. The overridden decoders
 * send either the reply's rt_code and rt_msg, or the error code and error response, to the
 * callback stored by setCallback. Set the callback first, because without one the outcome is
 * discarded.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIExitGPSGroupReq;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

//<退出GPS群组>
public class CIExitGPSGroupModel extends CIWSBaseModel
{
    private static final String API_NAME ="/CIAPP_GPS/GPS/ExitGPSGroup";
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



    public void ExitGPSGroup(CIExitGPSGroupReq req)
    {
        // Gson output is parsed again into a JSONObject, because m_jsBody expects that type.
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
        // The success path gives the reply's code and message as they are, with no data payload.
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
