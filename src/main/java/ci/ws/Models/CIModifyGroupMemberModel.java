/*
 * Serialises a CIModifyGroupMemberReq with Gson into the request body, posts it, and forwards
 * either the raw response JSON or the error code and message to an optional Callback.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIModifyGroupMemberReq;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ModifyGroupMember API
 */
public class CIModifyGroupMemberModel extends CIWSBaseModel {
	private final static String API_NAME = "/CIAPP_GPS/GPS/ModifyGroupMember";

	private Callback m_Callback = null;

	@Override
	public String getAPINAME () {
		return API_NAME;
	}

	public void setCallback (Callback callback) {
		this.m_Callback = callback;
	}

	
	/**
	 * Call ModifyGroupMember API
	 */
	public void ModifyGroupMember(CIModifyGroupMemberReq req) {
		try {
			// The Gson string is parsed back into the JSONObject body. If parsing fails, m_jsBody
			// keeps its earlier value and DoConnection still runs.
			String jsString = GsonTool.toJson(req);
			m_jsBody = new JSONObject(jsString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DoConnection();
	}

	@Override
	protected void DecodeResponse_Success (final CIWSResult result, String json) {
		if (null != m_Callback) {
			// The decoded CIWSResult is not passed on; the callback gets the raw JSON and an empty
			// second string.
			m_Callback.onSuccess(json, "");
		}
	}

	@Override
	protected void DecodeResponse_Error (String err_code,String err_msg, final Exception e) {
		if (null != m_Callback) {
			m_Callback.onError(err_code, err_msg);
		}
	}
	

	public interface Callback {
		void onSuccess(String jsonString, String jsonString2);
		void onError(String err_code, String err_msg);
	}
}
