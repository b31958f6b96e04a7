package com.tornemex.adr.core.pdf;

import java.io.Serializable;

/**
 * <p>
 * Helper class for make relation between a group of pages, to be seen together in grouped mode. contains a set of {@link _PdfPage}s.
 * </p>
 *
 */
public class _PdfPageGroup implements Serializable {

    /**
     * Index of the first page of the group, starting at 0.
     */
    public final int        mFirstPageIndex;
    /**
     * Index of the last page included.
     */
    private final int        lastPageIndex;
    private _PdfPage[] pages;

    /**
     * Constructor. Builds the array of pages of the group.
     *
     * @param startPageIndex  Index of the first page, starting at 0.
     * @param finalPageIndex Index of the last page, starting at 0.
     * @throws ADRInitialisationException if 1 or many {@link _PdfPage}s couldn't be initialised.
     */
    public _PdfPageGroup(int startPageIndex, int finalPageIndex) throws ADRInitialisationException {
        mFirstPageIndex = startPageIndex;
        lastPageIndex = finalPageIndex;
        // Inclusive range: (1, 2) holds two pages, and (0, 0) holds one.
        pages = new _PdfPage[finalPageIndex - startPageIndex + 1];
        // Groups covering the same index share one page object. If any page can't be created, this
        // throws.
        for (int pageIndex = 0; pageIndex < pages.length; pageIndex++)
            pages[pageIndex] = _PdfPage.Multiton.get(startPageIndex + pageIndex);
    }

    _PdfPage getPage(int pageIndex) {
        try {
            // Null outside the group's range. After cleanup the null array fails inside the try,
            // and this also yields null.
            if (pageIndex >= mFirstPageIndex
                    && pageIndex <= lastPageIndex)
                return pages[pageIndex - mFirstPageIndex];
        } catch (Exception ignored) {
        }

        return null;
    }

    public void cleanup() {
        // Runs only once, because pages is nulled. Pages are shared through the multiton, so this
        // also removes observers seen by other groups holding them.
        if (pages != null) {
            for (_PdfPage page: pages) {
                page.cleanup();
            }
            pages = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Pages may be shared with newer groups, so a dropped group only releases its own references.
        pages = null;
    }

    public int getGroupSize() {
        return pages.length;
    }

    public _PdfPage[] getPages() {
        // Null after cleanup.
        return pages;
    }

    public void setStandardLoadedEvent(int pageIndex) {
        _PdfPage page;
        if ((page = getPage(pageIndex)) != null)
            page.launchEventForStandardPage(pageIndex);
    }


    public void setThumbLoadedEvent(int pageIndex) {
        _PdfPage page;
        if ((page = getPage(pageIndex)) != null)
            page.launchEventForThumbPage(pageIndex);

    }


    public void setZoomLoadedEvent(Integer pageIndex) {
        _PdfPage page;
        if ((page = getPage(pageIndex)) != null)
            page.launchEventForZoomPage(pageIndex);
    }



}
