/*
 * Keeps the page model of an opened PDF and the reader's position in it, and relays renderer
 * callbacks to observers as events. setup must run before load: setup fetches the document and
 * configures the renderer, and load opens the file through the renderer, clamps the start page and
 * builds two group lists over the same shared page objects. One list has one group per page, and
 * the book list puts the first page alone and pairs the pages after it. Navigation goes through
 * setCurrentPage, which updates currentPageIndex and currentBookIndex, moves the thumb selection,
 * notifies observers and can report closed and read pages to the document. Reading mode 2 means
 * book mode and decides which group list and index navigation uses.
 */
package com.tornemex.adr.core.pdf;

import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.ADRPdfDocument;
import com.tornemex.adr.core.ADRPdfLink;
import com.tornemex.adr.core.TocLink;
import com.tornemex.adr.core.event.BookmarkEvent;
import com.tornemex.adr.core.event.FullPositionChangedEvent;
import com.tornemex.adr.core.event.ModelChangedEvent;
import com.tornemex.adr.core.event.PageRenderedEvent;
import com.tornemex.adr.core.event.ThumbPositionChangedEvent;
import com.tornemex.adr.core.event.ThumbRenderedEvent;
import com.tornemex.adr.core.preference.ADRPreferencesManager;
import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.utils.PathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Manages the pages and page groups of a PDF document.
 * Doesn't handle streaming content.
 *
 */
public class _PdfManager extends Observable implements ADRDocumentManager, _PdfRenderer.Listener {



    //region VARS
    private   int                                                   currentBookIndex;
    /**
     * Zero-based index of the current page; currentBookIndex above is always recomputed from it by
     * computeBookIndex, e.g. page 4 gives book group (4 + 1) / 2 = 2.
     */
    private   int                                                   currentPageIndex;
    /**
     * Directory set by setup; load uses it to replace the last path component of the content path.
     */
    private   String                                                otherPath;
    private ADRPdfDocument pdfDocument;
    private boolean rightToLeft;
    /**
     * Start page decided in load, clamped to 0..pageCount - 1, and passed to the renderer again on
     * each handleDimension call.
     */
    private int initialPage;
    //endregion

    //region ADRDocumentManager
    private ArrayList<OnReadingModeChangeListener> readingModeListeners = null;
    /**
     * Page count reported by the renderer after a successful open; the range checks in this class
     * use it.
     */
    private int pageCount;
    /**
     * Pages currently marked selected; setCurrentThumbIndex deselects these before selecting the
     * new set.
     */
    private int[] selectedPageIndexes = new int[]{0};
    /**
     * Stays -1 until a mode is set, and returns to -1 after cleanUp; only the value 2 means book
     * mode.
     */
    private int readingMode = -1;
    private boolean parseOutlines = false;
    private boolean linksEnabled = false;

    /**
     * Creates the list lazily and ignores a listener that is already registered, so each listener
     * is called once per mode change.
     */
    public void addGroupTypeListener(OnReadingModeChangeListener listener)
    {
        if (readingModeListeners == null)
            readingModeListeners = new ArrayList<>();
        if (!readingModeListeners.contains(listener))
            readingModeListeners.add(listener);
    }


    @Override
    public void addObservers(List<Observer> observers) {
        for (Observer o : observers)
            addObserver(o);
    }

    /**
     * Releases the listeners, the renderer and zoom caches, the single-page groups and the
     * document, then sets the mode back to -1 and empties the page multiton, so a later load
     * creates fresh pages that read their bookmark state from the document again.
     */
    @Override
    public void cleanUp()
    {
        if (readingModeListeners != null) {
            readingModeListeners.clear();
        }
        _PdfRenderer.Singleton.get().cleanup();
        PdfZoomUtils.Singleton.get().cleanup();
        for (_PdfPageGroup group :  singlePageGroups)
            group.cleanup();
        singlePageGroups.clear();
        if (pdfDocument!= null)
            pdfDocument.cleanup();
        readingMode = -1;
        deleteObservers();
        pdfDocument = null;
        _PdfPage.Multiton.clearInstances();
    }

    public void clearQueue() {
        renderer.cancelPages();
    }

    @Override
    public boolean isStreamingContent() {
        return false;
    }



    @Override
    public void deleteObservers(List<Observer> observers) {
        for (Observer o : observers)
            deleteObserver(o);
    }



    /**
     * Asks the renderer for the standard render of a page; the result arrives later through
     * onPageLoaded.
     */
    public void ensureLoading(int pageIndex) {
        renderer.requestPage(pageIndex);
    }

    public void ensureLoadingThumb(int pageIndex) {
        renderer.ensureLoadingThumb(pageIndex);
    }

    public List<_PdfPageGroup> getBookGroups() {
        return bookPageGroups;
    }

    @Override
    public List<ADRPage> getBookmarkedPages() {
        List<ADRPage> pages = new ArrayList<>();
        for (_PdfPage page : getPages())
        {
            if (page.isBookmarked())
                pages.add(page);
        }
        return pages;
    }



    @Override
    public int getCurrentBookIndex()
    {
        return currentBookIndex;
    }

    /**
     * Returns null when the current index falls outside the active group list, e.g. before load
     * has built the groups.
     */
    public _PdfPageGroup getCurrentConfigurationGroup() {
        int idx = getCurrentConfigurationGroupIndex();
        return (idx >= 0 && idx < getCurrentConfigurationGroups().size()) ? getCurrentConfigurationGroups().get(idx) : null;
    }

    public int getCurrentConfigurationGroupIndex() {
        // Single-page groups hold one page each, so outside book mode the page index is also the
        // group index.
        return isOnBookMode() ?  currentBookIndex : currentPageIndex;
    }

    public List<_PdfPageGroup> getCurrentConfigurationGroups() {
        return isOnBookMode() ?  bookPageGroups : singlePageGroups;
    }

    @Override
    public int getCurrentPageIndex()
    {
        return currentPageIndex;
    }


    /**
     * This is the number of pages shown at once, unlike getGeneralGroupSize, which stays 2 in
     * every mode.
     */
    public int getDisplayedGroupSize() {
        return isOnBookMode() ? 2 : 1;
    }



    public int getGroupType()
    {
        return readingMode;
    }

    @Override
    public int getIndexForCurrentReadingMode() {
        return getCurrentConfigurationGroupIndex();
    }

    @Override
    public List<Integer> getIndexListOfDisplayedPages() {
        List<Integer> pagesDisplayedAtCurrentIndex;

        // Yields one index in single mode, one or two in book mode, and an empty list when there
        // is no current group.
        _PdfPageGroup currentPageGroup = getCurrentConfigurationGroup();
        if (currentPageGroup == null)
            return new ArrayList<>(0);
        _PdfPage[] currentPages = currentPageGroup.getPages();
        pagesDisplayedAtCurrentIndex = new ArrayList<>(currentPages.length);
        for (_PdfPage page : currentPages) {
            pagesDisplayedAtCurrentIndex.add(page.getPageIndex());
        }
        return pagesDisplayedAtCurrentIndex;
    }

    @Override
    public ADRPdfLink getLinkFromTouchInPage(float x, float y, int pIdx) {
        // Returns null for a negative page index or when links were disabled in setup.
        if (pIdx < 0 || !linksEnabled)
            return null;
        return renderer.getPdfLinkForPage(x, y, pIdx);
    }

    @Override
    public List<TocLink> getOutlines() {
        return renderer.getDocumentOutlines();
    }


    @Override
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Builds a new list of pageCount entries through getPage; an entry is null for an index that
     * no group covers.
     */
    public List<_PdfPage> getPages()
    {
        ArrayList<_PdfPage> pagesList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++)
            pagesList.add(getPage(i));
        return pagesList;
    }

    @Override
    public int getReadingMode()
    {
        return readingMode;
    }

    /**
     * Example with 4 pages in book mode, not right to left: thumb 0 is SINGLE, 1 is LEFT, 2 is
     * RIGHT and 3 is SINGLE, matching the book groups [0], [1, 2], [3]; right to left swaps LEFT
     * and RIGHT. Outside book mode every thumb is SINGLE.
     */
    public ThumbDisplayType getThumbDisplayTypeForThumbAtIndex(int thumbIndex) {
        if ( !isOnBookMode() || thumbIndex == 0)
            return ThumbDisplayType.SINGLE;
        // In book mode, if the number of page is even, we treat the last page as a single page;
        else if (pageCount % 2 == 0 && thumbIndex == pageCount - 1)
            return ThumbDisplayType.SINGLE;
        // In book mode, every even thumb must be RIGHT (unless manager sets RTL to true, then it becomes LEFT)
        else if (thumbIndex % 2 == 0)
            return ADRManager.Singleton.get().isRightToLeft() ? ThumbDisplayType.LEFT : ThumbDisplayType.RIGHT;
        // In book mode, every odd thumb must be LEFT (unless manager sets RTL to true, then it becomes RIGHT)
        return ADRManager.Singleton.get().isRightToLeft() ? ThumbDisplayType.RIGHT : ThumbDisplayType.LEFT;
    }

    public int getThumbnailBaseWidth() {
        return renderer.getBaseWidth();
    }

    /**
     * Passes the new viewport and the start page to the renderer, then reselects the current
     * page's thumbs and sends a ThumbPositionChangedEvent.
     */
    public void handleDimension(float nWidth, float nHeight, DisplayMetrics metrics) throws ADRMissedPDFDocumentException {
        _PdfRenderer.Singleton.get().setViewport(nWidth, nHeight, metrics, initialPage);
        setCurrentThumbIndex(currentPageIndex, true);

    }

    @Override
    public boolean hasDocumentOutline() {
        return !renderer.getDocumentOutlines().isEmpty();
    }


    @Override
    public boolean isBookmarked(int pageIndex) {
        // An unknown index logs an error and reports the page as not bookmarked.
        _PdfPage pp = getPage(pageIndex);
        if (pp != null)
            return pp.isBookmarked();
        else {
            Log.e(getClass().getSimpleName(), "Missing current page for index: " + pageIndex);
            return false;
        }
    }

    @Override
    public Observable getObservableInstance() {
        return this;
    }

    @Override
    public boolean isRtoL() {
        if (pdfDocument != null)
            return pdfDocument.isRightToLeft();
        else // means is not ready, so we rely on the global parameter
            return rightToLeft;
    }

    /**
     * Opens the document and builds the page groups.
     *
     * @return the opening error, or null on success
     */

    @SuppressWarnings("ConstantConditions")
    public synchronized _PdfRenderer.OpenError load(_PdfContentLocation contentLocation, final String pdfPassword, final int pStartPageIndex, boolean startCurrentPageIndex, ContextWrapper owner, String ilCode, boolean pRightToLeft) throws ADRInitialisationException {

        // Order matters: the license check only logs a warning, the listener is registered before
        // the document opens so renderer callbacks reach this manager, and pdfDocument must
        // already have been set by setup. The start page is either pStartPageIndex or the
        // document's last read page, raised to 0 when negative.
        if (!renderer.checkLicense(owner, ilCode))
            APRLogger.w(ADRManager.class.getName(), "Given license is not valid for your application, reader switch in demo mode." +
                    "\nFor more information about licensing, please, contact sales@vendor.example for license information");

        renderer.addListener(this);
        rightToLeft = pRightToLeft;
        String relativePath = contentLocation.getContentPath();
        relativePath = PathUtil.removeLastPathComponentAndAddsOther(relativePath, otherPath);
        pdfDocument.init();
        initialPage = pStartPageIndex;

        if (startCurrentPageIndex) {
            initialPage = pdfDocument.getLastReadPage();
        }

        if (initialPage < 0)
            initialPage = 0;

        _PdfRenderer.OpenError error;
        try {
            // An ADRMissedPDFDocumentException is rethrown as ADRInitialisationException; a
            // non-null OpenError is returned at once, before any page group exists.
            error = renderer.prepareDocument(contentLocation, relativePath, pdfPassword, initialPage, parseOutlines);
        } catch (ADRMissedPDFDocumentException e) {
            throw new ADRInitialisationException(e.getLocalizedMessage());
        }
        if (error != null)
            return error;
        pageCount = renderer.getPageCount();
        pdfDocument.setTotalOfPages(pageCount);
        // This clamp waits until the count is known; e.g. start page 10 in a 6-page file becomes
        // 5.
        if (initialPage >= pageCount)
            initialPage = pageCount - 1;

        // not important here, but selection is done to 0 before getting rebuilt
        selectedPageIndexes = new int[] {0};
        // Sets currentPageIndex and derives the book index in one step, so rebuildPageGroups can
        // select the start page.
        currentBookIndex = computeBookIndex(currentPageIndex = initialPage);

        try {
            // A failed group build or an empty result is returned as INTERNAL_ISSUE rather than
            // thrown; thumb loading starts only once groups exist.
            rebuildPageGroups();
            if (!hasPageGroups())
                throw new ADRInitialisationException("The pages couldn't be loaded");
            renderer.startThumbLoading();
        } catch (ADRInitialisationException e) {
            error = _PdfRenderer.OpenError.INTERNAL_ISSUE;
        }
        return error;
    }


    /**
     * Acts only when the renderer now holds the standard bitmap: it first raises the page's
     * StandardEvent through its group, then sends a PageRenderedEvent to the manager's observers.
     */
    @Override
    public void onPageLoaded(int pageIndex) {
        if (renderer.getThumb(pageIndex) != null) {
            _PdfPageGroup group;
            if ((group = getPageGroup(pageIndex)) != null)
                group.setStandardLoadedEvent(pageIndex);
            setChanged();
            notifyObservers(new PageRenderedEvent());
        }
    }


    /**
     * Same flow for a zoomed render, raising the page's ZoomEvent instead.
     */
    @Override
    public void onPageZoomed(Integer pageIndex) {
        if (renderer.getZoomed(pageIndex) != null) {
            _PdfPageGroup _pageGroup = getPageGroup(pageIndex);
            if (_pageGroup != null) {
                _pageGroup.setZoomLoadedEvent(pageIndex);
            }
            setChanged();
            notifyObservers(new PageRenderedEvent());
        }
    }

    @Override
    public void onPreviewLoaded(int pageIndex) {
        // observers are notified even when no thumb is cached
        _PdfPageGroup _pageGroup = getPageGroup(pageIndex);
        if(_pageGroup != null && renderer.getCachedThumb(pageIndex) != null)
            _pageGroup.setThumbLoadedEvent(pageIndex);

        setChanged();
        notifyObservers(new ThumbRenderedEvent(pageIndex));
    }

    /**
     * Drops the list once it is empty; addGroupTypeListener recreates it when needed.
     */
    public void removeGroupTypeListener(OnReadingModeChangeListener listener)
    {
        if (readingModeListeners == null) return;
        readingModeListeners.remove(listener);
        if (readingModeListeners.size() == 0)
            readingModeListeners = null;
    }

    /**
     * Moves to a group of the active list by selecting its first page; the current index and any
     * out-of-range index do nothing. Example in book mode with groups [0], [1, 2], [3, 4]: index 2
     * selects page 3.
     */
    public void setCurrentOrientationGroupIndex(final int pGroupIndex) {
        if (pGroupIndex != getCurrentConfigurationGroupIndex()) {
            List<_PdfPageGroup> groups;
            if (pGroupIndex >= 0 && pGroupIndex < (groups = getCurrentConfigurationGroups()).size()) {
                int pageIndex = groups.get(pGroupIndex).mFirstPageIndex;
                setCurrentPage(pageIndex, true);  // will update currentPageIndex and currentBookIndex
            }
        }
    }

    @Override
    public void setCurrentPage(int pageIndex, boolean updateDisplayedPagesReadStatus) {
        _PdfRenderer.Singleton.get().refreshThumb(pageIndex, false);
        // The displayed pages are captured before the indexes change, so the closed notification
        // covers the pages shown before the move.
        List<Integer> idxListOfOldDisplayedPages = getIndexListOfDisplayedPages();

        currentPageIndex = pageIndex;
        currentBookIndex = computeBookIndex(currentPageIndex);
        // The thumb selection moves only when a page exists at that index; observers get the
        // FullPositionChangedEvent either way.
        if (getPage(pageIndex) != null)
            setCurrentThumbIndex(pageIndex, true);

        setChanged();
        notifyObservers(new FullPositionChangedEvent(pageIndex));
        // The old pages are reported closed, except the new current page, before the newly
        // displayed pages are marked read.
        if (updateDisplayedPagesReadStatus) {
            notifyPagesClosed(idxListOfOldDisplayedPages);
            markDisplayedPagesRead();
        }
    }

    public void setCurrentPageGroup(int position) {
        // Uses single-page groups whatever the reading mode. A position outside 0 to size - 1 does
        // nothing.
        if (position >= 0 && position < singlePageGroups.size()) {
            setCurrentPage(singlePageGroups.get(position).mFirstPageIndex, true);
        }
    }


    /**
     * Set current or not selected pages
     * @param newPageIndex center index to select.
     */
    public void setCurrentThumbIndex(int newPageIndex, boolean refresh) {
        // Select/unselect thumbs
        _PdfPageGroup group = getPageGroup(newPageIndex);
        // The group comes from the book list in every mode; with no groups the array is empty and
        // book mode then selects nothing.
        _PdfPage[] pages = group != null ? group.getPages() : new _PdfPage[] {};

        // Deselecting the previous set first ensures that only the new set ends up selected.
        for (int i = 0; i < selectedPageIndexes.length; i++) {
            _PdfPage page = getPage(selectedPageIndexes[i]);
            if (page != null)
                page.setSelected(page.getPageIndex(), false);
        }

        int[] newSelectedPages;
        // Single mode selects the requested page alone; book mode selects every page of its book
        // group, e.g. page 2 selects pages 1 and 2.
        if (!isOnBookMode())
            newSelectedPages = new int[] {newPageIndex};
        else {
            newSelectedPages = new int[pages.length];
            for (int i = 0; i < newSelectedPages.length; i++)
                newSelectedPages[i] = pages[i].getPageIndex();
        }

        selectedPageIndexes = newSelectedPages;
        for (int i = 0; i < selectedPageIndexes.length; i++) {
            _PdfPage page = getPage(selectedPageIndexes[i]);
            if (page != null)
                page.setSelected(page.getPageIndex(), true);
        }

        if (refresh) {
            setChanged();
            // The event position is computed like the book index in every mode: page 4 gives (4 +
            // 1) / 2 = 2.
            notifyObservers(new ThumbPositionChangedEvent((newPageIndex + 1) / getGeneralGroupSize()));
        }
    }

    public synchronized void setGroupType(int readingMode)
    {
        // The old displayed pages are captured only on a real mode change, before the new mode
        // changes which group list is current. The mode and the book flag in preferences are
        // always written and a ModelChangedEvent is always sent; listeners and the closed and read
        // updates follow only on a change.
        boolean modeChanged = readingMode != this.readingMode;
        // remember the pages shown before the mode change
        List<Integer> oldIndexesDisplayed = new ArrayList<>(0);
        if (modeChanged) {
            oldIndexesDisplayed = getIndexListOfDisplayedPages();
        }
        this.readingMode = readingMode;
        ADRPreferencesManager.Singleton.get().enableBookMode(isOnBookMode());
        setChanged();
        notifyObservers(new ModelChangedEvent(currentBookIndex));
        if (modeChanged) {
            if (readingModeListeners != null && !readingModeListeners.isEmpty())
                for (OnReadingModeChangeListener listener : readingModeListeners)listener.onReadingModeDidChange(readingMode);
        }
        if (modeChanged){
            notifyPagesClosed(oldIndexesDisplayed);
            markDisplayedPagesRead();
        }
    }

    @Override
    public void setIndexForCurrentReadingMode(int newIndex) {
        setCurrentOrientationGroupIndex(newIndex);
    }



    public void setOnThumbLoadingListener(OnThumbLoading listener) {
        renderer.setOnThumbLoadingListener(listener);
    }

    @Override
    public void setReadingMode(int readingMode) {
        setGroupType(readingMode);
    }

    @Override
    public void setReadingModeListener(OnReadingModeChangeListener listener) {
        addGroupTypeListener(listener);
    }

    /**
     * Must run before load: it stores the path, outline and link options, takes the current
     * document from ADRManager, throws when there is none, and forwards the render settings to the
     * renderer.
     */
    public void setup(int thumbDivisor, int pageDivisor, int zoomDivisor, boolean saveThumbs, boolean loadAllThumbs, int densityScale, boolean fullPageRender, String documentOverrideDirectory, boolean savePreference, int defaultThumbBaseWidth, boolean parseOutlines, boolean linksEnabled, int annotTransparency) throws ADRInitialisationException {
        otherPath = documentOverrideDirectory;
        this.parseOutlines = parseOutlines;
        this.linksEnabled = linksEnabled;
        pdfDocument = ADRManager.getPdfDocument();
        if (pdfDocument == null) {
            throw new ADRInitialisationException("The current document is null or missing, we can't continue");
        }

        pdfDocument.setup(savePreference);
        renderer.setup(thumbDivisor, pageDivisor, zoomDivisor, saveThumbs, loadAllThumbs, densityScale, fullPageRender, defaultThumbBaseWidth, annotTransparency);
    }

    /**
     * Call when you wish to display next pages (i.e pressed an arrow button for the next page/group of pages).
     */
    @Override
    public void showNextPages() {
        // Past the last group nothing happens, because setCurrentOrientationGroupIndex ignores
        // out-of-range indexes.
        setCurrentOrientationGroupIndex(getCurrentConfigurationGroupIndex() + 1);
    }

    /**
     * Call when you wish to display previous pages (i.e pressed an arrow button for the previous page/group of pages).
     */
    @Override
    public void showPreviousPages()
    {
        // Before the first group, index -1 is ignored in the same way.
        setCurrentOrientationGroupIndex(getCurrentConfigurationGroupIndex()-1);
    }

    @Override
    public void toggleBookmark(int pageIndex) {
        // An unknown index is logged and nothing changes. Otherwise the page flips its flag and
        // notifies its own observers, then the manager's observers get a BookmarkEvent and the new
        // state is written to the document.
        _PdfPage pp = getPage(pageIndex);
        if (pp == null) {
            Log.e(getClass().getSimpleName(), "Missing current page for index: " + pageIndex);
            return;
        }

        pp.toggleBookmarks();

        setChanged();
        notifyObservers(new BookmarkEvent(pageIndex));
        pdfDocument.setPageBookmarked(pageIndex, pp.isBookmarked());
    }

    @Override
    public void trimRenderedCache(boolean clearAll) {
        renderer.trimCaches(clearAll);
    }

    public void zoomPages(_PdfRenderer.ZoomRequestInfo... infos) {
        _PdfRenderer.Singleton.get().requestZoom(infos);
    }


    //endregion

    //region STATIC SINGLETON

    /**
     * Lazily created shared instance.
     */
    public static class Singleton extends _PdfManager {

        /**
         * Created on the first get call and reused afterwards; cleanUp empties its state but keeps
         * the instance.
         */
        private static _PdfManager instance = null;

        public static _PdfManager get() {

            if (instance == null)
                instance = new _PdfManager();

            return instance;
        }

    }

    //endregion

    //region Enums && Interfaces
    public enum ThumbDisplayType {
        SINGLE,
        LEFT,
        RIGHT
    }


    /**
     * The listener is handed to the renderer through setOnThumbLoadingListener; its method
     * receives a base width.
     */
    public interface OnThumbLoading {
        void getBaseWidth(int baseWidth);
    }


    //endregion

    //region PRIVATES
    public int getGeneralGroupSize() {
        // Fixed pair size used by the book grouping and the index math in every reading mode.
        return 2;
    }
    private final   ArrayList<_PdfPageGroup>      singlePageGroups    = new ArrayList<>();
    private final         ArrayList<_PdfPageGroup>      bookPageGroups  = new ArrayList<>();
    /**
     * Holds the renderer singleton obtained when this manager is built.
     */
    private final         _PdfRenderer                  renderer            = _PdfRenderer.Singleton.get();


    private _PdfManager() {
    }


    /**
     * Maps a page to its book group: page 0 gives 0, pages 1 and 2 give 1, and pages 3 and 4 give
     * 2, matching the groups built by rebuildPageGroups.
     */
    private int computeBookIndex(int pageIndex) {
        return (pageIndex + 1) / getGeneralGroupSize();
    }

    /***
     * Get the page at the given index
     * @param pageIndex index of the page
     * @return the page, or null if there is none
     */
    @Override
    public _PdfPage getPage(int pageIndex) {
        // Finds the book group holding the page, then the page within it; returns null when no
        // groups exist or the group found does not hold that index.
        _PdfPageGroup group = getPageGroup(pageIndex);
        return group != null ? group.getPage(pageIndex) : null;
    }


    private synchronized boolean hasPageGroups() {
        // True only when both group lists have entries.
        return singlePageGroups != null && !singlePageGroups.isEmpty() && bookPageGroups != null && !bookPageGroups.isEmpty();
    }

    private boolean isOnBookMode() {
        return readingMode == 2;
    }

    private synchronized void rebuildPageGroups() throws ADRInitialisationException {
        // Book groups put page 0 alone and then pair the pages; with an even page count the last
        // page stays alone. Trace for 5 pages: [0,0], [1,2], [3,4]; for 4 pages: [0,0], [1,2],
        // [3,3]. Pages come from the multiton, so both lists share the same page objects. Zero
        // pages leave both lists empty, which load turns into INTERNAL_ISSUE.
        bookPageGroups.clear();
        singlePageGroups.clear();
        // Book (grouped) page groups creation
        int fromPageIndex = 0, toPageIndex, pagesCount = pageCount - 1;
        for (; fromPageIndex < pageCount; fromPageIndex = toPageIndex + 1) {
            toPageIndex = fromPageIndex == 0 || (fromPageIndex == pagesCount && pageCount % getGeneralGroupSize() == 0) ? fromPageIndex : fromPageIndex + getGeneralGroupSize() - 1;
            bookPageGroups.add(new _PdfPageGroup(fromPageIndex, toPageIndex));
        }
        // Single page Groups creation
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++)
            singlePageGroups.add(new _PdfPageGroup(pageIndex, pageIndex));

        _PdfPage page;
        // Selects the start page; an index with no page is only logged.
        if ((page = getPage(currentPageIndex)) != null)
            page.setSelected(currentPageIndex, true);

        else
            Log.d(getClass().getName(), "Could not select current page, because index was out of range");
    }

    private void markDisplayedPagesRead() {
        // Adds each in-range displayed page to the document's read pages; any exception is logged
        // so that navigation carries on.
        try {
            List<Integer> idxs = getIndexListOfDisplayedPages();
            if (!idxs.isEmpty()) {
                for (int index : idxs) {
                    if (index >= 0 && index < pageCount)
                        pdfDocument.addPageRead(index);
                }
            }
        } catch (Exception e) {
            Log.d(getClass().getName(), "Issue faced into page displayed listener", e);
        }
    }

    /**
     * Notify that the pages displayed before the new center page was selected
     */
    private void notifyPagesClosed(List<Integer> oldIndexesDisplayed) {
        // Exceptions thrown by the closed listener are logged rather than passed back to the
        // navigation call.
        try {
            if (!oldIndexesDisplayed.isEmpty()) {

                for (int index : oldIndexesDisplayed)
                {
                    // if index for the next thumb isn't in range or is equal to the
                    // current thumb index, we don't notify.
                    if (index >= 0 && index < pageCount && index != currentPageIndex)
                        ADRManager.Singleton.get().onPageClosed(index);
                }
            }
        } catch (Exception e) {
            Log.d(getClass().getName(), "Issue faced into page closed listener", e);
        }
    }

    private _PdfPageGroup getPageGroup(int pageIndex) {
        // The book list is used in every reading mode, since the (pageIndex + 1) / 2 rule finds
        // the book group covering the page. An index at or beyond the group count falls back to
        // group 0, where getPage then returns null for a page that group doesn't hold.
        if (hasPageGroups()) {
            int idx = (pageIndex + 1) / getGeneralGroupSize();
            // be really sure we won't overflow
            if (idx >= bookPageGroups.size())
                idx = 0;
            return bookPageGroups.get(idx);
        }
        return null;
    }


    //endregion

}
