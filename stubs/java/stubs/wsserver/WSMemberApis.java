// Stand-in for the app's web-service server: member calls (login and OTP, quick login, logout,
// password and card-number recovery, sign-up, captcha, notifications, member cards).
package stubs.wsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubs.wsserver.WSStandInServer.*;

class WSMemberApis
{
	private final WSStandInServer m_server;
	private final WSData m_data;

	WSMemberApis(WSStandInServer server)
	{
		m_server = server;
		m_data = server.m_data;
	}

	static String md5(String strText)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(strText.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The member whose card number and password (MD5, as the app sends it) match. */
	private JsonObject checkPassword(String strCardNo, String strPasswordMd5) throws WSFault
	{
		JsonObject member = m_data.findMember(strCardNo);
		if (null == member || !str(member, "password_md5").equalsIgnoreCase(strPasswordMd5))
		{
			throw new WSFault(LOGIN_FAILED, "The member number or password is incorrect.");
		}
		return member;
	}

	/** The member with this card number, name and birth date. */
	private JsonObject checkIdentity(String strCardNo, JsonObject req) throws WSFault
	{
		JsonObject member = m_data.findMember(strCardNo);
		if (null == member || !str(member, "first_name").equalsIgnoreCase(str(req, "first_name"))
				|| !str(member, "last_name").equalsIgnoreCase(str(req, "last_name"))
				|| !str(member, "birth_date").equals(str(req, "birth_date")))
		{
			throw new WSFault(NO_DATA, "No member matches these details.");
		}
		return member;
	}

	/** The login answer (CILoginResp) of a member; with a token when one is given. */
	private JsonObject loginResp(JsonObject member, String strToken)
	{
		JsonObject resp = new JsonObject();
		for (String key : new String[]{"card_no", "first_name", "last_name", "card_type", "card_vaild_date", "email", "mobile"})
		{
			resp.addProperty(key, str(member, key));
		}
		// The member card's QR text: card number, last name, first name and tier.
		resp.addProperty("qr_code", str(member, "card_no") + "/" + str(member, "last_name") + "/" + str(member, "first_name") + "/" + str(member, "card_type"));
		// The member's VIP and corporate cards, when held.
		for (String key : new String[]{"vip_cards", "corporate_cards"})
		{
			if (member.has(key))
			{
				resp.add(key, member.get(key).deepCopy());
			}
		}
		if (null != strToken)
		{
			resp.addProperty("member_token", strToken);
		}
		return resp;
	}

	private String issueToken(JsonObject member)
	{
		String strToken = m_data.newId("T");
		m_data.m_mapLoginToken.put(strToken, str(member, "card_no"));
		return strToken;
	}

	/** Sends (keeps) a new one-time code for an e-mail address or phone number and returns it. */
	private String sendOTP(String strContact) throws WSFault
	{
		if (strContact.isEmpty())
		{
			throw new WSFault(PARAMETER_ERROR, "verify_content is required.");
		}
		String strCode = m_data.digits(6);
		m_data.m_mapOTP.put(strContact, strCode);
		return strCode;
	}

	private void checkOTP(String strContact, String strCode) throws WSFault
	{
		String strSent = m_data.m_mapOTP.get(strContact);
		if (null == strSent || !strSent.equals(strCode))
		{
			throw new WSFault(VERIFY_FAILED, "The verification code is incorrect.");
		}
		m_data.m_mapOTP.remove(strContact);
	}

	/** The card number of the request's login token; a request with no token is a guest's (""). */
	private String cardOfToken(JsonObject req) throws WSFault
	{
		String strToken = str(req, "login_token");
		return strToken.isEmpty() ? "" : str(m_data.memberOfToken(strToken), "card_no");
	}

	private JsonArray notificationsOf(String strCardNo)
	{
		JsonArray list = new JsonArray();
		for (JsonElement e : m_data.list("notifications"))
		{
			JsonObject msg = e.getAsJsonObject();
			String strState = m_data.m_mapNotificationState.get(str(msg, "msg_id"));
			if (str(msg, "card_no").equalsIgnoreCase(strCardNo) && !"D".equals(strState))
			{
				JsonObject item = new JsonObject();
				item.addProperty("msg_id", str(msg, "msg_id"));
				item.addProperty("title", str(msg, "title"));
				item.addProperty("content", str(msg, "content"));
				item.addProperty("date", str(msg, "date"));
				item.addProperty("is_read", "R".equals(strState) ? "Y" : "N");
				list.add(item);
			}
		}
		return list;
	}

	private static String captchaImage(String strCode)
	{
		BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 40);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
		g.drawString(strCode, 18, 30);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(image, "png", bos);
		}
		catch (IOException e)
		{
			return "";
		}
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}

	void register()
	{
		// Login: member and password -> contacts for the OTP; OTP; login with the OTP -> token.
		m_server.api("/CIAPP/api/InquiryOTPContent", req -> loginResp(checkPassword(need(req, "user_id"), str(req, "password")), null));
		m_server.api("/CIAPP/api/InquiryLoginOTP", req -> {
			String strContact = need(req, "verify_content");
			if (null == m_data.findMemberByContact(strContact))
			{
				throw new WSFault(NO_DATA, "This e-mail address or phone number is not registered.");
			}
			return text(sendOTP(strContact));
		});
		m_server.api("/CIAPP/api/Login", req -> {
			JsonObject member = checkPassword(need(req, "user_id"), str(req, "password"));
			String strContact = str(req, "verify_content");
			if (!strContact.equalsIgnoreCase(str(member, "email")) && !strContact.equals(str(member, "mobile")))
			{
				throw new WSFault(VERIFY_FAILED, "The verification code was not sent to this member.");
			}
			checkOTP(strContact, str(req, "otp_code"));
			return loginResp(member, issueToken(member));
		});
		// Quick (biometric) login: a bio token is issued to a card, later exchanged for a login.
		m_server.api("/CIAPP/api/BioRequest", req -> {
			JsonObject member = m_data.findMember(need(req, "card_no"));
			if (null == member)
			{
				throw new WSFault(NO_DATA, "No member has this card number.");
			}
			String strBio = md5(m_data.newId("B"));
			m_data.m_mapBioToken.put(str(member, "card_no"), strBio);
			JsonObject resp = new JsonObject();
			resp.addProperty("bio_token", strBio);
			return resp;
		});
		m_server.api("/CIAPP/api/BioLogin", req -> {
			JsonObject member = m_data.findMember(need(req, "card_no"));
			String strBio = (null == member) ? null : m_data.m_mapBioToken.get(str(member, "card_no"));
			if (null == strBio || !strBio.equals(str(req, "bio_token")))
			{
				throw new WSFault(LOGIN_FAILED, "Quick login is not set up for this member.");
			}
			return loginResp(member, issueToken(member));
		});
		m_server.api("/CIAPP/api/Logout", req -> {
			String strCard = need(req, "user_id");
			m_data.m_mapLoginToken.values().removeIf(card -> card.equalsIgnoreCase(strCard));
			return new JsonObject();
		});
		// Recovery: contacts of a member, reset code, new password; card number by name.
		m_server.api("/CIAPP/api/ApplyPassword", req -> {
			JsonObject member = checkIdentity(need(req, "card_no"), req);
			JsonObject resp = new JsonObject();
			resp.addProperty("email", str(member, "email"));
			resp.addProperty("mobile", str(member, "mobile"));
			return resp;
		});
		m_server.api("/CIAPP/api/SendPasswordToken", req -> {
			JsonObject member = checkIdentity(need(req, "card_no"), req);
			String[] token = {m_data.digits(6), now()};
			m_data.m_mapPasswordToken.put(str(member, "card_no"), token);
			JsonObject resp = new JsonObject();
			resp.addProperty("validateCode", token[0]);
			resp.addProperty("timestamp", token[1]);
			return resp;
		});
		m_server.api("/CIAPP/api/ResetPassword", req -> {
			JsonObject member = m_data.findMember(need(req, "card_no"));
			String[] token = (null == member) ? null : m_data.m_mapPasswordToken.get(str(member, "card_no"));
			if (null == token || !token[0].equals(str(req, "validate_code")) || !token[1].equals(str(req, "timestamp")))
			{
				throw new WSFault(VERIFY_FAILED, "The verification code is incorrect.");
			}
			member.addProperty("password_md5", need(req, "new_password"));
			m_data.m_mapPasswordToken.remove(str(member, "card_no"));
			return new JsonObject();
		});
		m_server.api("/CIAPP/api/InquiryCardNo", req -> {
			for (JsonElement e : m_data.list("members"))
			{
				JsonObject member = e.getAsJsonObject();
				if (str(member, "first_name").equalsIgnoreCase(str(req, "first_name")) && str(member, "last_name").equalsIgnoreCase(str(req, "last_name"))
						&& str(member, "birth_date").equals(str(req, "birth_date")))
				{
					JsonObject resp = new JsonObject();
					resp.addProperty("card_no", str(member, "card_no"));
					resp.addProperty("first_name", str(member, "first_name"));
					resp.addProperty("last_name", str(member, "last_name"));
					return resp;
				}
			}
			throw new WSFault(NO_DATA, "No member matches these details.");
		});
		// Sign-up: OTP to the e-mail or phone, then the new member with a new card number.
		m_server.api("/CIAPP/api/InquirySignUpOTP", req -> {
			String strContact = need(req, "verify_content");
			if (null != m_data.findMemberByContact(strContact))
			{
				throw new WSFault(MEMBER_EXISTS, "This member is already registered.");
			}
			return text(sendOTP(strContact));
		});
		m_server.api("/CIAPP/api/SignUp", req -> {
			String strEmail = need(req, "email");
			if (null != m_data.findMemberByContact(strEmail))
			{
				throw new WSFault(MEMBER_EXISTS, "This member is already registered.");
			}
			checkOTP(need(req, "verify_content"), str(req, "otp_code"));
			String strPassword = need(req, "password");
			JsonObject member = new JsonObject();
			member.addProperty("card_no", "NM" + m_data.digits(7));
			member.addProperty("password_md5", strPassword.matches("[0-9a-fA-F]{32}") ? strPassword : md5(strPassword));
			member.addProperty("first_name", need(req, "first_name").toUpperCase());
			member.addProperty("last_name", need(req, "last_name").toUpperCase());
			member.addProperty("birth_date", str(req, "birth_date"));
			member.addProperty("email", strEmail);
			member.addProperty("mobile", str(req, "cell_num"));
			member.addProperty("card_type", "DYNA");
			member.addProperty("card_vaild_date", "");
			member.addProperty("miles", "0");
			m_data.list("members").add(member);
			JsonObject resp = new JsonObject();
			resp.addProperty("card_no", str(member, "card_no"));
			return resp;
		});
		// Captcha: a new code drawn into an image, used up once it is typed right (the app keeps the
		// image after a wrong try).
		m_server.api("/CIAPP/api/RandomImageGenerator", req -> {
			String strId = m_data.newId("G");
			String strCode = m_data.digits(4);
			m_data.m_mapCaptcha.put(strId, strCode);
			JsonObject resp = new JsonObject();
			resp.addProperty("id", strId);
			resp.addProperty("image", captchaImage(strCode));
			return resp;
		});
		m_server.api("/CIAPP/api/VerifyCaptchaCode", req -> {
			String strCode = m_data.m_mapCaptcha.get(need(req, "guid"));
			if (null == strCode || !strCode.equals(str(req, "captcha_code")))
			{
				throw new WSFault(VERIFY_FAILED, "The verification code is incorrect.");
			}
			m_data.m_mapCaptcha.remove(str(req, "guid"));
			return new JsonObject();
		});
		// Web sign-in: the code the web page shows must be one of its pending sign-ins; used once.
		m_server.api("/CIAPP/api/WebLoginVerify", req -> {
			JsonElement pending = null;
			for (JsonElement e : m_data.list("web_logins"))
			{
				if (str(e.getAsJsonObject(), "qrcode").equals(need(req, "QRcode")))
				{
					pending = e;
				}
			}
			if (null == pending)
			{
				throw new WSFault(VERIFY_FAILED, "This sign-in code is not waiting for confirmation.");
			}
			for (JsonElement e : m_data.list("members"))
			{
				JsonObject member = e.getAsJsonObject();
				if (str(member, "first_name").equalsIgnoreCase(str(req, "FirstName")) && str(member, "last_name").equalsIgnoreCase(str(req, "LastName"))
						&& str(member, "birth_date").equals(str(req, "BirthDate")))
				{
					m_data.list("web_logins").remove(pending);
					return text(issueToken(member));
				}
			}
			throw new WSFault(NO_DATA, "No member matches these details.");
		});
		m_server.api("/CIAPP/api/UpdateDevice", req -> {
			// The device's push registration: token, member, language and the flights to notify about.
			need(req, "pushtoken");
			m_data.m_mapDevice.put(need(req, "deviceid"), req);
			return new JsonObject();
		});
		m_server.api("/CIAPP/api/MarkDeviceAgreement", req -> {
			m_data.m_mapAgreement.put(need(req, "device_id"), now());
			return new JsonObject();
		});
		// Member data.
		m_server.api("/CIAPP/api/InquiryMileStatement", req -> {
			JsonObject member = m_data.findMember(need(req, "card_no"));
			if (null == member)
			{
				throw new WSFault(NO_DATA, "No member has this card number.");
			}
			return text("<html><body><h3>Mile statement</h3><p>" + escape(str(member, "first_name") + " " + str(member, "last_name"))
					+ "</p><p>Card " + escape(str(member, "card_no")) + "</p><p>Miles: " + escape(str(member, "miles")) + "</p></body></html>");
		});
		m_server.api("/CIAPP/api/InquiryCobrandedCardsInfo", req -> {
			JsonObject member = m_data.memberOfToken(str(req, "login_token"));
			JsonElement card = m_data.object("cobranded_cards").get(str(member, "card_no"));
			if (null == card)
			{
				throw new WSFault(NO_DATA, "This member holds no co-branded card.");
			}
			JsonObject resp = card.getAsJsonObject().deepCopy();
			resp.addProperty("Tot_Mileage", str(member, "miles"));
			return resp;
		});
		m_server.api("/CIAPP/api/InquiryMemberGooglePay", req -> walletOf(need(req, "walletUniKey"), true));
		// Notifications of the logged-in member.
		m_server.api("/CIAPP/api/InquiryPushNotifications", req -> notificationsOf(cardOfToken(req)));
		m_server.api("/CIAPP/api/InquiryNotificationsCount", req -> {
			JsonArray list = notificationsOf(cardOfToken(req));
			int read = 0;
			for (JsonElement e : list)
			{
				if ("Y".equals(str(e.getAsJsonObject(), "is_read")))
				{
					read++;
				}
			}
			JsonObject resp = new JsonObject();
			resp.addProperty("totalCount", list.size());
			resp.addProperty("readCount", read);
			resp.addProperty("unreadCount", list.size() - read);
			return resp;
		});
		m_server.api("/CIAPP/api/UpdateDeleteNotifications", req -> {
			String strCard = cardOfToken(req);
			String strState = "D".equals(str(req, "type")) ? "D" : "R";
			for (JsonElement id : arr(req, "msg_ids"))
			{
				for (JsonElement e : m_data.list("notifications"))
				{
					JsonObject msg = e.getAsJsonObject();
					if (str(msg, "msg_id").equals(id.getAsString()) && str(msg, "card_no").equalsIgnoreCase(strCard))
					{
						m_data.m_mapNotificationState.put(id.getAsString(), strState);
					}
				}
			}
			return new JsonObject();
		});
		// The partner's booking page, sent the app's booking form as a web form posts it (url-encoded fields).
		m_server.page("/api/ait/init", body -> {
			Map<String, String> req;
			try
			{
				req = form(body);
			}
			catch (RuntimeException e)
			{
				throw new WSFault(PARAMETER_ERROR, "The booking request could not be read.");
			}
			StringBuilder sb = new StringBuilder("<html><body><h3>Airport transfer booking</h3><ul>");
			for (Map.Entry<String, String> entry : req.entrySet())
			{
				sb.append("<li>").append(escape(entry.getKey())).append(": ").append(escape(entry.getValue())).append("</li>");
			}
			return sb.append("</ul></body></html>").toString();
		});
	}

	/** The loyalty card of the member with this wallet key, in Google Wallet JSON names. */
	private JsonObject walletOf(String strKey, boolean bMemberPay) throws WSFault
	{
		JsonObject member = null;
		for (Iterator<JsonElement> it = m_data.list("members").iterator(); it.hasNext(); )
		{
			JsonObject m = it.next().getAsJsonObject();
			if (str(m, "wallet_key").equals(strKey))
			{
				member = m;
			}
		}
		if (null == member)
		{
			throw new WSFault(NO_DATA, "No member has this wallet key.");
		}
		String strClassId = "stand-in.loyalty." + str(member, "card_type").toLowerCase();
		JsonObject logoUri = new JsonObject();
		logoUri.addProperty("uri", "https://127.0.0.1/logo.png");
		JsonObject logo = new JsonObject();
		logo.add("sourceUri", logoUri);
		JsonObject loyaltyClass = new JsonObject();
		loyaltyClass.addProperty("id", strClassId);
		loyaltyClass.addProperty("issuerName", "Stand-in Air");
		loyaltyClass.addProperty("programName", "Stand-in Miles");
		loyaltyClass.addProperty("accountIdLabel", "Card");
		loyaltyClass.addProperty("accountNameLabel", "Member");
		loyaltyClass.addProperty("hexBackgroundColor", "#1b4f8a");
		loyaltyClass.addProperty("reviewStatus", "UNDER_REVIEW");
		loyaltyClass.addProperty("rewardsTier", str(member, "card_type"));
		loyaltyClass.addProperty("rewardsTierLabel", "Tier");
		loyaltyClass.add("programLogo", logo);
		JsonObject barcode = new JsonObject();
		barcode.addProperty("type", "QR_CODE");
		barcode.addProperty("value", str(member, "card_no"));
		barcode.addProperty("alternateText", str(member, "card_no"));
		barcode.addProperty("renderEncoding", "UTF_8");
		JsonObject loyaltyObject = new JsonObject();
		loyaltyObject.addProperty("id", strClassId + "." + str(member, "card_no"));
		loyaltyObject.addProperty("classId", strClassId);
		loyaltyObject.addProperty("accountId", str(member, "card_no"));
		loyaltyObject.addProperty("accountName", str(member, "first_name") + " " + str(member, "last_name"));
		loyaltyObject.addProperty("state", "ACTIVE");
		loyaltyObject.add("barcode", barcode);
		loyaltyObject.add("loyaltyPoints", points("Miles", str(member, "miles")));
		loyaltyObject.add("secondaryLoyaltyPoints", points("Valid until", str(member, "card_vaild_date")));
		JsonObject resp = new JsonObject();
		resp.add("LoyaltyClass", loyaltyClass);
		resp.add("LoyaltyObject", loyaltyObject);
		return resp;
	}

	private static JsonObject points(String strLabel, String strValue)
	{
		JsonObject balance = new JsonObject();
		balance.addProperty("string", strValue);
		JsonObject points = new JsonObject();
		points.addProperty("label", strLabel);
		points.add("balance", balance);
		return points;
	}
}
