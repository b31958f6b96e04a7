package com.tornemex.paxsdk.model

import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import com.tornemex.paxsdk.APXCompletionListener
import com.tornemex.paxsdk.APXItemListener
import com.tornemex.paxsdk.APXManager
import com.tornemex.paxsdk.model.medias.APXArticleMedia
import com.tornemex.paxsdk.model.medias.APXAudioMedia
import com.tornemex.paxsdk.model.medias.APXDocumentMedia
import com.tornemex.paxsdk.model.medias.APXThumbsMedia
import com.tornemex.paxsdk.model.medias.APXTileMedia
import com.tornemex.paxsdk.model.medias.APXVideoMedia
import logging.SdkLogger
import app.repository.RepositoryPool
import java.io.Serializable
import java.util.Date
import kotlin.reflect.KClass

/**
 * <p>
 * Item class, implements [Comparable].
 * </p>
 */
open class APXItem internal constructor(
    /**
     * The unique identifier for the item.
     */
    val uuid: String,
    internal val url: String,
    /**
     * Item title
     */
    val title: String,
    /**
     * Item description.
     */
    val description: String?,
    /**
     * Item publish date.
     */
    val publishDate: Date,
    internal val hash: String,
    internal val catalogId: String?,
    internal val medias: List<APXMedia>
) : Comparable<APXItem>, Serializable {

    /**
     * Read flag cached by getIsRead. It is filled from the repository, and once true it is no
     * longer refreshed.
     */
    internal var isRead = false

    /**
     * Check if item is in Right To Left (RTL) format.
     */
    var isRtl = false
        internal set

    /**
     * The index in the catalog.
     */
    var catalogIndex = 0
        internal set

    internal var revision: Long = 0

    /**
     * Add an item listener to receive item change events for the main media category.
     *
     * ```
     * item.addItemListener(listener)
     * ```
     */
    fun addItemListener(listener: APXItemListener) = addItemListener(APXMediaCategory.MAIN.category, listener)

    /**
     * Media categories.
     * Returns a list of unique media categories. Categories are defined in [APXMediaCategory]
     *
     * ```
     * val mediaCategories = item.mediaCategories()
     * ```
     */
    fun mediaCategories(): List<String> {
        // Keeps the first-seen order of categories and drops duplicates. For example, medias of
        // categories A, B, A give [A, B].
        val categories = mutableListOf<String>()
        if (this.medias.isEmpty()) {
            return categories
        }
        for (media in this.medias) {
            if (!categories.contains(media.category)) {
                categories.add(media.category)
            }
        }
        return categories
    }

    /**
     * Fetch all media of a category for an item
     */
    fun mediasForCategory(category: String) = mediasForCategory(category, APXMediaOpenMode.ALL.mode)

    /**
     * Main media. Returns all media under the main category.
     *
     * ```
     * val mainMedias = item.mainMedias()
     * ```
     */
    fun mainMedias(): List<APXMedia> = mediasForCategory(APXMediaCategory.MAIN.category)

    /**
     * Compare two items
     */
    override operator fun compareTo(other: APXItem): Int {
        // Ordering and equality rest on uuid alone. Two items with the same uuid compare as equal
        // even when title, url or medias differ, so a sorted set keeps only one of them.
        return this.uuid.compareTo(other.uuid)
    }

    /**
     * Check if two items are equal.
     */
    override fun equals(other: Any?): Boolean = other is APXItem && compareTo(other) == 0

    override fun hashCode(): Int {
        return this.uuid.hashCode()
    }

    /**
     * Gets the type of reader of a media category.
     * @param category Category of the Media.
     */
    fun readerTypeForCategory(category: String): APXReaderType {
        // This default is returned when the category has no media, or when the first media's class
        // matches none of the checks below.
        var readerType: APXReaderType = APXReaderType.EXTERNAL_READER

        val mediasByCategory = this.mediasForCategory(category)

        if (!mediasByCategory.isEmpty()) {
            // Only the first media of the category decides the reader. The check is exact class
            // equality, so a subclass of any listed media type is not matched and falls through to
            // EXTERNAL_READER.
            val mediaType: KClass<out APXMedia> = mediasByCategory.first()::class
            if (mediaType == APXDocumentMedia::class || mediaType == APXArticleMedia::class || mediaType == APXThumbsMedia::class || mediaType == APXTileMedia::class) {
                readerType = APXReaderType.PRESS_READER
            } else if (mediaType == APXAudioMedia::class) {
                readerType = APXReaderType.AUDIO_READER
            } else if (mediaType == APXVideoMedia::class) {
                readerType = APXReaderType.VIDEO_READER
            }
        } else {
            SdkLogger.logWarn("APXItem", "Trying to obtain the type of readers in an empty media list for category: $category")
        }

        return readerType
    }

    /**
     * Get the type of the reader that will open the main media item.
     * Type of reader used to open the item. Possible types are defined in APXReaderType.
     */
    fun readerTypeForMainMedia(): APXReaderType {
        return readerTypeForCategory(APXMediaCategory.MAIN.category)
    }

    /**
     * Reader-opening options. The no-argument constructor leaves item uninitialized and
     * openLastPosition false. Reading item before it is set throws
     * UninitializedPropertyAccessException.
     */
    open class OpenInfo() {
        var readerType = APXReaderType.EXTERNAL_READER
            private set
        var readerTitle: String? = null
            private set
        var openLastPosition = false
            private set
        var rightToLeft: Boolean? = null
            private set
        internal lateinit var item: APXItem

        /**
         * Copies the item's title and isRtl and turns openLastPosition on. The reader type stays
         * EXTERNAL_READER until setPreferredReaderType is called.
         */
        constructor(item: APXItem) : this() {
            this.readerTitle = item.title
            this.openLastPosition = true
            this.rightToLeft = item.isRtl
            this.item = item
        }

        fun isOpenLastPosition(): Boolean = openLastPosition

        /**
         * Setters return this, so calls chain, e.g.
         * OpenInfo(item).setPreferredReaderType(t).setOpenLastPosition(false).
         */
        fun setPreferredReaderType(readerType: APXReaderType) = apply {
            this.readerType = readerType
        }

        fun setReaderTitle(readerTitle: String) = apply {
            this.readerTitle = readerTitle
        }

        fun setOpenLastPosition(openLastPosition: Boolean) = apply {
            this.openLastPosition = openLastPosition
        }

        fun setRightToLeft(rightToLeft: Boolean?) = apply {
            this.rightToLeft = rightToLeft
        }
    }

    @Throws(IllegalArgumentException::class)
    open fun getOpenInfoUsingReaderType(readerType: APXReaderType): OpenInfo {
        // Starts from the item's defaults and replaces only the reader type.
        return OpenInfo(this).setPreferredReaderType(readerType)
    }

    /**
     * Removes an item listener.
     * Removed the callback listener from the item.
     * ```
     * item.removeItemListener(listener)
     * ```
     *
     */
    fun removeItemListener(listener: APXItemListener) {
        removeItemListener(APXMediaCategory.MAIN.category, listener)
    }

    /**
     * Item size. Number of bytes of the downloadable medias under the main category.
     *
     * ```
     * val size = item.size()
     *```
     */
    fun size(): Int = sizeForMediaCategory(APXMediaCategory.MAIN)

    /**
     * Item size for category. Number of bytes of all the downloadable medias for the given category.
     *
     * The possible values for category are defined in APXMediaCategory
     *
     * ```
     * val sizeForCategory = item.sizeForMediaCategory(APXMediaCategory.MAIN)
     *```
     */
    fun sizeForMediaCategory(category: APXMediaCategory) = sizeForMediaCategoryAndOpenMode(category, APXMediaOpenMode.DOWNLOAD)

    /**
     * Sums totalSize over the media left after category and open-mode filtering. An empty
     * category, or a mode with no mime types, gives 0.
     */
    fun sizeForMediaCategoryAndOpenMode(category: APXMediaCategory, openMode: APXMediaOpenMode): Int {
        // The category is passed by its string value, so the category match below runs on media
        // already selected by exact name.
        val mediasForCategory: List<APXMedia> = mediasForCategory(category.category, openMode.mode)
        var size = 0
        for (aXPMedia in mediasForCategory) {
            if (aXPMedia.category.compareTo(category.category, ignoreCase = true) == 0) {
                size += aXPMedia.totalSize
            }
        }
        return size
    }

    /**
     * An item string description.
     */
    override fun toString(): String {
        return ("uuid: $uuid, url : $url, title: $title, description: $description," +
            "publishDate: $publishDate, hash: $hash, catalogId: $catalogId, type : ${this::class.java}")
    }

    /**
     * Observe visual types
     *
     * ```
     * item.visualTypes { types ->
     *    if (types.contains(APXVisualCategory.COVER.value)) {
     *        item.visualsOfType(APXVisualCategory.COVER.value) ...
     *    }
     * }
     * ```
     */
    fun visualTypes(completion: (List<String>) -> Unit) {
        // The check only logs. The `!!` below still throws NullPointerException when the external
        // repository is unset, and the same holds for the other repository calls in this class.
        if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        }
        RepositoryPool.getExternalRepository()!!.loadItemTitles(this.uuid, completion)
    }

    /**
     * Observe the visuals of the given category.
     */
    fun visualsOfType(category: String, completion: (List<APXVisual>) -> Unit) {
        if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        }
        val externalRepository = RepositoryPool.getExternalRepository()
        externalRepository!!.observeVisuals(this.uuid, category, completion)
    }

    /**
     * Get the item's download state. Obtain the current item download state.
     * ```
     * item.getDownloadState { downloadState -> }
     * ```
     */
    fun getDownloadState(completion: (APXDownloadState) -> Unit) = getDownloadState(APXMediaCategory.MAIN.category, completion)

    /**
     * Returns the synchronous item's download state.
     * Obtain the current item download state.
     * ```
     * val downloadState = item.getDownloadStateSync()
     * ```
     */
    fun getDownloadStateSync(mediaCategory: String = APXMediaCategory.MAIN.category): APXDownloadState {
        // Without an argument, the state is for the MAIN category.
        return APXManager.getDownloadStateSync(this, mediaCategory)
    }

    /**
     * Get the main media download progress.
     *
     * ```
     * item.getDownloadProgress { progress -> }
     * ```
     */
    fun getDownloadProgress(completion: (Float) -> Unit) {
        getDownloadProgress(APXMediaCategory.MAIN.category, completion)
    }

    /**
     * Get the is-read state, if the item was previously opened.
     *
     * ```
     * item.getIsRead { isRead -> }
     * ```
     */
    fun getIsRead(completion: (Boolean) -> Unit) {
        // A cached true is returned without a repository lookup. A false value is looked up again
        // on every call, so a read state recorded later in the repository is picked up.
        if (this.isRead) {
            completion.invoke(this.isRead)
        } else {
            if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            }
            RepositoryPool.getExternalRepository()!!.loadItem(this.uuid) { item ->
                if (item != null) {
                    this.isRead = item.isRead
                }
                completion.invoke(this.isRead)
            }
        }
    }

    /**
     * Get the is-read state synchronously, if the item was previously opened.
     *
     * ```
     * val read = item.getIsReadSync()
     * ```
     */
    fun getIsReadSync(): Boolean {
        if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        }
        // Reads the repository directly and does not update the cached isRead. An unknown uuid
        // reads as false.
        val completedItem = RepositoryPool.getExternalRepository()!!.getItem(this.uuid)
        return completedItem?.isRead ?: false
    }

    /**
     * Fetch item groups by category.
     *
     * ```
     * item.getItemGroups(category) { itemGroups ->  }
     * ```
     */
    fun getItemGroups(category: String, completion: (List<APXItemGroup>) -> Unit) {
        // Any exception thrown by the call, including the NullPointerException from an unset
        // external repository, is caught. The completion then gets an empty list, so the caller is
        // still answered.
        try {
            if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            }
            val externalRepository = RepositoryPool.getExternalRepository()
            externalRepository!!.loadItemGroupSummaries(
                this.uuid,
                category, completion
            )
        }
        catch (exc: Exception){
            completion(ArrayList())
            SdkLogger.logError("APXItem", exc.localizedMessage?:"Not message")
        }
    }

    /**
     * Synchronously obtain the item groups of the given category in which the item is included.
     */
    fun getItemGroupsSync(category: String): List<APXItemGroup> {
        // Same handling as the asynchronous variant: a thrown exception is logged and an empty
        // list is returned.
        try {
            if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            }
            return RepositoryPool.getExternalRepository()!!.getItemGroups(this.uuid, category)
        }
        catch (exc: Exception){
            SdkLogger.logError("APXItem", exc.localizedMessage?:"Not message")
        }
        return emptyList()
    }

    /**
     * Fetch the item groups of all categories.
     *
     * ```
     * item.getItemGroups { itemGroups ->  }
     * ```
     */
    fun getItemGroups(completion: (List<APXItemGroup>) -> Unit) {
        // This overload has no exception handling, so a missing external repository throws to the
        // caller. A null category asks for groups of all categories.
        if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        }
        RepositoryPool.getExternalRepository()!!.loadItemGroupSummaries(this.uuid, null, completion)
    }

    /**
     * Synchronously obtain the item groups of all categories in which the item is included.
     */
    fun getItemGroupsSync(): List<APXItemGroup> {
        if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        }
        return RepositoryPool.getExternalRepository()!!.getItemGroups(this.uuid, null)
    }

    /**
     * Obtain the current item download progress.
     *
     * ```
     * item.getDownloadProgress(mediaCategory) { progress ->  }
     * ```
     */
    fun getDownloadProgress(mediaCategory: String, completion: (Float) -> Unit) {
        APXManager.getDownloadProgress(this, mediaCategory, completion)
    }

    /**
     * Returns the download state of an item category.
     *
     * The possible values for category are defined in APXMediaCategory.
     *
     * ```
     * item.getDownloadState(mediaCategory) { downloadState -> }
     * ```
     */
    fun getDownloadState(mediaCategory: String, completion: (APXDownloadState) -> Unit) {
        APXManager.getDownloadState(this, mediaCategory, completion)
    }

    /**
     * Observe the cover visuals.
     *
     * ```
     * item.coverVisuals { visuals -> }
     * ```
     */
    fun coverVisuals(completion: (List<APXVisual>) -> Unit) {
        if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        }
        val externalRepository = RepositoryPool.getExternalRepository()
        externalRepository!!.observeVisuals(this.uuid, APXVisualCategory.COVER.value, completion)
    }
    /**
     * Get the cover visuals.
     *
     * ```
     * val visuals = item.coverVisuals()
     * ```
     */
    fun coverVisuals(): List<APXVisual> {
        if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        }
        val externalRepository = RepositoryPool.getExternalRepository()
        return externalRepository!!.getVisuals(this.uuid, APXVisualCategory.COVER.value)
    }

    /**
     * Observe all item visuals.
     *
     * ```
     * item.getItemVisuals { visuals -> }
     * ```
     */
    fun getItemVisuals(completion: (List<APXVisual>) -> Unit) {
        if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        }
        val externalRepository = RepositoryPool.getExternalRepository()
        externalRepository!!.observeVisuals(this.uuid, null, completion)
    }

    /**
     * Get all item visuals.
     *
     * ```
     * item.getItemVisualsSync()
     * ```
     */
    fun getItemVisualsSync(): List<APXVisual> {
        if (RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        }
        val externalRepository = RepositoryPool.getExternalRepository()
        return externalRepository!!.getVisuals(this.uuid, null)
    }

    /**
     * Fetch itemGroups for LANGUAGE category
     */
    fun getLanguage(completion: (List<APXItemGroup>) -> Unit) {
        getItemGroups(
            APXItemGroupCategory.LANGUAGE.value,
            completion
        )
    }

    /**
     * Fetch itemGroups for LANGUAGE category synchronously
     */
    fun getLanguageSync(): List<APXItemGroup> {
        return getItemGroupsSync(APXItemGroupCategory.LANGUAGE.value)
    }

    /**
     * Download State for items
     * Possible download state values: NotDownloaded, Pending, PreparingDownload, Downloading, Finalizing, Paused, Downloaded.
     */
    enum class APXDownloadState(val value: Int) {

        /**
         * Not downloaded: the item in its current state is not downloaded.
         */
        NotDownloaded(0),

        /**
         * Pending, the item is waiting to be downloaded.
         */
        Pending(1),

        /**
         * Preparing download.
         */
        PreparingDownload(2),

        /**
         * Downloading: the item is in the progress of downloading its content.
         */
        Downloading(3),

        /**
         * Finalizing: the item is finalizing the download process.
         */
        Finalizing(4),

        /**
         * Paused, the item was in the download process, but it was paused.
         */
        Paused(5),

        /**
         * Item has been downloaded.
         */
        Downloaded(6);

        companion object {
            /**
             * Return an APXDownloadState typed value from a given integer.
             * - Parameter value: the value of the enum.
             */
            @Throws(APXException::class)
            fun valueOf(value: Int): APXDownloadState {
                // Inverse of value. Any integer outside 0..6 throws APXException with
                // INTERNAL_ERROR instead of falling back to a default.
                return when (value) {
                    0 -> NotDownloaded
                    1 -> Pending
                    2 -> PreparingDownload
                    3 -> Downloading
                    4 -> Finalizing
                    5 -> Paused
                    6 -> Downloaded
                    else -> throw APXException("Unknown APXDownloadState: $value", APXErrorKind.INTERNAL_ERROR)
                }
            }
        }
    }

    /**
     * Check if item is read, to know if the publication has been open or not
     * ```
     *  item.getIsRead(APXCompletionListener<Boolean>)
     * ```
     */
    fun getIsRead(completionListener: APXCompletionListener<Boolean>) {
        // Forwards the lambda result to onSuccess, so any fallback value also arrives as a
        // success.
        getIsRead { completionListener.onSuccess(it) }
    }

    /**
     * Fetch item groups by category.
     *
     * ```
     *  item.getItemGroups(category, APXCompletionListener<List<APXItemGroup>>)
     * ```
     */
    fun getItemGroups(category: String, completionListener: APXCompletionListener<List<APXItemGroup>>) {
        // The empty list produced when the lookup throws is delivered through onSuccess as well.
        getItemGroups(category) { completionListener.onSuccess(it) }
    }

    /**
     * Fetch the item groups of all categories.
     *
     * ```
     * item.getItemGroups(APXCompletionListener<List<APXItemGroup>>)
     * ```
     */
    fun getItemGroups(completionListener: APXCompletionListener<List<APXItemGroup>>) {
        getItemGroups { completionListener.onSuccess(it) }
    }

    /**
     * Observe the cover visuals.
     *
     * ```
     * item.coverVisuals(APXCompletionListener<List<APXVisual>>)
     * ```
     */
    fun coverVisuals(completionListener: APXCompletionListener<List<APXVisual>>) {
        coverVisuals { completionListener.onSuccess(it) }
    }

    /**
     * Observe all item visuals.
     *
     * ```
     * item.getItemVisuals(APXCompletionListener<List<APXVisual>>)
     * ```
     */
    fun getItemVisuals(completionListener: APXCompletionListener<List<APXVisual>>) {
        getItemVisuals { completionListener.onSuccess(it) }
    }

    /**
     * Observe the visuals of the given category.
     */
    fun visualsOfType(category: String, completionListener: APXCompletionListener<List<APXVisual>>) {
        visualsOfType(category) { completionListener.onSuccess(it) }
    }

    /**
     * Observe visual types
     *
     * ```
     * item.visualTypes(APXCompletionListener<List<String>>)
     * ```
     */
    fun visualTypes(completionListener: APXCompletionListener<List<String>>) {
        visualTypes { completionListener.onSuccess(it) }
    }

    /**
     * Get the current item download state. The possible values are defined in APXItem.APXDownloadState
     * ```
     * item.getDownloadState(APXCompletionListener<DownloadState>)
     * ```
     */
    fun getDownloadState(completionListener: APXCompletionListener<APXDownloadState>) {
        getDownloadState(APXMediaCategory.MAIN.category, completionListener)
    }

    /**
     * Returns the download state of an item category.
     *
     * The possible values for category are defined in APXMediaCategory.
     *
     * ```
     * item.getDownloadState( category, APXCompletionListener<DownloadState>)
     * ```
     */
    fun getDownloadState(mediaCategory: String, completionListener: APXCompletionListener<APXDownloadState>) {
        getDownloadState(mediaCategory) { completionListener.onSuccess(it) }
    }

    /**
     * Obtain the current item download progress.
     *
     * ```
     * item.getDownloadProgress( category, APXCompletionListener<Float>)
     * ```
     */
    fun getDownloadProgress(mediaCategory: String, completionListener: APXCompletionListener<Float>) {
        getDownloadProgress(mediaCategory) { completionListener.onSuccess(it) }
    }

    /**
     * Get the main media download progress.
     *
     * ```
     * item.getDownloadProgress(APXCompletionListener<Float>)
     * ```
     */
    fun getDownloadProgress(completionListener: APXCompletionListener<Float>) {
        getDownloadProgress(APXMediaCategory.MAIN.category) { completionListener.onSuccess(it) }
    }

    /**
     * Add an item listener for a media category.
     *
     * ```
     * item.addItemListener(category, listener)
     * ```
     */
    fun addItemListener(mediaCategory: String, listener: APXItemListener) {
        APXManager.addItemListener(this, mediaCategory, listener)
    }

    /**
     * Removes an item listener.
     * Removed the callback listener from the item.
     * ```
     * item.removeItemListener(mediaCategory,listener)
     * ```
     */
    fun removeItemListener(mediaCategory: String, listener: APXItemListener) {
        APXManager.removeItemListener(this, mediaCategory, listener)
    }

    /**
     * Fetch the media of a category for an item, filtered by open mode
     */
    fun mediasForCategory(category: String, openMode: String = APXMediaOpenMode.ALL.mode): List<APXMedia> {
        val medias: MutableList<APXMedia> = ArrayList(0)
        if (this.medias.isEmpty()) {
            return medias
        }
        val mediaForCategory: MutableList<APXMedia> = ArrayList()
        for (media in this.medias) {
            // Category matching here is exact and case-sensitive; "Main" and "main" are different
            // categories.
            if (media.category.compareTo(category) == 0) {
                mediaForCategory.add(media)
            }
        }

        val mediasForOpenMode: MutableList<APXMedia> = ArrayList(0)
        // With ALL, every media of the category is returned unfiltered. Any other mode keeps only
        // media whose mime type is listed for that mode in openModeByMimeType.
        if (openMode != APXMediaOpenMode.ALL.mode) {
            val mimeTypes: List<String>? = APXMedia.openModeByMimeType[openMode]
            // A mode with no mime-type list, or an empty one, yields an empty result rather than
            // the unfiltered category list.
            if (mimeTypes != null && !mimeTypes.isEmpty()) {
                val selectedMediasForOpenMode: MutableList<APXMedia> = ArrayList()
                for (media in mediaForCategory) {
                    var isSelected: Boolean
                    // DOWNLOAD also requires isDownloadable, so a media with a matching mime type
                    // that cannot be downloaded is left out.
                    if (openMode == APXMediaOpenMode.DOWNLOAD.mode) {
                        isSelected = media.isDownloadable() && mimeTypes.contains(media.mimeType)
                    } else {
                        isSelected = mimeTypes.contains(media.mimeType)
                    }
                    if (isSelected) {
                        selectedMediasForOpenMode.add(media)
                    }
                }
                mediasForOpenMode.addAll(selectedMediasForOpenMode)
            }
        } else {
            mediasForOpenMode.addAll(mediaForCategory)
        }

        return mediasForOpenMode
    }

    companion object {
        private const val LOG_TAG = "APXItem"
    }
}
