package com.tornemex.adr.core;

import android.graphics.Bitmap;

/**
 * This interface is used to identify a page of every ADRDocument
 */
public interface ADRPage {

    /**
     * Identify the page in it's container, so the page's index in the ADR's container.
     *
     * @return Index of the page in the document (starts from 0)
     */
    int getPageIndex();

    /**
     * Retrieve the page number of the page as specified by the document. The page number may be
     * different than the page index (e.g. when the document's creator decided to named the page and
     * not use the numbering from 1 to the document page count).
     *
     * @return The value that must be displayed in the title of the page. The page number may be different than
     *              the page index.
     */
    int getPageNumber();

    /**
     * Extract a thumb from the given page's index. The returned value could be null if the index of
     * the page is out of the document size.
     *
     * @return Bitmap of the page to display in the view.
     */
    Bitmap getThumb();
}
