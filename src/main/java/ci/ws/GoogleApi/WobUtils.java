/*
 * Collects flight and loyalty objects into one payload, then wraps it in save-to-Android-Pay
 * claims and signs them with RS256 and the credential's private key into a compact JWT. The
 * payload lives as long as the object, so every object added before a generateJwt call, including
 * ones added before earlier calls, appears in that token. Origins come from
 * GooglePayConfig.getInstance(null), and both of its constructors fill them in.
 */
package ci.ws.GoogleApi;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class WobUtils {
	private final String VALUE_JWT = "JWT";
	private final String VALUE_GOOGLE = "google";
	private final String VALUE_SAVE_TO_ANDROID_PAY = "savetoandroidpay";
	private GoogleCredential m_credentials = null;
	private JsonObject m_payload = new JsonObject();
	
	WobUtils(GoogleCredential credentials) {
		this.m_credentials = credentials;
	}
	
	/**
	 * The array is created on first use, and later calls append to the same array.
	 */
	public void addFlightObject(JsonElement je) {
		if (m_payload.get("flightObjects") == null) {
			JsonArray blankJsonArray = new JsonArray();
			m_payload.add("flightObjects", blankJsonArray);
		}	
		JsonArray flatJwtJArr= (JsonArray) m_payload.get("flightObjects");
		flatJwtJArr.add(je);
		m_payload.add("flightObjects", flatJwtJArr);
	}
	
	public void addLoyaltyObject(JsonElement je) {
		if (m_payload.get("loyaltyObjects") == null) {
			JsonArray blankJsonArray = new JsonArray();
			m_payload.add("loyaltyObjects", blankJsonArray);
		}	
		JsonArray flatJwtJArr= (JsonArray) m_payload.get("loyaltyObjects");
		flatJwtJArr.add(je);
		m_payload.add("loyaltyObjects", flatJwtJArr);
	}
	
	public String generateJwt(String strIatDate) {
		JsonObject claims = new JsonObject();
		GooglePayConfig gpConfig = GooglePayConfig.getInstance(null);
		claims.addProperty("iss", m_credentials.getServiceAccountId());
		claims.addProperty("aud", VALUE_GOOGLE);
		// A date that cannot be parsed gives an empty-string iat claim instead of leaving the
		// claim out.
		Long lIat = getUTC(strIatDate);
		if (lIat == null) {
			claims.addProperty("iat", "");
		} else {
			claims.addProperty("iat", lIat);
		}
		claims.addProperty("typ", VALUE_SAVE_TO_ANDROID_PAY);
		claims.add("payload", m_payload);
		claims.add("origins", gpConfig.getOrigins());
		String strJWT = "";
		try {
			// Any building or signing error is only printed, and the method then returns the empty
			// string.
			strJWT = Jwts.builder()
			.setHeaderParam("typ", VALUE_JWT)
			.setPayload(claims.toString())
			.signWith(m_credentials.getServiceAccountPrivateKey(), SignatureAlgorithm.RS256)
			.compact();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJWT;
	}
	
	/**
	 * Parses the text in the device's default time zone and truncates milliseconds to whole epoch
	 * seconds, so 1500000000999 ms becomes 1500000000. Returns null when parsing fails.
	 */
	private Long getUTC(String strIatDate) {
		SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		sdfLocal.setTimeZone(TimeZone.getDefault());
		Date dLocalDate = null;
		try {
			dLocalDate = sdfLocal.parse(strIatDate);							
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		if (dLocalDate==null) return null;
		return dLocalDate.getTime() / 1000L;
	}
}
