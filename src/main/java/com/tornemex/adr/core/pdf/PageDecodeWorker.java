/*
 * Drains the shared PageCache until it is empty or cancelled, sending each entry to renderRequest
 * after setting the thread priority from the head entry's priority.
 */
package com.tornemex.adr.core.pdf;

import android.os.Process;

class PageDecodeWorker extends PageWorker {

    PageDecodeWorker(PageCache cache, PageLoadedListener listener, _PdfRenderer renderer) {
        super(cache, listener, renderer);
    }

    @Override
    public void run() {
        while (getCache().hasPending() && !isCancelled()) {
            setRunning(true);
            // peekPriority and takeNext are separate locked calls, so the entry taken can differ
            // from the one peeked, and takeNext returns null if the queue was emptied in between.
            switch (getCache().peekPriority()) {
                case HIGH:
                    // Adding MORE_FAVORABLE to FOREGROUND gives a priority one step more
                    // favourable than foreground.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
                    break;
                default:
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    break;
            }

            PageCache.Entry entry = getCache().takeNext();
            if (entry != null) {
                try {
                    getRenderer().renderRequest(entry);
                } catch (ADRMissedPDFDocumentException exception) {
                    exception.printStackTrace();
                } catch (Exception ignored) {
                }
                // The listener is notified even when rendering threw.
                notifyPageLoaded(entry.getPage());
            }
        }
        setRunning(false);
    }
}
