package ci.function.quickLogin.security;

import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * Gives the fingerprint prompt of the quick login a CryptoObject: an AES/CBC/PKCS7 cipher in
 * encryption mode, keyed by an Android Keystore key that needs the user's fingerprint. The key is
 * made on first use. Any keystore failure is thrown to the caller, which then authenticates
 * without a CryptoObject.
 */
public class CipherHelper {

    private static final String KEY_NAME = "ci.function.quickLogin.fingerprint_key";
    private static final String KEYSTORE_NAME = "AndroidKeyStore";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private final KeyStore m_keyStore;

    public CipherHelper() throws Exception {
        m_keyStore = KeyStore.getInstance(KEYSTORE_NAME);
        m_keyStore.load(null);
    }

    public FingerprintManager.CryptoObject getEncryptionCryptoObject() throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        try {
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
        } catch (KeyPermanentlyInvalidatedException e) {
            // New fingerprints were enrolled: the old key is dropped and a new one made once.
            m_keyStore.deleteEntry(KEY_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
        }
        return new FingerprintManager.CryptoObject(cipher);
    }

    private Key getKey() throws Exception {
        if (!m_keyStore.isKeyEntry(KEY_NAME)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_NAME);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build());
            keyGenerator.generateKey();
        }
        return m_keyStore.getKey(KEY_NAME, null);
    }
}
