package app.catalog.sync

import auth.AuthToken
import catalog.CatalogRefreshTask
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import logging.SdkLogger
import network.RequestCallable
import org.json.JSONArray
import java.net.URL

/**
 * @hide
 * Item groups fetch step of the catalog refresh process.
 *
 * The fetch item groups worker will fetch all item groups for the
 * given catalog using the item groups endpoint.
 */
class FetchItemGroupsWorker(
        private val itemGroupsURL: URL,
        private val authenticator: AuthToken?,
        private val applicationId: String,
        private val timeoutSeconds: Int,
        listener: Listener
) : BaseCatalogWorker(listener) {

    // Supporting wrapper intended to return more data than simple JSONObjects
    class ItemGroupsResult internal constructor(internal val itemGroups: JSONArray)

    /**
     * Convenient method to get the worker task type.
     */
    override val taskType: CatalogRefreshTask.CatalogStep
        get() = CatalogRefreshTask.CatalogStep.FETCH_ITEM_GROUPS

    // Data returned by this task
    var itemGroupsResult: ItemGroupsResult? = null
        private set

    override fun run() {
        // Runs first so the listener's onTaskFinished and the priority change happen before the
        // request.
        super.run()
        SdkLogger.logDebug("FetchItemGroupsWorker", "run start")
        try {
            // first checking if worker is already cancelled
            checkInterrupted()
            // retrieve list of item groups
            val responseFuture = RequestCallable.Builder(itemGroupsURL,
                    "GET", applicationId, timeoutSeconds, null, null, null,
                    false).setAuthToken(authenticator).build().call()
            // checking again once the request is done
            checkInterrupted()
            // validating response
            validateResponse(responseFuture)
            // A body that is not a JSONArray throws ClassCastException, reported as
            // INTERNAL_ERROR. An empty array is accepted as success.
            val itemGroups: JSONArray = responseFuture.value as JSONArray
            // wrapping data to be returned
            itemGroupsResult = ItemGroupsResult(itemGroups)
            // notify to move the process
            listener.onTaskStepFinished(this, taskType, taskType.success(),
                    Thread.currentThread()
            )
        } catch (e: InterruptedException) {
            // Cancellation sends no step notification and sets no error.
            SdkLogger.logDebug("FetchItemGroupsWorker", "run interrupted")
        } catch (e: Exception) {
            SdkLogger.logDebug("FetchItemGroupsWorker", "run ended with exception: $e")
            // Kinds from validateResponse are preserved. Other failures, such as the cast above,
            // become INTERNAL_ERROR.
            error = if (e is APXException) {
                APXError(e.message, e.errorKind, e)
            } else {
                APXError("ItemGroups fetch step failed", APXErrorKind.INTERNAL_ERROR, e)
            }
            listener.onTaskStepFinished(this, taskType, taskType.failure(),
                    Thread.currentThread()
            )
        } finally {
            SdkLogger.logDebug("FetchItemGroupsWorker", "run ended")
            // Clears a pending interrupt so it does not leak past this run.
            Thread.interrupted()
        }
    }
}
