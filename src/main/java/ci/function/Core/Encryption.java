package ci.function.Core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests (MD5, SHA-256) and the AES cipher the app keeps its preferences and APIS data with.
 */
public class Encryption
{
	private static Encryption s_instance = null;

	public static Encryption getInstance()
	{
		if (null == s_instance)
		{
			s_instance = new Encryption();
		}
		return s_instance;
	}

	/** Lower-case hex MD5 of the UTF-8 text; "" for null. */
	public String MD5(String strText)
	{
		if (null == strText)
		{
			return "";
		}
		return toHex(digest("MD5", strText.getBytes(StandardCharsets.UTF_8)));
	}

	/** Lower-case hex SHA-256 of the UTF-8 text; "" for null. */
	public static String sha256String(String strText)
	{
		if (null == strText)
		{
			return "";
		}
		return toHex(digest("SHA-256", strText.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] digest(String strAlgorithm, byte[] data)
	{
		try
		{
			return MessageDigest.getInstance(strAlgorithm).digest(data);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] data)
	{
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data)
		{
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * AES-256 in CBC mode with PKCS#5 padding; text in, Base64 out. The 256-bit key is the SHA-256
	 * of the key text and the IV the MD5 of the name, so one name and key always give the same
	 * ciphertext for the same text: encrypted preference keys can be looked up again.
	 */
	public static class AES
	{
		private static final String	TRANSFORMATION	= "AES/CBC/PKCS5Padding";
		private static final String	DEF_NAME		= "ci.function.Core.Encryption";
		private static final String	DEF_KEY			= "com.miletra.mobile30.preferences";

		private static AES			s_default		= null;

		private final SecretKeySpec		m_key;
		private final IvParameterSpec	m_iv;

		private AES(String strName, String strKey)
		{
			m_key = new SecretKeySpec(digest("SHA-256", String.valueOf(strKey).getBytes(StandardCharsets.UTF_8)), "AES");
			m_iv = new IvParameterSpec(digest("MD5", String.valueOf(strName).getBytes(StandardCharsets.UTF_8)));
		}

		/** The app's own cipher for its stored data. */
		public static AES getInstance()
		{
			if (null == s_default)
			{
				s_default = new AES(DEF_NAME, DEF_KEY);
			}
			return s_default;
		}

		public static AES getInstance(String strName, String strKey)
		{
			return new AES(strName, strKey);
		}

		/** Base64 ciphertext of the text; null stays null. */
		public String encrypt(String strPlain)
		{
			if (null == strPlain)
			{
				return null;
			}
			try
			{
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				cipher.init(Cipher.ENCRYPT_MODE, m_key, m_iv);
				byte[] out = cipher.doFinal(strPlain.getBytes(StandardCharsets.UTF_8));
				return Base64.encodeToString(out, Base64.NO_WRAP);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}

		/**
		 * The text of a Base64 ciphertext made by encrypt with the same name and key. "" stays "";
		 * null, and text that does not decrypt with this key, give null.
		 */
		public String decrypt(String strCipher)
		{
			if (null == strCipher)
			{
				return null;
			}
			if (strCipher.isEmpty())
			{
				return "";
			}
			try
			{
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				cipher.init(Cipher.DECRYPT_MODE, m_key, m_iv);
				byte[] out = cipher.doFinal(Base64.decode(strCipher, Base64.NO_WRAP));
				return new String(out, StandardCharsets.UTF_8);
			}
			catch (Exception e)
			{
				SLog.e("Encryption", "AES decrypt failed: " + e.getClass().getSimpleName());
				return null;
			}
		}
	}
}
