/*
 * Gets the push notifications for this device and member. InquiryPushNotifications fills the
 * inherited body with language, Android id, card number and login token, then sends it. The
 * success decoder wraps the raw data so Gson can map it into a CIInquiryPushNotificationsResp, and
 * both success and error end at the CallBack from the constructor.
 */
package ci.ws.Models;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryPushNotificationsResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.CIWSShareManager;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;
import ci.ws.define.WSConfig;

import org.json.JSONException;

public class CIInquiryPushNotificationsModel extends CIWSBaseModel {
	private static final String API_NAME = "/CIAPP/api/InquiryPushNotifications";
	@Override public String getAPINAME () { return API_NAME; }
	private enum eParaTag {
		language,
		device_id,
		card_no,
		login_token
	}

	private CallBack                    m_Callback;

	public CIInquiryPushNotificationsModel (CallBack cb) {
		m_Callback = cb;
	}

	// -------------------------------------------------------------------------

	public void InquiryPushNotifications () {
		// These values are read at call time; if one put throws, the later keys are missing, but
		// DoConnection still runs.
		try {
			m_jsBody.put(eParaTag.language.name(), CIApplication.getLanguageInfo().getWSLanguage());
			m_jsBody.put(eParaTag.device_id.name(), CIApplication.getDeviceInfo().getAndroidId());
			m_jsBody.put(eParaTag.card_no.name(), CIApplication.getLoginInfo().GetUserMemberCardNo());
			m_jsBody.put(eParaTag.login_token.name(), CIWSShareManager.getAPI().getLoginToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DoConnection();
	}

	// -------------------------------------------------------------------------

	@Override
	protected void DecodeResponse_Success (final CIWSResult wsRe, String sResponse) {

		CIInquiryPushNotificationsResp resp = null;
		try {
			// strData is placed under an rt_data key; for example strData [{...},{...}] becomes
			// {"rt_data": [{...},{...}]} before it is mapped.
			String wrap_rt_data = "{\"rt_data\": " + wsRe.strData + "}";
			resp = GsonTool.toObject(wrap_rt_data, CIInquiryPushNotificationsResp.class);
		} catch (Exception e) {
			e.printStackTrace();
			SendError_Response_can_not_parse();
			return;
		}

		// GsonTool can return null without throwing, which is also treated as unparseable.
		if (resp == null) {
			SendError_Response_can_not_parse();
			return;
		}

		if (m_Callback != null) {
			// A non-success rt_code is reported as a parse error, not by passing the server's code
			// to onError.
			if (wsRe.rt_code.equals(CIWSResultCode.SUCCESS)) {
				m_Callback.onSuccess(wsRe.rt_code, wsRe.rt_msg, resp);
			} else {
				SendError_Response_can_not_parse();
			}
		}
	}

	@Override
	protected void DecodeResponse_Error (final String code,
										 final String msg, Exception e) {
		if (WSConfig.WS_TESTMODE) {
			// In test mode the real error is replaced by decoding the result of ResultCodeCheck on
			// getJsonFile(""), so the callback may get onSuccess.
			DecodeResponse_Success(ResultCodeCheck(getJsonFile("")), "");
		} else {
			// 非測試模式
			if (m_Callback != null) {
				m_Callback.onError(code, msg);
			}
		}
	}

	public interface CallBack{
		void onSuccess (String rt_code, String rt_msg, CIInquiryPushNotificationsResp obj);
		void onError (String code, String msg);
	}
}
