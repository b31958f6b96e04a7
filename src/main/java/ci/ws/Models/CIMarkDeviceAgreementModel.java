/*
 * Marks the device's agreement on the server by posting its Android ID as device_id; both success
 * and error are only written to the debug log.
 */
package ci.ws.Models;

import android.util.Log;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;

import org.json.JSONException;

public class CIMarkDeviceAgreementModel extends CIWSBaseModel {

	private final static String API_NAME = "/CIAPP/api/MarkDeviceAgreement";

	private CallBack m_Callback = null;

	@Override
	public String getAPINAME () {
		return API_NAME;
	}

	/**
	 * Enum to handle json tags
	 */
	private static enum eParaTag {
		device_id
	}

	public CIMarkDeviceAgreementModel (CallBack callBack) {
		super();
		this.m_Callback = callBack;
	}

	/**
	 * Adds device_id to the body held by the base model and starts the request. A JSONException is
	 * printed and the connection is still attempted.
	 */
	public void MarkDeviceAgreement () {
		try {
			m_jsBody.put(eParaTag.device_id.name(), CIApplication.getDeviceInfo().getAndroidId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DoConnection();
	}

	@Override
	protected void DecodeResponse_Success (final CIWSResult result, String json) {
		Log.d("onMarkSuccess", json);
	}

	@Override
	protected void DecodeResponse_Error (String err_code,String err_msg, final Exception e) {
		Log.d("onMarkError", err_msg);
	}

	public interface CallBack {
		void onSuccess(String ciRt_code, String rt_msg);
		void onError(String errorCode, String apiErrorMsg);
	}
}
