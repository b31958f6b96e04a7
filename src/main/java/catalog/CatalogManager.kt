/*
 * Starts catalog refreshes for a logged-in session and routes each refresh's workers to the
 * session executors. Fetch workers run on the sequential executor, and update workers run on the
 * disk IO executor. Only the most recently started task can report back, through identity checks
 * against refreshTask. Every result and precondition failure reaches the caller on the UI thread.
 * On completion, the session's catalogId is updated before success runs.
 */
package catalog

import app.SdkSession
import app.catalog.sync.BaseCatalogWorker
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import logging.SdkLogger

class CatalogManager(private val apxContext: SdkSession) {

    /**
     * Identity of the latest started refresh; callbacks from any other task are dropped.
     */
    private var refreshTask: CatalogRefreshTask? = null

    fun refreshCatalog(
        catalogId: String?,
        success: () -> Unit,
        failure: (APXError) -> Unit
    ) {
        // This only logs. The earlier task keeps running, but once its reference is replaced below
        // its completion and error callbacks are ignored.
        if (refreshTask != null) {
            SdkLogger.logInfo(TAG, "Cancelling current catalog refresh task to launch a new one")
        }
        if (!apxContext.isSetupValid()) {
            apxContext.executors.uiThread.execute {
                failure(APXError("Pax must be setted up before performing this action", APXErrorKind.SETUP_ERROR))
            }
            return
        }
        if (!apxContext.hasCallback()) {
            apxContext.executors.uiThread.execute {
                failure(APXError("User must be logged in before performing this action", APXErrorKind.AUTHENTICATION_ERROR))
            }
            return
        }
        SdkLogger.logInfo(TAG, "Launching catalog refresh task")
        // lateinit lets the listener compare against the task it belongs to; it is assigned before
        // start, so callbacks can never see it uninitialised.
        lateinit var task: CatalogRefreshTask
        val listener = object : CatalogRefreshTask.CatalogRefreshListener {
            override fun onWorkerSubmitted(worker: BaseCatalogWorker) {
                apxContext.executors.runSequentially(worker)
            }

            override fun onWorkerRemoved(worker: BaseCatalogWorker) {
                apxContext.executors.runOnDiskIo(worker)
            }

            override fun onCompleted(newCatalogId: String) {
                // A superseded task ends silently; its caller gets neither success nor failure.
                if (refreshTask !== task) return
                refreshTask = null
                apxContext.executors.uiThread.execute {
                    // Set on the UI thread just before success, so the success callback already
                    // sees the new catalog id.
                    apxContext.catalogId = newCatalogId
                    success()
                }
            }

            override fun onError(error: APXError) {
                if (refreshTask !== task) return
                refreshTask = null
                apxContext.executors.uiThread.execute { failure(error) }
            }
        }
        task = CatalogRefreshTask(catalogId, apxContext, listener)
        refreshTask = task
        refreshTask!!.start()
    }

    companion object {
        private const val TAG = "CatalogManager"
    }
}
