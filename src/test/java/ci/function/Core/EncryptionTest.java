package ci.function.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
