/*
 * Sends a card number and bio_token to the BioLogin endpoint and returns a CILoginResp through
 * LoginQuickCallback. The constructor builds the whole JSON body but does not connect; the base
 * class later calls DecodeResponse_Success or DecodeResponse_Error. A successful payload is parsed
 * and then passed through CILoginWSModel.checkLoginResp before it reaches the listener. Connect
 * and read timeouts are overridden to 60 and 40 seconds.
 */
package ci.ws.Models;

import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CILoginQuickReq;
import ci.ws.Models.entities.CILoginResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CILoginQuickWSModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/BioLogin";

    @Override
    public String getAPINAME() {
        return API_NAME ;
    }

    /**
     * Maps each request field to its JSON key. The key string, not the constant name, is what goes
     * into the body.
     */
    private enum eParaTag{
        card_no("card_no"),
        bio_token( "bio_token" ),
        culture_info("culture_info"),
        device_id("device_id"),
        version("version");
        private String strTag;


        eParaTag(String tag ){
            this.strTag = tag;
        }
        public String getString(){
            return this.strTag;
        }
    }

    private LoginQuickCallback m_Listener ;

    public interface LoginQuickCallback {
        void onLoginQuickSuccess(String rt_code, String rt_msg, CILoginResp ciLoginQuicktResp );
        void onLoginQuickError(String rt_code, String rt_msg);
    }

    public CILoginQuickWSModel(CILoginQuickReq req,
                          String culture_info,
                          String device_id,
                          String version,
                          LoginQuickCallback callback ){
        //callback
        this.m_Listener = callback ;
        //paras
        m_jsBody = new JSONObject();
        try {
            // With org.json, a null value removes the key instead of storing null, so a null
            // argument leaves that field out of the body.
            m_jsBody.put( eParaTag.card_no.getString(), req.card_no);
            m_jsBody.put( eParaTag.bio_token.getString(), req.bio_token);
            m_jsBody.put( eParaTag.culture_info.getString(), culture_info );
            m_jsBody.put( eParaTag.device_id.getString(), device_id );
            m_jsBody.put( eParaTag.version.getString(), version );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void DecodeResponse_Success( CIWSResult result , String jsonString )
    {
        CILoginResp ciLoginQuicktResp = GsonTool.toObject(result.strData, CILoginResp.class);
        if( null == ciLoginQuicktResp ){
            SLog.e( "[CAL]", "null == ciLoginQuicktResp" );
            SendError_Response_can_not_parse();
        }
        else {
            // The returned object replaces the parsed one, so the listener receives whatever
            // checkLoginResp hands back.
            ciLoginQuicktResp = CILoginWSModel.checkLoginResp(ciLoginQuicktResp);
            if( null != m_Listener ){
                m_Listener.onLoginQuickSuccess(result.rt_code, result.rt_msg, ciLoginQuicktResp );
            }
        }
    }

    @Override
    protected void DecodeResponse_Error( String code , String message ,Exception e )
    {
        if( null != m_Listener ){
            // Logging and the callback both sit inside the null check, so with no listener an
            // error is neither logged nor reported.
            SLog.e( "[CAL]", ""+message );
            m_Listener.onLoginQuickError(code, message);
        }
    }

    @Override
    protected int getConnectTimeout() {
        return 60*1000;
    }

    @Override
    protected int getReadTimeout() {
        return 40*1000;
    }

}
