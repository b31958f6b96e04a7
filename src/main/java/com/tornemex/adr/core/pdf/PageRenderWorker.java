/*
 * Drains the shared PageCache like the decode worker does, but only loads a thumbnail for each
 * taken page.
 */
package com.tornemex.adr.core.pdf;

import android.os.Process;

class PageRenderWorker extends PageWorker {

    PageRenderWorker(PageCache cache, PageLoadedListener listener, _PdfRenderer renderer) {
        super(cache, listener, renderer);
    }

    @Override
    public void run() {
        while (getCache().hasPending() && !isCancelled()) {
            setRunning(true);
            switch (getCache().peekPriority()) {
                case HIGH:
                    // Passed alone, the -1 of MORE_FAVORABLE is a small raise over the default 0,
                    // which is below the decode worker's foreground boost.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
                    break;
                default:
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    break;
            }

            PageCache.Entry entry = getCache().takeNext();

            if (entry != null) {
                int page = entry.getPage();
                getRenderer().loadThumb(page);
                // The listener hears about the page only after loadThumb returns.
                notifyPageLoaded(page);
            }
        }
        setRunning(false);
    }
}
