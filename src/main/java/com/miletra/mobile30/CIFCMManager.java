package com.miletra.mobile30;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIFCM_Event;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.Models.entities.CIUpdateDeviceReq;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Registers this device with the CI server for push messages: its push token, the member it
 * belongs to, its language, time zone and notification switch, and the flights it holds, so the
 * server can push the notices of those flights.
 */
public class CIFCMManager
{
	private static final String API_NAME = "/CIAPP/api/UpdateDevice";

	private final Context m_context;

	public CIFCMManager(Context context)
	{
		m_context = context.getApplicationContext();
	}

	/**
	 * Sends the registration with the push token Firebase just handed over and the flights given
	 * (none when null).
	 */
	public void UpdateDeviceToCIServer(String strPushToken, ArrayList<CITripListResp_Itinerary> alItinerary)
	{
		final CIUpdateDeviceReq req = new CIUpdateDeviceReq();
		req.deviceid = CIApplication.getDeviceInfo().getAndroidId();
		req.pushtoken = strPushToken;
		if (CIApplication.getLoginInfo().GetLoginStatus())
		{
			req.customerid = CIApplication.getLoginInfo().GetUserMemberCardNo();
		}
		req.timezone = TimeZone.getDefault().getID();
		req.notfiswitch = NotificationManagerCompat.from(m_context).areNotificationsEnabled() ? "Y" : "N";
		req.applanguages = CIApplication.getLanguageInfo().getWSLanguage();
		req.appversion = CIApplication.getVersionName();
		req.flights = new ArrayList<CIFCM_Event>();
		if (null != alItinerary)
		{
			for (CITripListResp_Itinerary itinerary : alItinerary)
			{
				CIFCM_Event event = new CIFCM_Event();
				event.flight = itinerary.Airlines + itinerary.Flight_Number;
				event.pnr = itinerary.Pnr_Id;
				event.departtime = itinerary.Departure_Date_Gmt + " " + itinerary.Departure_Time_Gmt;
				event.arrivaltime = itinerary.Arrival_Date_Gmt + " " + itinerary.Arrival_Time_Gmt;
				req.flights.add(event);
			}
		}

		send(req);
	}

	private void send(CIUpdateDeviceReq req)
	{
		new UpdateDeviceModel(req).DoConnection();
	}

	/** The registration call; its reply carries nothing the app uses. */
	private static class UpdateDeviceModel extends CIWSBaseModel
	{
		UpdateDeviceModel(CIUpdateDeviceReq req)
		{
			try
			{
				m_jsBody = new JSONObject(GsonTool.toJson(req));
			}
			catch (JSONException e)
			{
				SLog.e("CIFCMManager", e.toString());
			}
		}

		@Override
		public String getAPINAME()
		{
			return API_NAME;
		}

		@Override
		protected void DecodeResponse_Success(CIWSResult result, String strResponse)
		{
			SLog.d("CIFCMManager", "device registered");
		}

		@Override
		protected void DecodeResponse_Error(String code, String msg, Exception e)
		{
			SLog.e("CIFCMManager", "device registration failed " + code + " " + msg);
		}
	}
}
