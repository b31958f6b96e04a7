/*
 * Keeps the signed-in member's fields in a private preferences file, one string per key, with
 * every read and write going through the private get and set helpers, which hand values to
 * EncryptValueManager. Login status is saved as "Y" or "N" and read back as a boolean, and the
 * member check combines that status with the saved login type. Any instance, built from any
 * Context, opens the same file by name, so writes through one are seen by the others.
 */
package ci.ui.object;

import android.content.Context;
import android.content.SharedPreferences;

import ci.function.Core.EncryptValueManager;

/**
 * The signed-in member's data, kept encrypted in its own preferences file so a login survives a
 * restart. Every getter returns "" (never null) for a value that was not set.
 */
public class CILoginInfo
{
	/** Login type of a Dynasty Flyer member login. */
	public static final String	LOGIN_TYPE_DYNASTY_FLYER	= "DynastyFlyer";

	/**
	 * Renaming this file name or any key below leaves values saved under the old name unread, so a
	 * stored login would then read as signed out.
	 */
	private static final String	SHAREPREF_LOGIN_INFO	= "CI_LOGIN_INFO";

	private static final String	KEY_LOGIN_STATUS		= "LOGIN_STATUS";
	private static final String	KEY_LOGIN_TYPE			= "LOGIN_TYPE";
	private static final String	KEY_MEMBER_CARD_NO		= "MEMBER_CARD_NO";
	private static final String	KEY_FIRST_NAME			= "FIRST_NAME";
	private static final String	KEY_LAST_NAME			= "LAST_NAME";
	private static final String	KEY_USER_NAME			= "USER_NAME";
	private static final String	KEY_CARD_TYPE			= "CARD_TYPE";
	private static final String	KEY_MEMBER_TOKEN		= "MEMBER_TOKEN";
	private static final String	KEY_VIP_CARD_TYPE		= "VIP_CARD_TYPE";
	private static final String	KEY_VIP_CARD_EXP_DATE	= "VIP_CARD_EXP_DATE";
	private static final String	KEY_VIP_CARDS			= "VIP_CARDS";
	private static final String	KEY_CORPORATE_CARDS		= "CORPORATE_CARDS";
	private static final String	KEY_QR_CODE				= "QR_CODE";
	private static final String	KEY_PHOTO_URL			= "PHOTO_URL";

	private SharedPreferences	m_spLoginInfo			= null;

	public CILoginInfo(Context context)
	{
		m_spLoginInfo = context.getSharedPreferences(SHAREPREF_LOGIN_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * Passing "" as the default is what makes a key that was never written read back as "".
	 */
	private String get(String strKey)
	{
		return EncryptValueManager.getString(m_spLoginInfo, strKey, "");
	}

	/**
	 * Null is saved as "", so clearing a field with null or with "" reads back the same way.
	 */
	private void set(String strKey, String strValue)
	{
		EncryptValueManager.setValue(m_spLoginInfo, strKey, null == strValue ? "" : strValue);
	}

	/**
	 * Only the exact text "Y" counts as signed in; "N", a key never written (read as "") or any
	 * other text gives false.
	 */
	public boolean GetLoginStatus()
	{
		return "Y".equals(get(KEY_LOGIN_STATUS));
	}

	public void SetLoginStatus(boolean bLogin)
	{
		set(KEY_LOGIN_STATUS, bLogin ? "Y" : "N");
	}

	public String GetLoginType()
	{
		return get(KEY_LOGIN_TYPE);
	}

	public void SetLoginType(String strType)
	{
		set(KEY_LOGIN_TYPE, strType);
	}

	/** A signed-in Dynasty Flyer member. */
	public boolean isDynastyFlyerMember()
	{
		// Both checks are needed because signing out with SetLoginStatus(false) leaves the saved
		// type in place; status "N" with the matching type still gives false.
		return GetLoginStatus() && LOGIN_TYPE_DYNASTY_FLYER.equals(GetLoginType());
	}

	public String GetUserMemberCardNo()
	{
		return get(KEY_MEMBER_CARD_NO);
	}

	public void SetUserMemberCardNo(String strCardNo)
	{
		set(KEY_MEMBER_CARD_NO, strCardNo);
	}

	public String GetUserFirstName()
	{
		return get(KEY_FIRST_NAME);
	}

	public void SetUserFirstName(String strName)
	{
		set(KEY_FIRST_NAME, strName);
	}

	public String GetUserLastName()
	{
		return get(KEY_LAST_NAME);
	}

	public void SetUserLastName(String strName)
	{
		set(KEY_LAST_NAME, strName);
	}

	public String GetUserName()
	{
		return get(KEY_USER_NAME);
	}

	public void SetUserName(String strName)
	{
		set(KEY_USER_NAME, strName);
	}

	public String GetCardType()
	{
		return get(KEY_CARD_TYPE);
	}

	public void SetCardType(String strType)
	{
		set(KEY_CARD_TYPE, strType);
	}

	public String GetMemberToken()
	{
		return get(KEY_MEMBER_TOKEN);
	}

	public void SetMemberToken(String strToken)
	{
		set(KEY_MEMBER_TOKEN, strToken);
	}

	public String GetVipCardType()
	{
		return get(KEY_VIP_CARD_TYPE);
	}

	public void SetVipCardType(String strType)
	{
		set(KEY_VIP_CARD_TYPE, strType);
	}

	public String GetVipCardExpDate()
	{
		return get(KEY_VIP_CARD_EXP_DATE);
	}

	public void SetVipCardExpDate(String strDate)
	{
		set(KEY_VIP_CARD_EXP_DATE, strDate);
	}

	/** The member's VIP cards as JSON. */
	public String GetVipCards()
	{
		// The text is returned exactly as saved and is not parsed here, so a caller that parses it
		// must handle "".
		return get(KEY_VIP_CARDS);
	}

	public void SetVipCards(String strJson)
	{
		set(KEY_VIP_CARDS, strJson);
	}

	/** The member's corporate cards as JSON. */
	public String GetCorporateCards()
	{
		return get(KEY_CORPORATE_CARDS);
	}

	public void SetCorporateCards(String strJson)
	{
		set(KEY_CORPORATE_CARDS, strJson);
	}

	public String GetQrCode()
	{
		return get(KEY_QR_CODE);
	}

	public void SetQrCode(String strQrCode)
	{
		set(KEY_QR_CODE, strQrCode);
	}

	public String GetUserPhotoUrl()
	{
		return get(KEY_PHOTO_URL);
	}
}
