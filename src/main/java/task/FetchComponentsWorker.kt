/*
 * Fetches the component list of one media with an authenticated GET to media.componentUrl and
 * returns it paired with that media. A successful response must carry a body, which is cast to a
 * JSONArray. A 401 or 403 maps to INVALID_TOKEN_ERROR, and other failures map to NETWORK_ERROR.
 * The result pair has the same shape that UpdateComponentsWorker takes as input.
 */
package task

import app.catalog.entity.MediaDescriptor
import auth.AuthToken
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import logging.SdkLogger
import network.RequestCallable
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException
import java.net.URL

internal class FetchComponentsWorker(private val media: MediaDescriptor,
                                     private val session: AuthToken?,
                                     private val applicationId: String,
                                     private val timeout: Int)
    : InterruptibleCallable<FetchComponentsWorker.MediaComponentsResult>() {

    /**
     * Wraps the pair so the media descriptor stays attached to its raw, unparsed JSON component
     * array.
     */
    internal class MediaComponentsResult(mediaComponentsJSONArray: Pair<MediaDescriptor, JSONArray>) {
        val mediaComponents: Pair<MediaDescriptor, JSONArray> = mediaComponentsJSONArray
    }

    @Throws(APXException::class, IOException::class, InterruptedException::class, JSONException::class)
    override fun call(): MediaComponentsResult {
        SdkLogger.logDebug("FetchComponentsWorker","call start")
        checkInterrupted()
        var jsonArray: JSONArray

        val url = URL(media.componentUrl)
        val callable = RequestCallable.Builder(url, "GET", applicationId, timeout).setAuthToken(session).build()
        val response = callable.call()

        checkInterrupted()

        // flag decides success; the status code is only consulted to choose which error kind to
        // raise.
        if (response.flag) {
            if (response.value == null) {
                throw APXException("request succeeded but without response body", APXErrorKind.NETWORK_ERROR)
            } else {
                jsonArray = response.value as JSONArray
            }
        } else if (response.code == 401 || response.code == 403) {
            throw APXException("User session expired", APXErrorKind.INVALID_TOKEN_ERROR)
        } else {
            throw APXException("request failed with http code ${response.code}", APXErrorKind.NETWORK_ERROR)
        }

        SdkLogger.logDebug("FetchComponentsWorker", "call end")

        return MediaComponentsResult(Pair(media, jsonArray))
    }
}
