/*
 * Sends a seat-payment request built from a CISeatPaymentReq and returns the parsed
 * CISeatPaymentResp. getInfoFrowWS rebuilds m_jsBody on each call and then calls DoConnection. The
 * decode overrides report through the InquiryCallback given to the constructor. The connect and
 * read timeouts are both raised to 60000 ms.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CISeatPaymentReq;
import ci.ws.Models.entities.CISeatPaymentResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CISeatPaymentModel extends CIWSBaseModel {
    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    private static final String API_NAME = "/CIAPP/api/SeatPayment";

    private InquiryCallback m_Callback;

    public CISeatPaymentModel(InquiryCallback callback){
        this.m_Callback = callback;
    }

    public void getInfoFrowWS(CISeatPaymentReq oReq){
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put(eParaTag.pnr_id.getString(),oReq.pnr_id);
            m_jsBody.put(eParaTag.pnr_seq.getString(),oReq.pnr_seq);
            m_jsBody.put(eParaTag.Token.getString(),oReq.token);
            // pax_info goes through Gson and back into a JSONArray so that it nests as a JSON
            // array, not a quoted string. If the Gson output is not an array, the JSONException
            // skips version and language, yet DoConnection still runs.
            String strJsonPaxInfo = GsonTool.toJson(oReq.pax_info);
            JSONArray arrPaxInfo = new JSONArray(strJsonPaxInfo);
            m_jsBody.put(eParaTag.pax_info.getString(),arrPaxInfo);
            m_jsBody.put(eParaTag.version.getString(),oReq.version);
            m_jsBody.put(eParaTag.language.getString(),oReq.language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }
    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strData) {
        // Parses result.strData, not the strData parameter. A null result, which Gson gives for an
        // empty body, becomes a parse error through SendError_Response_can_not_parse, and the
        // success callback is skipped.
        CISeatPaymentResp oResult = GsonTool.getGson().fromJson(result.strData,CISeatPaymentResp.class);
        if(oResult == null){
            SendError_Response_can_not_parse();
            return;
        }

        if(m_Callback!=null){
            m_Callback.onSuccess(result.rt_code, result.rt_msg,oResult);
        }
    }

    @Override
    protected void DecodeResponse_Error(String ErrorCode, String ErrorMessage, Exception cause) {
        if(m_Callback!=null){
            m_Callback.onError(ErrorCode,ErrorMessage);
        }
    }

    public interface InquiryCallback{
        public void onSuccess(String resultCode, String resultMessage, CISeatPaymentResp result);
        public void onError(String errorCode, String errorMessage);
    }

    private enum eParaTag
    {
        pnr_id("pnr_id"),
        pnr_seq("pnr_seq"),
        Token("Token"),
        pax_info("pax_info"),
        version("version"),
        language("language");

        private String strTag;
        eParaTag(String tag){this.strTag=tag;}
        public String getString(){return strTag;}
    }

    /**
     * 60000 ms, that is 60 seconds, is used for both connecting and reading.
     */
    @Override
    protected int getConnectTimeout() {
        return 60000;
    }

    @Override
    protected int getReadTimeout() {
        return 60000;
    }
}
