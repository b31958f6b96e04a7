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
 * Items fetch step of the catalog refresh process.
 *
 * The fetch items worker will fetch all items information for the
 * given catalog using the items endpoint and media filters.
 */
class FetchItemsWorker(
        private val itemsURL: URL,
        private val authenticator: AuthToken?,
        private val applicationId: String,
        private val timeoutSeconds: Int,
        listener: Listener
) : BaseCatalogWorker(listener) {

    // Supporting wrapper intended to return more data than simple JSONObjects
    class ItemsResult constructor(private val itemsJSONArray: JSONArray) {

        /**
         * Each access builds a new list by walking the whole array. Changes to the list do not
         * affect the array. An element that is not an object makes getJSONObject throw on access,
         * not when the result is stored.
         */
        val items: ArrayList<JSONObject>
            get() {
                val items = ArrayList<JSONObject>()
                for (i in 0 until itemsJSONArray.length()) {
                    items.add(itemsJSONArray.getJSONObject(i))
                }
                return items
            }
    }

    /**
     * Convenient method to get the worker task type.
     */
    override val taskType: CatalogRefreshTask.CatalogStep
        get() = CatalogRefreshTask.CatalogStep.FETCH_ITEMS

    // Data returned by this task
    var itemsResult: ItemsResult? = null
        private set

    override fun run() {
        // Sends onTaskFinished and lowers the priority before the request and the interrupt
        // checks.
        super.run()
        try {
            // first checking if worker is already cancelled
            checkInterrupted()
            // retrieve list of items
            val responseFuture = RequestCallable.Builder(itemsURL,
                    "GET", applicationId, timeoutSeconds, null, null, null,
                    false).setAuthToken(authenticator).
                    setUrlParameters(mediaFilters).build().call()
            // checking again once the request is done
            checkInterrupted()
            // validating response
            validateResponse(responseFuture)
            // This cast throws ClassCastException for a non-array body, which is reported as
            // INTERNAL_ERROR. An empty array still succeeds.
            val items: JSONArray = responseFuture.value as JSONArray
            // wrapping data to be returned
            itemsResult = ItemsResult(items)
            // notify to move the process
            listener.onTaskStepFinished(this, taskType, taskType.success(),
                    Thread.currentThread()
            )
        } catch (e: InterruptedException) {
            // Cancellation leaves itemsResult and error null and does not notify the listener.
            SdkLogger.logDebug("FetchItemsWorker", "run interrupted")
        } catch (e: Exception) {
            SdkLogger.logDebug("FetchItemsWorker", "run ended with exception: $e")
            error = if (e is APXException) {
                APXError(e.message, e.errorKind, e)
            } else {
                APXError("Items fetch step failed", APXErrorKind.INTERNAL_ERROR, e)
            }
            listener.onTaskStepFinished(this, taskType, taskType.failure(),
                    Thread.currentThread()
            )
        } finally {
            SdkLogger.logDebug("FetchItemsWorker", "run ended")
            // Clears a late interrupt so the thread does not keep the flag after this run.
            Thread.interrupted()
        }
    }

    /**
     * The filters repeat the key "mf", so they must stay a list of pairs: a map would keep only
     * one of them. They are sent in list order.
     */
    companion object {
        // media filters sent as url parameters of the items request
        private val mediaFilters: List<Pair<String, String>> = listOf(
                Pair("mf", "documentMedia,pdf"),
                Pair("mf", "articlesMedia,zip"),
                Pair("mf", "imageMedia,image")
        )
    }
}
