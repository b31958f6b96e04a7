/*
 * When a worker finishes a page, removes that page from the renderer's requested list, then passes
 * the event on to the renderer's listeners through its callback executor.
 */
package com.tornemex.adr.core.pdf;

class RendererPageListener implements PageWorker.PageLoadedListener {

    final _PdfRenderer renderer;

    RendererPageListener(_PdfRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onPageLoaded(final int page) {
        // This runs on the worker thread before any callback, so the page can be requested again
        // at once.
        renderer.pageQueue.forgetPage(page);
        // Without an executor the page is still forgotten, but no listener is told.
        if (renderer.callbackExecutor == null) {
            return;
        }
        renderer.callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Null entries in the listener collection are skipped.
                for (_PdfRenderer.Listener listener : renderer.listeners) {
                    if (listener != null) {
                        listener.onPageLoaded(page);
                    }
                }
            }
        });
    }
}
