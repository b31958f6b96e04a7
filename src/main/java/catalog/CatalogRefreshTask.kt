/*
 * Runs a catalog refresh as a chain of workers, one per CatalogStep. Each worker reports through
 * onTaskStepFinished. handleStepResult then stores that step's result in a field and gives the
 * next worker to the listener, so a step starts only after the previous one has succeeded. A
 * negative result code or a missing fetch result stops the chain with onError. An empty list of
 * items to fetch ends it early with onCompleted after UPDATE_CATALOG. Results are kept in fields
 * across steps and cleared once later steps no longer need them.
 */
package catalog

import app.SdkSession
import app.catalog.sync.BaseCatalogWorker
import app.catalog.sync.FetchCatalogWorker
import app.catalog.sync.FetchItemGroupsWorker
import app.catalog.sync.FetchItemsWorker
import app.catalog.sync.UpdateAndCleanCatalogWorker
import app.catalog.sync.UpdateCatalogWorker
import app.catalog.sync.UpdateItemGroupsWorker
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import logging.SdkLogger
import java.net.URL
import java.util.HashMap

open class CatalogRefreshTask(
    private val catalogId: String?,
    private val apxContext: SdkSession,
    private val listener: CatalogRefreshListener
) : BaseCatalogWorker.Listener {

    private val catalogUrl: URL = URL(apxContext.getServerBaseUrl(), "content/catalogs/")
    /**
     * Taken from the update result at UPDATE_CATALOG and passed to onCompleted, either then or
     * after UPDATE_ITEMS.
     */
    private var updatedCatalogId: String? = null
    private var catalogResult: FetchCatalogWorker.CatalogInfo? = null
    private var itemGroupsResult: FetchItemGroupsWorker.ItemGroupsResult? = null
    private var itemsResult: FetchItemsWorker.ItemsResult? = null
    private var updateResult: UpdateAndCleanCatalogWorker.UpdateResult? = null
    /**
     * Holds the thread last reported for each step; each report replaces the list, and the entry
     * is removed when that step's result arrives.
     */
    private val threadsByStep: HashMap<CatalogStep, MutableList<Thread>> = HashMap()

    /**
     * Read on every access, so setupParameter must stay non-null for the whole refresh.
     */
    private val applicationId: String
        get() = apxContext.setupParameter!!.applicationId

    private val requestTimeout: Int
        get() = apxContext.setupParameter!!.requestTimeout

    /**
     * Submits only the first worker; every later worker is submitted from handleStepResult.
     */
    open fun start() {
        SdkLogger.logDebug(TAG, "Starting catalog refresh")
        val worker = FetchCatalogWorker(
            catalogId,
            catalogUrl,
            apxContext.callback,
            apxContext.catalogId,
            applicationId,
            requestTimeout,
            this
        )
        listener.onWorkerSubmitted(worker)
    }

    override fun onTaskFinished(step: CatalogStep, thread: Thread) {
        // Locked because workers report from executor threads.
        synchronized(this) {
            threadsByStep[step] = mutableListOf(thread)
        }
    }

    override fun onTaskStepFinished(
        worker: BaseCatalogWorker,
        step: CatalogStep,
        resultCode: Int,
        thread: Thread
    ) {
        synchronized(this) {
            threadsByStep.remove(step)
            // Negative codes match CatalogStep.failure(), for example -3 for a failed FETCH_ITEMS,
            // and end the refresh.
            if (resultCode < 0) {
                val error = worker.error
                    ?: APXError(
                        "Catalog refresh failed, but no error message was found",
                        APXErrorKind.INTERNAL_ERROR
                    )
                listener.onError(error)
            } else {
                handleStepResult(step, worker)
            }
        }
    }

    private fun handleStepResult(step: CatalogStep, worker: BaseCatalogWorker) {
        when (step) {
            CatalogStep.FETCH_CATALOG -> {
                // A non-negative code with no catalog info is still treated as a failure.
                catalogResult = (worker as FetchCatalogWorker).catalogInfo
                if (catalogResult == null) {
                    val error = worker.error
                        ?: APXError(
                            "FetchCatalogWorker, but no error message was found",
                            APXErrorKind.INTERNAL_ERROR
                        )
                    listener.onError(error)
                } else {
                    // The item groups URL comes from the catalog info fetched in the first step.
                    listener.onWorkerSubmitted(
                        FetchItemGroupsWorker(
                            catalogResult!!.itemGroupsURL,
                            apxContext.callback,
                            applicationId,
                            requestTimeout,
                            this
                        )
                    )
                }
            }
            CatalogStep.FETCH_ITEM_GROUPS -> {
                itemGroupsResult = (worker as FetchItemGroupsWorker).itemGroupsResult
                if (itemGroupsResult == null) {
                    val error = worker.error
                        ?: APXError(
                            "FetchItemGroupsWorker, but no error message was found",
                            APXErrorKind.INTERNAL_ERROR
                        )
                    listener.onError(error)
                } else {
                    listener.onWorkerSubmitted(
                        FetchItemsWorker(
                            catalogResult!!.itemsURL,
                            apxContext.callback,
                            applicationId,
                            requestTimeout,
                            this
                        )
                    )
                }
            }
            CatalogStep.FETCH_ITEMS -> {
                itemsResult = (worker as FetchItemsWorker).itemsResult
                if (itemsResult == null) {
                    val error = worker.error
                        ?: APXError(
                            "FetchItemsWorker, but no error message was found",
                            APXErrorKind.INTERNAL_ERROR
                        )
                    listener.onError(error)
                } else {
                    // Update workers go through onWorkerRemoved, which CatalogManager runs on the
                    // disk IO executor instead of the sequential one.
                    listener.onWorkerRemoved(
                        UpdateAndCleanCatalogWorker(
                            catalogResult!!.catalogJson,
                            itemsResult!!.items,
                            apxContext.setupParameter!!.dataFolderPath,
                            this
                        )
                    )
                }
            }
            CatalogStep.UPDATE_CATALOG -> {
                updateResult = (worker as UpdateAndCleanCatalogWorker).updateResult
                updatedCatalogId = updateResult!!.catalog.uuid
                // No items to fetch means the catalog is unchanged, so the item group and item
                // update steps are skipped.
                if (updateResult!!.itemsToBeFetched.isEmpty()) {
                    SdkLogger.logDebug(TAG, "Catalog hasn't changed, ending catalog refresh")
                    listener.onCompleted(updatedCatalogId!!)
                } else {
                    listener.onWorkerRemoved(
                        UpdateCatalogWorker(
                            itemGroupsResult!!.itemGroups,
                            updateResult!!.catalog,
                            this
                        )
                    )
                }
                // The fetch results are dropped here because the later steps use only
                // updateResult; item groups were already handed to UpdateCatalogWorker.
                itemGroupsResult = null
                catalogResult = null
                itemsResult = null
            }
            CatalogStep.UPDATE_ITEM_GROUPS -> {
                // Uses the update result kept from UPDATE_CATALOG for ordering and for the items
                // still to fetch.
                listener.onWorkerRemoved(
                    UpdateItemGroupsWorker(
                        updateResult!!.catalog,
                        updateResult!!.orderedItemUuids,
                        updateResult!!.itemsToBeFetched,
                        this
                    )
                )
            }
            CatalogStep.UPDATE_ITEMS -> {
                // Last step: the update result is released before completion is reported with the
                // id saved at UPDATE_CATALOG.
                updateResult = null
                listener.onCompleted(updatedCatalogId!!)
            }
        }
    }

    /**
     * Each step has a positive code; success() returns it and failure() its negation, so the sign
     * alone tells onTaskStepFinished the outcome.
     */
    enum class CatalogStep(private val code: Int) {
        FETCH_CATALOG(1),
        FETCH_ITEM_GROUPS(2),
        FETCH_ITEMS(3),
        UPDATE_CATALOG(4),
        UPDATE_ITEM_GROUPS(5),
        UPDATE_ITEMS(6);

        fun failure(): Int = -code
        fun success(): Int = code
    }

    companion object {
        private const val TAG = "CatalogRefreshTask"
    }

    /**
     * CatalogManager's implementation runs submitted workers sequentially and removed workers on
     * disk IO, and it delivers completion and errors on the UI thread.
     */
    interface CatalogRefreshListener {
        fun onWorkerSubmitted(worker: BaseCatalogWorker)
        fun onWorkerRemoved(worker: BaseCatalogWorker)
        fun onCompleted(newCatalogId: String)
        fun onError(error: APXError)
    }
}
