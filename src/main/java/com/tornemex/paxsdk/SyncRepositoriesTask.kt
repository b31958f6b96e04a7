/*
 * Reads every download record from the internal repository, marks each one Paused and writes each
 * back with updateInfo, one record at a time.
 */
package com.tornemex.paxsdk

import app.repository.RepositoryPool
import com.tornemex.paxsdk.model.APXItem
import logging.SdkLogger
import java.util.concurrent.Callable

/**
 * Task that sets state 5 on every download of the internal repository and saves it again.
 */
internal class SyncRepositoriesTask : Callable<Unit> {
    override fun call() {
        // A missing repository is only logged and the task carries on; if the internal repository
        // is null, the !! on the next line throws NullPointerException out of call().
        if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError(LOG_TAG, REPOSITORY_POOL_NOT_CONFIGURED)
        }
        val downloads = RepositoryPool.getInternalRepository()!!.getAllInfos()
        downloads.forEach { download ->
            download.state = APXItem.APXDownloadState.Paused.value
            // The check runs again for each download, so a repository missing at that point is
            // logged before the !! below throws.
            if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
                SdkLogger.logError(LOG_TAG, REPOSITORY_POOL_NOT_CONFIGURED)
            }
            RepositoryPool.getInternalRepository()!!.updateInfo(download)
        }
    }

    companion object {
        private val LOG_TAG = "RepositoriesPool"
        private val REPOSITORY_POOL_NOT_CONFIGURED =
            "You need to configure the Repository Pool before use it"

        /**
         * One shared instance; call() keeps no fields, so each run starts from the same state.
         */
        val SYNC_REPOSITORIES_TASK = SyncRepositoriesTask()
    }
}
