/*
 * Base Runnable for page workers: it holds the cache, listener and renderer, plus volatile running
 * and cancelled flags that other threads read or set while a subclass loops in run().
 */
package com.tornemex.adr.core.pdf;

abstract class PageWorker implements Runnable {

    private final PageCache cache;

    /**
     * Subclasses set this on each loop pass and clear it on exit; it is volatile so isActive on
     * another thread sees the change.
     */
    private volatile boolean running = false;
    /**
     * Nothing here clears this flag, so a cancelled worker stays cancelled.
     */
    private volatile boolean cancelled = false;
    private final PageLoadedListener listener;
    private final _PdfRenderer renderer;

    interface PageLoadedListener {
        void onPageLoaded(int page);
    }

    PageWorker(PageCache cache, PageLoadedListener listener, _PdfRenderer renderer) {
        this.cache = cache;
        this.listener = listener;
        this.renderer = renderer;
    }

    protected void notifyPageLoaded(int page) {
        listener.onPageLoaded(page);
    }

    protected _PdfRenderer getRenderer() {
        return renderer;
    }

    protected PageCache getCache() {
        return cache;
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    public boolean isActive() {
        // False before the first pass, after the loop ends, and as soon as the worker is
        // cancelled, even while it is still finishing an entry.
        return running && !cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    protected void setRunning(boolean val) {
        running = val;
    }
}
