/*
 * Sends a card number with culture_info, device_id and version to the BioRequest endpoint and
 * returns a CILoginTokenResp through LoginTokenCallback. The constructor fills the JSON body but
 * does not connect; the base class later calls one of the DecodeResponse hooks. Unlike
 * CILoginQuickWSModel, this class passes the parsed response to the listener unchanged, without
 * calling checkLoginResp.
 */
package ci.ws.Models;

import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CILoginTokenReq;
import ci.ws.Models.entities.CILoginTokenResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CILoginTokenWSModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/BioRequest";

    @Override
    public String getAPINAME() {
        return API_NAME ;
    }

    private enum eParaTag{
        card_no("card_no"),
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

    private LoginTokenCallback m_Listener ;

    public interface LoginTokenCallback {
        void onLoginTokenSuccess(String rt_code, String rt_msg, CILoginTokenResp ciLoginTokentResp);
        void onLoginTokenError(String rt_code, String rt_msg);
    }

    public CILoginTokenWSModel(CILoginTokenReq req,
                          String culture_info,
                          String device_id,
                          String version,
                          LoginTokenCallback callback ){
        //callback
        this.m_Listener = callback ;
        //paras
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put( eParaTag.card_no.getString(), req.card_no);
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
        // A null result from GsonTool.toObject is treated as an unparsable response: it is logged
        // and then routed to the error path through SendError_Response_can_not_parse.
        CILoginTokenResp ciLoginTokentResp = GsonTool.toObject(result.strData, CILoginTokenResp.class);
        if( null == ciLoginTokentResp ){
            //解析失敗
            SLog.e( "[CAL]", "null == ciLoginTokentResp" );
            SendError_Response_can_not_parse();
        }
        else {
            if (null != m_Listener) {
                m_Listener.onLoginTokenSuccess(result.rt_code, result.rt_msg, ciLoginTokentResp);
            }
        }
    }

    @Override
    protected void DecodeResponse_Error( String code , String message ,Exception e )
    {
        // The message is logged only when a listener exists; without one the failure is dropped.
        if( null != m_Listener ){
            SLog.e( "[CAL]", ""+message );
            m_Listener.onLoginTokenError(code, message);
        }
    }

    /**
     * Timeouts are in milliseconds: 60*1000 gives 60 seconds to connect and 40*1000 gives 40
     * seconds to read the reply.
     */
    @Override
    protected int getConnectTimeout() {
        return 60*1000;
    }

    @Override
    protected int getReadTimeout() {
        return 40*1000;
    }
}
