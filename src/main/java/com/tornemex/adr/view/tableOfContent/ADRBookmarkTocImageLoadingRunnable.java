/*
 * Adds no behaviour of its own: a page image loader for bookmark table-of-contents cells that
 * hands its listener and page straight to the parent constructor.
 */
package com.tornemex.adr.view.tableOfContent;

import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.view.page.PageViewImageLoadingRunnable;

public class ADRBookmarkTocImageLoadingRunnable extends PageViewImageLoadingRunnable {

    public ADRBookmarkTocImageLoadingRunnable(PageViewImageLoadingRunnable.Listener callback, ADRPage page) {
        super(callback, page);
    }
}
