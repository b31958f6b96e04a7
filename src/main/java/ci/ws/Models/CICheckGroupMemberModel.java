/*
 * Sends a group-member check: CheckGroupMember serializes the request with GsonTool, parses that
 * text back into the JSONObject m_jsBody and calls DoConnection. Results reach the InquiryCallback
 * set through setCallback and carry only a return code and a message. Set the callback before
 * making the call, because both decode overrides skip it when it is null.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CICheckGroupMemberReq;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CICheckGroupMemberModel extends CIWSBaseModel
{

    //<editor-fold desc="Field">
    /// WS名
    private static final String API_NAME = "/CIAPP_GPS/GPS/CheckGroupMember";

    /// 回應CallBack
    private InquiryCallback m_Callback = null;

    public interface InquiryCallback
    {
        public void onSuccess(String rt_code, String rt_msg);
        public void onError(String rt_code, String rt_msg);
    }

    // </editor-fold>


    //<editor-fold desc="Public">

    public CICheckGroupMemberModel()
    {
    }

    /**
     * get AIP Name
     * @return WS的APIName
     */
    @Override
    public String getAPINAME()
    {
        return API_NAME;
    }

    /***
     * 設置 回應事件
     * @param callback
     */
    public void setCallback(InquiryCallback callback){ this.m_Callback = callback; }

    /***
     * 確認團體成員
     * @param req
     */
    public void CheckGroupMember(CICheckGroupMemberReq req)
    {
        //轉 json obj
        String jsonString = GsonTool.toJson(req);

        try
        {
            // If the JSON text cannot be parsed, the exception is only printed and DoConnection
            // still runs with the m_jsBody left from any earlier call.
            this.m_jsBody = new JSONObject(jsonString);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        DoConnection();
    }


    @Override
    protected void DecodeResponse_Success(CIWSResult entity, String s)
    {
        if (m_Callback!= null){ m_Callback.onSuccess(entity.rt_code, entity.rt_msg); }
    }

    @Override
    protected void DecodeResponse_Error(String rt_code, String rt_msg, Exception ex)
    {
        if (m_Callback!= null){ m_Callback.onError(rt_code, rt_msg); }
    }
    // </editor-fold>

}
