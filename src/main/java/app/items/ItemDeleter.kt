/*
 * Deletes an item's downloaded content off the calling thread and reports the outcome to an
 * optional callback on the UI executor. deleteItem submits a disk-IO task that first clears media
 * files and their stored records, then either removes an item that has no catalog id entirely or
 * marks a catalog item as not downloaded. The internal repository from RepositoryPool is shared
 * state, asserted non-null at each use.
 */
package app.items

import app.SdkSession
import app.listeners.ListenerRegistry
import app.repository.RepositoryPool
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMediaOpenMode
import com.tornemex.paxsdk.model.items.APXAdvertisementItem
import logging.SdkLogger
import java.io.File

internal class ItemDeleter(private val apxContext: SdkSession, private val apxStateManager: ListenerRegistry) {
    /**
     * The callback gets true only after both removal steps finish; an exception inside the task,
     * or from submitting it, posts false to the UI thread instead.
     */
    fun deleteItem(item: APXItem, mediaCategory: String, callback: ((Boolean) -> Unit)?) {
        try {
            SdkLogger.logDebug("HistoricManager", "Deleting item ${item.title}")
            apxContext.executors.submitToDiskIo {
                try {
                    removeItemMedia(item, mediaCategory)
                    removeStaleItem(item, mediaCategory)
                    SdkLogger.logDebug("HistoricManager", "Item ${item.title} was deleted")
                    callback?.let { cb -> apxContext.executors.uiThread.execute { cb(true) } }
                } catch (e: Exception) {
                    SdkLogger.logDebug("HistoricManager", "Error deleting the item ${item.title}")
                    apxContext.executors.uiThread.execute { callback?.invoke(false) }
                }
                Unit
            }
        } catch (e: Exception) {
            SdkLogger.logDebug("HistoricManager", "Error deleting the item ${item.title}")
            apxContext.executors.uiThread.execute { callback?.invoke(false) }
        }
    }

    /**
     * Collects local paths of every component of each media in the category, clears each
     * component's path and byte count and saves it, marks the media size -1, and only then deletes
     * the collected files, so records are updated before files disappear.
     */
    private fun removeItemMedia(item: APXItem, mediaCategory: String) {
        val mediaByOpenMode = RepositoryPool.getInternalRepository()!!.getMediaByOpenMode(item.uuid, mediaCategory, APXMediaOpenMode.ALL)
        val files = mutableListOf<String>()

        mediaByOpenMode.forEach { media ->
            val childMedia = RepositoryPool.getInternalRepository()!!.getComponents(media.uuid)

            childMedia.forEach { partMedia ->
                val localPath = partMedia.localPath
                if (localPath != null) {
                    files.add(localPath)
                    partMedia.localPath = null
                }

                partMedia.totalBytes = 0
                RepositoryPool.getInternalRepository()!!.saveComponent(partMedia)
            }
            media.size = -1
            RepositoryPool.getInternalRepository()!!.saveMedia(media)
        }

        files.forEach { fileName ->
            val file = File(fileName)

            file.deleteRecursively()

            // Thumbnail cleanup errors are swallowed so one failing folder does not stop deletion
            // of the remaining files.
            try {
                // PDF thumbnails live in a sibling folder named after the file
                if (file.extension == "pdf") {
                    // For example, /data/doc.pdf maps to the folder /data/doc.
                    val thumbsDir = File(file.parentFile, file.nameWithoutExtension)
                    if (thumbsDir.exists()) {
                        thumbsDir.deleteRecursively()
                        SdkLogger.logDebug("HistoricManager", "Thumbs were deleted")
                    }
                }
            } catch (ignored: Exception) {
            }

            SdkLogger.logDebug("HistoricManager", "Deleted content $fileName")
        }
    }

    private fun removeStaleItem(item: APXItem, mediaCategory: String) {
        // An item without a catalog id loses its stored record, if found, and its folder named by
        // its uuid under the data folder; catalog items other than advertisements stay stored and
        // listeners are told they are NotDownloaded, while advertisements get no notice.
        if (item.catalogId == null) {
            val persistedItem =
                RepositoryPool.getInternalRepository()!!.findFirstItem(itemId = item.uuid)
            persistedItem?.let { RepositoryPool.getInternalRepository()!!.removeItem(it) }
            val itemFolder = File(apxContext.setupParameter!!.dataFolderPath, item.uuid)

            if (itemFolder.exists()) itemFolder.deleteRecursively()
            SdkLogger.logDebug(
                "HistoricManager",
                "Deleted item ${item.title} is no longer in catalog. Removing it from database and deleting downloaded visuals"
            )
        } else if (item !is APXAdvertisementItem) {
            apxStateManager.notifyStateChange(item.uuid, mediaCategory, APXItem.APXDownloadState.NotDownloaded)
        }
    }
}
