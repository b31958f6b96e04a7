package app.catalog.sync

import auth.AuthToken
import catalog.CatalogRefreshTask
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import logging.SdkLogger
import network.RequestCallable
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL

/**
 * @hide
 * Catalog fetch step of the catalog refresh process.
 *
 * The fetch catalog worker will fetch the catalogs using the catalogs
 * endpoint and pick one of them.
 */
class FetchCatalogWorker(
        private val preferredCatalogUuid: String?,
        private val catalogsURL: URL,
        private val authenticator: AuthToken?,
        private val catalogUuid: String?,
        private val applicationId: String,
        private val timeoutSeconds: Int,
        listener: Listener
) : BaseCatalogWorker(listener) {

    // Supporting wrapper intended to return more data than simple JSONObjects
    class CatalogInfo internal constructor(val catalogJson: JSONObject,
                                           val itemsURL: URL,
                                           val itemGroupsURL: URL)

    /**
     * Convenient method to get the worker task type.
     */
    override val taskType: CatalogRefreshTask.CatalogStep
        get() = CatalogRefreshTask.CatalogStep.FETCH_CATALOG

    // Data returned by this task
    var catalogInfo: CatalogInfo? = null
        private set

    override fun run() {
        // Must come first: it lowers the priority and sends onTaskFinished before the request
        // starts.
        super.run()
        SdkLogger.logDebug("FetchCatalogWorker", "run start")
        try {
            // first checking if worker is already cancelled
            checkInterrupted()
            // retrieve list of existing catalogs
            val responseFuture = RequestCallable.Builder(catalogsURL,
                    "GET", applicationId, timeoutSeconds, null, null, null,
                    false).setAuthToken(authenticator).build().call()
            // checking again once the request is done
            checkInterrupted()
            // validating response
            validateResponse(responseFuture)
            // If the body is not a JSONArray, this throws ClassCastException, which the handler
            // below reports as INTERNAL_ERROR.
            val catalogsArray: JSONArray = responseFuture.value as JSONArray
            // failing when there is no catalog at all
            if (catalogsArray.length() == 0) throw Exception("No catalog has been found")
            // first check if we have a preferred catalog identifier
            var prefCatalogUuid: String = if (preferredCatalogUuid != null) {
                // The preferred uuid takes precedence over catalogUuid. When both are null, the
                // empty string means "no preference" and the first catalog is used.
                preferredCatalogUuid
            } else {
                // falling back to the catalog identifier, or none
                catalogUuid ?: ""
            }
            var catalogJson: JSONObject? = null
            if (prefCatalogUuid != "") {
                // try to find the preferred catalog within existing catalogs
                for (i in 0 until catalogsArray.length()) {
                    val catalog = catalogsArray.getJSONObject(i)
                    // getString throws JSONException when a listed catalog has no "uuid". That
                    // fails the whole step instead of skipping the entry.
                    if (catalog.getString("uuid") == prefCatalogUuid) {
                        catalogJson = catalog
                        break
                    }
                }
            }
            // Also reached when the preferred uuid is not listed. For example, with preferred "b"
            // and catalogs [a, c], catalog "a" is chosen.
            if (catalogJson == null) {
                // taking first catalog if the preferred one has not been found
                catalogJson = catalogsArray.getJSONObject(0)
            }
            // preparing catalog metadata
            val catalogLinks: JSONObject = catalogJson!!.getJSONObject("links")
            // A missing link key or a malformed URL throws here. This leaves catalogInfo null and
            // reports failure.
            val itemsURL = URL(catalogLinks.getString("items"))
            val itemGroupsURL = URL(catalogLinks.getString("groups"))
            catalogInfo = CatalogInfo(catalogJson, itemsURL, itemGroupsURL)
            // notify to move the process
            listener.onTaskStepFinished(this, taskType, taskType.success(),
                    Thread.currentThread()
            )
        } catch (e: InterruptedException) {
            // On cancellation the listener is not called and error stays null. Only success or
            // failure notifies the listener.
            SdkLogger.logDebug("FetchCatalogWorker", "run interrupted")
        } catch (e: Exception) {
            // APXException keeps its kind, for example INVALID_TOKEN_ERROR from validateResponse.
            // Any other exception becomes INTERNAL_ERROR.
            error = if (e is APXException) {
                APXError(e.message, e.errorKind, e)
            } else {
                APXError("Catalog fetch step failed", APXErrorKind.INTERNAL_ERROR, e)
            }
            SdkLogger.logDebug("FetchCatalogWorker", "run ended with exception: $e")
            listener.onTaskStepFinished(this, taskType, taskType.failure(),
                    Thread.currentThread()
            )
        } finally {
            SdkLogger.logDebug("FetchCatalogWorker", "run ended")
            // Clears any interrupt that arrived late, so the thread does not carry it into later
            // work.
            Thread.interrupted()
        }
    }
}
