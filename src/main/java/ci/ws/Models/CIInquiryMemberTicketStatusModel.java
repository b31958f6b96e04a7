/*
 * Fetches the ticket status for the logged-in member and turns the reply into a
 * CIInquiryMemberTicketStatusResp. InquiryMemberTicketStatus fills the inherited request body and
 * calls DoConnection; the base model then calls back into DecodeResponse_Success or
 * DecodeResponse_Error. The success path parses strData as a JSON array of tickets, each with an
 * optional list of flight legs, and passes the result to the CallBack given to the constructor.
 */
package ci.ws.Models;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryMemberTicketStatusResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.define.CIWSResultCode;
import ci.ws.define.WSConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIInquiryMemberTicketStatusModel extends CIWSBaseModel {
	private static final String API_NAME = "/CIAPP/api/InquiryMemberTicketStatus";
	@Override public String getAPINAME () { return API_NAME; }
	private enum eParaTag {
		card_no,
		culture_info
	}

	private CallBack m_Callback;

	public CIInquiryMemberTicketStatusModel (CallBack cb) {
		m_Callback = cb;
	}

	// -------------------------------------------------------------------------

	public void InquiryMemberTicketStatus () {
		try {
			// The card number and language are read at call time, so they reflect whoever is
			// logged in when the inquiry is made.
			m_jsBody.put(eParaTag.card_no.name(), CIApplication.getLoginInfo().GetUserMemberCardNo());
			m_jsBody.put(eParaTag.culture_info.name(), CIApplication.getLanguageInfo().getWSLanguage());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is still sent even if a put failed, just with fewer keys.
		DoConnection();
	}
	// -------------------------------------------------------------------------

	@Override
	protected void DecodeResponse_Success (final CIWSResult wsRe,
										   String sResponse) {
		final CIInquiryMemberTicketStatusResp resp = new CIInquiryMemberTicketStatusResp();
		try {
			// strData has to be a JSON array; anything else throws and ends in the can-not-parse
			// error below.
			final JSONArray rt_data = new JSONArray(wsRe.strData);
			final JSONObject js_rq_data = new JSONObject();

			resp.rt_data = new ArrayList<>();
			CIInquiryMemberTicketStatusResp.RtData rt_data_item;
			JSONArray jsItinerary_info_arr;

			for (int i = 0; i < rt_data.length(); i++) {
				rt_data_item = new CIInquiryMemberTicketStatusResp.RtData();
				// Each entry is turned into a string and parsed again, so an entry that is not a
				// JSON object also throws.
				JSONObject jsonObject = new JSONObject(rt_data.get(i).toString());
				rt_data_item.ticket_no = jsonObject.optString("ticket_no");

				//itinerary_info, 航線資料
				jsItinerary_info_arr = jsonObject.optJSONArray("itinerary_Info");
				// The reply key is "itinerary_Info" with a capital I; when it is missing or empty,
				// the ticket keeps its default itinerary_info and is still added.
				if (jsItinerary_info_arr != null && jsItinerary_info_arr.length() > 0) {
					ArrayList<CIInquiryMemberTicketStatusResp.itinerary_info> itinerary_infoList = new ArrayList<>();
					for (int j = 0; j < jsItinerary_info_arr.length(); j++) {
						CIInquiryMemberTicketStatusResp.itinerary_info
								itinerary_info = new CIInquiryMemberTicketStatusResp.itinerary_info();
						JSONObject jsItinerary_info = new JSONObject(jsItinerary_info_arr.get(j).toString());
						itinerary_info.arv_stn = jsItinerary_info.optString("arv_stn");
						itinerary_info.dep_stn = jsItinerary_info.optString("dep_stn");
						itinerary_info.dep_date = jsItinerary_info.optString("dep_date");
						itinerary_info.flight_no = jsItinerary_info.optString("flight_no");
						// The reply key is lower-case "booking_class" but it is stored in
						// Booking_Class.
						itinerary_info.Booking_Class = jsItinerary_info.optString("booking_class");
						itinerary_info.status = jsItinerary_info.optString("status");
						itinerary_infoList.add(itinerary_info);
					}

					rt_data_item.itinerary_info = itinerary_infoList;
				}
				resp.rt_data.add(rt_data_item);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure is turned into one can-not-parse error, and no partial result
			// reaches the callback.
			SendError_Response_can_not_parse();
			return;
		}

		if (m_Callback != null) {

			// Both checks must pass, rt_code equal to SUCCESS and rt_msg exactly "OK"; any other
			// pair is reported as a parse error, not as onError with the server's own code.
			if (wsRe.rt_code.equals(CIWSResultCode.SUCCESS) && wsRe.rt_msg.equals("OK"))
				m_Callback.onSuccess(wsRe.rt_code, wsRe.rt_msg, resp);
			else
				SendError_Response_can_not_parse();
		}
	}

	@Override
	protected void DecodeResponse_Error (final String code,
										 final String msg, Exception e) {
		if (WSConfig.WS_TESTMODE) {
			// In test mode the real error is dropped, and whatever ResultCodeCheck builds from
			// getJsonFile("") goes through the success decoder instead.
			DecodeResponse_Success(ResultCodeCheck(getJsonFile("")), "");
		} else {
			// 非測試模式
			if (m_Callback != null) {
				m_Callback.onError(code, msg);
			}
		}
	}

	public interface CallBack{
		void onSuccess(String rt_code, String rt_msg, CIInquiryMemberTicketStatusResp resp);
		void onError (String code, String msg);
	}

}
