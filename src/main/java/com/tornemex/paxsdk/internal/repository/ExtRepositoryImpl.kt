/*
 * Reads catalog items, item groups, visuals, download state and download progress from a local
 * database and turns the stored entities into SDK model objects. The get methods query the DAOs
 * directly and usually catch failures, returning null, an empty list or NotDownloaded. Most load
 * and observe variants post the same work to the disk-IO runner and hand the result to a callback
 * on the UI thread. Item lists pass through queryItems and addItemsFromEntities, which load each
 * item's medias before transforming it, so one bad entity is logged and skipped without failing
 * the whole list. Criteria are plain query strings, and several methods put an advertisement type
 * clause in front with "and" when the caller's query lacks it.
 */
package com.tornemex.paxsdk.internal.repository

import app.ThreadManager
import app.repository.ApxItemStore
import app.catalog.entity.ItemEntity
import app.catalog.entity.VisualDescriptor
import com.tornemex.paxsdk.criteria.APXAndCriteria
import com.tornemex.paxsdk.criteria.APXDownloadedCriteria
import com.tornemex.paxsdk.criteria.APXDownloadingCriteria
import com.tornemex.paxsdk.criteria.APXItemTypeCriteria
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXItemGroup
import com.tornemex.paxsdk.model.APXMedia
import com.tornemex.paxsdk.model.APXVisual
import com.tornemex.paxsdk.model.items.APXAdvertisementItem
import logging.SdkLogger

/**
 * Implements ApxItemStore on top of the PaxDatabase DAOs. The ThreadManager supplies the disk-IO
 * runner and the UI-thread executor that every callback method uses.
 */
class ExtRepositoryImpl(
    private val database: PaxDatabase,
    private val apxExecutors: ThreadManager
) : ApxItemStore {

    /**
     * Fetches the media rows grouped under itemUuid and transforms each one with a null argument.
     * Any exception, including a failed cast to APXMedia, gives an empty list, so the item is
     * still built, just without medias.
     */
    private fun loadMedias(itemUuid: String): List<APXMedia> = try {
        database.downloadDao.findMediaByGroup(itemUuid).map { it.transform(null) as APXMedia }
    } catch (ex: Exception) {
        emptyList()
    }

    /**
     * Runs getItem off the main thread and answers once on the UI thread. The outer catch covers a
     * failure to schedule the task itself. The inner one is mostly defensive, since getItem
     * already catches and returns null.
     */
    override fun loadItem(itemId: String, callback: (APXItem?) -> Unit) {
        try {
            apxExecutors.runOnDiskIo {
                try {
                    val apxItem = getItem(itemId)
                    apxExecutors.uiThread.execute { callback(apxItem) }
                } catch (e: Exception) {
                    SdkLogger.logError(
                        "APXExtRepository",
                        "Error getting item from BD. Error : " + e.localizedMessage
                    )
                    apxExecutors.uiThread.execute { callback(null) }
                }
            }
        } catch (e: Exception) {
            SdkLogger.logError(
                "APXExtRepository",
                "Error getting item from BD. Error : " + e.localizedMessage
            )
            apxExecutors.uiThread.execute { callback(null) }
        }
    }

    /**
     * Reuses the list conversion so a single item gets its medias attached the same way as in list
     * queries. The result is null when the id is unknown, when the transform returns null or
     * throws (addItemsFromEntities swallows that), or when the lookup fails.
     */
    override fun getItem(itemId: String): APXItem? {
        return try {
            val item = database.categoryDao.findById(itemId)
            val itemList = arrayListOf<APXItem>()
            if (item != null) {
                addItemsFromEntities(arrayListOf(item), itemList)
            }
            itemList.firstOrNull()
        } catch (e: Exception) {
            SdkLogger.logError(
                "APXExtRepository",
                "Error getting item from BD. Error : " + e.localizedMessage
            )
            null
        }
    }

    /**
     * Passes the criteria string straight to queryWhere. If that call throws, nothing has been
     * added yet, so the caller gets an empty list. Per-entity failures are handled inside
     * addItemsFromEntities.
     */
    private fun queryItems(criteria: String): List<APXItem> {
        val list = arrayListOf<APXItem>()
        try {
            addItemsFromEntities(database.categoryDao.queryWhere(criteria), list)
        } catch (e: Exception) {
            SdkLogger.logError(
                "APXExtRepository",
                "Error getting the list of items with criterias. Error: " + e.localizedMessage
            )
        }
        return list
    }

    /**
     * Builds one AND query from the downloaded-in-category clause and the advertisement type
     * clause with the flag set to true. The query runs on disk IO and the list is posted on the UI
     * thread, or an empty list if anything throws.
     */
    override fun loadRecommendedItems(mediaCategory: String, callback: (List<APXItem>) -> Unit) {
        try {
            apxExecutors.runOnDiskIo {
                try {
                    //we need only downloaded items, so we will add the criteria to filter it
                    val downloadedCriteria = APXDownloadedCriteria(mediaCategory)
                    // getCompletedItems, loadPurchasedItems, getAllItems and getItems build this
                    // same flagged type clause, so their results use one item type rule.
                    val typeCriteria = APXItemTypeCriteria(APXAdvertisementItem::class.java, true)
                    val criteria = APXAndCriteria(listOf(downloadedCriteria, typeCriteria))
                    //now execute the query in order to obtain the list of downloaded items
                    val downloadedItems = queryItems(criteria.createQuery(null))
                    SdkLogger.logDebug("APXExtRepository", "All downloaded items in db, size : " + downloadedItems.size)
                    apxExecutors.uiThread.execute { callback(downloadedItems) }
                } catch (e: Exception) {
                    SdkLogger.logError(
                        "APXExtRepository",
                        "Error getting or sending the list of downloaded items"
                    )
                    apxExecutors.uiThread.execute { callback(emptyList()) }
                }
            }
        } catch (e: Exception) {
            SdkLogger.logError(
                "APXExtRepository",
                "Error executing the getAllDownloadedItems items"
            )
            apxExecutors.uiThread.execute { callback(emptyList()) }
        }
    }

    /**
     * Rewrites criteriaQuery so the flagged advertisement clause comes first. Example: with T0 as
     * the unflagged clause and T1 as the flagged one, "X and T0" loses " and T0" and becomes "T1
     * and X". A plain "X" becomes "T1 and X". A query that already contains T1 and not T0 is left
     * as it is.
     */
    override fun getCompletedItems(criteriaQuery: String): List<APXItem> {
        //replace the default advertisement type criteria by the one with the flag set, or prepend it when missing
        val optimizedCriteria = APXItemTypeCriteria(APXAdvertisementItem::class.java, true)
        val notOptimizedCriteria = APXItemTypeCriteria(APXAdvertisementItem::class.java, false)
        val notOptimizedQuery  = notOptimizedCriteria.createQuery(null);
        var newQuery = criteriaQuery;
        // The unflagged clause is checked first. Only when it is absent does a plain substring
        // test decide whether the flagged clause still has to be prepended.
        if (newQuery.contains(notOptimizedQuery)) {
            // Removes only an occurrence joined by a leading " and ". trimStart keeps any leading
            // whitespace in the generated clause from breaking the match.
            newQuery = newQuery.replace(" and ${notOptimizedQuery.trimStart()}", "");
            newQuery = "${optimizedCriteria.createQuery(null)} and ${newQuery}"
        }
        else if (!newQuery.contains(optimizedCriteria.createQuery(null))) {
            newQuery =
                "${optimizedCriteria.createQuery(null)} and ${newQuery.trimStart()}"
        }
        return queryItems(newQuery)
    }

    /**
     * Same shape as loadRecommendedItems, but with the downloading-in-category clause. This is the
     * asynchronous form of getAllItems' query, with an empty list on any failure.
     */
    override fun loadPurchasedItems(mediaCategory: String, callback: (List<APXItem>) -> Unit) {
        try {
            apxExecutors.runOnDiskIo {
                try {
                    val downloadingCriteria = APXDownloadingCriteria(mediaCategory)
                    val typeCriteria = APXItemTypeCriteria(APXAdvertisementItem::class.java, true)
                    val criteria = APXAndCriteria(listOf(downloadingCriteria, typeCriteria))
                    val downloadingItems = queryItems(criteria.createQuery(null))
                    apxExecutors.uiThread.execute { callback(downloadingItems) }
                } catch (e: Exception) {
                    SdkLogger.logError(
                        "APXExtRepository",
                        "Error getting or sending the list of downloading items"
                    )
                    apxExecutors.uiThread.execute { callback(emptyList()) }
                }
            }
        } catch (e: Exception) {
            SdkLogger.logError(
                "APXExtRepository",
                "Error executing the getDownloading items"
            )
            apxExecutors.uiThread.execute { callback(emptyList()) }
        }
    }

    /**
     * Synchronous twin of loadPurchasedItems. Query errors come back as an empty list from
     * queryItems.
     */
    override fun getAllItems(mediaCategory: String): List<APXItem> {
        val downloadingCriteria = APXDownloadingCriteria(mediaCategory)
        val typeCriteria = APXItemTypeCriteria(APXAdvertisementItem::class.java, true)
        val andCriteria = APXAndCriteria(listOf(downloadingCriteria, typeCriteria))
        return queryItems(andCriteria.createQuery(null))
    }

    /**
     * One-shot: it queries once on disk IO and posts once. Nothing here re-delivers when the
     * database later changes. There is no catch around scheduling, so an exception from
     * runOnDiskIo reaches the caller.
     */
    override fun observeItems(criteriaQuery: String, callback: (List<APXItem>) -> Unit) {
        apxExecutors.runOnDiskIo {
            val items = queryItems(criteriaQuery)
            apxExecutors.uiThread.execute { callback(items) }
        }
    }

    /**
     * Synchronous twin of loadRecommendedItems, using the downloaded-in-category and flagged type
     * clauses.
     */
    override fun getItems(mediaCategory: String): List<APXItem> {
        val downloadedCriteria = APXDownloadedCriteria(mediaCategory)
        val typeCriteria = APXItemTypeCriteria(APXAdvertisementItem::class.java, true)
        val andCriteria = APXAndCriteria(listOf(downloadedCriteria, typeCriteria))
        return queryItems(andCriteria.createQuery(null))

    }

    /**
     * Uses the type clause built without the flag argument and prepends it when it is missing. For
     * example, "  price > 0" becomes "<clause> and price > 0". filterIsInstance then keeps only
     * APXAdvertisementItem results, so the return type holds whatever else the query matches.
     */
    fun queryAdvertisements(criteriaQuery: String): List<APXAdvertisementItem> {
        val onlyAdvertisementCriteria = APXItemTypeCriteria(APXAdvertisementItem::class.java)
        val comprobation = onlyAdvertisementCriteria.createQuery(null)
        // contains is a plain substring test, so a query carrying the clause anywhere is left
        // unchanged.
        val query = if (!criteriaQuery.contains(comprobation))
            "$comprobation and ${criteriaQuery.trimStart()}"
        else criteriaQuery
        return queryItems(query).filterIsInstance<APXAdvertisementItem>()
    }

    /**
     * Asynchronous wrapper around queryAdvertisements that delivers on the UI thread.
     */
    override fun loadAdvertisements(
        criteriaQuery: String,
        callback: (List<APXAdvertisementItem>) -> Unit
    ) {
        apxExecutors.runOnDiskIo {
            val advertisements = queryAdvertisements(criteriaQuery)
            apxExecutors.uiThread.execute { callback(advertisements) }
        }
    }

    /**
     * One-shot asynchronous form of getDownloadState. Errors arrive as NotDownloaded, because
     * getDownloadState catches them.
     */
    override fun observeDownloadState(
        itemId: String,
        mediaCategory: String,
        callback: (APXItem.APXDownloadState) -> Unit
    ) {
        apxExecutors.runOnDiskIo {
            val state = getDownloadState(itemId, mediaCategory)
            apxExecutors.uiThread.execute { callback(state) }
        }
    }

    /**
     * Loads medias by each entity's uuid, then transforms the entity and appends it to the
     * caller's list in input order. Null transform results are dropped silently. An exception is
     * logged with the entity title and skipped, and the rest of the entities are still added.
     */
    private fun addItemsFromEntities(
        itemEntities: List<ItemEntity>,
        references: ArrayList<APXItem>
    ) {
        itemEntities.forEach {
            try {
                val medias = loadMedias(it.uuid)
                val item = it.transform(medias)
                if (item != null) {
                    references.add(item)
                }
            } catch (e: Exception) {
                SdkLogger.logError(
                    "APXExtRepository",
                    "error getting item " + it.title
                )
            }
        }
    }

    /**
     * Loads every entity of the catalog, then attaches medias through addItemsFromEntities. The
     * outer catch answers with an empty list if scheduling fails.
     */
    override fun loadItems(catalogId: String, callback: (List<APXItem>) -> Unit) {
        try {
            apxExecutors.runOnDiskIo {
                //making the request to the DB for the items, then with that load the medias in the loadMedias method
                val items = arrayListOf<APXItem>()
                try {
                    val itemEntities = database.categoryDao.loadByCatalog(catalogId)
                    addItemsFromEntities(itemEntities, items)
                    apxExecutors.uiThread.execute { callback(items) }
                } catch (e: Exception) {
                    SdkLogger.logError(
                        "APXExtRepository",
                        "Error getting or sending the list of downloading items"
                    )
                    // Delivers whatever items were collected before the failure, not a fresh empty
                    // list as the other loaders do.
                    apxExecutors.uiThread.execute { callback(items) }
                }
            }
        } catch (e: Exception) {
            SdkLogger.logError(
                "APXExtRepository",
                "Error executing the getDownloading items"
            )
            apxExecutors.uiThread.execute { callback(emptyList()) }
        }
    }

    /**
     * Prefers the recorded state: the first item-group row's state string, mapped through valueOf.
     * Without such rows, it derives the state from the item's medias in the requested category.
     * Any exception along the way yields NotDownloaded.
     */
    override fun getDownloadState(itemId: String, mediaCategory: String): APXItem.APXDownloadState {
        try {
            var downloadEntities = database.itemGroupDao.findByKeyPair(itemId, mediaCategory)
            return if (downloadEntities.isNotEmpty()) {
                APXItem.APXDownloadState.Companion.valueOf(downloadEntities.first().state)
            } else {
                //the item does not have entities or it never has been downloaded
                //but if now it has some downloaded medias, check if it is downloaded completely
                var mediasByItem = database.downloadDao.findMediaByRef(itemId).filter {
                    // Compares with ignoreCase set to true, so a stored "Video" matches a
                    // requested "video".
                    it.category.compareTo(
                        mediaCategory,
                        true
                    ) == 0
                }
                //medias by item filtered by media category, if there are any, check if all of them have been downloaded
                return if (mediasByItem.isNotEmpty() && mediasByItem.count { it.size > 0 } == mediasByItem.size) {
                    // Reached only when at least one media exists and every one has a positive
                    // size. For example, sizes 10, 0 and 5 give 2 of 3, so the item is
                    // NotDownloaded.
                    APXItem.APXDownloadState.Downloaded
                } else {
                    APXItem.APXDownloadState.NotDownloaded
                }
            }
        } catch (e: Exception) {
            SdkLogger.logWarn("APXExtRepository", "Using the default value for state to solve exception");
            return APXItem.APXDownloadState.NotDownloaded;
        }

    }

    /**
     * Collects the tag entities for the catalog and the optional category, and skips null
     * transforms. If an exception happens partway, the groups collected before it are still
     * returned.
     */
    override fun getItemGroupSummaries(catalogId: String, category: String?): ArrayList<APXItemGroup> {
        val itemGroups = arrayListOf<APXItemGroup>()
        try {
            database.tagDao.findByCatalogAndCategory(catalogId, category).forEach {
                val itemGroup = it.transform(null) as APXItemGroup?
                if (itemGroup != null) {
                    itemGroups.add(itemGroup)
                }
            }
        } catch (e: Exception) {
            SdkLogger.logError("APXExtRepository", "Error getting the list of items groups. Error: " + e.localizedMessage)
        }
        return itemGroups
    }

    /**
     * A null category picks the lookup by item only; otherwise the category-filtered link query is
     * used. On failure it returns the groups collected so far, just as getItemGroupSummaries does.
     */
    override fun getItemGroups(itemId: String, category: String?): List<APXItemGroup> {
        val itemGroups = arrayListOf<APXItemGroup>()
        try {
            var entities = if (category == null) {
                database.linkDao.findItemGroupsByItemId(itemId)
            } else {
                database.linkDao.findItemGroupsByCategoryAndItemId(category, itemId)
            }
            entities.forEach {
                val itemGroup = it.transform(null) as APXItemGroup?
                if (itemGroup != null) {
                    itemGroups.add(itemGroup)
                }
            }
        } catch (e: Exception) {
            SdkLogger.logError(
                "APXExtRepository",
                "Error getting the list of item groups for item $itemId. Error: " + e.localizedMessage
            )
        }
        return itemGroups
    }

    /**
     * Asynchronous form of getItemGroupSummaries, so groups are selected by catalog and category
     * rather than by item.
     */
    override fun loadItemGroups(
        catalogId: String,
        category: String?,
        callback: (List<APXItemGroup>) -> Unit
    ) {
        apxExecutors.runOnDiskIo {
            val itemGroups = getItemGroupSummaries(catalogId, category);
            apxExecutors.uiThread.execute { callback(itemGroups) }
        }
    }

    /**
     * Asynchronous form of getItemGroups, selecting the groups linked to itemId. An empty list is
     * posted if scheduling throws.
     */
    override fun loadItemGroupSummaries(
        itemId: String,
        category: String?,
        callback: (List<APXItemGroup>) -> Unit,
    ) {
        try {
            apxExecutors.runOnDiskIo {
                val itemGroups = getItemGroups(itemId, category)
                apxExecutors.uiThread.execute { callback(itemGroups) }
            }
        } catch (e: Exception) {
            SdkLogger.logError(
                "APXExtRepository",
                "Error getting the list of item groups for item $itemId. Error: " + e.localizedMessage
            )
            apxExecutors.uiThread.execute { callback(emptyList()) }
        }
    }

    /**
     * Reports downloaded bytes divided by file size, both summed over every media record of every
     * matching download row. Example: records with fileSize 100 and 300 and totalBytes 50 and 300
     * give 350/400 = 0.875. No rows, or a total size of zero, reports 0.
     */
    override fun observeProgress(itemId: String, mediaCategory: String, callback: (Float) -> Unit) {
        apxExecutors.runOnDiskIo {
            val medias = database.downloadDao.findMediaByKeys(itemId, mediaCategory)
            var progress = 0f
            if (medias.isEmpty()) {
                SdkLogger.logDebug(
                    "APXExtRepository",
                    "No medias where found to the provided item"
                )
            } else {
                var totalSize = 0L
                var totalDownloaded = 0L
                medias.forEach {
                    // Each download row can map to several media records by its uuid, and all of
                    // them count toward both totals.
                    database.mediaDao.findByMediaId(it.uuid).forEach { m ->
                        totalSize += m.fileSize
                        totalDownloaded += m.totalBytes
                    }
                }
                // Guarding on a positive total avoids a 0/0 division that would yield NaN.
                progress = if (totalSize > 0) {
                    totalDownloaded.toFloat() / totalSize.toFloat()
                } else {
                    0f
                }
            }
            apxExecutors.uiThread.execute { callback(progress) }
        }
    }

    /**
     * A null category looks visuals up by uuid; otherwise findByStartRange is used with the item
     * and category. Any exception, including a failed cast to APXVisual, gives an empty list.
     */
    override fun getVisuals(itemId: String, category: String?): List<APXVisual> = try {
        val visuals = arrayListOf<VisualDescriptor>()
        if (category == null) {
            visuals.addAll(database.cacheDao.findByUuid(itemId))
        } else {
            visuals.addAll(database.cacheDao.findByStartRange(itemId, category))
        }
        visuals.map { it.transform(null) as APXVisual }
    } catch (ex: Exception) {
        emptyList()
    }

    /**
     * Keyed by mediaId through findByOwner or findByEndRange, so it reads different queries from
     * getVisuals rather than wrapping it.
     */
    override fun loadVisuals(
        mediaId: String,
        category: String?,
        callback: (List<APXVisual>) -> Unit
    ) {
        apxExecutors.runOnDiskIo {
            val visuals = arrayListOf<VisualDescriptor>()
            if (category == null) {
                visuals.addAll(database.cacheDao.findByOwner(mediaId))
            } else {
                visuals.addAll(
                    database.cacheDao.findByEndRange(
                        mediaId,
                        category
                    )
                )
            }
            val apxVisuals = visuals.map { it.transform(null) as APXVisual }
            apxExecutors.uiThread.execute { callback(apxVisuals) }
        }
    }

    /**
     * One-shot asynchronous form of getVisuals, so a failure arrives as an empty list.
     */
    override fun observeVisuals(
        itemId: String,
        category: String?,
        callback: (List<APXVisual>) -> Unit
    ) {
        apxExecutors.runOnDiskIo {
            val visuals = getVisuals(itemId, category);
            apxExecutors.uiThread.execute { callback(visuals) }
        }
    }

    // true when the item has download entries or medias stored
    override fun isDownloaded(itemId: String): Boolean {
        // Any item-group row returns true whatever its state. Only when there are none does it
        // fall back to media references, and any media counts, even one of size zero. Nothing is
        // caught here, so DAO exceptions reach the caller.
        return if (database.itemGroupDao.findByKey(itemId).isEmpty()) {
            database.downloadDao.findMediaByRef(itemId).isNotEmpty()
        } else {
            true
        }
    }

    /**
     * Delivers the cacheDao.listUuids(mediaId) result unchanged on the UI thread.
     */
    override fun loadItemIds(mediaId: String, callback: (List<String>) -> Unit) {
        apxExecutors.runOnDiskIo {
            val itemIds = database.cacheDao.listUuids(mediaId)
            apxExecutors.uiThread.execute { callback(itemIds) }
        }
    }

    /**
     * Delivers the cacheDao.listUuidsByOwner(itemId) result unchanged on the UI thread.
     */
    override fun loadItemTitles(itemId: String, callback: (List<String>) -> Unit) {
        apxExecutors.runOnDiskIo {
            val itemTitles = database.cacheDao.listUuidsByOwner(itemId)
            apxExecutors.uiThread.execute { callback(itemTitles) }
        }
    }
}
