/*
 * Encrypts strings with AES, using a key made from the raw bytes of the given string. Ciphertext
 * is returned as the text form of a signed byte array, for example "[12, -3]", and decrypt parses
 * that text back into bytes before decrypting.
 */
package app.crypto

import java.security.Key
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

internal class AesCipher(privateKey: String) {

    private val key: Key = SecretKeySpec(privateKey.toByteArray(), "AES")

    // Input is the bracketed, comma-separated byte list produced by encrypt()
    fun decrypt(encryptedData: String): String {
        // Drops the first and last characters (the brackets), splits on commas, trims each part
        // and parses it as a signed byte, so "[12, -3]" gives bytes 12 and -3. "[]" gives an empty
        // array, because the single empty part is dropped.
        val data = (Regex(",").split(encryptedData.substring(1, encryptedData.length -1))
            .dropLastWhile { it.isEmpty() }.toTypedArray())
            .map { part -> part.trim { it <= ' ' }.toByte() }.toByteArray()

        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, key)
        val decryptedBytes = cipher.doFinal(data)
        return String(decryptedBytes)
    }

    fun encrypt(data: String): String {

        val dataInBytes = data.toByteArray()
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val encryptedBytes = cipher.doFinal(dataInBytes)
        return Arrays.toString(encryptedBytes)
    }
}
