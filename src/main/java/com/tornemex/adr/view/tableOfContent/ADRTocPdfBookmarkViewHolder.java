/*
 * Bookmark row for PDF pages: it asks the PDF manager to generate a page's thumbnail, offers the
 * bound page as the Observable to watch and itself as the observer, and redraws when a matching
 * ThumbEvent arrives.
 */
package com.tornemex.adr.view.tableOfContent;

import android.content.Context;
import android.view.View;

import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.event.ThumbEvent;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPage;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;

public class ADRTocPdfBookmarkViewHolder extends ADRTocBookmarkViewHolder implements Observer {
    ADRTocPdfBookmarkViewHolder(View itemView, Context context, ExecutorService executor) {
        super(itemView, context, executor);
    }

    @Override
    protected void ensureThumbsIsLoading(ADRPage page) {
        _PdfManager.Singleton.get().ensureLoadingThumb(page.getPageIndex());
    }

    @Override
    protected Observable getThumbnailGenerator() {
        return (_PdfPage)page;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The event must come from the bound page and carry that page's index; events for any
        // other page are ignored.
        if (page != null && o instanceof _PdfPage && o.equals(page) && arg instanceof ThumbEvent && ((ThumbEvent) arg).pageIndex == page.getPageIndex()) {
            drawImage(page);
        }
    }

    @Override
    protected Observer getThumbnailsRequester() {
        return this;
    }

}
