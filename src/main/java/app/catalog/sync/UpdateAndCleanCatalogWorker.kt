package app.catalog.sync

import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import app.catalog.entity.ItemEntity
import app.catalog.entity.ItemResource
import app.repository.RepositoryPool
import catalog.CatalogRefreshTask
import factories.CatalogFactory
import logging.SdkLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * @hide
 * Update and clean step of the catalog refresh process.
 *
 * The update and clean catalog worker saves the catalog, cleans old items,
 * lists the items to be fetched and removes the downloads and catalog
 * link of items that are no longer listed.
 */
class UpdateAndCleanCatalogWorker(
        private val catalogJson: JSONObject,
        private val itemsJSONObjects: List<JSONObject>,
        private val dataFolder: File,
        listener: Listener
) :

        BaseCatalogWorker(listener) {

    // handy data returned by this task
    class UpdateResult(val itemsToBeFetched: List<JSONObject>,
                       val orderedItemUuids: List<String>,
                       val catalog: ItemResource)

    /**
     * Convenient method to get the worker task type.
     */
    override val taskType: CatalogRefreshTask.CatalogStep
        get() = CatalogRefreshTask.CatalogStep.UPDATE_CATALOG

    /**
     * Set only when the whole step succeeds; it stays null after cancellation or failure.
     */
    var updateResult: UpdateResult? = null
        private set

    /**
     * Performs a loop over all items being fetched from the backend,
     * to reduce just only over the ones that needs to be updated based
     * on new or updated hashes and groups. Also saves list of uuids
     * required for the process.
     *
     * @param orderedItemUuids List of all items uuids in the fetched order.
     * @param itemsToFetch List of actual items to fetch, discarding others
     * that are already up to date.
     */
    @Throws(JSONException::class)
    private fun collectItemsToFetch(orderedItemUuids: ArrayList<String>,
                                    itemsToFetch: ArrayList<JSONObject>) {
        // Keeps the fetched order. Items without a uuid are left out of both output lists.
        for (item: JSONObject in itemsJSONObjects) {
            if (!item.has("uuid") || item.isNull("uuid")) {
                SdkLogger.logError("UpdateItemsWorker", "We have detect and internal server error. We have an item without uuid")
                continue
            }
            val uuid = item.getString("uuid")
            // Added before the up-to-date check, so unchanged items still count as listed.
            // Otherwise the cleanup loop in run would detach them.
            orderedItemUuids.add(uuid)

            // retrieve all catalog indexed items to search the current one
            if (RepositoryPool.getInternalRepository() == null  ||
                    RepositoryPool.getExternalRepository() == null)
                // This only logs. A missing internal repository still makes the !! below throw,
                // and run reports that as INTERNAL_ERROR.
                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            val itemResource = RepositoryPool.getInternalRepository()!!.findFirstItem(uuid)
            if (itemResource != null) {
                // A stored item whose JSON lacks "hash" throws here, outside the inner try. That
                // fails the whole step.
                val hash = item.getString("hash")
                // Hashes are compared ignoring case, so "AB12" and "ab12" match.
                if (itemResource.hash.compareTo(hash, ignoreCase = true) == 0) {
                    // item already updated, lets discard it of future operations, the item and some groups
                    if (item.has("groups")) {
                        // Any exception in the group comparison is logged at info level, and the
                        // item falls through to be fetched.
                        try {
                            // get a list of groups id related with the current item
                            if (RepositoryPool.getInternalRepository() == null  ||
                                    RepositoryPool.getExternalRepository() == null)
                                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
                            val groups = RepositoryPool.getInternalRepository()!!.getRelatedItemGroups(itemResource.uuid)
                            val groupsUuidList = ArrayList<String>(groups.size)
                            for (group in groups) {
                                groupsUuidList.add(group.itemGroupId)
                            }
                            val groupsJSONList: JSONArray = item.getJSONArray("groups")
                            // compare the stored group ids with the fetched ones
                            if (groupsJSONList.length() == groupsUuidList.size) {
                                // first convert the jsonarray to arraylist of strings
                                val groupsIds = ArrayList<String>()
                                for (i in 0 until groupsJSONList.length()) {
                                    groupsIds.add(groupsJSONList.getString(i))
                                }
                                // no groups on either side
                                if (groupsUuidList.isEmpty() && groupsIds.isEmpty()) {
                                    // Both sides have no groups, so the item is skipped. Note that
                                    // continue targets the outer item loop.
                                    continue
                                } else if (groupsUuidList.size == groupsIds.size) {
                                    // Set intersection ignores order: stored [a, b] and fetched
                                    // [b, a] give {a, b}, size 2, so the item is skipped.
                                    // Duplicates collapse: stored [a, a] and fetched [a, b] give
                                    // {a}, so the item is fetched.
                                    val intersection: Set<String> = groupsUuidList.intersect(groupsIds)
                                    // If empty, then both arrays contain different values. You need to update the groups
                                    if (!intersection.isEmpty()) {
                                        // Both arrays contain the same elements when the intersection has their size. You don't need to update
                                        if (intersection.size == groupsIds.size) continue
                                        if (intersection.size == groupsUuidList.size) continue
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            var errorMsjException: String? = e.localizedMessage
                            if (errorMsjException == null) {
                                errorMsjException = ""
                            }
                            SdkLogger.logInfo("UpdateAndCleanCatalogWorker", errorMsjException)
                        }
                    } else {
                        // An unchanged hash with no "groups" key is treated as up to date.
                        continue
                    }
                }
            }
            // item needs to be updated
            itemsToFetch.add(item)
        }
    }

    /**
     * Saves the catalog, cleans old items, lists the items to be fetched
     * and handles the items of the catalog that are no longer listed.
     */
    override fun run() {
        super.run()
        SdkLogger.logDebug("FetchItemGroupsWorker", "run start")
        try {
            // first checking if worker is already cancelled
            checkInterrupted()
            // parse catalog metadata
            SdkLogger.logDebug("UpdateAndCleanCatalogWorker", "parsing catalog metadata")
            // Parsing happens before anything is written, so a bad catalog JSON fails the step
            // with nothing saved.
            val catalog: ItemResource = CatalogFactory.parseCatalog(catalogJson)

            // insert or update catalog metadata
            SdkLogger.logDebug("UpdateAndCleanCatalogWorker", "save or updating catalog metadata")
            // The catalog is stored before the items are compared, so items can later be matched
            // by catalog.uuid.
            RepositoryPool.getInternalRepository()!!.saveCatalog(catalog)

            // clean old items
            SdkLogger.logDebug("UpdateAndCleanCatalogWorker", "cleaning old items")
            val otherCatalog: List<ItemEntity> = RepositoryPool.getInternalRepository()!!.getAllItems()
            RepositoryPool.getInternalRepository()!!.saveItems(otherCatalog)

            // collecting all the items to be actually fetched
            SdkLogger.logDebug("UpdateAndCleanCatalogWorker", "listing items to be fetched")
            val itemsToBeFetched = ArrayList<JSONObject>()
            val orderedItemsUuid = ArrayList<String>()
            collectItemsToFetch(orderedItemsUuid, itemsToBeFetched)
            // Checked after collection but before any deletion. Cancelling here leaves the catalog
            // saved and no local files touched.
            checkInterrupted()

            // items of this catalog that are no longer listed by the backend
            for (item: ItemEntity in RepositoryPool.getInternalRepository()!!.getItemsByCatalog(catalog.uuid)) {
                // contains is a linear scan, so this loop costs items × listed uuids.
                if (orderedItemsUuid.contains(item.uuid)) continue

                // checking if the current item is downloaded
                if (RepositoryPool.getInternalRepository() == null  ||
                        RepositoryPool.getExternalRepository() == null)
                    SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
                val resourceDownloader = RepositoryPool.getExternalRepository()!!
                // Downloaded items have their folder dataFolder/uuid removed, are detached from
                // the catalog and saved again, not removed. They skip the removal step below.
                if (resourceDownloader.isDownloaded(item.uuid)) {
                    // if we find the folder with same name that the item we want to delete
                    val catalogFile = File(dataFolder, item.uuid)
                    if (catalogFile.exists()) {
                        // delete all local files stored by the item
                        catalogFile.deleteRecursively()
                    }

                    if (RepositoryPool.getInternalRepository() == null  ||
                            RepositoryPool.getExternalRepository() == null)
                        SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
                    val resourceInternal = RepositoryPool.getInternalRepository()!!
                    item.catalogId = null
                    resourceInternal.saveItem(item)
                    continue
                }

                // detaching the item from its catalog if still attached
                if (item.catalogId != null) {
                    // Items already detached (catalogId null) are left alone. Attached ones are
                    // detached and then removed.
                    item.catalogId = null

                    if (RepositoryPool.getInternalRepository() == null  ||
                            RepositoryPool.getExternalRepository() == null)
                        SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
                    val resourceInternal = RepositoryPool.getInternalRepository()!!
                    resourceInternal.removeItem(item)
                }
            }

            // wrapping data to be returned
            updateResult = UpdateResult(
                    itemsToBeFetched, orderedItemsUuid, catalog
            )
            // notify to move the process
            listener.onTaskStepFinished(this, taskType, taskType.success(),
                    Thread.currentThread()
            )
        } catch (e: InterruptedException) {
            SdkLogger.logDebug("UpdateAndCleanCatalogWorker", "run interrupted")
        } catch (e: Exception) {
            SdkLogger.logDebug("UpdateAndCleanCatalogWorker", "run ended with exception: $e")
            // Every failure here is INTERNAL_ERROR, even an APXException, unlike the fetch steps.
            error = APXError(
                    "Update/Clean catalog step failed", APXErrorKind.INTERNAL_ERROR, e
            )
            listener.onTaskStepFinished(this, taskType, taskType.failure(),
                    Thread.currentThread()
            )
        } finally {
            SdkLogger.logDebug("UpdateAndCleanCatalogWorker", "run ended")
            // Clears a pending interrupt so it does not outlive this run.
            Thread.interrupted()
        }
    }
}
