/*
 * Turns a finished component load into a running download: onComponentReady wraps the ItemDownload
 * in a DownloadTask with a DownloadManager.TaskListener, registers it, announces Pending except
 * for advertisement items, and schedules it on the download executor.
 */
package download

import app.crypto.StringEncryptor
import com.tornemex.paxsdk.APXDownloadListener
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.items.APXAdvertisementItem
import app.catalog.entity.ItemDownload
import loader.ComponentLoadTask

class DownloadStarter(
    private val downloadManager: DownloadManager,
    private val item: APXItem,
    private val mediaCategory: String,
    private val listener: APXDownloadListener,
    private val encryptionManager: StringEncryptor
) : ComponentLoadTask.ComponentListener {
    override fun onComponentReady(info: ItemDownload) {
        val downloadTaskListener: DownloadTask.DownloadTaskListener =
            downloadManager.TaskListener(item, mediaCategory, listener, info)
        val task = DownloadTask(
            info,
            item,
            encryptionManager,
            downloadTaskListener,
            downloadManager.apxContext
        )
        // Registering before runOnDownload lets stopDownload and removeDownload find the task
        // before its thread starts; its thread slot stays null until onThreadStarted.
        synchronized(downloadManager.downloadTasks) {
            downloadManager.downloadTasks.put(
                task,
                null
            )
        }
        if (item !is APXAdvertisementItem) {
            downloadManager.notifyStateChanged(
                item.uuid,
                mediaCategory,
                APXItem.APXDownloadState.Pending
            )
        }
        downloadManager.apxContext.executors.runOnDownload(task)
    }
}
