/*
 * Runs the items step of a catalog refresh. ItemFactory builds and stores each fetched item
 * together with its medias and its group ids. Each item is placed at its index in orderedItemUuids
 * under the catalog's uuid. Once all items are stored, the item groups left without items are
 * deleted. Then the listener gets the success result; if an exception occurs it gets the failure
 * result, with error set first.
 */
package app.catalog.sync

import app.catalog.entity.ItemResource
import app.repository.RepositoryPool
import catalog.CatalogRefreshTask
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import factories.ItemFactory
import logging.SdkLogger
import org.json.JSONArray
import org.json.JSONObject

/**
 * @hide
 * Items step of the catalog refresh process.
 *
 * Builds and stores each item to be fetched (with its medias, visuals and group links) at its
 * position in the catalog, then removes the item groups left without items.
 */
class UpdateItemGroupsWorker(
        private val catalog: ItemResource,
        private val orderedItemUuids: List<String>,
        private val itemsToBeFetched: List<JSONObject>,
        listener: Listener
) : BaseCatalogWorker(listener) {

    override val taskType: CatalogRefreshTask.CatalogStep
        get() = CatalogRefreshTask.CatalogStep.UPDATE_ITEMS

    override fun run() {
        super.run()
        SdkLogger.logDebug("UpdateItemGroupsWorker", "run start")
        try {
            for (item in itemsToBeFetched) {
                checkInterrupted()
                val groups = ArrayList<String>()
                // An item with no groups array gets an empty list of groups.
                item.optJSONArray("groups")?.let { array ->
                    for (i in 0 until array.length()) groups.add(array.getString(i))
                }
                // An item with no medias is given an empty array rather than null.
                val medias = item.optJSONArray("medias") ?: JSONArray()
                // The position is the index of the item's uuid, for example 2 for the third uuid.
                // A uuid missing from the list gives -1. getString throws when the item has no
                // uuid, and that fails the whole step.
                ItemFactory.createItem(item, medias, orderedItemUuids.indexOf(item.getString("uuid")), catalog.uuid, groups)
            }
            val internalRepository = RepositoryPool.getInternalRepository()
                    ?: throw APXException("You need to configure the Repository Pool before use it", APXErrorKind.DATABASE_ERROR)
            // This runs only after every item is stored, so groups that just gained items are not
            // removed.
            internalRepository.deleteEmptyItemGroups()
            listener.onTaskStepFinished(this, taskType, taskType.success(), Thread.currentThread())
        } catch (e: InterruptedException) {
            SdkLogger.logDebug("UpdateItemGroupsWorker", "run interrupted")
        } catch (e: Exception) {
            SdkLogger.logDebug("UpdateItemGroupsWorker", "run ended with exception: $e")
            // An APXException keeps its message and kind; anything else becomes an internal error.
            error = if (e is APXException) {
                APXError(e.message, e.errorKind, e)
            } else {
                APXError("Update items step failed", APXErrorKind.INTERNAL_ERROR, e)
            }
            listener.onTaskStepFinished(this, taskType, taskType.failure(), Thread.currentThread())
        } finally {
            // Clears the interrupt flag so that it does not carry over to later work on this
            // thread.
            Thread.interrupted()
        }
    }
}
