/*
 * Sends an EB payment request and returns a parsed CIEBPaymentResp through an InquiryCallback.
 * getInfoFrowWS copies the request fields into m_jsBody and starts the call at once with
 * DoConnection. The base model then routes the reply to DecodeResponse_Success or
 * DecodeResponse_Error. In WSConfig.WS_TESTMODE, errors are replaced by a locally loaded result
 * that goes through the success path.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIEBPaymentReq;
import ci.ws.Models.entities.CIEBPaymentResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.WSConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIEBPaymentModel extends CIWSBaseModel {
	private InquiryCallback m_Callback;

	private static final String API_NAME = "/CIAPP/api/EBPayment";

	@Override
	public String getAPINAME() {
		return API_NAME;
	}

	private enum eParaTag {
		pnr_id("pnr_id"), pnr_seq("pnr_seq"), Token("Token"), eb("eb"), version("version"), language("language");
		private String strTag;

		private eParaTag(String _strTag) {
			strTag = _strTag;
		}

		public String getString() {
			return strTag;
		}
	}

	public interface InquiryCallback {
		void onSuccess(String code, String message, CIEBPaymentResp resp);

		void onError(String code, String message);
	}

	public CIEBPaymentModel(InquiryCallback callback) {
		m_Callback = callback;
	}

	public void getInfoFrowWS(CIEBPaymentReq req) {
		m_jsBody = new JSONObject();
		try {
			m_jsBody.put(eParaTag.pnr_id.getString(), req.pnr_id);
			m_jsBody.put(eParaTag.pnr_seq.getString(), req.pnr_seq);
			m_jsBody.put(eParaTag.Token.getString(), req.token);
			// eb is turned into a Gson string and then re-parsed, so it is embedded as a JSON
			// array, not a quoted string. If it does not serialize as an array, the JSONException
			// skips eb, version and language, but DoConnection still runs.
			JSONArray jArr = new JSONArray(GsonTool.toJson(req.eb));

			m_jsBody.put(eParaTag.eb.getString(), jArr);
			m_jsBody.put(eParaTag.version.getString(), req.version);
			m_jsBody.put(eParaTag.language.getString(), req.language);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		DoConnection();
	}

	@Override
	protected void DecodeResponse_Success(CIWSResult result, String response_body) {
		CIEBPaymentResp resp = GsonTool.getGson().fromJson(result.strData, CIEBPaymentResp.class);
		// Data that Gson cannot map becomes the base class's parse error, not a success with a
		// null resp.
		if (resp == null) {
			SendError_Response_can_not_parse();
		} else if (m_Callback != null)
			m_Callback.onSuccess(result.rt_code, result.rt_msg, resp);
	}

	@Override
	protected void DecodeResponse_Error(String errorCode, String errorMessage, Exception exception) {
		// In test mode onError is never called. The error is swapped for a result read through
		// getJsonFile and checked by ResultCodeCheck.
		if (WSConfig.WS_TESTMODE) {
			String strMock = "";

			CIWSResult sresult = ResultCodeCheck(getJsonFile(strMock));

			DecodeResponse_Success(sresult, "");

		} else if (m_Callback != null) {

			m_Callback.onError(errorCode, errorMessage);
		}

	}
}
