// Stand-in for the app's web-service server: the data it holds (seed.json plus what calls change).
package stubs.wsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Members, trips (with their passengers and seats) and reference lists from the seed, and the
 * state calls create: login tokens, one-time codes, captchas, GPS groups, notification flags.
 * All access happens under the server's lock.
 */
class WSData
{
	final JsonObject m_seed;

	/** login token -> card number */
	final Map<String, String> m_mapLoginToken = new HashMap<String, String>();
	/** card number -> quick-login (bio) token */
	final Map<String, String> m_mapBioToken = new HashMap<String, String>();
	/** e-mail or phone -> one-time code sent to it */
	final Map<String, String> m_mapOTP = new HashMap<String, String>();
	/** card number -> {validateCode, timestamp} of a password reset */
	final Map<String, String[]> m_mapPasswordToken = new HashMap<String, String[]>();
	/** captcha id -> its code */
	final Map<String, String> m_mapCaptcha = new HashMap<String, String>();
	/** msg_id -> "R" read / "D" deleted */
	final Map<String, String> m_mapNotificationState = new HashMap<String, String>();
	/** group id -> group */
	final Map<String, JsonObject> m_mapGroup = new LinkedHashMap<String, JsonObject>();
	/** QR code tag -> group id */
	final Map<String, String> m_mapQRCode = new HashMap<String, String>();
	/** QR code tag -> the time it is valid until (ms) */
	final Map<String, Long> m_mapQRCodeExpiry = new HashMap<String, Long>();
	/** card number -> last position and settings {lat, long, time, emergency, received: positions sent so far} */
	final Map<String, JsonObject> m_mapPosition = new HashMap<String, JsonObject>();
	/** devices that accepted the agreement */
	final Map<String, String> m_mapAgreement = new HashMap<String, String>();
	/** Push registrations (UpdateDevice) by device id. */
	final Map<String, JsonObject> m_mapDevice = new HashMap<String, JsonObject>();
	/** inserted service codes "pnr|fltno|code" */
	final Map<String, String> m_mapServiceCode = new HashMap<String, String>();
	/** card-page token -> {amount, paid} of a seat payment */
	final Map<String, JsonObject> m_mapCardToken = new HashMap<String, JsonObject>();

	private final SecureRandom m_random = new SecureRandom();
	private int m_iSerial = 0;

	WSData(JsonObject seed)
	{
		m_seed = seed;
	}

	JsonArray list(String strKey)
	{
		JsonElement e = m_seed.get(strKey);
		if (null == e || !e.isJsonArray())
		{
			JsonArray array = new JsonArray();
			m_seed.add(strKey, array);
			return array;
		}
		return e.getAsJsonArray();
	}

	JsonObject object(String strKey)
	{
		JsonElement e = m_seed.get(strKey);
		return (null == e || !e.isJsonObject()) ? new JsonObject() : e.getAsJsonObject();
	}

	/** Digits of the given length, e.g. a one-time code. */
	String digits(int length)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
		{
			sb.append(m_random.nextInt(10));
		}
		return sb.toString();
	}

	/** A new unique id with a prefix. */
	String newId(String strPrefix)
	{
		m_iSerial++;
		return strPrefix + Long.toString(System.currentTimeMillis(), 36).toUpperCase() + m_iSerial;
	}

	JsonObject findMember(String strCardNo)
	{
		for (JsonElement e : list("members"))
		{
			JsonObject member = e.getAsJsonObject();
			if (WSStandInServer.str(member, "card_no").equalsIgnoreCase(strCardNo))
			{
				return member;
			}
		}
		return null;
	}

	JsonObject findMemberByContact(String strContact)
	{
		for (JsonElement e : list("members"))
		{
			JsonObject member = e.getAsJsonObject();
			if (WSStandInServer.str(member, "email").equalsIgnoreCase(strContact) || WSStandInServer.str(member, "mobile").equals(strContact))
			{
				return member;
			}
		}
		return null;
	}

	/** The member a login token belongs to, or a TOKEN_INVALID fault. */
	JsonObject memberOfToken(String strToken) throws WSStandInServer.WSFault
	{
		String strCard = m_mapLoginToken.get(strToken);
		JsonObject member = (null == strCard) ? null : findMember(strCard);
		if (null == member)
		{
			throw new WSStandInServer.WSFault(WSStandInServer.TOKEN_INVALID, "Your login has expired. Please log in again.");
		}
		return member;
	}

	JsonObject findTrip(String strPnr)
	{
		for (JsonElement e : list("trips"))
		{
			JsonObject trip = e.getAsJsonObject();
			if (WSStandInServer.str(trip, "PNR_Id").equalsIgnoreCase(strPnr))
			{
				return trip;
			}
		}
		return null;
	}

	/** A passenger of the trip by name; null when the name is not on it. */
	JsonObject findPax(JsonObject trip, String strFirst, String strLast)
	{
		for (JsonElement e : WSStandInServer.arr(trip, "Pax"))
		{
			JsonObject pax = e.getAsJsonObject();
			if (WSStandInServer.str(pax, "First_Name").equalsIgnoreCase(strFirst) && WSStandInServer.str(pax, "Last_Name").equalsIgnoreCase(strLast))
			{
				return pax;
			}
		}
		return null;
	}
}
