/*
 * Brings one item's media for one category onto disk through a fixed sequence of steps. It first
 * loads the media descriptors and their components from disk. It then fetches component info when
 * any is missing or unreachable and downloads components when any media size is unset. Last, it
 * fetches and stores decryption data, then unzips and moves each component and stamps its media.
 * Repository work is sent to the disk-IO executor and mostly awaited with get(), while the other
 * workers are called directly on the task's own thread. cancel() and run() share the started and
 * cancelled flags under the task's monitor, and every outcome, progress value and state change
 * reaches the caller only through DownloadTaskListener.
 */
package download

import android.os.Process
import app.SdkSession
import app.catalog.entity.ItemDownload
import app.catalog.entity.MediaDescriptor
import app.catalog.entity.MediaDownload
import app.crypto.StringEncryptor
import app.repository.RepositoryPool
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import com.tornemex.paxsdk.model.APXItem
import logging.SdkLogger
import java.io.File
import java.net.URL
import java.util.Calendar
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import task.DownloadComponentWorker
import task.FetchComponentsWorker
import task.FetchDecryptionKeyWorker
import task.GetMediasForCategoryWorker
import task.UnzipAndMoveWorker
import task.UpdateComponentsWorker
import task.UrlReachabilityWorker

class DownloadTask(
    val info: ItemDownload,
    val item: APXItem,
    private val encryptionManager: StringEncryptor,
    private val listener: DownloadTaskListener,
    private val apxContext: SdkSession
) : Runnable {
    /**
     * onThreadEnded is called from the finally block of every run that isn't skipped, so it
     * follows onCompleted, onCancelled, onInterrupted or onError alike.
     */
    interface DownloadTaskListener {
        fun onThreadStarted(task: DownloadTask, info: ItemDownload, thread: Thread)
        fun onThreadEnded(task: DownloadTask, info: ItemDownload, thread: Thread)
        @Throws(InterruptedException::class, ExecutionException::class)
        fun onCompleted(task: DownloadTask, info: ItemDownload)
        fun onCancelled(task: DownloadTask, info: ItemDownload)
        fun onInterrupted(task: DownloadTask, info: ItemDownload)
        fun onProgress(task: DownloadTask, info: ItemDownload, progress: Float)
        fun onError(task: DownloadTask, info: ItemDownload, error: APXError)
        @Throws(APXException::class)
        fun onItemUpdated(item: APXItem, mediaCategory: String)
    }

    /**
     * Set only by run, under the monitor and only when not yet cancelled; cancel() reads it under
     * the same monitor.
     */
    @Volatile
    private var started = false
    /**
     * Set by cancel(); checkInterrupted treats it like an interrupt, and run's interrupt handler
     * uses it to choose onCancelled over onInterrupted.
     */
    @Volatile
    private var cancelled = false

    /**
     * Internal steps of run; setState folds them into the coarser APXItem.APXDownloadState stored
     * on info.
     */
    enum class DownloadState {
        Initial,
        FetchingComponents,
        DownloadingComponents,
        MovingFiles,
        FetchingDecryption,
    }

    /**
     * Two tasks for the same itemId and mediaCategory are equal, so a hash-based collection holds
     * at most one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DownloadTask) {
            return false
        }
        return other.info.itemId == info.itemId &&
                other.info.mediaCategory == info.mediaCategory
    }
    override fun hashCode(): Int {
        var result = info.itemId.hashCode()
        result = 31 * result + info.mediaCategory.hashCode()
        return result
    }

    /**
     * Both read the session's setup parameter on every access and throw NullPointerException if it
     * is unset.
     */
    private val applicationId: String get() = apxContext.setupParameter!!.applicationId
    private val requestTimeout: Int get() = apxContext.setupParameter!!.requestTimeout

    private var state = DownloadState.Initial

    override fun run() {
        // Pairs with the block in cancel(): either cancel sees started and leaves reporting to
        // run, or run sees cancelled and skips, so a cancel racing a start can't go unreported by
        // both.
        val skip = synchronized(this) {
            if (!cancelled) started = true
            cancelled
        }
        if (skip) {
            SdkLogger.logDebug("DownloadTask", "task skipped as it was cancelled")
            return
        }
        SdkLogger.logDebug("DownloadTask", "run start")
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        try {
            listener.onThreadStarted(this, info, Thread.currentThread())
            checkInterrupted()

            // *** Getting Medias and their components to download ***
            val worker = GetMediasForCategoryWorker(
                item,
                info.mediaCategory
            )
            // get() blocks this thread; a failure inside the worker arrives as ExecutionException
            // and ends up in the generic handler as INTERNAL_ERROR.
            val work = apxContext.executors
                .submitToDiskIo(worker).get() as GetMediasForCategoryWorker.MediasResult
            val mediasAndComponentsMap = work.mediasAndComponentsMap
            SdkLogger.logDebug("DownloadTask", "medias to download: ${mediasAndComponentsMap.keys}")

            // *** Fetching missing components ***
            if (needsFetchingComponents(mediasAndComponentsMap)) {
                fetchComponents(mediasAndComponentsMap)
                checkInterrupted()
            }

            // *** Downloading components ***
            if (hasUnknownSize(mediasAndComponentsMap)) {
                downloadComponents(mediasAndComponentsMap)
            }

            // *** Fetching decryption keys ***
            fetchDecryptionKeys(mediasAndComponentsMap)

            // *** Uncompressing and placing files ***
            moveFiles(mediasAndComponentsMap)

            // onCompleted may itself throw InterruptedException, which is then handled by the
            // interrupt branch below.
            listener.onCompleted(this, info)
        } catch(e: InterruptedException) {
            SdkLogger.logDebug("DownloadTask", "run interrupted")
            if (cancelled) {
                listener.onCancelled(this, info)
            } else {
                listener.onInterrupted(this, info)
            }
        } catch(e: APXException) {
            // An APXException keeps its own message and kind; anything else is wrapped as
            // INTERNAL_ERROR.
            listener.onError(this, info, APXError(e.message, e.errorKind, e))
        } catch(e: Exception) {
            listener.onError(this, info, APXError("Download failed with exception $e", APXErrorKind.INTERNAL_ERROR, e))
        } finally {
            SdkLogger.logDebug("DownloadTask", "run end")
            listener.onThreadEnded(this, info, Thread.currentThread())

            // Clears the thread's interrupted status
            Thread.interrupted()
        }
    }

    @Throws(InterruptedException::class)
    private fun checkInterrupted() {
        // Thread.interrupted() clears the flag as it reads it, so each interrupt is seen once. A
        // cancel() that came before the thread was registered, so was not interrupted, counts too.
        if (Thread.interrupted() || cancelled) {
            throw InterruptedException()
        }
    }

    /**
     * Works only on media with unknown protection, a label and no stored localizedPath, so media
     * finished by an earlier run are skipped. The label is parsed as a URL, and a malformed one
     * ends up in run's generic error handler. The clear key is encrypted before it is kept, and
     * moveFiles decrypts it again.
     */
    private fun fetchDecryptionKeys(mediasAndComponentsMap: HashMap<MediaDescriptor, List<MediaDownload>>) {
        setState(DownloadState.FetchingDecryption)
        SdkLogger.logDebug("DownloadTask", "fetching decryption")
        mediasAndComponentsMap.keys.forEach { mediaDescriptor ->
            // Get decryption data from the server
            if (mediaDescriptor.hasUnknownProtection() && (mediaDescriptor.label != null) && (mediaDescriptor.localizedPath == null)) {
                val url = URL(mediaDescriptor.label)
                val callback = apxContext.callback
                val work: FetchDecryptionKeyWorker.DecryptionKeyResult = FetchDecryptionKeyWorker(url, callback, applicationId, requestTimeout).call()
                val localizedPath = work.clearKey
                mediaDescriptor.localizedPath = encryptionManager.encrypt(localizedPath)
                // Stores the localized path locally
                apxContext.executors.submitToDiskIo(Callable {
                    val internalRepository = RepositoryPool.getInternalRepository()
                    // Awaited with get(), so the key is saved before moveFiles reads
                    // localizedPath.
                    internalRepository!!.saveMedia(mediaDescriptor)
                }).get()
            }
        }
    }

    /**
     * Fetches components for every media, not only those that need it. Each result is saved
     * through UpdateComponentsWorker and written back under the descriptor it returns: an equal
     * key has its list replaced, any other descriptor becomes a new entry.
     */
    private fun fetchComponents(mediasAndComponentsMap: HashMap<MediaDescriptor, List<MediaDownload>>) {
        setState(DownloadState.FetchingComponents)
        SdkLogger.logDebug("DownloadTask", "fetching components")
        // Iterates over a copy of the keys, since putting a new key into the HashMap while
        // iterating its own key set would throw ConcurrentModificationException.
        mediasAndComponentsMap.keys.toList().forEach { mediaDescriptor ->
            // Fetching the components of the media
            val callback = apxContext.callback
            val worker: FetchComponentsWorker =
                FetchComponentsWorker(mediaDescriptor, callback, applicationId, requestTimeout)
            val work: FetchComponentsWorker.MediaComponentsResult = worker.call()
            val media = work.mediaComponents
            // storing it and getting ItemMedia items
            val future =
                apxContext.executors.submitToDiskIo(UpdateComponentsWorker(media))
            val result: UpdateComponentsWorker.ComponentsResult =
                future.get() as UpdateComponentsWorker.ComponentsResult
            val formattedMediaFromRepo: Pair<MediaDescriptor, List<MediaDownload>> =
                result.componentsForMedia
            mediasAndComponentsMap[formattedMediaFromRepo.first] = formattedMediaFromRepo.second
        }
    }

    /**
     * Returns on the first hit and checks URLs only for media whose size is 0 or less. For
     * example, an unsized media with two components whose second URL is unreachable makes two
     * reachability calls, then returns true. A null category throws and ends the run as an error.
     */
    private fun needsFetchingComponents(mediasAndComponentsMap: Map<MediaDescriptor, List<MediaDownload>>): Boolean {
        mediasAndComponentsMap.entries.forEach { entry ->
            if (entry.value.isEmpty()) {
                // Need to fetch missing download info
                return true
            } else {
                if (entry.key.size <= 0) {
                    // Size is missing. Cheking if all urls are still available.
                    entry.value.forEach { mediaDownload ->
                        val worker: UrlReachabilityWorker = UrlReachabilityWorker(mediaDownload.category!!, applicationId, requestTimeout)
                        val callableResult = worker.call()
                        if (!callableResult) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Does not interrupt the thread. When run has not started yet, this method reports onCancelled
     * itself, because run will later skip without reporting. A running task sees the flag at its
     * next checkInterrupted call.
     */
    fun cancel() {
        SdkLogger.logDebug("DownloadTask", "cancelling")
        val notStarted = synchronized(this) {
            cancelled = true
            !started
        }
        if (notStarted) {
            listener.onCancelled(this, info)
        }
    }

    /**
     * Reads started without the monitor and sets neither flag, so a task that is already running
     * keeps running.
     */
    fun pause() {
        SdkLogger.logDebug("DownloadTask", "pausing")
        if (!started) {
            listener.onCancelled(this, info)
        }
    }

    /**
     * The first pass sums fileSize over all components as the progress denominator. The second
     * pass downloads the components one by one on this thread.
     */
    private fun downloadComponents(mediasAndComponentsMap: HashMap<MediaDescriptor, List<MediaDownload>>) {
        setState(DownloadState.DownloadingComponents)
        SdkLogger.logDebug("DownloadTask", "downloading components")
        val components: MutableList<MediaDownload> = ArrayList()
        var totalSize = 0L
        for (mediaDescriptor_: MediaDescriptor in mediasAndComponentsMap.keys) {
            for (component_: MediaDownload in mediasAndComponentsMap.get(mediaDescriptor_)!!) {
                components.add(component_)
                totalSize += component_.fileSize
            }
        }
        mediasAndComponentsMap.keys.forEach { mediaDescriptor ->
            mediasAndComponentsMap.get(mediaDescriptor)!!.forEach { component ->
                if (component.checksum == null) {
                    // Builds a temp file path from the last URL segment with its query and
                    // fragment stripped: a category ending in "/media/part1.zip?t=5#f" gives
                    // tempFolderPath, a separator and "part1.zip". The path is saved before
                    // downloading begins.
                    component.checksum = (apxContext.setupParameter!!.tempFolderPath.path + File.separator + component.category!!.substring(
                        component.category!!.lastIndexOf('/') + 1
                    ).split("?")[0].split("#")[0])
                    // Stores the checksum locally
                    apxContext.executors.submitToDiskIo(Callable {
                        val internalRepository = RepositoryPool.getInternalRepository()
                        internalRepository!!.saveComponent(component)
                    }).get()
                }

                // Declared per component, so each component's first callback compares against 0.
                var lastProgress = 0.0f
                var downloadedBytes: Long
                DownloadComponentWorker(component,  object: DownloadComponentWorker.DownloadListener {
                    override fun onProgress(component: MediaDownload) {
                        // Progress covers the whole task: it sums totalBytes over all components,
                        // including those already done. For example, with totalSize 1000 and 455
                        // bytes summed, the ratio is 0.455. That is reported only if the last
                        // reported whole percent was not 45.
                        downloadedBytes = 0L
                        components.forEach { c ->
                            downloadedBytes += c.totalBytes
                        }
                        val currentProgress = downloadedBytes.toFloat() / totalSize
                        if ((currentProgress * 100).toInt() != (lastProgress * 100).toInt()) {
                            lastProgress = currentProgress
                            listener.onProgress(this@DownloadTask, info, lastProgress)
                            // Not awaited, so progress saves don't hold up the download.
                            apxContext.executors.submitToDiskIo(Callable {
                                val internalRepository = RepositoryPool.getInternalRepository()
                                internalRepository!!.saveComponent(component)
                            })
                        }
                    }
                }, applicationId, requestTimeout).call()
                SdkLogger.logDebug("DownloadTask", "Component downloaded")
            }
        }
    }

    /**
     * True when any media descriptor's size is 0 or less; an empty map gives false.
     */
    private fun hasUnknownSize(mediasAndComponentsMap: Map<MediaDescriptor, List<MediaDownload>>): Boolean {
        for (mediaDescriptor_: MediaDescriptor in mediasAndComponentsMap.keys) {
            if (mediaDescriptor_.size <= 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Only components without a localPath are processed, and the decrypted localizedPath is passed
     * to UnzipAndMoveWorker. Afterwards the checksum field, which held the temp path, is cleared.
     * Each media's size is then set to the current time in milliseconds, a positive value that
     * makes hasUnknownSize false on later runs.
     */
    private fun moveFiles(mediasAndComponentsMap: HashMap<MediaDescriptor, List<MediaDownload>>) {
        setState(DownloadState.MovingFiles)
        SdkLogger.logDebug("DownloadTask", "moving files")
        mediasAndComponentsMap.keys.forEach { mediaDescriptor ->
            mediasAndComponentsMap.get(mediaDescriptor)!!.forEach { component ->
                if (component.localPath == null) {
                    val localizedPath = if (mediaDescriptor.localizedPath != null) encryptionManager.decrypt(
                        mediaDescriptor.localizedPath!!
                    ) else null
                    val worker: UnzipAndMoveWorker = UnzipAndMoveWorker(
                        component,
                        item.uuid,
                        mediaDescriptor.uuid,
                        apxContext.setupParameter!!.dataFolderPath,
                        localizedPath
                    )
                    val work: UnzipAndMoveWorker.UnzipResult = worker.call()
                    val path: String = work.localPath
                    component.localPath = path
                    component.checksum = null
                    // Stores the local path locally
                    apxContext.executors.submitToDiskIo(Callable {
                        val internalRepository = RepositoryPool.getInternalRepository()
                        internalRepository!!.saveComponent(component)
                    }).get()
                }
            }
            val cal = Calendar.getInstance()
            mediaDescriptor.size = cal.timeInMillis
            apxContext.executors.submitToDiskIo(Callable {
                val internalRepository = RepositoryPool.getInternalRepository()
                internalRepository!!.saveMedia(mediaDescriptor)
            }).get()
        }
    }

    /**
     * Saves info and calls onItemUpdated only when the mapped public state differs from
     * info.state. For example, FetchingComponents to DownloadingComponents moves PreparingDownload
     * to Downloading and triggers both. FetchingDecryption then MovingFiles both map to
     * Finalizing, so the second change saves nothing. An APXException from onItemUpdated ends the
     * run as an error.
     */
    private fun setState(state: DownloadState) {
        var notify = state != this.state
        this.state = state
        if (notify) {
            val downloadState = when (state) {
                DownloadState.Initial, DownloadState.FetchingComponents -> APXItem.APXDownloadState.PreparingDownload
                DownloadState.DownloadingComponents -> APXItem.APXDownloadState.Downloading
                DownloadState.MovingFiles, DownloadState.FetchingDecryption -> APXItem.APXDownloadState.Finalizing
            }
            if (info.state != downloadState.value) {
                info.state = downloadState.value
                apxContext.executors.submitToDiskIo(Callable {
                    val internalRepository = RepositoryPool.getInternalRepository()
                    internalRepository!!.updateInfo(info)
                }).get()
                listener.onItemUpdated(this.item, this.info.mediaCategory)
            }

        }
    }
}
