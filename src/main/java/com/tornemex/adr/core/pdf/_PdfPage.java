/*
 * Holds one page's selection and bookmark flags, sends its observers an event on each flag change
 * or render notice, and reads its bitmaps from the renderer singleton on demand. Instances come
 * from Multiton.get, which keeps one per page index, so every group holding that index shares the
 * same object. The constructor restores the bookmark flag from the current document and throws
 * ADRInitialisationException when there is none.
 */
package com.tornemex.adr.core.pdf;

import android.graphics.Bitmap;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ZoomedBitmap;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.ADRPageDocument;
import com.tornemex.adr.core.ADRPdfDocument;
import com.tornemex.adr.core.event.BookmarkEvent;
import com.tornemex.adr.core.event.SelectionEvent;
import com.tornemex.adr.core.event.StandardEvent;
import com.tornemex.adr.core.event.ThumbEvent;
import com.tornemex.adr.core.event.ZoomEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Observable;

/**
 * Internal data model class.
 * Keep info about pages selection and bookmarks, and stores the bookmark state in the current PDF document.
 * Emits events of its own state.
 * Is an observable.
 */
public class _PdfPage extends Observable implements Serializable, ADRPage {

    //region PUBLIC
    private boolean                 selected            = false;

    /**
     * Keeps one page instance per page index.
     */
    public static class Multiton extends _PdfPage {
        /**
         * HashMap of instances, keyed by page index
         */
        private static final HashMap<Integer, _PdfPage> instances = new HashMap<>();

        /**
         * Called by the manager's cleanUp, so the next get creates pages anew.
         */
        static void clearInstances()
        {
            instances.clear();
        }

        /**
         * Get the existing page for the given index, else create it.
         *
         * @param sectionIndex Index of the page
         * @return Existing or new page
         */
        public static _PdfPage get(int sectionIndex) throws ADRInitialisationException {
            // Creates a page on the first request and returns the stored one afterwards; the map
            // lives until clearInstances, so a page's state and observers survive group rebuilds.
            if (!instances.containsKey(sectionIndex)) {
                _PdfPage section = new _PdfPage(sectionIndex);
                instances.put(sectionIndex, section);
            }
            return instances.get(sectionIndex);
        }

        // never instantiated; only its static members are used
        protected Multiton() throws ADRInitialisationException
        {
            super(-1);
        }
    }

    /**
     * Only removes observers; the page stays in the multiton map.
     */
    public void cleanup() {
        deleteObservers();
    }
    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getPageNumber() {
        // One-based number: index 0 gives page 1.
        return getPageIndex() + 1;
    }

    public Bitmap getStandard() {
        // Any exception from the renderer yields null, as in the other two bitmap getters.
        try { return _PdfRenderer.Singleton.get().getThumb(pageIndex); } catch (Exception e) { return null; }
    }

    @Override
    public Bitmap getThumb()
    {
        try { return _PdfRenderer.Singleton.get().getCachedThumb(pageIndex);} catch (Exception e) { return null; }
    }
    public ZoomedBitmap getZoom() {
        try { return _PdfRenderer.Singleton.get().getZoomed(pageIndex); } catch (Exception e) { return null; }
    }
    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isSelected() {
        return selected;
    }

    private final int pageIndex;

    public void launchEventForStandardPage(int _pageIndex) {
        setChanged();
        notifyObservers(new StandardEvent(_pageIndex));
    }

    public void launchEventForThumbPage(int _pageIndex) {
        setChanged();
        notifyObservers(new ThumbEvent(_pageIndex));
    }

    public void launchEventForZoomPage(int _pageIndex) {
        setChanged();
        notifyObservers(new ZoomEvent(_pageIndex));
    }

    public void setAsBookmarked() throws ADRInitialisationException {
        // The flag changes and observers are notified before the document check, so with no
        // document the exception comes after the event.
        bookmarked = true;

        setChanged();
        notifyObservers(new BookmarkEvent(getPageIndex()));
        ADRPdfDocument doc = ADRManager.getPdfDocument();
        if (doc == null)
            throw new ADRInitialisationException("Internal initialisation error");
        doc.setPageBookmarked(pageIndex, isBookmarked());

    }

    public void setAsNotBookmarked() throws ADRInitialisationException {
        bookmarked = false;

        setChanged();
        notifyObservers(new BookmarkEvent(getPageIndex()));
        ADRPdfDocument doc = ADRManager.getPdfDocument();
        if (doc == null)
            throw new ADRInitialisationException("Internal initialisation error");
        doc.setPageBookmarked(pageIndex, isBookmarked());

    }

    public void setSelected(int selectedPageIndex, boolean pSelected) {
        // Observers are notified even when the flag does not change; the event carries
        // selectedPageIndex as given.
        selected = pSelected;

        setChanged();
        notifyObservers(new SelectionEvent(selectedPageIndex));
    }

    public void toggleBookmarks() throws ADRInitialisationException {
        if(bookmarked)
            setAsNotBookmarked();
        else
            setAsBookmarked();
    }

    // Restores the bookmark state stored in the current document.
    @SuppressWarnings("all")
    private _PdfPage(int _pageIndex) throws ADRInitialisationException {
        pageIndex = _pageIndex;
        ADRPageDocument doc = ADRManager.getPdfDocument();
        if (doc == null)
            throw new ADRInitialisationException("Internal initialisation error");
        // Runs during construction, when no observer exists yet, so its only lasting effect is
        // writing the state back to the document.
        if (doc.isPageBookmarked(_pageIndex))
            setAsBookmarked();
    }

    //endregion

    //region PRIVATES
    private boolean bookmarked = false;
    //endregion
}
