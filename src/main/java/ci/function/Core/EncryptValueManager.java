package ci.function.Core;

import android.content.SharedPreferences;

/**
 * Reads and writes SharedPreferences entries whose key and value are both stored encrypted with
 * Encryption.AES, so the preference file shows neither in plain text.
 */
public class EncryptValueManager
{
	/** The decrypted value stored under the key, or strDefault when there is none. */
	public static String getString(SharedPreferences sp, String strKey, String strDefault)
	{
		if (null == sp || null == strKey)
		{
			return strDefault;
		}
		Encryption.AES aes = Encryption.AES.getInstance();
		String strStored = sp.getString(aes.encrypt(strKey), null);
		if (null == strStored)
		{
			return strDefault;
		}
		String strValue = aes.decrypt(strStored);
		return null == strValue ? strDefault : strValue;
	}

	/** Stores the value's text under the key, both encrypted; a null value removes the entry. */
	public static void setValue(SharedPreferences sp, String strKey, Object value)
	{
		if (null == sp || null == strKey)
		{
			return;
		}
		Encryption.AES aes = Encryption.AES.getInstance();
		SharedPreferences.Editor editor = sp.edit();
		if (null == value)
		{
			editor.remove(aes.encrypt(strKey));
		}
		else
		{
			editor.putString(aes.encrypt(strKey), aes.encrypt(value.toString()));
		}
		editor.apply();
	}
}
