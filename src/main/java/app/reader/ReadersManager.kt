/*
 * Opens downloaded items in the embedded document reader and passes the reader's callbacks on to
 * the client listener and to analytics events. openItem first works out the reading direction. It
 * then picks a main media and an optional article media from the item's download medias, and looks
 * up their local files and password through the internal repository. Finally it builds a document
 * and hands it to the reader on the UI executor. A nested listener wraps the client's listener,
 * posts each reader callback to the UI thread, logs events and marks MAIN category items read
 * once. bindActivity must be called before each openItem, because openItem clears the bound
 * activity.
 */
package app.reader

import android.app.Activity
import android.net.Uri
import app.SdkSession
import app.crypto.StringEncryptor
import app.events.EventsManager
import logging.SdkLogger
import app.repository.InternalRepository
import app.repository.RepositoryPool
import app.listeners.ListenerRegistry
import com.tornemex.adr.ADRDocumentManagerListener
import com.tornemex.adr.ADRListener
import com.tornemex.adr.ADRManager
import com.tornemex.adr.core.ADRDocument
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXItemGroupCategory
import com.tornemex.paxsdk.model.APXMediaCategory
import com.tornemex.paxsdk.model.APXMediaOpenMode
import com.tornemex.paxsdk.model.APXReaderType
import com.tornemex.paxsdk.model.items.APXPressItem
import com.tornemex.paxsdk.model.medias.APXArticleMedia
import com.tornemex.paxsdk.model.medias.APXDocumentMedia
import com.tornemex.paxsdk.model.medias.APXTileMedia
import java.lang.ref.WeakReference
import java.util.concurrent.Executor

/**
 * Describe a manager of readers integrated in the SDK
 */
class ReadersManager() {
    /**
     * Weak, so the manager does not keep a finished activity alive; openItem clears it, so one
     * binding serves a single opening.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * These are set only by the secondary constructor; an instance built with the empty
     * constructor throws UninitializedPropertyAccessException on first use of them, for example in
     * openItem.
     */
    private lateinit var paxContext: SdkSession
    internal lateinit var stateManager: ListenerRegistry
    private lateinit var eventsManager: EventsManager

    /**
     * Listener on the document manager implied in document opening
     */
    private class DocumentListener(
        private val mainThread: Executor,
        private val listener: ADRListener?,
        private val updateReadMethod: (String) -> Unit,
        private val eventsManager: EventsManager?,
        private val contentIdentifier: String?,
        private val itemTitle: String?,
        private var readUpdated: Boolean,
        private val category: APXMediaCategory?,
        private val lItemType: ADRDocument.Builder.DocumentTypes
    ) : ADRDocumentManagerListener {


        /**
         * The page-number overload below is the one that carries the read marking and open
         * analytics.
         */
        override fun onDocumentOpened(documentIdentifier: String) {
            // This callback is not used
        }

        /**
         * Marks the item read if not yet done, notifies the client on the UI thread, then logs
         * close_content; a null content identifier is reported as "unknown".
         */
        override fun onDocumentClosed() {
            SdkLogger.logInfo("ReadersManager", "Closing PDF reader for item $itemTitle")

            // readUpdated starts from the item's isRead flag, so an item already read is never
            // marked again; only MAIN category media count, and the flag flips only when an
            // identifier exists to mark.
            if (!this.readUpdated && this.category == APXMediaCategory.MAIN) {
                contentIdentifier?.let {
                    this.updateReadMethod(it)
                    this.readUpdated = true
                }
            }
            // Client callbacks are posted to the UI executor and any exception they throw is
            // caught, so it cannot break the reader's own callback flow.
            this.mainThread.execute {
                try {
                    this.listener?.onDocumentClosed()
                }
                catch (e: Exception) {
                    // Nothing to do
                }
            }
            this.eventsManager?.logEvent("close_content", mapOf(
                "content_identifier" to (this.contentIdentifier ?: "unknown")
            ))
        }

        /**
         * Same read-marking rule as in onDocumentClosed, so whichever of open or close fires first
         * performs the single mark for this listener.
         */
        override fun onDocumentOpened(pageNumber: Int) {
            SdkLogger.logDebug("ReadersManager", "PDF item correctly opened $itemTitle")

            if (!this.readUpdated && this.category == APXMediaCategory.MAIN) {
                contentIdentifier?.let {
                    this.updateReadMethod(it)
                    this.readUpdated = true
                }
            }
            this.mainThread.execute {
                try {
                    this.listener?.onDocumentOpened(pageNumber)
                }
                catch (e: Exception)
                {
                    // Nothing to do
                }
            }
            // Maps the document type to analytics values. RICH is reported as "pdf" with
            // has_articles true, and PAGE_DOCUMENT as "pdf" with false. openItem only ever passes
            // one of these two types.
            this.eventsManager?.trackOpenContent(mapOf(
                "content_identifier" to (this.contentIdentifier ?: "unknown"),
                "content_type" to when (this.lItemType) {
                    ADRDocument.Builder.DocumentTypes.PAGE_DOCUMENT -> "pdf"
                    ADRDocument.Builder.DocumentTypes.ARTICLE -> "article"
                    ADRDocument.Builder.DocumentTypes.RICH -> "pdf"
                    ADRDocument.Builder.DocumentTypes.EPUB -> "epub"
                },
                "has_articles" to when (this.lItemType) {
                    ADRDocument.Builder.DocumentTypes.PAGE_DOCUMENT -> false
                    ADRDocument.Builder.DocumentTypes.ARTICLE -> true
                    ADRDocument.Builder.DocumentTypes.RICH -> true
                    ADRDocument.Builder.DocumentTypes.EPUB -> false
                }
            ))
        }

        override fun onContentDisplayed(articleIdentifier: String) {
            this.mainThread.execute {
                try {
                    // Only listeners that are also document manager listeners receive content events
                    if (this.listener != null && this.listener is ADRDocumentManagerListener) {
                        // The is-check above smart-casts the listener so this call compiles
                        // against ADRDocumentManagerListener; a listener that is only an
                        // ADRListener is skipped.
                        this.listener.onContentDisplayed(articleIdentifier)
                    }
                }
                catch (e: Exception)
                {
                    // Nothing to do
                }
            }
            this.eventsManager?.logEvent("open_article", mapOf(
                "content_identifier" to (this.contentIdentifier ?: "unknown"),
                "article_identifier" to articleIdentifier
            ))
        }

        override fun onContentClosed(articleIdentifier: String) {
            this.mainThread.execute {
                try {
                    // Only listeners that are also document manager listeners receive content events
                    if (this.listener != null && this.listener is ADRDocumentManagerListener) {
                        this.listener.onContentClosed(articleIdentifier)
                    }
                }
                catch (e: Exception)
                {
                    // Nothing to do
                }
            }
            this.eventsManager?.logEvent("close_article", mapOf(
                "content_identifier" to (this.contentIdentifier ?: "unknown"),
                "article_identifier" to articleIdentifier
            ))
        }

        /**
         * Forwards link taps to the client and logs click_on_link; client failures here are logged
         * as warnings rather than dropped silently.
         */
        override fun onHandleContentClick(destination: Uri, pageNumber: Int) {
            this.mainThread.execute {
                try {
                    this.listener?.onHandleContentClick(destination, pageNumber)
                }
                catch (e: Exception)
                {
                    // User specific, we do not manage it
                    SdkLogger.logWarn("ReadersManager", "Error from client handling the content link. $e")
                }
            }
            this.eventsManager?.logEvent("click_on_link", mapOf(
                "content_identifier" to (this.contentIdentifier ?: "unknown"),
                "page_number" to pageNumber,
                "destination" to when {
                    // For links whose scheme is exactly "page", only the part after the colon is
                    // logged, so "page:12" gives "12". Any other URI, or one without a scheme, is
                    // logged whole.
                    destination.scheme != null && destination.scheme!!.compareTo("page") == 0 -> destination.schemeSpecificPart
                    else -> destination.toString()
                }
            ))
        }

        /**
         * Unlike the other callbacks, the client is called directly on the thread that delivered
         * the event rather than through the UI executor, and no analytics event is logged.
         */
        override fun onHandleExternalLink(targetUrl: Uri) {
            try {
                this.listener?.onHandleExternalLink(targetUrl)
            }
            catch (e: Exception)
            {
                // User specific, we do not manage it
                SdkLogger.logWarn("ReadersManager", "Error from client handling the external link. $e")
            }
        }

        /**
         * Page open and close calls are forwarded to the client and logged as open_page and
         * close_page with the page number.
         */
        override fun onPageDisplayed(pageNumber: Int) {
            this.mainThread.execute {
                try {
                    this.listener?.onPageDisplayed(pageNumber)
                }
                catch (e: Exception)
                {
                    // Nothing to do
                }
            }
            this.eventsManager?.logEvent("open_page", mapOf(
                "content_identifier" to (this.contentIdentifier ?: "unknown"),
                "page_number" to pageNumber
            ))
        }

        override fun onPageClosed(pageNumber: Int) {
            this.mainThread.execute {
                try {
                    this.listener?.onPageClosed(pageNumber)
                }
                catch (e: Exception)
                {
                    // Nothing to do
                }
            }
            this.eventsManager?.logEvent("close_page", mapOf(
                "content_identifier" to (this.contentIdentifier ?: "unknown"),
                "page_number" to pageNumber
            ))
        }

        /**
         * The issue callbacks only log and forward to the client on the UI thread; they log no
         * analytics event and do not mark the item read.
         */
        override fun onDocumentIssue(pMessage: String) {
            SdkLogger.logError("ReadersManager", "PDF issue for item $itemTitle")

            this.mainThread.execute {
                try {
                    this.listener?.onDocumentIssue(pMessage)
                }
                catch (e: Exception)
                {
                    // Nothing to do
                }
            }
        }

        override fun onUnknownDocumentIssue(pMessage: String) {
            SdkLogger.logError("ReadersManager", "Unknown issue: $pMessage for item $itemTitle")

            this.mainThread.execute {
                try {
                    this.listener?.onUnknownDocumentIssue(pMessage)
                }
                catch (e: Exception)
                {
                    // Nothing to do
                }
            }
        }

        override fun onIOIssue(pMessage: String) {
            SdkLogger.logError("ReadersManager", "IO issue for item $itemTitle")

            this.mainThread.execute {
                try {
                    this.listener?.onIOIssue(pMessage)
                }
                catch (e: Exception)
                {
                    // Nothing to do
                }
            }
        }

        override fun onPasswordIssue() {
            SdkLogger.logError("ReadersManager", "Password issue for item $itemTitle")

            this.mainThread.execute {
                try {
                    this.listener?.onPasswordIssue()
                }
                catch (e: Exception)
                {
                    // Nothing to do
                }
            }
        }

        override fun onEncryptionIssue() {
            SdkLogger.logError("ReadersManager", "Encryption issue for item $itemTitle")

            this.mainThread.execute {
                try {
                    this.listener?.onEncryptionIssue()
                }
                catch (e: Exception)
                {
                    // Nothing to do
                }
            }
        }
    }

    /**
     * The client listener is set by bindActivity. Unlike the activity, it stays set across
     * openings and is captured by each new DocumentListener.
     */
    var listener: ADRListener? = null
        private set

    /**
     * Bind the activity used for managing Document presentation.
     *
     * @param activity The activity used for document presentation.
     * @param listener An optional document manager listener to listen document state (opening,
     *                 closing, reading)
     */
    fun bindActivity(activity: Activity, listener: ADRListener?) {
        this.activityRef = WeakReference(activity)
        this.listener = listener
    }

    /**
     * Allow to open the given item
     *
     * @param pInfo A item to open
     * @param mediaCategory The category of media to open
     */
    @Throws(Exception::class)
    fun openItem(pInfo : APXItem.OpenInfo, mediaCategory : APXMediaCategory)
    {
        // Recover the bound activity if necessary
        val activity = this.activityRef?.get()
        // Because the binding is cleared here, a second openItem without a new bindActivity passes
        // a null activity to the reader.
        activityRef = null

        // Verify if we are in RTL
        val lRTL: Boolean = pInfo.rightToLeft ?: run {
            // Consulted only when the open info gives no explicit direction; the !! throws if the
            // repository is unavailable. Language group slugs ["french", "arabic"] give true, and
            // an empty list gives false.
            val repository: InternalRepository = RepositoryPool.getInternalRepository()!!
            val lLangs =
                repository.getItemGroups(pInfo.item.uuid, APXItemGroupCategory.LANGUAGE.value)
            lLangs.any { it.slug == "arabic" }
        }

        // Recover and verify media exists
        val lMedia = pInfo.item.mediasForCategory(mediaCategory.category, APXMediaOpenMode.DOWNLOAD.mode)
        // Only medias of the requested category in DOWNLOAD mode are considered; a null or empty
        // list aborts with DATA_FORMAT_ERROR before anything is posted.
        if (lMedia.isNullOrEmpty())
        {
            throw APXException(
                    "Impossible to open the given item ${pInfo.item.title} using the given media category $mediaCategory. Its related medias are empty",
                    APXErrorKind.DATA_FORMAT_ERROR)
        }

        // Recover the final media to download and the main media if any
        var lRealMediaId: String? = null
        var lMainMediaId: String? = null

        for (media in lMedia) {
            // Matching is on the exact runtime class, so subclasses of these media types fall into
            // else and are ignored. The last match in list order wins, and document and tile
            // medias compete for the same main slot: [document d1, article a1, tile t1] gives main
            // t1 and article a1.
            when (media::class) {
                APXDocumentMedia::class -> {
                    lMainMediaId = media.mediaId
                }
                APXArticleMedia::class -> {
                    lRealMediaId = media.mediaId
                }
                APXTileMedia::class -> {
                    lMainMediaId = media.mediaId
                }
                else -> {}
            }
        }

        // Force document type to PAGE_DOCUMENT if articles are disabled
        if (!this.paxContext.setupParameter!!.enableArticleMode) {
            // With article mode off, the article media is dropped, which selects PAGE_DOCUMENT and
            // the single-path builder below.
            lRealMediaId = null
        }

        // Recover document type to open from the given parameters
        val lDocumentType = if (lRealMediaId != null) ADRDocument.Builder.DocumentTypes.RICH else ADRDocument.Builder.DocumentTypes.PAGE_DOCUMENT

        // Recover media descriptors
        val lRealMedia = if (lRealMediaId != null) {
            val repository: InternalRepository = RepositoryPool.getInternalRepository()!!

            repository.getMedia(lRealMediaId)
        } else {
            null
        }

        val lMainMedia = if (lMainMediaId != null) {
            val repository: InternalRepository = RepositoryPool.getInternalRepository()!!

            repository.getMedia(lMainMediaId)
        } else {
            null
        }

        // A missing main id and a media the repository cannot find both end here with
        // DATA_FORMAT_ERROR; an article media alone is not enough to open.
        if (lMainMedia == null)
        {
            throw APXException(
                    "Impossible to open the given item ${pInfo.item.title} using the given media category $mediaCategory. No main media found",
                    APXErrorKind.DATA_FORMAT_ERROR)
        }

        // Recover the password for main media if any
        val lPass = if (lMainMedia!!.localizedPath != null) {
            // The main media's localizedPath is decrypted with the setup encryption key and the
            // result becomes the document password; a null localizedPath gives an empty password.
            val lEncryptor = StringEncryptor()
            lEncryptor.setKey(this.paxContext.setupParameter!!.encryptionKey)

            lEncryptor.decrypt(lMainMedia.localizedPath!!)
        } else {
            ""
        }

        // Recover main media path
        val lDownloadFile: InternalRepository = RepositoryPool.getInternalRepository()!!

        // Only the first component of each media is used; a missing component or local path yields
        // an empty path string, which is passed on to the builder as is.
        val lMainFile = lDownloadFile.getComponents(lMainMedia.uuid).firstOrNull()

        // Verify if we have the file path
        val lMainMediaPath = if (lMainFile?.localPath != null) lMainFile.localPath!! else ""
        val lRealMediaPath = if (lRealMedia != null) {
            val lFile = lDownloadFile.getComponents(lRealMedia.uuid).firstOrNull()

            if (lFile != null) {
                lFile.localPath ?: ""
            } else {
                ""
            }
        } else {
            ""
        }

        // Instantiate document to open
        val lDocument = if (lRealMedia == null)
            // Without an article media, the typed single-path builder is used; with one, the
            // two-path builder takes the main file and the article file.
            ADRDocument.Builder(lDocumentType, lMainMediaPath, pInfo.readerTitle)
        else
            ADRDocument.Builder(lMainMediaPath, lRealMediaPath, pInfo.readerTitle)

        // Outline and page-to-open options exist only on press item open info; other items open at
        // page 0 with the builder's default outlines.
        if (pInfo is APXPressItem.OpenInfo) {
            lDocument.documentOutlinesEnabled(pInfo.documentOutlinesEnabled)
        }

        val lBuiltDocument = lDocument.password(lPass).rightToLeft(lRTL).build()

        val lOpenLastPosition = pInfo.isOpenLastPosition()
        val lPageToOpen = if (pInfo is APXPressItem.OpenInfo) pInfo.pageToOpen else 0

        // A new listener replaces the previous one on every call; it captures the item's isRead
        // flag as it is now, which fixes the read-marking decision at this point.
        this.documentListener = DocumentListener(
                this.paxContext.executors.uiThread,
                this.listener,
                this::updateIsRead,
                this.eventsManager,
                pInfo.item.uuid,
                pInfo.item.title,
                pInfo.item.isRead,
                mediaCategory,
                lDocumentType)

        // Execute the opening on the main thread executor
        this.paxContext.executors.uiThread.execute {
            try
            {
                // Opening runs on the UI executor, so its exceptions cannot reach openItem's
                // caller. They are logged and reported through the client listener's
                // onUnknownDocumentIssue instead, without going through DocumentListener.
                ADRManager.Singleton.get().openItem(lBuiltDocument, activity,
                        true,
                        this.documentListener,
                        lOpenLastPosition,
                        lPageToOpen)
            }
            catch (e: Exception)
            {
                SdkLogger.logError("ReadersManager", "Error while open the item. Error : ${e.localizedMessage}")
                this.listener?.onUnknownDocumentIssue(e.localizedMessage ?: "Error while open the item.")
            }
        }
    }

    fun isReaderAvailable(pAPXReader: APXReaderType): Boolean {
        // Returns false when the shared list is null.
        return readerTypes?.contains(pAPXReader) ?: false
    }

    /**
     * Keeps a strong reference to the listener of the most recent opening; each openItem
     * overwrites it.
     */
    private var documentListener : DocumentListener? = null

    companion object
    {
        // Shared by all instances; filled by the first instance's init block and never reset
        // afterwards.
        private var readerTypes: MutableList<APXReaderType>? = null
    }

    /**
     * Init blocks run as part of the primary constructor, so detection also happens when the
     * secondary constructor is used, before its body assigns the fields.
     */
    init {
        if (ReadersManager.readerTypes == null)
        {
            detectReaders()
        }
    }

    /**
     * The constructor that leaves the instance usable; it delegates to the primary one first,
     * which may run reader detection.
     */
    constructor(paxContext: SdkSession, stateManager: ListenerRegistry, eventsManager: EventsManager) : this() {
        this.paxContext = paxContext
        this.stateManager = stateManager
        this.eventsManager = eventsManager
    }

    /**
     * Adds PRESS_READER only if the reader's setup class can be loaded by name; otherwise the list
     * stays empty and isReaderAvailable returns false for every type. The built text summary is
     * returned to the caller.
     */
    private fun detectReaders(): String {
        ReadersManager.readerTypes = ArrayList()

        val info: String
        val infoBuilder = StringBuilder()
        infoBuilder.append("Reader detection results:\n")

        //Check for ADR (Digital press reader)
        try {
            Class.forName("com.tornemex.adr.ADRSetupParameter")
            ReadersManager.readerTypes?.add(APXReaderType.PRESS_READER)
            infoBuilder.append("ADR (Digital press reader): OK\n")
            infoBuilder.append("ADR Version: ").append(ADRManager.getADRVersion()).append(" compiled for: ").append("2.9.1").append("\n")
        } catch (e: ClassNotFoundException) {
            infoBuilder.append("ADR (Digital press reader): Not found\n")
        }
        info = infoBuilder.toString()
        return info
    }


    /**
     * Receives the item uuid from DocumentListener and schedules ReadMarkTask on the disk IO
     * executor, so it runs there rather than on the callback thread; failures to schedule are
     * logged, not rethrown.
     */
    private fun updateIsRead(pItemUuid: String) {
        try {
            this.paxContext.executors.runOnDiskIo(ReadMarkTask(this, pItemUuid))
        } catch (e: Exception) {
            SdkLogger.logError("ReadersManager", e.localizedMessage ?: e.toString())
        }
    }
}
