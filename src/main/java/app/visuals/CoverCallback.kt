package app.visuals

import android.graphics.Bitmap
import com.tornemex.paxsdk.APXDownloadVisualListener
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.model.APXVisual
import logging.SdkLogger
import java.io.File
import java.net.URL

/**
 * @suppress
 * Handles cover fetch tasks events
 * @property manager Cover cache owning the fetch tasks
 * @property visualUrl Target visual URL
 * @property listener Callback registered on download
 * @property visual Target visual
 * @property localPath Destination file path
 *
 * @constructor Creates a fetch operation handler for a cover
 */
internal class CoverCallback(
        private val manager: CoverCache,
        private val visualUrl: URL,
        private val listener: APXDownloadVisualListener,
        private val visual: APXVisual,
        private val localPath: String
) : CoverDownloadTask.CoverDownloadListener {

    override fun onTaskSucceeded(task: CoverDownloadTask, bitmap: Bitmap) {
        // Removed first so cancelPendingTasks no longer targets a finished task.
        manager.tasks.remove(task)
        if (manager.cacheEnabled) {
            synchronized(manager) {
                // Stored under the URL string that deliverCover looks up, guarded by the same
                // monitor.
                manager.cache?.put(visualUrl.toString(), bitmap)
            }
        }
        listener.onDownloadVisualSuccess(bitmap, visual)
    }

    override fun onTaskFailed(task: CoverDownloadTask, error: APXError) {
        manager.tasks.remove(task)
        // Only this kind means the file was downloaded but could not be decoded. Deleting it
        // forces a fresh download next time.
        if (error.kind == APXErrorKind.FETCH_DATA_ERROR) {
            try { File(localPath).delete() }
            catch (e: Exception) {
                SdkLogger.logError("VisualManager", "Silent error when deleted the downloaded cover file. Error : ${e.localizedMessage}")
            }
        }
        listener.onDownloadVisualFailed(error, visual)
    }

    override fun onTaskStarted(task: CoverDownloadTask) {
        SdkLogger.logInfo("VisualManager", "Starting download cover for ${visualUrl.path}")
        // Not called when the cover comes from disk or from memory.
        listener.onDownloadVisualStart(visual)
    }
}
