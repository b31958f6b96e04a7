/*
 * Starts background downloads of advertisement media, hands back local file URIs and actions for
 * ads that are already downloaded, and records an analytics event each time one of those is
 * served. synchronize cancels any running AdvertisementRefreshTask, checks the session state, then
 * runs a new task on the disk-IO executor with a SynchroListener attached. That listener posts
 * every outcome to the UI thread. On success it first walks the internal repository's items and
 * passes each transformable one to the ItemDeleter before reporting. The repository comes from the
 * global RepositoryPool, which must be configured before any of this is used.
 */
package advertisement

import android.net.Uri
import app.SdkSession
import app.crypto.StringEncryptor
import app.events.EventsManager
import app.items.ItemDeleter
import app.repository.InternalRepository
import app.repository.RepositoryPool
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMediaCategory
import com.tornemex.paxsdk.model.APXMediaOpenMode
import com.tornemex.paxsdk.model.items.APXAdvertisementItem
import download.DownloadManager
import logging.SdkLogger

/**
 * Manages the advertisements used internally. It expose public methods to prepare and operate with advertisements medias.
 */
internal class AdvertisementManager(
    private val apxContext: SdkSession,
    private val downloadManager: DownloadManager,
    private val historicManager: ItemDeleter,
    private val eventsManager: EventsManager
) {

    /**
     * Only the most recent task is kept. It is replaced on each accepted synchronize call and is
     * not cleared when it finishes, so a later cancel on a finished task only sets its flag and
     * reports nothing, because its running flag stays true.
     */
    private var currentTask: AdvertisementRefreshTask? = null

    /**
     * Completion receives the number of ads downloaded and the first error, if any. A call that
     * fails a precondition completes at once on the caller's thread with 0, while a started task
     * completes later on the UI thread.
     */
    fun synchronize(
        advertisements: List<APXAdvertisementItem>,
        encryptionManager: StringEncryptor,
        completion: (Int, APXError?) -> Unit
    ) {

        // Cancelling first means the previous caller's completion may receive the cancel error
        // from SynchroListener.onCanceled: right away if that task never started, otherwise when
        // its worker sees the interrupt or its last download ends.
        currentTask?.also {
            it.cancel()
            SdkLogger.logInfo("AdvertisementManager", "Cancelling current Advertisement refresh task to launch a new one")
            currentTask = null
        }
        when {
            // The checks run in this order, so when several things are wrong only the setup error
            // is reported; the old task has already been cancelled even when the new call is
            // rejected.
            !apxContext.isSetupValid() -> completion(0,
                APXError("Pax must be setted up before performing this action", APXErrorKind.SETUP_ERROR))
            !apxContext.hasCallback() -> completion(0,
                APXError("User must be logged in before performing this action", APXErrorKind.AUTHENTICATION_ERROR))
            apxContext.catalogId == null -> completion(0,
                APXError("You must refresh your catalog before execute this method", APXErrorKind.FETCH_DATA_ERROR))
            else -> {
                val task = AdvertisementRefreshTask(
                    listener = SynchroListener(completion),
                    advertisementsToDownload = advertisements,
                    downloadManager = downloadManager,
                    encryptionManager = encryptionManager)
                this.currentTask = task
                // Ads whose state is already Downloaded are filtered out inside the task, so the
                // whole list can be passed in.
                apxContext.executors.runOnDiskIo(task)

            }
        }
    }

    /**
     * Returns null unless the item reads as Downloaded and has at least one MAIN media for
     * DOWNLOAD mode; otherwise it uses the first media's first stored component. Any exception,
     * including a missing repository, also yields null.
     */
    fun getAdvertisementUri(advertisementItem: APXAdvertisementItem): Uri? {
        return when(advertisementItem.getDownloadStateSync()) {
            APXItem.APXDownloadState.Downloaded -> {
                try {
                    val mainMedia = advertisementItem.mediasForCategory(APXMediaCategory.MAIN.category, APXMediaOpenMode.DOWNLOAD.mode)
                    if (mainMedia != null && mainMedia.isNotEmpty()) {
                        val media = mainMedia.first()
                        val mediaDownloadEntities = resolveRepository().getComponents(media.mediaId)
                        // When no component row exists, the fallback string is parsed instead of
                        // returning null.
                        val filePath = mediaDownloadEntities.firstOrNull()?.localPath ?: ""
                        // The display event is recorded before the URI is built, so it is logged
                        // even when the path came from the fallback.
                        eventsManager.recordEvent("display_advertisement", mapOf(
                                "ad_uuid" to advertisementItem.uuid,
                                "ad_title" to advertisementItem.title)
                        )
                        Uri.parse(filePath)
                    } else {
                        null
                    }
                }catch (e: Exception) {
                    null
                }
            }
            else -> null
        }

    }

    /**
     * Returns the item's action only for downloaded ads, after recording an advertisement_action
     * event with its type. If recording the event or reading the action throws, null is returned.
     */
    fun getAdvertisementAction(advertisementItem: APXAdvertisementItem): APXAdvertisementItem.APXAdvertisementAction? {
        return when(advertisementItem.getDownloadStateSync()) {
            APXItem.APXDownloadState.Downloaded -> {
                try {
                    eventsManager.recordEvent("advertisement_action", mapOf(
                            "ad_uuid" to advertisementItem.uuid,
                            "ad_title" to advertisementItem.title,
                            "action_type" to advertisementItem.advertisementAction.actionType)
                    )
                    advertisementItem.advertisementAction
                } catch (e: Exception) {
                    null
                }
            }
            else -> null
        }
    }

    /**
     * Private class used internally to get a callback of event from [AdvertisementRefreshTask]
     * @property completion A closure with two parameters: the 'success number' and a optional 'error' if was one.
     * It will be called once the process of sync is completed.
     *
     */
    private inner class SynchroListener( private val completion: (Int, APXError?)-> Unit ): AdvertisementRefreshTask.TaskListener {

        /**
         * Failures and cancels skip the repository cleanup done in onCompleted and go straight to
         * the UI thread; the count covers downloads that ended before the exception.
         */
        override fun onFailed(task: AdvertisementRefreshTask) {
            apxContext.executors.uiThread.execute {
                SdkLogger.logDebug("AdvertisementManager", "Ads synchro was failed with downloaded: ${task.downloadedUuids.size}, not downloaded: ${task.failedUuids.size}" +
                        "and ${task.errors.size}")
                completion(task.downloadedUuids.size, task.errors.firstOrNull())
            }
        }

        /**
         * The count still reports downloads finished before the cancel, paired with an
         * ACTION_CANCELED_ERROR rather than any collected error.
         */
        override fun onCanceled(task: AdvertisementRefreshTask) {
            apxContext.executors.uiThread.execute {
                SdkLogger.logDebug("AdvertisementManager", "Ads synchro was canceled with downloaded: ${task.downloadedUuids.size}, not downloaded: ${task.failedUuids.size}" +
                        "and ${task.errors.size}")
                completion(task.downloadedUuids.size, APXError("The current process was canceled", APXErrorKind.ACTION_CANCELED_ERROR, null))
            }
        }

        /**
         * Cleanup runs on the disk-IO executor before the caller hears of success, so completion
         * follows only once every repository item has been handled.
         */
        override fun onCompleted(task: AdvertisementRefreshTask) {
            val completionForSuccess: (AdvertisementRefreshTask) -> Unit = { t: AdvertisementRefreshTask ->
                apxContext.executors.uiThread.execute {
                    SdkLogger.logDebug("AdvertisementManager", "Ads synchro was succeed with downloaded: ${t.downloadedUuids.size}, not downloaded: ${t.failedUuids.size}" +
                            " and total of errors: ${t.errors.size}")
                    completion(t.downloadedUuids.size, t.errors.firstOrNull())
                }
            }
            apxContext.executors.runOnDiskIo(Runnable {
                val emptyDownloads = resolveRepository().getItemList()
                // This counts deletion callbacks and items that cannot be transformed. Completion
                // fires once the count reaches the number of repository items. For example, with
                // 3 items it fires on the third one handled.
                var totalCounter = 0
                emptyDownloads.let { itemsToDelete ->
                    val totalItems = itemsToDelete.size
                    // The lock keeps each increment and the threshold check atomic if deleteItem
                    // calls back on other threads.
                    val counterLock = Any()
                    fun onItemHandled() {
                        synchronized(counterLock) {
                            totalCounter += 1
                            if (totalCounter >= totalItems) {
                                completionForSuccess(task)
                            }
                        }
                    }
                    // Without this branch an empty repository would never reach the threshold
                    // check, and completion would never fire.
                    if (totalItems == 0) {
                        // Nothing to clean up
                        completionForSuccess(task)
                    } else {
                       itemsToDelete.forEach {
                            // Items that transform to null cannot be passed to deleteItem, so they
                            // count as handled at once.
                            val transformed = it.transform(emptyList<Any>())
                            if (transformed == null) {
                                onItemHandled()
                            } else {
                                historicManager.deleteItem(transformed, APXMediaCategory.MAIN.category) {
                                    onItemHandled()
                                }
                            }
                        }
                    }
                }
            })
        }

    }

    /**
     * Both pool slots must be set. If either is missing, an error is logged but the internal
     * repository is still dereferenced with !!, which throws when it is the missing one.
     */
    private fun resolveRepository(): InternalRepository {
        val repository = when {
            (RepositoryPool.getInternalRepository() == null ||
                    RepositoryPool.getExternalRepository() == null) -> {
                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
                RepositoryPool.getInternalRepository()!!
            }
            else -> RepositoryPool.getInternalRepository()!!
        }
        return repository
    }
}
