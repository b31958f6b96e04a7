/*
 * Creates a GPS group through the remote service and returns the parsed group data. CreateGPSGroup
 * converts the request into the base model's JSON body and starts the connection. On success, the
 * reply's strData is decoded into a CICreateGPSGroupResp, which goes to the callback stored by
 * setCallback. A decoded value of null is reported through the base model's can-not-parse error
 * instead. Errors pass straight through to onError.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CICreateGPSGroupReq;
import ci.ws.Models.entities.CICreateGPSGroupResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

//<创建GPS群组>
public class CICreateGPSGroupModel extends CIWSBaseModel
{
    private static final String API_NAME ="/CIAPP_GPS/GPS/CreateGPSGroup";
    public interface InquiryCallback{
        void onSuccess(String apiResult , String apiResMsg , CICreateGPSGroupResp resp);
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



    public void CreateGPSGroup(CICreateGPSGroupReq req)
    {
        String strReqJS= GsonTool.toJson(req);
        try {
            m_jsBody  = new JSONObject(strReqJS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.DoConnection();
    }


    @Override
    protected void DecodeResponse_Success(CIWSResult CIWSR, String strOriginalData)
    {
        // This starts as an empty response, so a reply whose strData is null still reaches
        // onSuccess with a blank object.
        CICreateGPSGroupResp oResp=new CICreateGPSGroupResp();

        if (CIWSR.strData != null)
        {
            oResp= GsonTool.toObject(CIWSR.strData,CICreateGPSGroupResp.class);
        }
        // This is reached only when strData is non-null but GsonTool.toObject yields null.
        // onSuccess is skipped here.
        if (oResp == null)
        {
            this.SendError_Response_can_not_parse();
            return;
        }

        if(m_Callback!=null){
            // Here apiResult carries the whole raw reply text and apiResMsg is always an empty
            // string, so rt_code and rt_msg are not forwarded.
            m_Callback.onSuccess(strOriginalData , "" ,oResp);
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
