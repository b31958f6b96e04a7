/*
 * Retrieves a clear key with an authenticated GET to encryptionUrl that also sends cookies. The
 * body must be a JSON object holding a string under key, and that value is returned unchanged
 * inside DecryptionKeyResult. A failed request raises INVALID_TOKEN_ERROR for 401 or 403 and
 * NETWORK_ERROR otherwise. A missing key raises DATA_FORMAT_ERROR.
 */
package task

import auth.AuthToken
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import logging.SdkLogger
import network.RequestCallable
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URL

internal class FetchDecryptionKeyWorker(private val encryptionUrl: URL,
                                        private val session: AuthToken?,
                                        private val applicationId: String,
                                        private val timeout: Int)
    : InterruptibleCallable<FetchDecryptionKeyWorker.DecryptionKeyResult>() {

    internal class DecryptionKeyResult(val clearKey: String)

    @Throws(APXException::class, IOException::class, InterruptedException::class, JSONException::class)
    override fun call(): DecryptionKeyResult {
        SdkLogger.logDebug("FetchDecryptionKeyWorker","call start")
        checkInterrupted()

        /**
         * Unlike the component fetch, this request enables cookies alongside the auth token.
         */
        val callable = RequestCallable.Builder(encryptionUrl, "GET", applicationId, timeout).setAuthToken(session).enableSendCookies().build()
        val response = callable.call()

        checkInterrupted()

        if (response.flag) {
            if (response.value == null) {
                throw APXException("request succeeded but without response body", APXErrorKind.NETWORK_ERROR)
            }
        } else if(response.code == 401 || response.code == 403) {
            throw APXException("User session expired", APXErrorKind.INVALID_TOKEN_ERROR)
        } else {
            throw APXException("request failed with http code ${response.code}", APXErrorKind.NETWORK_ERROR)
        }

        /**
         * Reached only when flag is true and value is non-null, since every other branch above
         * throws.
         */
        val clearKeyJson = response.value as JSONObject

        if (!clearKeyJson.has("key")) {
            throw APXException("Invalid server response. Missing \"key\" key", APXErrorKind.DATA_FORMAT_ERROR)
        }

        val clearKey = clearKeyJson.getString("key")

        SdkLogger.logDebug("FetchDecryptionKeyWorker", "call end")

        return DecryptionKeyResult(clearKey)
    }
}
