package ci.function.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cipher and digests the stored preferences and APIS data rest on. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionTest
{
	@Test
	public void aesRoundTripIsDeterministicAndKeyBound()
	{
		Encryption.AES aes = Encryption.AES.getInstance();
		String strPlain = "{\"doc_no\":\"A1234567\",\"name\":\"王小明\"}";
		String strCipher = aes.encrypt(strPlain);
		assertNotEquals(strPlain, strCipher);
		assertFalse(strCipher.contains("A1234567"));
		assertEquals(strPlain, aes.decrypt(strCipher));
		// The same text always gives the same ciphertext, so encrypted keys can be looked up.
		assertEquals(strCipher, Encryption.AES.getInstance().encrypt(strPlain));
		// Another key cannot read it, and text that is no ciphertext gives null.
		assertNull(Encryption.AES.getInstance("other", "key").decrypt(strCipher));
		assertNull(aes.decrypt("not a ciphertext"));
		assertEquals("", aes.decrypt(""));
		assertNull(aes.decrypt(null));
	}

	@Test
	public void digestsMatchKnownValues()
	{
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Encryption.getInstance().MD5("abc"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Encryption.sha256String("abc"));
	}

	@Test
	public void encryptedPreferencesKeepNoPlainText()
	{
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("enc_test", Context.MODE_PRIVATE);
		EncryptValueManager.setValue(sp, "_EPERIODICAL_PNR", new StringBuilder("ABC123"));
		assertEquals("ABC123", EncryptValueManager.getString(sp, "_EPERIODICAL_PNR", ""));
		assertEquals("none", EncryptValueManager.getString(sp, "missing", "none"));
		for (String key : sp.getAll().keySet())
		{
			assertFalse(key.contains("PNR"));
			assertFalse(String.valueOf(sp.getAll().get(key)).contains("ABC123"));
		}
		EncryptValueManager.setValue(sp, "_EPERIODICAL_PNR", null);
		assertTrue(sp.getAll().isEmpty());
	}
}
