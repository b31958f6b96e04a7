/*
 * Table-of-contents row for PDF pages that loads its thumbnail through a background runnable and,
 * when needed, listens on the page for a thumbnail event. The runnable's listener asks the PDF
 * manager to start generating the thumbnail and attaches a weak observer to the bound page. update
 * then detaches that observer on the first ThumbEvent and shows the page's thumb.
 * processPageIfNeeded detaches any observer before the row is rebound or reloaded.
 */
package com.tornemex.adr.view.tableOfContent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.event.ThumbEvent;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPage;
import com.tornemex.adr.utils.WeakObserver;
import com.tornemex.adr.view.page.PageViewImageLoadingRunnable;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;

public class ADRTocOutlinePdfViewHolder extends ADRTocOutlineViewHolder implements Observer {
    ADRTocOutlinePdfViewHolder(View itemView, Context context, ExecutorService executor) {
        super(itemView, context, executor);
    }

    @Override
    ADRBookmarkTocImageLoadingRunnable createLoadingRunnable() {
        return new ADRBookmarkTocImageLoadingRunnable(
                new PageViewImageLoadingRunnable.Listener() {
                    @Override
                    public void onEnsureThumbIsLoading(ADRPage page) {
                        _PdfManager.Singleton.get().ensureLoadingThumb(page.getPageIndex());
                        // Only the page still bound to this row gets an observer, so a load
                        // started before the row was recycled does not subscribe to another page.
                        if (page == mPage) {
                            mPage = (_PdfPage) page;
                            mPageObserver = new WeakObserver(ADRTocOutlinePdfViewHolder.this, (_PdfPage) mPage);
                            ((_PdfPage) mPage).addObserver(mPageObserver);
                        }
                    }

                    @Override
                    public void onImageLoaded(ADRPage page, Bitmap b) {
                        // setThumbnail compares this index with the bound link's target page, so
                        // stale results are dropped.
                        setThumbnail(b, page.getPageIndex());
                    }
                },
                mPage
        );
    }

    @Override
    protected void processPageIfNeeded() {
        if (mPage != null && mPageObserver != null) {
            ((_PdfPage) mPage).deleteObserver(mPageObserver);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof _PdfPage && observable.equals(mPage)) {
            if (data instanceof ThumbEvent) {
                if (mPage != null && mPageObserver != null) {
                    ((_PdfPage) mPage).deleteObserver(mPageObserver);
                }
                Bitmap b = ((_PdfPage) mPage).getThumb();
                if (b != null) {
                    setThumbnail(b, mPage.getPageIndex());
                }
            }
        }
    }
}
