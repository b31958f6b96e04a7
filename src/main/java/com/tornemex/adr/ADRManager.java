/*
 * Opens a reader document and relays the reader's events to one client listener. setupAPR must run
 * before openItem, which validates its inputs and splits the item into article, page (PDF or
 * tile), EPUB or rich parts. It then prepares user-activity tracking and preferences, picks and
 * loads a content-manager singleton, and takes one of three paths: report an open error, report
 * the page count and optionally start the reader activity, or wait for a streamed tile document
 * through TileDocumentObserver. The on* callbacks forward to the client listener, logging instead
 * of propagating anything it throws. External view listeners are held weakly and notified from the
 * most recently added down, and the static accessors read the instance returned by
 * Singleton.get().
 */
package com.tornemex.adr;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tornemex.adr.core.ADRArticleDocument;
import com.tornemex.adr.core.ADRContentManager;
import com.tornemex.adr.core.ADRDocument;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.ADREPubDocument;
import com.tornemex.adr.core.ADRPageDocument;
import com.tornemex.adr.core.ADRPdfDocument;
import com.tornemex.adr.core.ADRRichDocument;
import com.tornemex.adr.core.ADRTileDocument;
import com.tornemex.adr.core.epub.ADREPubManager;
import com.tornemex.adr.core.event.InitialDataLoadedEvent;
import com.tornemex.adr.core.pdf.ADRInitialisationException;
import com.tornemex.adr.core.pdf._PdfContentLocation;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfRenderer;
import com.tornemex.adr.core.preference.ADRPreferencesManager;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.core.user_activity.UserActivityInfoManager;
import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.view.epub.ADREPubActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

/**
 * Singleton class to manage lifecycle and specific work around the reader Activity
 */
public class ADRManager implements ADRDocumentManagerListener {
    public static final int MAX_ZOOM_FACTOR = 5;
    /**
     * Static, so it can be read without the manager instance; setupAPR copies it from the stored
     * setup parameter.
     */
    public static boolean isVerbose;
    /**
     * Weak references keep registration from holding a listener alive; entries whose listener was
     * collected stay in the list, and every notifying loop skips their null referent.
     */
    private final ArrayList<WeakReference<ExternalViewListener>> externalListeners;
    /**
     * A single tracker reused across every openItem call; each call sets it up again with the new
     * item's folder path.
     */
    private final UserActivityInfoManager userActivityInfoManager;
    //Managers
    private ADRContentManager contentManager = null;
    /**
     * Limits onDocumentIssue to reaching the client once per openItem; openItem resets it before
     * loading.
     */
    private boolean documentIssueReported;
    /**
     * The item passed to the last openItem, cleared by cleanUp; the static accessors derive the
     * typed documents from it.
     */
    private ADRDocument document;
    //Document info
    private ADRListener listener;
    /**
     * Null until setupAPR stores the result of clone() here; openItem throws
     * ADRInitialisationException while it is null.
     */
    private ADRSetupParameter setupParameter;

    /**
     * Protected so that instances come from Singleton.get(), which creates the shared one.
     */
    protected ADRManager() {
        documentIssueReported = false;
        externalListeners = new ArrayList<>();
        userActivityInfoManager = new UserActivityInfoManager();
    }

    public static String getADRVersion() {
        return "2.11.0";
    }

    /**
     * Returns the current document when it is an article, the article part when it is rich, and
     * null for no document or any other type.
     */
    public static ADRArticleDocument getArticleDocument() {
        ADRDocument document = Singleton.get().getDocument();
        if (document != null) {
            if (document instanceof ADRArticleDocument) {
                return (ADRArticleDocument) document;
            } else if (document instanceof ADRRichDocument) {
                return ((ADRRichDocument) document).getArticleDocument();
            }
        }
        return null;
    }

    /**
     * Null when nothing is open or the current document is of another type.
     */
    public static ADREPubDocument getEPubDocument() {
        ADRDocument document = Singleton.get().getDocument();
        if (document != null && document instanceof ADREPubDocument) {
            return (ADREPubDocument) document;
        }
        return null;
    }

    /**
     * For a rich document the page document is returned only when it is an ADRPdfDocument; null is
     * returned when that page document is a tile document.
     */
    public static ADRPdfDocument getPdfDocument() {
        ADRDocument document = Singleton.get().getDocument();
        if (document != null) {
            if (document instanceof ADRPdfDocument) {
                return (ADRPdfDocument) document;
            } else if (document instanceof ADRRichDocument) {
                ADRPageDocument pageDocument = ((ADRRichDocument) document).getPageDocument();
                if (pageDocument instanceof ADRPdfDocument) {
                    return (ADRPdfDocument) pageDocument;
                }
            }
        }
        return null;
    }

    /**
     * Returns the current document when it is a tile document, or the page part of a rich document
     * cast to ADRTileDocument; null when nothing is open or for other types.
     */
    public static ADRTileDocument getTileDocument() {
        ADRDocument document = Singleton.get().getDocument();
        if (document != null) {
            if (document instanceof ADRTileDocument) {
                return (ADRTileDocument) document;
            } else if (document instanceof ADRRichDocument) {
                return (ADRTileDocument) ((ADRRichDocument) document).getPageDocument();
            }
        }
        return null;
    }

    public static boolean isVerbose() {
        return isVerbose;
    }

    /**
     * Add an external listener
     *
     * @param listener the listener
     */
    void addExternalListener(ExternalViewListener listener) {
        // A new WeakReference is built on each call, so the list does not keep the listener alive;
        // duplicates are found by comparing the listeners the references hold.
        WeakReference<ExternalViewListener> reference = new WeakReference<>(listener);
        for (WeakReference<ExternalViewListener> existing : externalListeners) {
            if (existing.get() == listener) {
                return;
            }
        }
        // Appended at the end, so the notifying loops, which run from the last index down, reach
        // this listener before those added earlier.
        externalListeners.add(reference);
    }

    /**
     * Releases the content manager and forgets the document, so hasContent turns false; the client
     * listener, setup parameter and external listeners are kept, so openItem can run again without
     * another setupAPR.
     */
    public void cleanUp() {
        APRLogger.d("ADRManager", "ADRManager was cleanUp");
        if (contentManager != null) {
            contentManager.cleanUp();
        }
        contentManager = null;
        document = null;
    }

    /**
     * Close the current reader
     */
    public void closeReader() {
        // Iterates from the end, so listeners added later are asked first; entries whose listener
        // was collected are skipped.
        for (int i = externalListeners.size() - 1; i >= 0; i--) {
            ExternalViewListener externalListener = externalListeners.get(i).get();
            if (externalListener != null) {
                externalListener.onCloseAsked();
            }
        }
    }

    /**
     * Requires setupAPR to have run; before that setupParameter is null and this call throws
     * NullPointerException.
     */
    public ADRDesignParameter getDesignParameter() {
        return setupParameter.getDesignParameter();
    }

    public ADRDocument getDocument() {
        return document;
    }

    /**
     * Falls back to an empty title when nothing is open, so callers never receive null here.
     */
    public String getReaderTitle() {
        if (document != null) {
            return document.getTitle();
        }
        return "";
    }

    public ADRSetupParameter getSetupParameter() {
        return setupParameter;
    }

    /**
     * True only when an article part exists and has at least one loaded article; a PDF, tile or
     * EPUB item always gives false.
     */
    public boolean hasArticle() {
        ADRArticleDocument articleDocument = getArticleDocument();
        return articleDocument != null && articleDocument.countLoadedArticles() > 0;
    }

    public boolean hasContent() {
        return document != null;
    }

    /**
     * Hide the view triggered by showExternalActivity since it visible
     */
    public void hideExternalView() {
        for (int i = externalListeners.size() - 1; i >= 0; i--) {
            ExternalViewListener externalListener = externalListeners.get(i).get();
            if (externalListener != null) {
                externalListener.hideExternalViews();
            }
        }
    }

    /**
     * Needs an open document; before openItem or after cleanUp this throws NullPointerException.
     */
    public boolean isRightToLeft() {
        return document.isRightToLeft();
    }

    /**
     * Closing either the page reader or the EPUB reader ends the session through onDocumentClosed;
     * any other activity is ignored.
     */
    public void onContentActivityDestroyed(Activity activity) {
        if (activity instanceof ADRPageActivity) {
            onDocumentClosed();
        } else if (activity instanceof ADREPubActivity) {
            onDocumentClosed();
        }
    }

    @Override
    public void onContentClosed(String path) {
        try {
            // Only clients that also implement ADRDocumentManagerListener receive the path-based
            // callbacks; instanceof is false for a null listener, so no separate null check is
            // needed.
            if (listener instanceof ADRDocumentManagerListener) {
                ((ADRDocumentManagerListener) listener).onContentClosed(path);
            }
        } catch (Exception e) {
            APRLogger.d("ADRManager", "Issue faced in listener for method onContentDisplayed", e);
        }
    }

    @Override
    public void onContentDisplayed(String path) {
        try {
            if (listener instanceof ADRDocumentManagerListener) {
                ((ADRDocumentManagerListener) listener).onContentDisplayed(path);
            }
        } catch (Exception e) {
            APRLogger.d("ADRManager", "Issue faced in listener for method onContentDisplayed", e);
        }
    }

    @Override
    public void onDocumentClosed() {
        try {
            if (listener != null) {
                listener.onDocumentClosed();
            }
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced by client listener", e);
        }
        // Outside the try, after the client call, so a throwing client listener does not skip
        // marking the item as closed.
        userActivityInfoManager.setItemClosed();
    }

    @Override
    public void onDocumentIssue(String message) {
        try {
            // The flag is set only after the client returns normally; if the client throws, the
            // flag stays false and a later issue is forwarded again.
            if (listener != null && !documentIssueReported) {
                listener.onDocumentIssue(message);
                documentIssueReported = true;
            }
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced by client listener", e);
        }
    }

    @Override
    public void onDocumentOpened(int numberOfPage) {
        try {
            if (listener != null) {
                listener.onDocumentOpened(numberOfPage);
            }
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced by client listener", e);
        }
    }

    @Override
    public void onDocumentOpened(String path) {
        try {
            if (listener instanceof ADRDocumentManagerListener) {
                ((ADRDocumentManagerListener) listener).onDocumentOpened(path);
            }
        } catch (Exception e) {
            APRLogger.d("ADRManager", "Issue faced in listener for method onDocumentOpened", e);
        }
    }

    @Override
    public void onEncryptionIssue() {
        try {
            if (listener != null) {
                listener.onEncryptionIssue();
            }
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced by client listener", e);
        }
    }

    @Override
    public void onHandleContentClick(Uri uri, int page) {
        try {
            if (listener != null) {
                listener.onHandleContentClick(uri, page);
            }
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced by client listener", e);
        }
    }

    @Override
    public void onHandleExternalLink(Uri uri) {
        try {
            if (listener != null) {
                listener.onHandleExternalLink(uri);
            }
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced by client listener", e);
        }
    }

    @Override
    public void onIOIssue(String message) {
        try {
            if (listener != null) {
                listener.onIOIssue(message);
            }
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced by client listener", e);
        }
    }

    @Override
    public void onPageClosed(int page) {
        try {
            if (listener != null) {
                // Pages are shifted by one before reaching the client: internal page 0 is reported
                // as page 1.
                listener.onPageClosed(page + 1);
            }
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced by client listener", e);
        }
    }

    @Override
    public void onPageDisplayed(int page) {
        try {
            if (listener != null) {
                // Same shift as onPageClosed: internal page 4 is reported as page 5.
                listener.onPageDisplayed(page + 1);
            }
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced by client listener", e);
        }
    }

    @Override
    public void onPasswordIssue() {
        try {
            if (listener != null) {
                listener.onPasswordIssue();
            }
        } catch (Exception e) {
            // Failures here are logged at debug level, while most other callbacks log them as
            // errors.
            APRLogger.d("ADRManager", "Issue faced in listener for method onPasswordIssue", e);
        }
    }

    @Override
    public void onUnknownDocumentIssue(String message) {
        try {
            if (listener != null) {
                listener.onUnknownDocumentIssue(message);
            }
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced by client listener", e);
        }
    }


    /**
     * Open an item, using the application as host when no activity is given
     *
     * @param activity               the activity which provides access to Application Context and System which are required
     *                               to enable the reader to work properly
     * @param item                   the item to be displayed
     * @param shouldStartReaderAfter define if the reader should be started automatically or nor
     */
    public void openItem(ADRDocument item, Activity activity, boolean shouldStartReaderAfter, ADRListener listener,
                         boolean keepPosition, int pdfPageToDisplay) {
        // This overload always saves user activity and passes no content path, so tracking uses
        // the document's own folder; a null activity is replaced by the application from the setup
        // parameter.
        if (activity == null) {
            openItem(item, setupParameter.getApplication(), shouldStartReaderAfter, listener, keepPosition, pdfPageToDisplay, true, null);
        } else {
            openItem(item, activity, shouldStartReaderAfter, listener, keepPosition, pdfPageToDisplay, true, null);
        }
    }

    /**
     * Use this method to open an item and display it directly (as opposed to just loading it).
     *
     * @param item                   The item to open
     * @param activity               The activity which host the reader
     * @param shouldStartReaderAfter Define if you want to load or load and display the item
     */
    public void openItem(ADRDocument item, ContextWrapper activity, boolean shouldStartReaderAfter, ADRListener listener,
                         boolean keepPosition, int pdfPageToDisplay, boolean saveUserActivityInfo, String contentPath) {

        // Checks run in a fixed order: setup first, then item, then host, so each error message
        // points to the first missing prerequisite.
        if (setupParameter == null) {
            throw new ADRInitialisationException("Please setup the reader before opening any content.\n" +
                    "\tTo setup the reader when using the PAX SDK, please use setup method of APXManger\n" +
                    "\tTo setup the reader without the PAX SDK, please use setupADR method of ADRManager");
        }
        if (item == null) {
            throw new ADRInitialisationException("Please provide a non null item when opening the Adaptive Digital Reader)");
        }
        // A null host is accepted only when the reader is not started and the item is PDF, tile or
        // EPUB; article and rich items need a host to retrieve content.
        if (activity == null) {
            if (shouldStartReaderAfter) {
                throw new ADRInitialisationException("Please provide a host activity to enable the reader activity to be launched");
            } else if (item instanceof ADRArticleDocument || item instanceof ADRRichDocument) {
                throw new ADRInitialisationException("Please provide a host activity to enable the reader to retrieve the content");
            }
        }
        // The previous document and listener are replaced before anything is loaded, so they
        // change even if this open later fails; resetting the flag lets the new item report one
        // document issue.
        documentIssueReported = false;
        this.document = item;
        this.listener = listener;
        //Retrieve which document should be used
        ADRArticleDocument articleDocument = null;
        ADRPageDocument pageDocument = null;
        ADREPubDocument epubDocument = null;
        ADRDocument.Builder.DocumentTypes documentType;
        // Any type not matched earlier is cast to ADRRichDocument; a rich item fills both the
        // article and the page slots, which drives both the article and page branches below.
        if (item instanceof ADRArticleDocument) {
            articleDocument = (ADRArticleDocument) item;
            documentType = ADRDocument.Builder.DocumentTypes.ARTICLE;
        } else if (item instanceof ADRPdfDocument) {
            pageDocument = (ADRPdfDocument) item;
            documentType = ADRDocument.Builder.DocumentTypes.PAGE_DOCUMENT;
        } else if (item instanceof ADRTileDocument) {
            pageDocument = (ADRTileDocument) item;
            documentType = ADRDocument.Builder.DocumentTypes.PAGE_DOCUMENT;
        } else if (item instanceof ADREPubDocument) {
            epubDocument = (ADREPubDocument) item;
            documentType = ADRDocument.Builder.DocumentTypes.EPUB;
        } else {
            ADRRichDocument richDocument = (ADRRichDocument) item;
            articleDocument = richDocument.getArticleDocument();
            pageDocument = richDocument.getPageDocument();
            documentType = ADRDocument.Builder.DocumentTypes.RICH;
        }

        //Prepare the document to be displayed
        String userActivityInfoFolderPath = pageDocument != null ? pageDocument.getFolderPath() : epubDocument != null ? epubDocument.getFolderPath() : "";

        // A non-empty contentPath overrides the folder derived from the document.
        if (contentPath != null && !TextUtils.isEmpty(contentPath)) {
            userActivityInfoFolderPath = contentPath;
        }

        //Update the theme
        ADRPreferencesManager.Singleton.get().updateTemplates();


        // Without a host (allowed when the reader is not started), the application reads the
        // resources and files.
        ContextWrapper host = activity != null ? activity : setupParameter.getApplication();
        // Reads external preferences through the chosen host, which is the application when no
        // activity was given.
        ADRPreferencesManager.Singleton.get().importFromExternalPreferencesFile(host);

        //Setup ADRUserActivityInfo
        userActivityInfoManager.setup(userActivityInfoFolderPath, saveUserActivityInfo, setupParameter.getSaveStatsMode(), Executors.newSingleThreadExecutor());


        //Ask the articleManager to load the current document
        if (articleDocument != null) {
            // The article part gets the shared tracker, and preferences are loaded from the
            // application context before loadArticlesAsync is called.
            articleDocument.setUserActivityManager(userActivityInfoManager);
            Context appContext = setupParameter.getApplication().getApplicationContext();

            //Load preferences
            ADRPreferencesManager.Singleton.get().loadPreferences(appContext);

            articleDocument.loadArticlesAsync();
        }


        // A null openError means success; contentReadyInMemory becomes false only for a tile
        // document with an active stream, which routes control to the observer branch at the end.
        _PdfRenderer.OpenError openError = null;
        boolean contentReadyInMemory = true;
        if (pageDocument != null) {
            pageDocument.setUserActivityManager(userActivityInfoManager);
            if (pageDocument instanceof ADRPdfDocument) {
                // Outlines are parsed only when the setup allows it, the document enables them and
                // no article is loaded: a rich item whose article part already counts 3 loaded
                // articles gives false.
                boolean shouldParseOutlines = setupParameter.isParseOutlinesAllowed()
                        && (articleDocument == null || articleDocument.countLoadedArticles() <= 0)
                        && document.isDocumentOutlinesEnabled();

                // The PDF manager singleton is configured again on every PDF open, with the
                // thumbnail width taken from the host's resources.
                contentManager = _PdfManager.Singleton.get();
                ((_PdfManager) contentManager).setup(
                        setupParameter.getPreviewCacheFactor(),
                        setupParameter.getStandardCacheFactor(),
                        setupParameter.getZoomedCacheFactor(),
                        setupParameter.isSavePreviews(),
                        setupParameter.isShouldLoadAllPreviewsInMemory(), setupParameter.getSubSamplingFactor(),
                        setupParameter.isFullPageZoom(),
                        setupParameter.getReaderDataFolderName(), setupParameter.isSavePreference(),
                        host.getResources().getInteger(R.integer.adaptive_adr_pdf_reader_thumbs_width),
                        shouldParseOutlines,
                        setupParameter.isDetectDocumentLinksAllowed(),
                        setupParameter.getDesignParameter().getLinksHighlightColor());

                // The location pairs the document path with the in-memory PDF content that the
                // document provides.
                _PdfContentLocation pdfContentLocation = new _PdfContentLocation(pageDocument.getDocumentPath(), ((ADRPdfDocument) pageDocument).getPdfContent());
                // load reports failure through its return value; LOADING_DATA is treated as
                // success by the start step below.
                openError = ((_PdfManager) contentManager).load(
                        pdfContentLocation,
                        pageDocument.getEncryptionKey(),
                        pdfPageToDisplay,
                        keepPosition,
                        host,
                        setupParameter.getLicenceKey(),
                        item.isRightToLeft());
            } else {
                // setup and init run before isStreamActive is checked, so both paths see an
                // initialised tile document.
                pageDocument.setup(setupParameter.isSavePreference());
                pageDocument.init();

                ADRTileDocument document = (ADRTileDocument) pageDocument;
                // Without a stream, pages are loaded here and the result becomes openError; the
                // tile manager singleton is set up only when isSetup is false, so an earlier setup
                // is reused.
                if (!document.isStreamActive()) {
                    openError = document.loadPages();

                    contentManager = ADRTileManager.Singleton.get();
                    if (!((ADRTileManager) contentManager).isSetup()) {
                        Context appContext = setupParameter.getApplication().getApplicationContext();
                        ((ADRTileManager) contentManager).setup(document,
                                setupParameter.isSavePreviews(),
                                setupParameter.shouldDownloadAllThumbnailsAtStart(),
                                appContext);
                    }
                } else {
                    // With a stream, the manager is not set up here; TileDocumentObserver sets it
                    // up when the initial data arrives.
                    contentManager = ADRTileManager.Singleton.get();
                    contentReadyInMemory = false;
                }
            }
            if (openError == null) {
                APRLogger.d("ADRManager", "Pdf successfully opened");
            }
        } else if (epubDocument != null) {
            // An EPUB item only gets tracking and its setup here; no loading call is made before
            // the start step.
            epubDocument.setUserActivityManager(userActivityInfoManager);
            epubDocument.setup(setupParameter.isSavePreference());
            contentManager = ADREPubManager.Singleton.get();
        }


        //Start reader
        if (openError != null && openError != _PdfRenderer.OpenError.LOADING_DATA) {
            // Any error other than LOADING_DATA is reported through handleOpenError, and the
            // reader is not started.
            handleOpenError(pageDocument, openError);
        } else if (contentReadyInMemory) {
            // contentManager is null when no manager has been assigned, for example an
            // article-only item opened after cleanUp; the client then receives an unknown-document
            // issue and nothing starts.
            if (contentManager == null) {
                onUnknownDocumentIssue("We can't start the document manager");
                return;
            }
            // The client learns the page count before any reader activity is started.
            onDocumentOpened(contentManager.getPageCount());

            if (shouldStartReaderAfter) {
                // The item is recorded as opened only when the reader is actually started.
                userActivityInfoManager.setItemOpened(documentType.name());
                if (pageDocument != null) {
                    // PDF, tile and rich items open the page activity; an article-only item has
                    // neither a page nor an EPUB part and ends in the error log below.
                    Intent intent = ADRPageActivity.getIntent(activity);
                    // Starting an activity from a non-Activity context, such as the application,
                    // requires FLAG_ACTIVITY_NEW_TASK on Android.
                    if (!(activity instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(intent);
                } else if (epubDocument != null) {
                    Intent intent = ADREPubActivity.getIntent(activity, item);
                    if (!(activity instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(intent);
                } else {
                    APRLogger.e("ADRManager", "We can't open the current item because the type if missing");
                }
            }
        } else {
            // The observer is added before loadPages is called, so an event raised during loading
            // is not missed.
            TileDocumentObserver observer = new TileDocumentObserver(ADRTileManager.Singleton.get(), (ADRTileDocument) pageDocument, activity);
            pageDocument.addObserver(observer);
            openError = ((ADRTileDocument) pageDocument).loadPages();
            // If loadPages returns anything but LOADING_DATA, loading has already finished or
            // failed, so the observer is removed and called directly with that result; a null
            // result starts the reader.
            if (openError != _PdfRenderer.OpenError.LOADING_DATA) {
                pageDocument.deleteObserver(observer);
                observer.update(pageDocument, new InitialDataLoadedEvent(openError));
            }
        }
    }

    /**
     * Validates the parameter and marks the caller's object as saved, then keeps the result of
     * clone() rather than the caller's reference.
     */
    public void setupAPR(ADRSetupParameter setupParameter) {
        if (setupParameter == null) {
            throw new ADRInitialisationException("Setup parameter is required to initialize the reader");
        }

        setupParameter.checkValidity();
        setupParameter.setSavedInManager(true);

        try {
            this.setupParameter = (ADRSetupParameter) setupParameter.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Read from the stored copy, so the static flag follows the parameters the manager keeps.
        isVerbose = this.setupParameter.isVerbose();
    }

    /**
     * Ask to display an external activity normally hosted in this same activity.
     *
     * @param activityClass The activity class
     * @param args          The arguments of the activity
     */
    public boolean showExternalActivity(Class<? extends Activity> activityClass, Bundle args) {
        // Defaults removeOnBack to true.
        return showExternalActivity(activityClass, args, true);
    }

    /**
     * Ask the next page
     */
    public void showNextPage() {
        // Does nothing when no content manager is set or it is not an ADRDocumentManager; the same
        // guard applies to showPage and showPrevPage.
        if (contentManager instanceof ADRDocumentManager) {
            ((ADRDocumentManager) contentManager).showNextPages();
        }
    }

    /**
     * Display a given page
     *
     * @param page the page to display
     */
    public void showPage(int page) {
        // The one-based shift is applied before passing the page on: page 2 is sent as 3.
        if (contentManager instanceof ADRDocumentManager) {
            ((ADRDocumentManager) contentManager).setCurrentPage(page + 1, true);
        }
    }

    /**
     * Ask the previous page
     */
    public void showPrevPage() {
        if (contentManager instanceof ADRDocumentManager) {
            ((ADRDocumentManager) contentManager).showPreviousPages();
        }
    }

    /**
     * Ask to display an external activity normally hosted in this same activity.
     *
     * @param activityClass The activity class
     * @param args          The arguments of the activity
     * @param removeOnBack  Do we want to remove this activity from the backstack (eg: do not call
     *                      it again using back button) TRUE by default
     */
    public boolean showExternalActivity(Class<? extends Activity> activityClass, Bundle args, boolean removeOnBack) {
        boolean handled = false;
        for (int i = externalListeners.size() - 1; 0 <= i; i--) {
            ExternalViewListener externalListener = externalListeners.get(i).get();
            // The non-short-circuit |= asks every live listener even after one has handled the
            // request; for example, false from the first and true from the second returns true,
            // and collected listeners contribute false.
            handled |= externalListener != null && externalListener.showActivityAsked(activityClass, args, removeOnBack);
        }
        return handled;
    }

    /**
     * Builds a file diagnostic for the client; if reading the file fails, for example on a null
     * path, the message stays empty and the error is still reported.
     */
    private void handleOpenError(ADRPageDocument document, _PdfRenderer.OpenError openError) {
        String message = "";
        try {
            File file = new File(document.getDocumentPath());
            message = "File to open information: \n" +
                    "\tFile exist : " + file.exists() + "\n" +
                    "\tFile readable : " + file.canRead() + "\n" +
                    "\tFile size : " + file.length() + "B";
        } catch (Exception e) {
            APRLogger.e("ADRManager", "Issue faced while retrieving file information", e);
        }
        //Report error to the end user
        switch (openError) {
            // IO and PDF issues carry the file diagnostic, password and encryption issues carry no
            // message, and any other value is reported as an IO issue naming that value.
            case IO_ISSUE:
                onIOIssue(message);
                break;
            case NEED_PASSWORD:
                onPasswordIssue();
                break;
            case PDF_ISSUE:
                onDocumentIssue(message);
                break;
            case UNKNOWN_ENCRYPTION:
                onEncryptionIssue();
                break;
            default:
                onIOIssue("Unexpected value: " + openError);
                break;
        }

        // After reporting, the content manager and activity tracking are cleaned up; the document
        // and client listener stay set.
        if (contentManager != null) {
            contentManager.cleanUp();
        }

        userActivityInfoManager.cleanup();
    }

    /**
     * Remove a given external view listener
     *
     * @param listener the listener to remove
     */
    void removeExternalListener(ExternalViewListener listener) {
        // Finds the first entry holding this exact listener by identity and removes only that
        // entry; passing null matches the first entry whose listener was collected.
        WeakReference<ExternalViewListener> match = null;
        Iterator<WeakReference<ExternalViewListener>> iterator = externalListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<ExternalViewListener> existing = iterator.next();
            if (existing.get() == listener) {
                match = existing;
                break;
            }
        }
        if (match != null) {
            externalListeners.remove(match);
        }
    }

    /**
     * Observer used to start the reader when all the initial data is loaded for a PDF TILE document
     */
    private static class TileDocumentObserver implements Observer {
        private final ADRTileDocument tileDocument;
        private final ADRTileManager tileManager;
        /**
         * Held weakly so a pending load does not keep the host alive; if the host is collected
         * before the data arrives, the open is reported as an error.
         */
        private final WeakReference<ContextWrapper> contextRef;

        TileDocumentObserver(ADRTileManager tileManager, ADRTileDocument tileDocument, ContextWrapper context) {
            this.tileDocument = tileDocument;
            this.tileManager = tileManager;
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void update(Observable observable, Object arg) {
            // Removes itself first, so each registration handles at most one event.
            if (tileDocument != null) {
                tileDocument.deleteObserver(this);
            }

            Context context = contextRef.get();
            // Three conditions lead to the error path: an event from a different observable, a
            // loading error, or a collected host.
            if (observable != tileDocument
                    || ((InitialDataLoadedEvent) arg).loadingError != null
                    || context == null) {
                _PdfRenderer.OpenError loadingError = ((InitialDataLoadedEvent) arg).loadingError;
                // A missing error defaults to IO_ISSUE: a collected host with a null loading error
                // is reported as an IO issue.
                Singleton.get().handleOpenError(tileDocument, loadingError != null ? loadingError : _PdfRenderer.OpenError.IO_ISSUE);
            } else {
                // For streamed tile documents, this is where the tile manager is set up, using the
                // parameters stored in the singleton.
                if (!tileManager.isSetup()) {
                    ADRSetupParameter parameter = Singleton.get().getSetupParameter();
                    tileManager.setup(tileDocument,
                            parameter.isSavePreviews(),
                            parameter.shouldDownloadAllThumbnailsAtStart(),
                            context);
                }
                if (tileManager != null) {
                    // Follows the same order as openItem: page count to the client, then the item
                    // marked opened, then the reader started.
                    Singleton.get().onDocumentOpened(tileManager.getPageCount());
                }
                Singleton.get().userActivityInfoManager.setItemOpened(ADRDocument.Builder.DocumentTypes.PAGE_DOCUMENT.name());
                // The context here is the one passed to openItem; a non-Activity context needs
                // FLAG_ACTIVITY_NEW_TASK.
                Intent intent = ADRPageActivity.getIntent(context);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Singleton class for ADRManager
     */
    public static class Singleton extends ADRManager {
        private static ADRManager instance = null;

        /**
         * Creates the instance lazily on the first call, without locking; later calls return the
         * same instance.
         */
        public static ADRManager get() {
            if (instance == null) {
                instance = new ADRManager();
            }
            return instance;
        }
    }


    /**
     * An external view listener will be notified when an event, linked to the reader happen:<br>
     * - The user ask to go back to previous menu<br>
     * - An external view ask to be displayed<br>
     * - An external view is not displayed anymore<br>
     */
    interface ExternalViewListener {
        /**
         * External views (requested by the reader) will be hidden
         */
        void hideExternalViews();

        /**
         * The reader closing as been requested by the user
         */
        void onCloseAsked();

        /**
         * The reader asked to show an activity without giving the android context
         *
         * @param activityClass class of the activity
         * @param args          arguments for the activity
         * @param removeOnBack  should we keep the activity in back stack ?
         */
        boolean showActivityAsked(Class<? extends Activity> activityClass, Bundle args, boolean removeOnBack);
    }
}
