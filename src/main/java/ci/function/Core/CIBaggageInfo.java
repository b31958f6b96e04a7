package ci.function.Core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import ci.ws.Models.entities.CIBaggageInfoNumEntity;
import ci.ws.Models.entities.CIBaggageInfoReq;
import ci.ws.Models.entities.CIBaggageInfoResp;
import ci.ws.Models.entities.CIBaggageInfoResp_Pax;
import ci.ws.Models.entities.CITripListResp;

/**
 * The baggage the user last tracked, kept (encrypted) across restarts, and the queries built from
 * it and from the stored trips for the next baggage inquiry.
 */
public class CIBaggageInfo
{
	private static final String	SHAREPREF_BAGGAGE	= "CI_BAGGAGE_INFO";
	private static final String	KEY_BAGGAGE_LIST	= "BAGGAGE_LIST";

	private final SharedPreferences			m_sp;
	private ArrayList<CIBaggageInfoResp>	m_alBaggage	= null;

	public CIBaggageInfo(Context context)
	{
		m_sp = context.getSharedPreferences(SHAREPREF_BAGGAGE, Context.MODE_PRIVATE);
	}

	/** The stored baggage list; empty when none was stored. */
	public ArrayList<CIBaggageInfoResp> getBaggageList()
	{
		if (null == m_alBaggage)
		{
			String strJson = EncryptValueManager.getString(m_sp, KEY_BAGGAGE_LIST, "");
			ArrayList<CIBaggageInfoResp> al = null;
			if (!TextUtils.isEmpty(strJson))
			{
				try
				{
					al = new Gson().fromJson(strJson, new TypeToken<ArrayList<CIBaggageInfoResp>>(){}.getType());
				}
				catch (RuntimeException e)
				{
					SLog.e("CIBaggageInfo", "stored baggage list unreadable: " + e);
				}
			}
			m_alBaggage = null == al ? new ArrayList<CIBaggageInfoResp>() : al;
		}
		return m_alBaggage;
	}

	/** Replaces the stored baggage list; null stores an empty one. */
	public void setBaggageList(ArrayList<CIBaggageInfoResp> alBaggage)
	{
		m_alBaggage = null == alBaggage ? new ArrayList<CIBaggageInfoResp>() : new ArrayList<>(alBaggage);
		EncryptValueManager.setValue(m_sp, KEY_BAGGAGE_LIST, new Gson().toJson(m_alBaggage));
	}

	/**
	 * One inquiry per tracked bag (passenger name and barcode number) of the list; passengers or
	 * bags without a name or number are left out, and a bag is asked for once.
	 */
	public ArrayList<CIBaggageInfoReq> checkBaggageInfo(ArrayList<CIBaggageInfoResp> alBaggage)
	{
		ArrayList<CIBaggageInfoReq> alReq = new ArrayList<>();
		if (null == alBaggage)
		{
			return alReq;
		}
		LinkedHashSet<String> setNumbers = new LinkedHashSet<>();
		for (CIBaggageInfoResp info : alBaggage)
		{
			if (null == info || null == info.Pax)
			{
				continue;
			}
			for (CIBaggageInfoResp_Pax pax : info.Pax)
			{
				if (null == pax || null == pax.Baggage_Number || TextUtils.isEmpty(pax.First_Name) || TextUtils.isEmpty(pax.Last_Name))
				{
					continue;
				}
				for (CIBaggageInfoNumEntity number : pax.Baggage_Number)
				{
					if (null == number || TextUtils.isEmpty(number.Baggage_BarcodeNumber) || !setNumbers.add(number.Baggage_BarcodeNumber))
					{
						continue;
					}
					CIBaggageInfoReq req = new CIBaggageInfoReq();
					req.First_Name = pax.First_Name;
					req.Last_Name = pax.Last_Name;
					req.Baggage_Number = number.Baggage_BarcodeNumber;
					alReq.add(req);
				}
			}
		}
		return alReq;
	}

	/** The booking references of the trips, each once, in order. */
	public ArrayList<String> checkPNRforBaggage(ArrayList<CITripListResp> alTrips)
	{
		LinkedHashSet<String> setPNR = new LinkedHashSet<>();
		if (null != alTrips)
		{
			for (CITripListResp trip : alTrips)
			{
				if (null != trip && !TextUtils.isEmpty(trip.PNR_Id))
				{
					setPNR.add(trip.PNR_Id);
				}
			}
		}
		return new ArrayList<>(setPNR);
	}
}
