/*
 * Gets the list of promotion cards. getPromtionCardsFrowWS builds a fresh body, with the version
 * from a default CIInquiryPromotionCardsReq and the current language, and sends it. The reply's
 * strData is mapped straight into a CIInquiryPromotionCardsResp for the InquiryCallback.
 */
package ci.ws.Models;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryPromotionCardsReq;
import ci.ws.Models.entities.CIInquiryPromotionCardsResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

public class CIInquiryPromotionCardsModel extends CIWSBaseModel {
	private static final String API_NAME = "/CIAPP/api/InquiryPromotionCard";
	@Override public String getAPINAME () { return API_NAME; }
	private enum eParaTag {
		version("version"),
		language("language");

		private String strTag;

		eParaTag (String str) { strTag = str; }

		public String getString () { return strTag; }
	}

	private InquiryCallback m_Callback;

	public interface InquiryCallback {
		void onSuccess (String rt_code, String rt_msg, CIInquiryPromotionCardsResp rt_data);

		void onError (String code, String msg);
	}

	public CIInquiryPromotionCardsModel (InquiryCallback cb) {

		m_Callback = cb;
	}

	public void getPromtionCardsFrowWS () {
		// A new request object is made only to read its version field; nothing else from it is
		// sent.
		CIInquiryPromotionCardsReq req = new CIInquiryPromotionCardsReq();

		// The body is replaced on every call, so repeated fetches send only these two keys.
		m_jsBody = new JSONObject();
		try {
			m_jsBody.put(eParaTag.version.getString(), req.version);
			m_jsBody.put(eParaTag.language.getString(), CIApplication.getLanguageInfo().getWSLanguage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DoConnection();
	}

	@Override
	protected void DecodeResponse_Success (CIWSResult wsRe, String sResponse) {
		// Gson fromJson returns null for null or empty input, which the next check turns into a
		// parse error.
		CIInquiryPromotionCardsResp inquiryPromotionCardsResp = GsonTool.getGson().fromJson(wsRe.strData, CIInquiryPromotionCardsResp.class);

		if (null == inquiryPromotionCardsResp) {
			SendError_Response_can_not_parse();
			return;
		}
		// rt_code is not checked, so any decoded reply reaches onSuccess along with the server's
		// code and message.
		if (m_Callback != null) {
			m_Callback.onSuccess(wsRe.rt_code, wsRe.rt_msg, inquiryPromotionCardsResp);
		}
	}

	@Override
	protected void DecodeResponse_Error (String code, String msg, Exception e) {
		// Errors always go straight to the callback, with no test-mode substitute.
		if (m_Callback != null) {
			m_Callback.onError(code, msg);
		}
	}
}
