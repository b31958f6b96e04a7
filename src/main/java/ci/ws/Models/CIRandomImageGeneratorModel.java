/*
 * Requests a generated random image with an empty JSON body and decodes result.strData into
 * CIRandomImageGeneratorResp for the RandomImageGeneratorCallBack. A response that fails to decode
 * is sent down the base class's parse-error path instead of the success callback.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIRandomImageGeneratorResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONObject;

/**
 * RandomImageGenerator API
 */
public class CIRandomImageGeneratorModel extends CIWSBaseModel {
	private final static String API_NAME = "/CIAPP/api/RandomImageGenerator";

	private RandomImageGeneratorCallBack m_Callback = null;

	@Override
	public String getAPINAME () {
		return API_NAME;
	}

	public void setCallBack (RandomImageGeneratorCallBack listener) {
		this.m_Callback = listener;
	}

	/**
	 * Call RandomImageGenerator API
	 */
	public void InquiryRandomImageGeneratorFromWS () {
		// A new empty body is set on each call, so nothing from an earlier request is sent again.
		m_jsBody = new JSONObject();

		DoConnection();
	}

	@Override
	protected void DecodeResponse_Success (final CIWSResult result, String json) {
		CIRandomImageGeneratorResp rep =null;
		// Any exception from Gson is caught, so malformed data falls through to the null check
		// below instead of escaping.
		try{
			rep = GsonTool.toObject(result.strData, CIRandomImageGeneratorResp.class);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		// Returns after reporting, so the callback's success method never receives a null
		// response.
		if (null == rep) {
			// send message to UI
			SendError_Response_can_not_parse();
			return;
		}

		// send message to UI
		if (null != m_Callback) {
			m_Callback.onRandomImageGeneratorSuccess(result.rt_code, result.rt_msg, rep);
		}
	}

	@Override
	protected void DecodeResponse_Error (String err_code, String err_msg, final Exception e) {
		if (null != m_Callback) {
			m_Callback.onRandomImageGeneratorError(err_code, err_msg);
		}
	}

	public interface RandomImageGeneratorCallBack {
		void onRandomImageGeneratorSuccess(String ciRt_code, String ciRt_msg, CIRandomImageGeneratorResp data);
		void onRandomImageGeneratorError(String errorCode, String apiErrorMsg);
	}


}
