/*
 * Checks a group QR code: CheckGroupQrcode turns the request into JSON through GsonTool, stores it
 * in m_jsBody and calls DoConnection. On success the reply's data string is mapped into a
 * CICheckGroupQrcodeResp and handed to the InquiryCallback set through setCallback. On error only
 * the code and the message are passed on. Both decode overrides do nothing when no callback is
 * set.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CICheckGroupQrcodeReq;
import ci.ws.Models.entities.CICheckGroupQrcodeResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CICheckGroupQrcodeModel extends CIWSBaseModel
{
    //<editor-fold desc="Field">
    /// WS名
    private static final String API_NAME = "/CIAPP_GPS/GPS/CheckGroupQrcode";

    /// 回應CallBack
    private InquiryCallback m_Callback = null;

    public interface InquiryCallback
    {
        public void onSuccess(String rt_code, String rt_msg, CICheckGroupQrcodeResp groupQrcodeResp);
        public void onError(String rt_code, String rt_msg);
    }

    // </editor-fold>


    //<editor-fold desc="Public">

    public CICheckGroupQrcodeModel(){ }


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
     * 確認QR code
     * @param req
     */
    public void CheckGroupQrcode(CICheckGroupQrcodeReq req)
    {
        //轉 json obj
        String jsonString = GsonTool.toJson(req);

        try
        {
            // A parse failure here is only printed, so DoConnection still runs with the m_jsBody
            // left from any earlier call.
            this.m_jsBody = new JSONObject(jsonString);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        DoConnection();
    }


    @Override
    protected void DecodeResponse_Success(CIWSResult pWSResult, String responseString)
    {
        // With no data string, this empty response object is passed on as the result; only a null
        // from GsonTool.toObject leads to the parse error below.
        CICheckGroupQrcodeResp result = new CICheckGroupQrcodeResp();
        if (pWSResult.strData != null){
            result = GsonTool.toObject(pWSResult.strData , CICheckGroupQrcodeResp.class);
        }

        if(result == null){ SendError_Response_can_not_parse(); return; }

        if (m_Callback != null){  m_Callback.onSuccess(responseString,"", result); }
    }

    @Override
    protected void DecodeResponse_Error(String rt_code, String rt_msg, Exception ex)
    {
        if (m_Callback!= null){ m_Callback.onError(rt_code, rt_msg); }
    }
    // </editor-fold>
}
