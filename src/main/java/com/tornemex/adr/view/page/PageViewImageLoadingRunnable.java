/*
 * Loads one page's thumbnail and reports the outcome to a listener. A bitmap the page already has
 * goes to onImageLoaded; otherwise onEnsureThumbIsLoading is called so the listener can arrange
 * the loading. The volatile flags let another thread cancel the task or ask whether it is still
 * active.
 */
package com.tornemex.adr.view.page;

import android.graphics.Bitmap;

import com.tornemex.adr.core.ADRPage;

public class PageViewImageLoadingRunnable implements Runnable {

    public interface Listener {
        void onEnsureThumbIsLoading(ADRPage pdfPageObject);

        void onImageLoaded(ADRPage pdfPageObject, Bitmap imageBmp);
    }

    private final ADRPage page;
    private final Listener listener;
    private volatile boolean running = false;
    private volatile boolean cancelled = false;

    public PageViewImageLoadingRunnable(Listener listener, ADRPage page) {
        this.listener = listener;
        this.page = page;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isRunning() {
        // A cancelled task counts as not running even while run is still executing.
        return running && !cancelled;
    }

    @Override
    public void run() {
        running = true;

        // Cancellation is only checked before the thumb is read, so a cancel that arrives later
        // still lets the listener be called.
        if (this.cancelled) {
            running = false;
            return;
        }

        // Otherwise, let's load the page thumb
        final Bitmap imageBmp = page.getThumb();

        if (imageBmp != null) {
            listener.onImageLoaded(page, imageBmp);
        } else {
            listener.onEnsureThumbIsLoading(page);
        }

        running = false;
    }

}
