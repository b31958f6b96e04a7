/*
 * Runs as a Runnable on a worker thread, starting a MAIN-category download for each ad still
 * Paused or NotDownloaded and tallying each download's end into downloadedUuids or failedUuids,
 * plus errors. The listener hears onCompleted when the tally matches the pending count or nothing
 * is pending, onFailed when run throws, and onCanceled when a cancel takes effect. cancel and run
 * share the running, cancelled and workerThread fields under the task's own monitor. A cancel
 * before run therefore makes run skip the work, and a cancel during run interrupts the worker.
 */
package advertisement

import com.tornemex.paxsdk.APXDownloadListener
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMediaCategory
import com.tornemex.paxsdk.model.items.APXAdvertisementItem
import download.DownloadManager
import logging.SdkLogger
import app.crypto.StringEncryptor

/**
 * A way to know all ads which are downloading and which are waiting for download.
 * Downloads the ads that are paused or not downloaded and reports the result to a [TaskListener].
 */

internal class AdvertisementRefreshTask(
        private val listener: TaskListener,
        private val advertisementsToDownload: List<APXAdvertisementItem>,
        private val downloadManager: DownloadManager,
        private val encryptionManager: StringEncryptor): Runnable {

    /**
     * onCanceled can come from cancel() on the caller's thread, from run() on the worker thread,
     * or from the last download's end after a cancel.
     */
    interface TaskListener {
        fun onFailed(task: AdvertisementRefreshTask)

        fun onCanceled(task: AdvertisementRefreshTask)

        fun onCompleted(task: AdvertisementRefreshTask)
    }

    /**
     * Set only while run executes, so cancel can interrupt the thread that is actually running the
     * task.
     */
    private var workerThread: Thread? = null
    /**
     * Once set it is never reset, so cancel treats any task that has begun as started and leaves
     * reporting to run or the download listener.
     */
    private var running = false
    private var cancelled = false

    /**
     * These are the public results the listener reads. errors holds download errors that came with
     * a failure, plus one from run's catch blocks.
     */
    val errors = mutableListOf<APXError>()
    private val pendingItems = mutableListOf<APXAdvertisementItem>()
    val failedUuids = mutableListOf<String>()
    val downloadedUuids = mutableListOf<String>()

    override fun run() {
        // Deciding skip and marking running in one synchronized block means a cancel either comes
        // first (it reports and run returns) or comes after (it sees running and interrupts this
        // thread).
        val skip = synchronized(this) {
            if (!this.cancelled) {
                this.running = true
                this.workerThread = Thread.currentThread()
            }
            this.cancelled
        }
        if (skip) {
            SdkLogger.logDebug("AdvertisementRefreshTask", "task skipped as it was cancelled")
            return
        }
        SdkLogger.logDebug("AdvertisementRefreshTask", "run start")

        this.running = true
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE)
        try {
            // Store the worker thread in a variable, used for interrupting the operation.
            this.workerThread = Thread.currentThread()
            checkInterrupted()


            // The tallies are reset before counting, since the end check compares their sum with
            // pendingItems.size.
            this.pendingItems.clear()
            this.failedUuids.clear()
            this.downloadedUuids.clear()

            // For example, of ads in states Downloaded, Paused and NotDownloaded, only the last
            // two are queued; the filter reads each item's state up to twice.
            this.pendingItems.addAll(
                    advertisementsToDownload.filter {
                        (it.getDownloadStateSync() == APXItem.APXDownloadState.Paused
                                || it.getDownloadStateSync() == APXItem.APXDownloadState.NotDownloaded) }.toMutableList())



            SdkLogger.logDebug("AdvertisementRefreshTask", "Start downloading ${pendingItems.size} advs")
            checkInterrupted()

            // With nothing pending no download will ever end, so completion must be reported here
            // or the listener would never hear back.
            if (pendingItems.isEmpty()) {
                failedUuids.addAll(pendingItems.map {
                    it.uuid
                })
                listener.onCompleted(this)
                return
            }

            // On this path run itself reports nothing; the final report comes from
            // downloadListener once every started download has ended.
            for(item in pendingItems) {
                SdkLogger.logDebug("AdvertisementRefreshTask", "Start downloads of ${item.title}")
                downloadManager.download(item, APXMediaCategory.MAIN.category, downloadListener, encryptionManager)
            }

        } catch (ie: InterruptedException) {
            // If we're cancelled, we don't want the go to the failed or completed state
            SdkLogger.logDebug("AdvertisementRefreshTask", "run interrupted")
            // An interrupt without the cancelled flag reports nothing at all.
            if (this.cancelled) {
                listener.onCanceled(this)
            }
        } catch (e: APXException) {
            SdkLogger.logError("AdvertisementRefreshTask", "Synchronization failed with exception $e")
            // The exception's own kind and message are kept; any other exception below is wrapped
            // as INTERNAL_ERROR.
            errors.add(APXError(e.message, e.errorKind, e))
            listener.onFailed(this)
        } catch (e: Exception) {
            SdkLogger.logError("AdvertisementRefreshTask", "Synchronization failed with exception $e")
            errors.add(APXError("Synchronization failed with exception $e", APXErrorKind.INTERNAL_ERROR, e))
            listener.onFailed(this)
        } finally {
            SdkLogger.logDebug("AdvertisementRefreshTask", "run end")
            synchronized(this) {
                workerThread = null
                // Clears the interrupt flag so the pooled thread does not carry a pending cancel
                // interrupt into its next job. It runs under the lock with workerThread already
                // null, so a racing cancel cannot interrupt the thread again.
                Thread.interrupted()
            }
        }
    }

    private val downloadListener = object : APXDownloadListener {
        // Every ended download is counted, and when the sum reaches pendingItems.size the task is
        // over. For example, with 3 pending, 2 Complete and 1 other end in onCompleted with
        // downloadedUuids 2 and failedUuids 1. A failure with no error object still counts as
        // failed.
        override fun onDownloadEnd(item: APXItem, mediaCategory: String, completionType: APXDownloadListener.CompletionType, e: APXError?) {
            SdkLogger.logDebug("AdvertisementRefreshTask", "Download end for Ads: ${item.title}.")
            if (completionType != APXDownloadListener.CompletionType.Complete) {
                e?.also {
                    errors.add(it)
                }
                failedUuids.add(item.uuid)
            } else {
                downloadedUuids.add(item.uuid)
            }
            if (downloadedUuids.size + failedUuids.size == pendingItems.size) {
                SdkLogger.logDebug("AdvertisementRefreshTask", "Cleans download and catalog orphans items is started")
                // A cancel during downloads is reported here, because run may already have
                // returned.
                if (synchronized(this@AdvertisementRefreshTask) { cancelled }) {
                    listener.onCanceled(this@AdvertisementRefreshTask)
                    return
                }
                // This checks the interrupt flag of whichever thread delivers the callback; an
                // InterruptedException here leaves the method without reporting.
                checkInterrupted()
                listener.onCompleted(this@AdvertisementRefreshTask)
            }
        }

        override fun onDownloadStart(item: APXItem, mediaCategory: String) {
        // not used
        }

    }


    /**
     * Callable from any thread. It interrupts the worker if one is recorded and sets cancelled
     * under the same monitor that run uses.
     */
    fun cancel() {
        SdkLogger.logDebug("AdvertisementRefreshTask", "cancelling")
        // Interrupt the worker thread and mark the task as cancelled.
        val notStarted = synchronized(this) {
            workerThread?.interrupt()
            cancelled = true
            !running
        }
        if (notStarted) {
            // The task has not started running, so the cancellation is reported here.
            listener.onCanceled(this)
        }
    }

    /**
     * Thread.interrupted clears the flag as it reads it, so each interrupt raises at most one
     * InterruptedException.
     */
    private fun checkInterrupted() {
        if (Thread.interrupted())
            throw InterruptedException()
    }
}
