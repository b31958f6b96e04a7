/*
 * Builds the request body for a password application from member identity fields, and reports the
 * server's answer through an ApplyPasswordCallback. The constructor only fills m_jsBody; sending
 * it is left to the inherited CIWSBaseModel machinery, which later calls one of the two decode
 * methods. On success, any email and mobile found in the result data are passed along with the
 * result code and message.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CIApplyPasswordModel extends CIWSBaseModel {
	private ApplyPasswordCallback m_callback;
	private static final String API_NAME = "/CIAPP/api/ApplyPassword";

	public interface ApplyPasswordCallback {
		void onApplyPasswordSuccess(String code, String message, String strEmail, String strMobile);

		void onApplyPasswordError(String code, String message);
	}

	public CIApplyPasswordModel(String card_no, String first_name, String last_name, String birth_date,
			String culture_info, String device_id, String version, ApplyPasswordCallback callback) {
		this.m_callback = callback;

		// The body is fixed at construction. If a put throws, the stack trace is printed and the
		// remaining fields are left out rather than failing the request.
		m_jsBody = new JSONObject();
		try {
			m_jsBody.put(eParaTag.card_no.getString(), card_no);
			m_jsBody.put(eParaTag.first_name.getString(), first_name);
			m_jsBody.put(eParaTag.last_name.getString(), last_name);
			m_jsBody.put(eParaTag.birth_date.getString(), birth_date);
			m_jsBody.put(eParaTag.culture_info.getString(), culture_info);
			m_jsBody.put(eParaTag.device_id.getString(), device_id);
			m_jsBody.put(eParaTag.version.getString(), version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private enum eParaTag {
		card_no("card_no"), first_name("first_name"), last_name("last_name"), birth_date(
				"birth_date"), culture_info(
						"culture_info"), device_id(
								"device_id"), version(
										"version");
		private String strTag;

		private eParaTag(String _strTag) {
			strTag = _strTag;
		}

		public String getString() {
			return strTag;
		}
	}

	@Override
	public String getAPINAME() {
		return API_NAME;
	}

	@Override
	protected void DecodeResponse_Success(CIWSResult result, String response_body) {
		// These start empty, so a missing key, a JSON null or unparseable data still produces a
		// success callback with empty strings instead of an error.
		String strEmail = "";
		String strMobile = "";
		try {
			JSONObject jObj = new JSONObject(result.strData);

			if (jObj.has("email") && (!jObj.isNull("email")))
				strEmail = jObj.getString("email");

			if (jObj.has("mobile") && (!jObj.isNull("mobile")))
				strMobile = jObj.getString("mobile");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a callback, the decoded result is dropped.
		if (m_callback != null)
			m_callback.onApplyPasswordSuccess(result.rt_code, result.rt_msg, strEmail, strMobile);
	}

	@Override
	protected void DecodeResponse_Error(String errorCode, String errorMessage, Exception exception) {
		if (m_callback != null)
			m_callback.onApplyPasswordError(errorCode, errorMessage);
	}

}
