package app.visuals

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.LruCache
import app.SdkSession
import app.catalog.entity.VisualDescriptor
import app.repository.RepositoryPool
import com.tornemex.paxsdk.APXDownloadVisualListener
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import com.tornemex.paxsdk.model.APXVisualCategory
import logging.SdkLogger
import java.io.File
import java.util.Collections
import java.util.LinkedList

/**
 * Manages downloads and cache of item covers
 *
 * @property apxContext SDK current context session
 *
 * @constructor Creates a cover manager
 */
internal class CoverCache(private var apxContext: SdkSession):
        ComponentCallbacks2 {

    companion object CacheSizing {

        /**
         * One eighth of the max heap, in kilobytes: a 256 MiB heap gives 262144 KB and a 32768 KB
         * cache.
         */
        fun computeCacheSize(): Int {
            val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
            val cacheSize = maxMemory / 8

            return cacheSize
        }
    }

    internal val tasks: MutableList<CoverDownloadTask> = Collections.synchronizedList(LinkedList<CoverDownloadTask>())
    private val maxCacheKb = CacheSizing.computeCacheSize()
    /**
     * LruCache rejects a max size of zero, so the cache is created only when the computed size is
     * positive. Otherwise cache stays null and every lookup misses.
     */
    internal val cacheEnabled = maxCacheKb > 0
    internal var cache: LruCache<String, Bitmap>? = null

    init {

        // Without a setup parameter or application, no memory callbacks are registered and the
        // system never trims this cache.
        apxContext.setupParameter?.application?.registerComponentCallbacks(this)

        if(cacheEnabled) {
            cache = object : LruCache<String, Bitmap>(maxCacheKb) {

                // Must use the same unit as maxCacheKb. A bitmap under 1024 bytes counts as zero.
                override fun sizeOf(key: String, bitmap: Bitmap): Int {
                    // The cache size will be measured in kilobytes rather than number of items.
                    return bitmap.byteCount / 1024
                }
            }
        }
    }

    override fun onLowMemory() {
        // The system is low on memory: clear the cover cache.
        if(cacheEnabled) {
            cache?.evictAll()
        }
    }

    /**
     * Levels from TRIM_MEMORY_MODERATE up empty the cache. BACKGROUND-level trims only shrink it.
     */
    override fun onTrimMemory(level: Int) {

        if(cacheEnabled) {
            // Determine which lifecycle or system event was raised.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {

                // Memory is getting low: clear the cover cache.
                cache?.evictAll()

            } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {

                // The app just moved to the background: shrink the cache.
                cache?.trimToSize(maxCacheKb / 2)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Nothing to do
    }

    /**
     * Asynchronously fetches a cover for an item
     *
     * @param itemId Item identifier
     * @param duration Cover desired duration
     * @param listener Notified on download events
     */
    fun requestCover(itemId: String, duration: Int, listener: APXDownloadVisualListener) {
        // The repository lookup and deliverCover run on the background executor. Exceptions thrown
        // there, such as a missing visual, propagate to that executor, not to the listener.
        apxContext
                .executors
                .runOnDiskIo(
                        Runnable {

                            if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {

                                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
                                listener.onDownloadVisualFailed(APXError("You need to configure the Repository Pool before use it", APXErrorKind.DATABASE_ERROR), null)
                                return@Runnable
                            }

                            val internalRepository = RepositoryPool.getInternalRepository()!!
                            val visualDescriptor = internalRepository.findClosestVisualByDuration(
                                itemId,
                                APXVisualCategory.COVER.value,
                                duration)

                            deliverCover(visualDescriptor, listener)
                        }
                )
    }

    /**
     * Asynchronously fetches a cover for an item
     *
     * @param itemId Item identifier
     * @param index Cover index
     * @param listener Notified on download events
     */
    fun loadCover(itemId: String, index: Int, listener: APXDownloadVisualListener) {
        // Same flow as requestCover, but the visual is chosen by index instead of duration.
        apxContext
                .executors
                .runOnDiskIo(
                        Runnable {

                            if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {

                                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
                                listener.onDownloadVisualFailed(APXError("You need to configure the Repository Pool before use it", APXErrorKind.DATABASE_ERROR), null)
                                return@Runnable
                            }

                            val internalRepository = RepositoryPool.getInternalRepository()!!
                            val visualDescriptor = internalRepository.findClosestVisualByIndex(
                                itemId,
                                APXVisualCategory.COVER.value,
                                index)

                            deliverCover(visualDescriptor, listener)
                        }
                )
    }

    /**
     * Clears cover cache
     */
    fun clearCache() {
        if(cacheEnabled) {

            // Locks this instance, the same monitor CoverCallback takes when inserting bitmaps.
            synchronized(this) {
                cache?.evictAll()
            }
        }
    }

    /**
     * Cancels any running download task
     */
    fun cancelPendingTasks() {
        try {
            // Cancelling stops only tasks that have not started. CoverCallback removes tasks from
            // the list when they finish.
            synchronized(tasks) {
                if(tasks.isNotEmpty()) {
                    for(coverDownloadManager in tasks) {
                        coverDownloadManager.cancel()
                    }
                }
            }
        } catch (ignore: Exception) { }
    }

    private fun deliverCover(visualDescriptor: VisualDescriptor?, listener: APXDownloadVisualListener) {

        // A visual with a folder is required for the requested category
        if(visualDescriptor?.folder == null) {
            throw APXException("No visual found on media for the provided category", APXErrorKind.INTERNAL_ERROR)
        }

        val visualUrl = visualDescriptor.toUrl()
        val visual = visualDescriptor.toVisual()!!

        synchronized(this) {
            // The cache key is the visual URL string, matching the key CoverCallback inserts
            // under. A hit is delivered synchronously on this thread, with no start event.
            val cachedBitmap = cache?.get(visualUrl.toString())
            if (cachedBitmap != null) {
                listener.onDownloadVisualSuccess(cachedBitmap, visual)
                return
            }
        }

        // Compute destination path for file and download it if needed, otherwise deliver it
        val parameter = apxContext.setupParameter!!
        val downloadBasePath = parameter.dataFolderPath.absolutePath
        val destinationPath = visualDescriptor.resolveLocalPath(downloadBasePath)
                ?: throw APXException("No local path for given download url ${visualDescriptor.toUrl()}", APXErrorKind.DATA_FORMAT_ERROR)

        // The folder must exist before CoverFetcher opens its output file inside it.
        val folderBitmap = File(downloadBasePath, visualDescriptor.folder!!)
        if (!folderBitmap.exists()) {
            folderBitmap.mkdirs()
        }

        val applicationId = apxContext.setupParameter!!.applicationId
        val requestTimeout = apxContext.setupParameter!!.requestTimeout

        val callback = CoverCallback(this, visualUrl, listener, visual, destinationPath)

        val workerTask = CoverDownloadTask(visualUrl, destinationPath, applicationId, requestTimeout, callback)
        // Tracked so cancelPendingTasks can reach the task until CoverCallback removes it.
        tasks.add(workerTask)
        apxContext.executors.submitCover(workerTask)
    }
}
