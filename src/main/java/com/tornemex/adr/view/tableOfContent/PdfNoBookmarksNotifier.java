/*
 * Tells the PDF fragment's listener to show the empty bookmarks state, only when the fragment has
 * no pages and a listener is set.
 */
package com.tornemex.adr.view.tableOfContent;

class PdfNoBookmarksNotifier implements Runnable
{
    final ADRTocPdfFragment fragment;

    PdfNoBookmarksNotifier(ADRTocPdfFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if (fragment.pages.isEmpty() && fragment.listener.get() != null)
            fragment.listener.get().onTocPdfShouldPresentNoBookmarks();
    }
}
