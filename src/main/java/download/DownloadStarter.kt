package download

import app.crypto.StringEncryptor
import com.tornemex.paxsdk.APXDownloadListener
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.items.APXAdvertisementItem
import app.catalog.entity.ItemDownload
import loader.ComponentLoadTask

/**
 * Listener for the component load. When components are ready it creates, registers and submits the
 * download task.
 */
class DownloadStarter(
    private val outer: DownloadManager,
    private val item: APXItem,
    private val mediaCategory: String,
    private val listener: APXDownloadListener,
    private val encryptionManager: StringEncryptor
) : ComponentLoadTask.ComponentListener {
    override fun onComponentReady(info: ItemDownload) {
        val downloadTaskListener: DownloadTask.DownloadTaskListener =
            outer.TaskListener(item, mediaCategory, listener, info)
        val task = DownloadTask(
            info,
            item,
            encryptionManager,
            downloadTaskListener,
            outer.apxContext
        )
        // Registered with a null thread before submission, so findTask finds the task while it is
        // still queued.
        synchronized(outer.downloadTasks) {
            outer.downloadTasks.put(
                task,
                null
            )
        }
        // Advertisement items get no Pending notification.
        if (item !is APXAdvertisementItem) {
            outer.notifyStateChanged(
                item.uuid,
                mediaCategory,
                APXItem.APXDownloadState.Pending
            )
        }
        outer.apxContext.executors.runOnDownload(task)
    }
}
