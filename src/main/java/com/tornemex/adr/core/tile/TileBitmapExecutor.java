/*
 * Runs tile bitmap work on a fixed pool of low-priority threads whose waiting tasks are ordered by
 * a priority queue. It tells each ADRTile when its task starts and when it ended with an uncaught
 * exception.
 */
package com.tornemex.adr.core.tile;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TileBitmapExecutor extends ThreadPoolExecutor {

    public enum State {
        IDLE,
        QUEUED,
        DECODING
    }

    TileBitmapExecutor() {
        // Uses half the available processors but never fewer than one: 8 cores give 4 threads, 1
        // core gives 1.
        this(Math.max(1, Runtime.getRuntime().availableProcessors() / 2));
    }

    TileBitmapExecutor(int size){
        // Core and maximum sizes are equal, so the pool never grows. The queue has no comparator,
        // so queued tasks must have a natural ordering.
        super(size, size,
                0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory(){
                    @Override
                    public Thread newThread(Runnable run) {
                        Thread thread = new Thread(run);
                        thread.setPriority(Thread.MIN_PRIORITY);
                        return thread;
                    }
                }
        );
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable run) {
        // Locking on the executor makes the start hooks of concurrent workers run one at a time,
        // and never alongside a failure hook.
        synchronized(this) {
            if (run instanceof ADRTile)
                ((ADRTile) run).manageStartOfTask();
            super.beforeExecute(thread, run);
        }
    }

    @Override
    protected void afterExecute(Runnable run, Throwable throwable) {
        synchronized(this) {
            super.afterExecute(run, throwable);
            // Only a task that ended with an uncaught exception is marked failed; a normal return
            // leaves the tile alone.
            if (throwable != null && run instanceof ADRTile)
                ((ADRTile)run).manageFailOfTask();
        }
    }

    public void cancel(ADRTile aTileToCancel){
        // remove only drops a task that is still queued, but the tile is cancelled either way,
        // even if it is already running.
        remove(aTileToCancel);
        aTileToCancel.cancel();
    }

    public interface ADRPriorizable {
        int getPriority();
    }
}
