/*
 * Fetches the GPS information of group members from the remote service. GetMembersGPSInfo turns
 * the request into the base model's JSON body and starts the connection. On success, the reply's
 * strData is decoded into a CIGetMembersGPSInfoResp and handed to the callback stored by
 * setCallback. A null decode result is turned into the base model's can-not-parse error instead.
 * Service errors are relayed to onError without change.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIGetMembersGPSInfoReq;
import ci.ws.Models.entities.CIGetMembersGPSInfoResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

//<获取成员GPS信息>
public class CIGetMembersGPSInfoModel extends CIWSBaseModel
{
    private static final String API_NAME ="/CIAPP_GPS/GPS/GetMembersGPSInfo";
    public interface InquiryCallback{
        void onSuccess(String apiResult , String apiResMsg , CIGetMembersGPSInfoResp resp);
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



    public void GetMembersGPSInfo(CIGetMembersGPSInfoReq req)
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
        // This default empty object is what onSuccess receives when the reply carries no strData
        // at all.
        CIGetMembersGPSInfoResp oResp=new CIGetMembersGPSInfoResp();

        if (CIWSR.strData != null)
        {
            oResp= GsonTool.toObject(CIWSR.strData,CIGetMembersGPSInfoResp.class);
        }
        if (oResp == null)
        {
            // Parse failures are routed back through the base model's error reporting, so the
            // callback sees them through onError instead of onSuccess.
            this.SendError_Response_can_not_parse();
            return;
        }

        if(m_Callback!=null){
            // The raw reply text is passed as apiResult and an empty message as apiResMsg,
            // alongside the decoded members' data.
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
