/*
 * Sends the user's chosen message ids to the UpdateDeleteNotifications service, to be deleted or
 * updated, and passes the parsed reply to the caller's CallBack. UpdateDeleteNotifications fills
 * the inherited request body with language, device id, member card number, login token, the id
 * array and a one-letter type, then calls DoConnection. The reply arrives in one of the two
 * DecodeResponse overrides. The success path maps the data into CIUpdateDeleteNotificationsResp,
 * and the error path forwards the code and message.
 */
package ci.ws.Models;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIUpdateDeleteNotificationsResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.CIWSShareManager;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;
import ci.ws.define.WSConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CIUpdateDeleteNotificationsModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/UpdateDeleteNotifications";

    private enum eParaTag {
        language,
        device_id,
        card_no,
        login_token,
        msg_ids,
        type
    }

    /**
     * Each constant carries the one-letter code sent as the type field: delete sends "D" and
     * update sends "U".
     */
    public enum UpdateType {
        delete("D"),
        update("U");

        private String strTag;

        private UpdateType(String tag){
            this.strTag = tag;
        }

        public String value(){
            return this.strTag;
        }
    }

    private CallBack m_Callback;

    public interface CallBack {
        void onSuccess(String rtCode, String rtMsg, CIUpdateDeleteNotificationsResp updateDeleteNotificationsResp);
        void onError(String code, String msg);
    }

    public CIUpdateDeleteNotificationsModel(CallBack callback) {
        m_Callback = callback;
    }

    @Override
    public String getAPINAME() {
        return API_NAME;
    }


    /**
     * Writes into the inherited m_jsBody without creating a new object, so a second call on the
     * same instance overwrites the same six keys.
     */
    public void UpdateDeleteNotifications(ArrayList<String> array, UpdateType type) {

        try {
            m_jsBody.put(eParaTag.language.name(), CIApplication.getLanguageInfo().getWSLanguage());
            m_jsBody.put(eParaTag.device_id.name(), CIApplication.getDeviceInfo().getAndroidId());
            m_jsBody.put(eParaTag.card_no.name(), CIApplication.getLoginInfo().GetUserMemberCardNo());
            m_jsBody.put(eParaTag.login_token.name(), CIWSShareManager.getAPI().getLoginToken());
            m_jsBody.put(eParaTag.msg_ids.name(), new JSONArray(array));
            m_jsBody.put(eParaTag.type.name(), type.value());

        } catch (JSONException e) {
            // A JSONException is only printed, and DoConnection still runs with whatever fields
            // were put before the failure.
            e.printStackTrace();
        }
        DoConnection();
    }



    @Override
    protected void DecodeResponse_Success(CIWSResult wsResult, String response) {

        CIUpdateDeleteNotificationsResp resp;
        try {
            // The raw data is wrapped under an rt_data key so Gson can map it onto the response
            // class; data [1,2] becomes {"rt_data": [1,2]}.
            resp = GsonTool.toObject("{\"rt_data\": " + wsResult.strData + "}", CIUpdateDeleteNotificationsResp.class);
        } catch (Exception e) {
            e.printStackTrace();
            SendError_Response_can_not_parse();
            return;
        }

        if (resp == null) {
            SendError_Response_can_not_parse();
            return;
        }
        // 資料解析完成

        if (m_Callback != null) {
            // A parsed reply whose rt_code is anything but SUCCESS is reported as unparseable
            // instead of being passed on; with no callback set, nothing is reported at all.
            if (wsResult.rt_code.equals(CIWSResultCode.SUCCESS)) {
                m_Callback.onSuccess(wsResult.rt_code, wsResult.rt_msg, resp);
            } else {
                SendError_Response_can_not_parse();
            }
        }
    }

    @Override
    protected void DecodeResponse_Error(String code , String msg, Exception e) {
        // In test mode the error is replaced by a result built from getJsonFile("") through
        // ResultCodeCheck and fed to the success path, so onError is not called.
        if (WSConfig.WS_TESTMODE) {
            DecodeResponse_Success(ResultCodeCheck(getJsonFile("")), "");
        } else {
            if (m_Callback != null) {
                m_Callback.onError(code, msg);
            }
        }
    }

}
