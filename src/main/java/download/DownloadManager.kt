/*
 * Coordinates downloads keyed by item uuid and media category. download asks the item for its
 * state, and handleDownloadState either queues a component load whose DownloadStarter creates and
 * schedules a DownloadTask, reports a finished download, or logs the state. downloadTasks is
 * shared with DownloadStarter and TaskListener, and every access to it in these files is
 * synchronized on the map itself. TaskListener callbacks persist results on the disk-io executor
 * and block until that finishes, then notify the caller's listener on the UI thread and broadcast
 * the new state through the registry.
 */
package download

import app.SdkSession
import app.catalog.entity.ItemDownload
import app.crypto.StringEncryptor
import app.listeners.ListenerRegistry
import app.repository.RepositoryPool
import com.tornemex.paxsdk.APXDownloadListener
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXException
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMediaOpenMode
import loader.ComponentLoadTask
import logging.SdkLogger
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import kotlin.io.deleteRecursively

class DownloadManager(
    internal val apxContext: SdkSession,
    internal val apxStateManager: ListenerRegistry
) {

    // known tasks and their worker threads (null until the thread starts)
    internal val downloadTasks: MutableMap<DownloadTask, Thread?> = LinkedHashMap()

    internal fun handleDownloadState(
        downloadState: APXItem.APXDownloadState,
        item: APXItem,
        mediaCategory: String,
        downloadListener: APXDownloadListener,
        encryptionManager: StringEncryptor
    ) {
        // NotDownloaded and Paused both go through a fresh component load, so resuming a paused
        // download takes the same path as a first start; any state other than these three is only
        // logged on the UI thread.
        when (downloadState) {
            APXItem.APXDownloadState.NotDownloaded,
            APXItem.APXDownloadState.Paused -> {
                val componentListener =
                    DownloadStarter(
                        this,
                        item,
                        mediaCategory,
                        downloadListener,
                        encryptionManager
                    )
                // DownloadStarter is the load task's component listener; its onComponentReady is
                // what builds, registers and schedules the DownloadTask.
                apxContext.executors.runSequentially(
                    ComponentLoadTask(
                        item.uuid,
                        mediaCategory,
                        componentListener
                    )
                )
            }

            // Nothing is started for an item already downloaded; the listener only receives the
            // end notification, with the current state, on the UI thread.
            APXItem.APXDownloadState.Downloaded -> apxContext.executors.uiThread.execute(
                DownloadEndNotifier(
                    downloadListener,
                    item,
                    mediaCategory,
                    downloadState
                )
            )

            else -> apxContext.executors.uiThread.execute(
                InvalidStateLogger(downloadState)
            )
        }
    }

    fun notifyStateChanged(
        itemUUID: String,
        mediaCategory: String,
        state: APXItem.APXDownloadState
    ) {
        apxStateManager.notifyStateChange(itemUUID, mediaCategory, state)
    }

    /**
     * Each component's checksum field is used here as a file path: the file is deleted when the
     * field is set, the delete result is ignored, and the field is nulled and saved either way.
     */
    private fun removeMediaEntries(info: ItemDownload) {
        val medias = RepositoryPool.getInternalRepository()!!.getMediaByOpenMode(
            info.itemId, info.mediaCategory, APXMediaOpenMode.DOWNLOAD
        )
        for (media in medias) {
            val components =
                RepositoryPool.getInternalRepository()!!.getComponents(media.uuid)
            for (comp in components) {
                val path = comp.checksum
                if (path != null) {
                    val f = File(path)
                    f.delete()
                }
                comp.checksum = null
                RepositoryPool.getInternalRepository()!!.saveComponent(comp)
            }
        }
    }

    private fun insertInfo(info: ItemDownload) {
        RepositoryPool.getInternalRepository()!!.insertInfo(info)
    }


    /**
     * Reloads the components of every DOWNLOAD-mode media for the item and category and saves them
     * back unchanged.
     */
    private fun clearDownloadedFiles(info: ItemDownload) {
        val medias = RepositoryPool.getInternalRepository()!!.getMediaByOpenMode(
            info.itemId, info.mediaCategory, APXMediaOpenMode.DOWNLOAD
        )
        for (media in medias) {
            val components =
                RepositoryPool.getInternalRepository()!!.getComponents(media.uuid)
            RepositoryPool.getInternalRepository()!!.saveComponents(components)
        }
    }

    /**
     * The thread slot stays null until onThreadStarted, so a task that has not started yet is only
     * paused; with no matching task this does nothing.
     */
    fun stopDownload(item: APXItem, mediaCategory: String) {
        val task = findTask(item, mediaCategory)
        if (task != null) {
            // The lock is held only for the lookup; interrupt and pause run outside it.
            val thread = synchronized(downloadTasks) { downloadTasks[task] }
            thread?.interrupt()
            task.pause()
        }
    }

    fun download(
        item: APXItem,
        mediaCategory: String,
        downloadListener: APXDownloadListener,
        encryptionManager: StringEncryptor
    ) {
        // getDownloadState reports the state through a callback, so the captured arguments travel
        // with it into handleDownloadState.
        val handler = { downloadState: APXItem.APXDownloadState ->
            handleDownloadState(
                downloadState, item, mediaCategory, downloadListener, encryptionManager
            )
        }
        item.getDownloadState(handler)
    }

    fun removeDownload(item: APXItem, mediaCategory: String) {
        // use the download task to cancel the process
        val task = findTask(item, mediaCategory)
        // With a live task, only cancel and interrupt happen here; TaskListener.onCancelled holds
        // the matching storage cleanup for a cancelled task.
        if (task != null) {
            task.cancel()
            val t = synchronized(downloadTasks) { downloadTasks[task] }
            if (t != null) {
                t.interrupt()
            }
        } else {
            // no task found, remove directly
            apxContext.executors.submitToDiskIo(Callable<Void?> {
                val internal = RepositoryPool.getInternalRepository()
                val info = internal!!.getInfo(item.uuid, mediaCategory)
                if (info != null) {
                    removeMediaEntries(info)
                    // clear the downloaded files
                    clearDownloadedFiles(info)
                    // update the download info
                    insertInfo(info)

                    internal.insertInfo(info)
                    val dbItem = internal.findFirstItem(item.uuid)
                    // An item with no catalogId that the external repository reports as downloaded
                    // loses its whole data folder, for uuid "abc" that is dataFolderPath/abc, and
                    // its item row.
                    if (dbItem != null && dbItem.catalogId == null) {
                        // not a catalog item, may be an external item
                        val external = RepositoryPool.getExternalRepository()!!
                        if (external.isDownloaded(dbItem.uuid)) {
                            val f = File(apxContext.setupParameter!!.dataFolderPath, dbItem.uuid)
                            if (f.exists()) {
                                f.deleteRecursively()
                            }
                            // remove this external item from the database
                            internal.removeItem(dbItem)
                        }
                    }
                    // notify the new state
                    notifyStateChanged(
                        item.uuid, mediaCategory, APXItem.APXDownloadState.NotDownloaded
                    )
                }
                null
            })
        }
    }

    /**
     * Scans in insertion order, since the map is a LinkedHashMap, and returns the first task
     * matching both uuid and category; returning inside synchronized releases the lock.
     */
    private fun findTask(item: APXItem, mediaCategory: String): DownloadTask? {
        synchronized(downloadTasks) {
            for (task in downloadTasks.keys) {
                if (task.item.uuid == item.uuid && task.info.mediaCategory == mediaCategory) {
                    return task
                }
            }
        }
        return null
    }

    /**
     * Uses updateInfo rather than insertInfo; onInterrupted runs it to store the Paused state.
     */
    private class InfoSaveCallable(private val info: ItemDownload) : Callable<Void?> {
        override fun call(): Void? {
            RepositoryPool.getInternalRepository()!!.updateInfo(info)
            return null
        }
    }

    /**
     * One instance is built per DownloadTask by DownloadStarter; the info captured at construction
     * is what onItemUpdated reads its state from.
     */
    inner class TaskListener(
        val item: APXItem,
        val mediaCategory: String,
        val listener: APXDownloadListener,
        private val info: ItemDownload
    ) : DownloadTask.DownloadTaskListener {
        /**
         * The task is dropped from the map before cleanup, so stopDownload and removeDownload no
         * longer find it.
         */
        override fun onError(task: DownloadTask, info: ItemDownload, error: APXError) {
            // remove from the download tasks
            synchronized(downloadTasks) { downloadTasks.remove(task) }
            // update the download info
            val future = apxContext.executors.submitToDiskIo(Callable<Any?> {
                removeMediaEntries(info)
                clearDownloadedFiles(info)
                insertInfo(info)
                null
            })
            // Blocking here means the listener sees Error only after storage is updated; an
            // exception from the cleanup surfaces through get and skips both notifications.
            future.get()

            // notify the listener
            apxContext.executors.uiThread.execute(Runnable {
                listener.onDownloadEnd(
                    item, mediaCategory,
                    APXDownloadListener.CompletionType.Error, error
                )
            })
            notifyStateChanged(item.uuid, mediaCategory, APXItem.APXDownloadState.NotDownloaded)
        }

        /**
         * Persists the info and waits, then reports Complete on the UI thread.
         */
        @Throws(InterruptedException::class, ExecutionException::class)
        override fun onCompleted(task: DownloadTask, info: ItemDownload) {
            // save the download info on the executors
            val save = apxContext.executors.submitToDiskIo(Callable<Any?> {
                insertInfo(info)
                null
            })
            save.get()
            apxContext.executors.uiThread.execute(Runnable {
                listener.onDownloadEnd(
                    item, mediaCategory, APXDownloadListener.CompletionType.Complete, null
                )
            })
            // This broadcast runs on the calling thread, so it can reach the registry before the
            // UI-thread runnable above has run.
            notifyStateChanged(item.uuid, mediaCategory, APXItem.APXDownloadState.Downloaded)
        }

        /**
         * The task is not removed here; it stays in the map until onThreadEnded.
         */
        override fun onInterrupted(task: DownloadTask, info: ItemDownload) {
            // update the info state
            info.state = APXItem.APXDownloadState.Paused.value
            // save the changes
            apxContext.executors.submitToDiskIo(InfoSaveCallable(info)).get()
            // valueOf of the value just written yields Paused.
            notifyStateChanged(item.uuid, mediaCategory, APXItem.APXDownloadState.valueOf(info.state))
        }

        override fun onThreadStarted(task: DownloadTask, info: ItemDownload, thread: Thread) {
            // Recording the thread is what lets stopDownload and removeDownload interrupt it
            // later.
            synchronized(downloadTasks) { downloadTasks.put(task, thread) }
            apxContext.executors.uiThread.execute(Runnable {
                listener.onDownloadStart(
                    item, mediaCategory
                )
            })
        }

        override fun onThreadEnded(task: DownloadTask, info: ItemDownload, thread: Thread) {
            synchronized(downloadTasks) { downloadTasks.remove(task) }
        }

        override fun onProgress(task: DownloadTask, info: ItemDownload, progress: Float) {
            // Forwarded directly on the calling thread, unlike the start and end callbacks, which
            // go through the UI thread.
            apxStateManager.notifyProgressChange(info.itemId, info.mediaCategory, progress)
        }

        @Throws(APXException::class)
        override fun onItemUpdated(item: APXItem, mediaCategory: String) {
            // Broadcasts the state of the info captured when this listener was built, not the info
            // of any later callback.
            notifyStateChanged(
                item.uuid, mediaCategory, APXItem.APXDownloadState.valueOf(info.state)
            )
        }

        override fun onCancelled(task: DownloadTask, info: ItemDownload) {
            // Item and category are read up front for the UI-thread runnable that runs after this
            // method's cleanup.
            val taskItem = task.item
            val infoCategory = info.mediaCategory

            // clear the downloaded files on the executors
            val save = apxContext.executors.submitToDiskIo(Callable<Any?> {
                removeMediaEntries(info)
                clearDownloadedFiles(info)
                // update the download info
                insertInfo(info)

                // update db for save the new size
                try {
                    val medias = RepositoryPool.getInternalRepository()!!.getMediaByOpenMode(
                        task.item.uuid, info.mediaCategory, APXMediaOpenMode.DOWNLOAD
                    )
                    for (media in medias) {
                        // Only nonzero sizes are written; a media with size 5000 is saved as 0,
                        // while one already at 0 is skipped.
                        if (media.size > 0) {
                            media.size = 0
                            RepositoryPool.getInternalRepository()!!.saveMedia(media)
                        }
                    }
                } catch (e: Exception) {
                    SdkLogger.logDebug("DownloadManager", "error deleting downloaded medias when cancel")
                }
                val internal = RepositoryPool.getInternalRepository()
                internal!!.insertInfo(info)
                val dbItem = internal.findFirstItem(taskItem.uuid)
                if (dbItem != null && dbItem.catalogId == null) {
                    // not a catalog item, may be an external item
                    val external = RepositoryPool.getExternalRepository()!!
                    if (external.isDownloaded(dbItem.uuid)) {
                        val f = File(apxContext.setupParameter!!.dataFolderPath, dbItem.uuid)
                        if (f.exists()) {
                            f.deleteRecursively()
                        }
                        // remove this external item from the database
                        internal.removeItem(dbItem)
                    }
                }
                null
            })
            // Waiting keeps the Cancelled notification behind the completed cleanup; a failure
            // from the cleanup is thrown from get instead.
            save.get()
            apxContext.executors.uiThread.execute(Runnable {
                listener.onDownloadEnd(
                    taskItem, infoCategory, APXDownloadListener.CompletionType.Cancelled, null
                )
            })
            // The listener above gets the task's item, but this broadcast uses the item and
            // category this listener was built with.
            notifyStateChanged(item.uuid, mediaCategory, APXItem.APXDownloadState.NotDownloaded)
        }
    }
}
