/*
 * Article row holder for PDF documents: it observes its page as the thumbnail generator and asks
 * the PDF manager to render that page's thumbnail. When a thumbnail event for the same page and
 * index arrives, it draws the page thumb through drawImage with isPdf set.
 */
package com.tornemex.adr.view.tableOfContent;

import android.content.Context;
import android.view.View;

import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.core.event.ThumbEvent;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPage;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;

public class ADRToCPdfArticleViewHolder extends ADRToCArticleViewHolder implements Observer {

    ADRToCPdfArticleViewHolder(View itemView, Context context, ExecutorService executor) {
        super(itemView, context, executor);
    }

    @Override
    protected void ensureThumbLoading(ADRArticle article, ADRPage page) {
        if (mPage == null) {
            mPage = page;
            listenForThumbnailLoading(article, page);
        }

        if (mADRDocumentManager.get() != null) {
            ((_PdfManager) mADRDocumentManager.get()).ensureLoadingThumb(page.getPageIndex());
        } else {
            _PdfManager.Singleton.get().ensureLoadingThumb(page.getPageIndex());
        }
    }

    @Override
    protected Observable getThumbnailGenerator() {
        // Returns null while mPage is null, which makes listenForThumbnailLoading skip
        // registering.
        return (_PdfPage) mPage;
    }

    @Override
    protected Observer getThumbnailRequester() {
        return this;
    }

    @Override
    public void update(Observable observable, Object event) {
        // Ignores events from other observables, from pages other than mPage, of any other event
        // type, or for any other page index.
        if (!(observable instanceof _PdfPage)) return;
        if (!observable.equals(mPage)) return;
        if (!(event instanceof ThumbEvent)) return;

        ThumbEvent pdfEvent = (ThumbEvent) event;
        if (pdfEvent.pageIndex != mPage.getPageIndex()) return;

        //draw the thumb
        drawImage(mPage.getThumb(), mArticle, true);
    }
}
