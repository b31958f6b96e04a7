/*
 * Calls the CCPage service in one of two forms: a plain version and language request, or one that
 * also carries pnr_id, pnr_seq and a pax_info array. The reply is parsed into CICCPageResp and
 * passed with its return code and message to the optional InquiryCallback. In test mode errors are
 * replaced by a reply read through getJsonFile and sent down the success path.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CICCPageReq;
import ci.ws.Models.entities.CICCPageResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.WSConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CICCPageModel extends CIWSBaseModel {
    private InquiryCallback m_Callback = null;
    private static final String API_NAME = "/CIAPP/api/CCPage";

    public interface InquiryCallback {
        void onSuccess(String rtCode, String rtMsg, CICCPageResp resp);

        void onError(String errorCode, String errorMsg);
    }

    /**
     * Keys of the request JSON body; each string equals its constant's name.
     */
    private enum eParaTag {
        version("version"),
        language("language"),
        pnr_id("pnr_id"),
        pnr_seq("pnr_seq"),
        pax_info("pax_info");

        private String strTag;

        eParaTag(String tag) {
            strTag = tag;
        }

        public String getString() {
            return strTag;
        }
    }

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    public CICCPageModel(InquiryCallback callback) {
        m_Callback = callback;
    }

    public void getInfoFrowWS() {
        // A fresh CICCPageReq supplies its own version and language values; none of its other
        // fields are sent.
        CICCPageReq param = new CICCPageReq();
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put(eParaTag.version.getString(), param.version);
            m_jsBody.put(eParaTag.language.getString(), param.language);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.DoConnection();
    }

    public void getSeatPayInfoFrowWS(CICCPageReq param) {
        // pax_info is serialized with Gson and reparsed as a JSONArray so it is nested in the body
        // as an array, not as a quoted string.
        String strSegment = GsonTool.toJson(param.pax_info);
        m_jsBody = new JSONObject();
        try {
            JSONArray jsArray = new JSONArray(strSegment);
            m_jsBody.put(eParaTag.version.getString(), param.version);
            m_jsBody.put(eParaTag.language.getString(), param.language);
            m_jsBody.put(eParaTag.pnr_id.getString(), param.pnr_id);
            m_jsBody.put(eParaTag.pnr_seq.getString(), param.pnr_seq);
            m_jsBody.put(eParaTag.pax_info.getString(), jsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strResponse) {
        // A null parse result, e.g. from a null strData, goes to SendError_Response_can_not_parse
        // instead of the callback.
        CICCPageResp wsResp = GsonTool.getGson().fromJson(result.strData, CICCPageResp.class);

        if (wsResp != null) {
            // m_Callback may be null, in which case the parsed reply is dropped.
            if (m_Callback != null) m_Callback.onSuccess(result.rt_code, result.rt_msg, wsResp);
        } else {
            this.SendError_Response_can_not_parse();
        }
    }

    @Override
    protected void DecodeResponse_Error(String errorCode, String strErrMsg, Exception ex) {
        // In test mode the error never reaches m_Callback: a result built from getJsonFile is
        // pushed through DecodeResponse_Success instead.
        if (WSConfig.WS_TESTMODE) {
            String jsonFile = getJsonFile("");
            CIWSResult result = ResultCodeCheck(jsonFile);
            DecodeResponse_Success(result, "");
        } else {
            if (m_Callback != null) m_Callback.onError(errorCode, strErrMsg);
        }
    }
}
