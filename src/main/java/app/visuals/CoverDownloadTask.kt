package app.visuals

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Process
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import logging.SdkLogger
import java.io.File
import java.net.URL

/**
 * @suppress
 * Dispatches item cover download tasks
 *
 * @property visualUrl Cover URL
 * @property destinationPath Destination path for download
 * @property applicationId Application identifier to be sent to server
 * @property timeout Network operations timeout
 * @property listener Callback for events received
 *
 * @constructor Creates a cover download manager for a given item
 */
internal class CoverDownloadTask(
        private var visualUrl: URL,
        private var destinationPath: String,
        private var applicationId: String,
        private var timeout : Int,
        private var listener: CoverDownloadListener
    ) : Runnable {

    /**
     * Notifies cover task events
     */
    internal interface CoverDownloadListener {

        /**
         * Notifies cover download has started
         * @param task The executed task
         */
        fun onTaskStarted(task: CoverDownloadTask)

        /**
         * Notifies cover download has been successfully completed
         * @param task The executed task
         * @param bitmap Target bitmap
         */
        fun onTaskSucceeded(task: CoverDownloadTask, bitmap: Bitmap)

        /**
         * Notifies cover download has failed
         * @param task The executed task
         * @param error Error description
         */
        fun onTaskFailed(task: CoverDownloadTask, error: APXError)
    }

    private var started = false
    private var pending = true

    /**
     * Requests task cancellation
     */
    fun cancel() {
        if (!started) {
            pending = false
        }
    }

    override fun run() {

        try {

            if (!pending) {
                SdkLogger.logDebug("CoverDownloadTask", "the current task was cancelled before start")
                return
            }
            SdkLogger.logDebug("CoverDownloadTask", "run start")

            started = true

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            val destinationFile = File(destinationPath)

            // A readable file already at the destination is reused without any network access. One
            // that fails to decode is deleted and fetched again.
            if (destinationFile.canRead()) {
                val bitmap = BitmapFactory.decodeFile(destinationFile.absolutePath)
                if (bitmap == null) {
                    destinationFile.delete()
                }
                else {
                    SdkLogger.logDebug("CoverDownloadTask", "Getting visual $visualUrl from file system")
                    // A disk hit skips onTaskStarted, so the listener sees success without a start
                    // event.
                    return listener.onTaskSucceeded(this, bitmap)
                }
            }

            // Clears any file still at the path before the fetcher writes to it.
            if (destinationFile.exists()) {
                destinationFile.delete()
            }

            listener.onTaskStarted(this)
            SdkLogger.logDebug("CoverDownloadTask", "Getting visual $visualUrl from server")
            val result = CoverFetcher(visualUrl, destinationPath, applicationId, timeout).call()

            if(result.file != null) {
                val bitmap = BitmapFactory.decodeFile(result.file.absolutePath)
                if(bitmap != null) {
                    listener.onTaskSucceeded(this, bitmap)
                }
                else {
                    // FETCH_DATA_ERROR makes the callback delete the undecodable file, so the next
                    // request downloads it again.
                    listener.onTaskFailed(this, APXError("Impossible to create a bitmap from downloaded url $visualUrl", APXErrorKind.FETCH_DATA_ERROR))
                }
            }
            else if (result.error != null) {
                listener.onTaskFailed(this, result.error)
            }
            else  {
                throw Exception("Missing result from download cover worker")
            }

        } catch (e: Exception) {
            // Any exception, including the missing-result case above, reaches the listener as
            // INTERNAL_ERROR instead of escaping to the executor.
            listener.onTaskFailed(this, APXError(e.localizedMessage, APXErrorKind.INTERNAL_ERROR, e))
        }
    }
}
