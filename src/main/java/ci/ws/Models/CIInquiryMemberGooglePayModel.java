/*
 * Sends a wallet key to the InquiryMemberGooglePay endpoint and turns the JSON reply into Google
 * Wallet LoyaltyClass and LoyaltyObject resources for the caller. InquiryMemberGooglePay fills the
 * request body and starts the connection, after which the base model calls DecodeResponse_Success
 * or DecodeResponse_Error. The success path parses the reply with Gson, checks that each needed
 * part is present, and builds both resources. It reports through the CallBack only when the result
 * code is SUCCESS; parse and content failures go to SendError_Response_can_not_parse instead. In
 * test mode, connection errors are replaced by decoding a local file.
 */
package ci.ws.Models;

import android.text.TextUtils;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryGooglePayObjectsReq;
import ci.ws.Models.entities.CIInquiryMemberGooglePayResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;
import ci.ws.define.WSConfig;

import com.google.api.services.walletobjects.model.Barcode;
import com.google.api.services.walletobjects.model.DateTime;
import com.google.api.services.walletobjects.model.Image;
import com.google.api.services.walletobjects.model.ImageUri;
import com.google.api.services.walletobjects.model.LoyaltyClass;
import com.google.api.services.walletobjects.model.LoyaltyObject;
import com.google.api.services.walletobjects.model.LoyaltyPoints;
import com.google.api.services.walletobjects.model.LoyaltyPointsBalance;
import com.google.api.services.walletobjects.model.TimeInterval;

import org.json.JSONException;

public class CIInquiryMemberGooglePayModel extends CIWSBaseModel
{
	/**
	 * Endpoint path handed to the base model through getAPINAME.
	 */
	private static final String API_NAME = "/CIAPP/api/InquiryMemberGooglePay";

	@Override
	public String getAPINAME() {return API_NAME;}

	/**
	 * Each constant's name is used as a JSON field name in the request body.
	 */
	private enum eParaTag {walletUniKey,}
	private CallBack m_Callback;
	/**
	 * onSuccess receives the fully built Wallet resources, while onError receives the code and
	 * message passed to DecodeResponse_Error.
	 */
	public interface CallBack
	{
		void onSuccess(String rt_code, String rt_msg, LoyaltyClass loyaltyClass, LoyaltyObject loyaltyObject);
		void onError(String rt_code, String rt_msg);
	}
	public CIInquiryMemberGooglePayModel(CallBack callBack)
	{
		super();
		this.m_Callback = callBack;
	}
	public void InquiryMemberGooglePay(CIInquiryGooglePayObjectsReq data)
	{
		try {
			// If put throws, the exception is only printed and the connection still starts without
			// the field.
			m_jsBody.put(eParaTag.walletUniKey.name(), data.walletUniKey);
		}
		catch (JSONException e) {e.printStackTrace();}
		DoConnection();
	}
	/*  解析成功回傳   */
	@Override
	protected void DecodeResponse_Success(final CIWSResult result, String data)
	{
		CIInquiryMemberGooglePayResp resp;
		try
		{
			// strData holds only the data part, so it is wrapped as {"rt_data": ...} to let Gson
			// fill the rt_data field of the response class; for example, {"LoyaltyClass":{...}}
			// becomes {"rt_data": {"LoyaltyClass":{...}}}.
			resp = GsonTool.toObject("{\"rt_data\": " + result.strData + "}", CIInquiryMemberGooglePayResp.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			SendError_Response_can_not_parse();
			return;
		}
		if (resp == null || resp.rt_data == null)
		{
			SendError_Response_can_not_parse();
			return;
		}
		if (resp.rt_data.LoyaltyClass == null || resp.rt_data.LoyaltyObject == null)
		{
			SendError_Response_can_not_parse();
			return;
		}
		LoyaltyClass loyaltyClass = makeLoyaltyClassResource(resp.rt_data.LoyaltyClass);
		// The object's classId is taken from the class id in the same reply, so both resources
		// refer to one class.
		LoyaltyObject loyaltyObject = makeLoyaltyObjectResource(resp.rt_data.LoyaltyObject, resp.rt_data.LoyaltyClass, resp.rt_data.LoyaltyClass.id);
		if (loyaltyClass == null || loyaltyObject == null)
		{
			SendError_Response_can_not_parse();
			return;
		}
		if( this.m_Callback != null )
		{
			// This code check runs only after both resources are built, so a reply with a
			// non-success code is reported as a parse error rather than through onError; with no
			// callback, nothing is reported at all.
			if(result.rt_code.equals(CIWSResultCode.SUCCESS))
			{
				this.m_Callback.onSuccess(result.rt_code, result.rt_msg, loyaltyClass, loyaltyObject);
			}
			else
			{
				SendError_Response_can_not_parse();
			}
		}
	}

	private LoyaltyClass makeLoyaltyClassResource(CIInquiryMemberGooglePayResp.RtData.LoyaltyClass resp)
	{
		LoyaltyClass loyaltyClass = new LoyaltyClass();
		loyaltyClass.setId(nullToEmpty(resp.id));
		loyaltyClass.setIssuerName(nullToEmpty(resp.issuerName));
		loyaltyClass.setReviewStatus(nullToEmpty(resp.reviewStatus));
		loyaltyClass.setProgramName(nullToEmpty(resp.programName));
		loyaltyClass.setHexBackgroundColor(nullToEmpty(resp.hexBackgroundColor));

		Image programLogo = setLoyaltyClassProgramLogo(resp);
		loyaltyClass.setProgramLogo(programLogo);
		return loyaltyClass;
	}

	private Image setLoyaltyClassProgramLogo(CIInquiryMemberGooglePayResp.RtData.LoyaltyClass resp)
	{
		Image programLogo = new Image();
		ImageUri programLogoImgUri = new ImageUri();
		// The reply must carry programLogo.sourceUri, because these fields are read without a null
		// check.
		programLogoImgUri.setUri(resp.programLogo.sourceUri.uri);
		programLogo.setSourceUri(programLogoImgUri);
		return programLogo;
	}

	private LoyaltyObject makeLoyaltyObjectResource(CIInquiryMemberGooglePayResp.RtData.LoyaltyObject resp, CIInquiryMemberGooglePayResp.RtData.LoyaltyClass loyaltyClass, String classId)
	{
		LoyaltyObject loyaltyObject = new LoyaltyObject();

		loyaltyObject.setId(nullToEmpty(resp.id));
		loyaltyObject.setClassId(nullToEmpty(classId));
		// The state is always set to ACTIVE, whatever the reply contains.
		loyaltyObject.setState("ACTIVE");

		if (resp.barcode != null)
		{
			Barcode barcode = setLoyaltyObjectBarcode(resp.barcode);
			loyaltyObject.setBarcode(barcode);
		}

		// The primary loyaltyPoints field is required and read directly, unlike the optional
		// barcode and secondary points.
		LoyaltyPoints loyaltyPoints = setLoyaltyObjectLoyaltyPoints(resp.loyaltyPoints.balance, resp.loyaltyPoints.label);
		loyaltyObject.setLoyaltyPoints(loyaltyPoints);

		if (resp.secondaryLoyaltyPoints != null)
		{
			LoyaltyPoints secondaryLoyaltyPoints = setLoyaltyObjectLoyaltyPoints(resp.secondaryLoyaltyPoints.balance, resp.secondaryLoyaltyPoints.label);
			loyaltyObject.setSecondaryLoyaltyPoints(secondaryLoyaltyPoints);
		}

		return loyaltyObject;
	}

	private Barcode setLoyaltyObjectBarcode(CIInquiryMemberGooglePayResp.RtData.LoyaltyObject.Barcode resp)
	{
		Barcode barcode = new Barcode();
		barcode.setRenderEncoding(nullToEmpty(resp.renderEncoding));
		barcode.setType(nullToEmpty(resp.type));
		barcode.setValue(nullToEmpty(resp.value));
		barcode.setAlternateText(nullToEmpty(resp.alternateText));
		return barcode;
	}

	private LoyaltyPoints setLoyaltyObjectLoyaltyPoints(CIInquiryMemberGooglePayResp.RtData.LoyaltyObject.Balance loyaltyPointsBalance, String loyaltyPointsLabel)
	{
		LoyaltyPoints loyaltyPoints = new LoyaltyPoints();
		LoyaltyPointsBalance balance = new LoyaltyPointsBalance();
		// Only the string form of the balance is copied into the Wallet balance.
		balance.setString(loyaltyPointsBalance.string);
		loyaltyPoints.setLabel(loyaltyPointsLabel);
		loyaltyPoints.setBalance(balance);
		return loyaltyPoints;
	}

	private TimeInterval setLoyaltyObjectTimeInterval(CIInquiryMemberGooglePayResp.RtData.LoyaltyObject.ValidTimeInterval resp)
	{
		TimeInterval endDate = new TimeInterval();

		DateTime date = new DateTime();
		date.setDate(resp.end.date);
		endDate.setEnd(date);

		return endDate;
	}

	private String nullToEmpty(String id)
	{
		// Null and empty strings both come back as "", and any other value is returned unchanged;
		// for example, null gives "" and "abc" gives "abc".
		if (id != null && !TextUtils.isEmpty(id))
		{
			return id;
		}
		else
		{
			return "";
		}
	}

	/*  解析錯誤回傳   */
	@Override
	protected void DecodeResponse_Error(String responseCode, String errorMessage, Exception e)
	{
		if (WSConfig.WS_TESTMODE)
		{
			// In test mode, an error is turned into a success decode of the file from
			// getJsonFile(""), passed through ResultCodeCheck, so onError is not called.
			DecodeResponse_Success(ResultCodeCheck(getJsonFile("")), "");
		}
		else
		{
			if(m_Callback != null) this.m_Callback.onError(responseCode, errorMessage);
		}
	}
}
