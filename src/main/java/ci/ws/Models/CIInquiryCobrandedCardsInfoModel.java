/*
 * Queries the co-branded card information for the logged-in member. The request method fills the
 * inherited JSON body from application-wide login, language and device state, then hands off to
 * the base class connection. The base class routes the reply to one of the two decode overrides,
 * which either pass a parsed response to the callback or report a parse error. The callback is
 * fixed at construction and may be null, in which case successful replies are dropped.
 */
package ci.ws.Models;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryCobrandedCardsInfoResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.CIWSShareManager;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;
import ci.ws.define.WSConfig;

import org.json.JSONException;

public class CIInquiryCobrandedCardsInfoModel extends CIWSBaseModel {

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    private static final String API_NAME = "/CIAPP/api/InquiryCobrandedCardsInfo";

    /**
     * The constant names are also the JSON keys, so renaming one changes the request field the
     * server receives.
     */
    private enum eParaTag  {
        login_token,
        card_no,
        culture_info,
        device_id,
        version
    }

    public interface CallBack {
        void onSuccess(String sCode, String sMsg, CIInquiryCobrandedCardsInfoResp resp);
        void onError(String sCode, String sMsg);
    }

    private CallBack m_Callback;

    public CIInquiryCobrandedCardsInfoModel(CallBack _callback)
    {
        m_Callback = _callback;
    }

    public void InquiryCobrandedCardsInfoFromWS()
    {
        // A JSONException is only printed, and the request still goes out with whichever keys were
        // put before the failure.
        try {
            m_jsBody.put(eParaTag.login_token.name(),CIWSShareManager.getAPI().getLoginToken());
            m_jsBody.put(eParaTag.card_no.name(),CIApplication.getLoginInfo().GetUserMemberCardNo());
            m_jsBody.put(eParaTag.culture_info.name(), CIApplication.getLanguageInfo().getWSLanguage());
            m_jsBody.put(eParaTag.device_id.name(), CIApplication.getDeviceInfo().getAndroidId());
            m_jsBody.put(eParaTag.version.name(), "1.0.0.0");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String sResponse) {
        CIInquiryCobrandedCardsInfoResp resp;
        // A Gson exception and a null result both end in the same parse-error report.
        try {
            resp = GsonTool.toObject(result.strData, CIInquiryCobrandedCardsInfoResp.class);
        } catch (Exception e) {  //嘗試若Gson失敗怎辦
            e.printStackTrace();
            SendError_Response_can_not_parse();
            return;
        }
        if (resp == null)
        {
            SendError_Response_can_not_parse();
            return;
        }

        if (m_Callback != null){
            // A reply whose rt_code is not SUCCESS is reported as a parse error rather than
            // through onError.
            if(result.rt_code.equals(CIWSResultCode.SUCCESS)){
                m_Callback.onSuccess(result.rt_code, result.rt_msg, resp);
            }else{
                SendError_Response_can_not_parse();
            }
        }
    }

    @Override
    protected void DecodeResponse_Error(String sCode, String sMsg, Exception err) {
        // In test mode the failure is ignored, and the result of getJsonFile, checked by
        // ResultCodeCheck, is decoded as if the server had answered successfully.
        if ( WSConfig.WS_TESTMODE) {
            DecodeResponse_Success(ResultCodeCheck(getJsonFile("")), "");
        }else {
            if (m_Callback != null)
                m_Callback.onError(sCode, sMsg);
        }
    }

}
