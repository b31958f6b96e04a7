/*
 * Builds a FingerprintManager.CryptoObject around an AES/CBC/PKCS7 cipher whose key lives in the
 * Android keystore and requires user authentication. BuildCryptoObject calls CreateCipher, which
 * fetches the key through GetKey, and GetKey generates the key with CreateKey on first use. The
 * keystore is loaded once in the constructor, and every later step reads that shared _keystore.
 */
package ci.function.quickLogin.security;

import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class CryptoObjectHelper {

    private static String KEY_NAME = "com.xamarin.android.sample.fingerprint_authentication_key";
    private static String KEYSTORE_NAME = "AndroidKeyStore";
    private static String KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;
    private static String BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC;
    private static String ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7;
    /**
     * Built from the three constants above, this yields the transformation string
     * "AES/CBC/PKCS7Padding" that Cipher.getInstance expects.
     */
    private static String TRANSFORMATION = KEY_ALGORITHM + "/" + BLOCK_MODE + "/" + ENCRYPTION_PADDING;

    private KeyStore _keystore;

    public CryptoObjectHelper() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        _keystore = KeyStore.getInstance(KEYSTORE_NAME);
        // An Android keystore must be loaded before any lookup, and it takes no input stream,
        // hence null.
        _keystore.load(null);
    }

    public FingerprintManager.CryptoObject BuildCryptoObject() throws Exception {
        // Passing true allows exactly one rebuild if the stored key has been permanently
        // invalidated.
        Cipher cipher = CreateCipher(true);
        return new FingerprintManager.CryptoObject(cipher);
    }

    private Cipher CreateCipher(Boolean retry) throws Exception {
        Key key = GetKey();
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);

        {
            try {
                cipher.init(Cipher.WRAP_MODE, key);
            } catch (KeyPermanentlyInvalidatedException e) {
                _keystore.deleteEntry(KEY_NAME);
                if (!retry) {
                    throw new Exception("Could not create the cipher for fingerprint authentication.", e);
                } else {
                    return CreateCipher(false);
                }
            } catch (InvalidKeyException e) {
                throw new Exception("Could not create the cipher for fingerprint authentication.", e);
            }
        }

        return cipher;
    }

    private Key GetKey() throws KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        Key secretKey;
        // Generates the key only when no entry exists under KEY_NAME, so later calls reuse the
        // stored key.
        if (!_keystore.isKeyEntry(KEY_NAME)) {
            CreateKey();
        }
        // Android keystore keys carry no password, so null is passed.
        secretKey = _keystore.getKey(KEY_NAME, null);
        return secretKey;
    }

    private void CreateKey() throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_NAME);

        // Requiring user authentication means the key works only after the user authenticates,
        // which is why the cipher is handed to fingerprint authentication as a CryptoObject.
        KeyGenParameterSpec keyGenSpec =
                new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)

                        .setEncryptionPaddings(ENCRYPTION_PADDING)
                        .setUserAuthenticationRequired(true)
                        .build();

        keyGen.init(keyGenSpec);
        // The generated key is stored in the Android keystore under KEY_NAME, where GetKey finds
        // it next time.
        keyGen.generateKey();
    }
}
