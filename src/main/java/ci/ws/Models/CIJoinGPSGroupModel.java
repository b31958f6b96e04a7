/*
 * Posts a join request to the JoinGPSGroup endpoint and reports only the result code and message.
 * The callback is optional and is set through setCallback. Call setCallback before JoinGPSGroup,
 * because that method both builds the body from the request and starts the connection, so a
 * callback set later can miss the reply.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIJoinGPSGroupReq;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CIJoinGPSGroupModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP_GPS/GPS/JoinGPSGroup";

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    private InquiryCallback m_Callback = null ;

    public void setCallback( InquiryCallback callback){
        this.m_Callback = callback ;
    }

    public CIJoinGPSGroupModel (){

    }



    public void JoinGPSGroup(CIJoinGPSGroupReq req)
    {
        try {
            String strJson = GsonTool.toJson(req);
            m_jsBody = new JSONObject(strJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success( CIWSResult result , String jsonString )
    {
        if( this.m_Callback != null )
        {
            // The response payload strData is ignored; only rt_code and rt_msg reach the caller.
            this.m_Callback.onSuccess(result.rt_code, result.rt_msg);
        }
    }

    @Override
    protected void DecodeResponse_Error( String code , String message ,Exception e )
    {
        if( this.m_Callback != null )
        {
            this.m_Callback.onError(code, message );
        }
    }

    public interface InquiryCallback {
        public void onSuccess(String rt_code, String rt_msg );
        public void onError(String code, String message);
    }
}
