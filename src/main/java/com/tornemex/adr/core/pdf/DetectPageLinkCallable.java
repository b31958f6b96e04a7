/*
 * Runnable that asks the document manager which link lies under a touch point on a page, then
 * reports the result to a weakly held callback. If the task is cancelled before run starts, it
 * reports a null link and does not query the manager. A cancel that arrives after the query has
 * begun does not change the reported result. The callback receives the task itself, so it can
 * match each result to its request.
 */
package com.tornemex.adr.core.pdf;

import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.ADRPdfLink;

import java.lang.ref.WeakReference;

public class DetectPageLinkCallable implements Runnable{
    private final ADRDocumentManager manager;
    private boolean canceled = false;
    /**
     * Held weakly so that a pending task does not keep its listener alive; if the callback has
     * been collected or cleared, nothing is reported.
     */
    private final WeakReference<Callback> callbackRef;
    private final float touchX;
    private final float touchY;
    private final int pageIndex;

    public DetectPageLinkCallable(ADRDocumentManager manager, float touchX, float touchY, int pageIndex, Callback callback){
        this.manager = manager;
        this.touchX = touchX;
        this.touchY = touchY;
        this.pageIndex = pageIndex;
        callbackRef = new WeakReference<>(callback);
    }

    public synchronized void cancel(){
        canceled = true;
    }

    public void clear(){
        callbackRef.clear();
    }

    public synchronized boolean isCanceled(){
        return canceled;
    }

    @Override
    public void run() {
        if(canceled){ //pre canceled
            Callback callback = callbackRef != null ? callbackRef.get() : null;
            if(callback != null) callback.didFinish(this, null, pageIndex);
            return;
        }
        ADRPdfLink page = manager.getLinkFromTouchInPage(touchX, touchY, pageIndex);
        //if not canceled provide the detected link to the callback
        Callback callback = callbackRef != null ? callbackRef.get() : null;
        if(callback != null) callback.didFinish(this, page, pageIndex);
    }

    public interface Callback{
        void didFinish(DetectPageLinkCallable task, ADRPdfLink detectedPage, int forPageIndex);
    }
}
