/*
 * Sends a logout request whose JSON body carries the user id, device id and version, and reports
 * the result through LogoutCallback. After a successful parse it calls the listener first. It then
 * updates the Marketing Cloud SDK registration: the card-number attribute is set to an empty
 * string and the contact key becomes the device's Android ID. The connection and read timeouts are
 * raised to 60 and 40 seconds.
 */
package ci.ws.Models;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CILogoutReq;
import ci.ws.Models.entities.CILogoutResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.registration.RegistrationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CILogoutWSModel extends CIWSBaseModel {

	private final static String API_NAME = "/CIAPP/api/Logout";

	private LogoutCallback m_Listener = null;

	/**
	 * Enum to handle json tags
	 */
	private static enum eParaTag {
		user_id("user_id"),
		device_id("device_id"),
		version("version");

		public String getString () {
			return strTag;
		}
		private String strTag;
		eParaTag (String tag) {
			strTag = tag;
		}
	}

	/**
	 * The request body is built here, so callers must supply all three values up front. A
	 * JSONException is only printed, which leaves the body holding whatever keys were added before
	 * it.
	 */
	public CILogoutWSModel (CILogoutReq req, String deviceId, String version, LogoutCallback listener) {
		super();
		this.m_Listener = listener;
		super.m_jsBody = new JSONObject();
		try {
			m_jsBody.put(eParaTag.user_id.getString(), req.user_id);
			m_jsBody.put(eParaTag.device_id.getString(), deviceId);
			m_jsBody.put(eParaTag.version.getString(), version);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAPINAME() {
		return API_NAME;
	}

	@Override
	protected void DecodeResponse_Success(CIWSResult result, String resonpe_json) {
		CILogoutResp rep = GsonTool.toObject(result.strData, CILogoutResp.class);
		// If strData cannot be mapped to CILogoutResp, the caller gets the parse error and the SDK
		// registration below is left unchanged.
		if (null == rep) {
			SLog.e("[CAL]", "null == ciLogoutResp");

			// send message to UI
			SendError_Response_can_not_parse();
			return;
		}
		if (null != m_Listener) {
			m_Listener.onLogoutSuccess(result.rt_code, result.rt_msg, rep);
		}
		// The listener has already been called by the time the SDK registration is edited.
		MarketingCloudSdk marketingCloudSdk = CIApplication.getMarketingCloudSdk();
		RegistrationManager.Editor editor = marketingCloudSdk.getRegistrationManager().edit();
		editor.setAttribute("CARD_NO","");
		// Set contact key
		editor.setContactKey(CIApplication.getDeviceInfo().getAndroidId());

		// The SDK state is logged only when commit() reports that the edit was saved.
		if (editor.commit()) {
			CIApplication.logMarketingCloudState(marketingCloudSdk.getSdkState().toString());
		}

	}

	@Override
	protected void DecodeResponse_Error(String err_code, String err_msg, Exception e) {
		// send message to UI
		if (null != m_Listener) {
			// Logging and forwarding both depend on a listener, so without one the error is
			// dropped with no trace.
			SLog.e("[CAL]", "" + err_msg);
			m_Listener.onLogoutError(err_code, err_msg);
		}
	}

	/**
	 * override timeout setting.
	 */
	@Override
	protected int getConnectTimeout () {
		return 60000;
	}

	public interface LogoutCallback {
		void onLogoutSuccess(String ret_code, String ret_msg, CILogoutResp sResult);
		void onLogoutError(String err_code, String err_msg);
	}

	/**
	 * override timeout setting.
	 */
	@Override
	protected int getReadTimeout () {
		return 40000;
	}

}
