/*
 * Groups several executors so callers pick a lane: single-thread disk I/O, a one-thread sequential
 * queue, a bounded download pool, a cover pool fed by CoversQueue, and the Android main thread.
 */
package app

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadManager (
    private val diskIO: ExecutorService = Executors.newSingleThreadExecutor(),
    val uiThread: Executor = MainThreadExecutor(),
    private val sequential: ThreadPoolExecutor = ThreadPoolExecutor(
        1,
        1,
        KEEP_ALIVE_THREADS_TIMEOUT,
        TimeUnit.SECONDS,
        LinkedBlockingQueue()
    ),
    parallel: ThreadPoolExecutor = ThreadPoolExecutor(
        poolSize,
        poolSize,
        KEEP_ALIVE_THREADS_TIMEOUT,
        TimeUnit.SECONDS,
        LinkedBlockingQueue()
    ),
    private val download: ThreadPoolExecutor = ThreadPoolExecutor(
        poolSize,
        poolSize,
        KEEP_ALIVE_THREADS_TIMEOUT,
        TimeUnit.SECONDS,
        LinkedBlockingQueue()
    ),
    private val covers: ExecutorService = ThreadPoolExecutor(
        poolSize,
        poolSize,
        0L,
        TimeUnit.MILLISECONDS,
        CoversQueue()
    )
) {

    /**
     * Posts each command to a Handler on the main looper, so commands sent from any thread run
     * later on the UI thread in the order they were posted.
     */
    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

    fun runOnDiskIo(runnable: Runnable) {
        // The returned Future is dropped, so an exception thrown by the runnable stays inside it
        // and never reaches the caller.
        synchronized(this) {
            diskIO.submit(runnable)
        }
    }

    fun runOnDownload(runnable: Runnable) {
        synchronized(this) {
            download.submit(runnable)
        }
    }

    fun runSequentially(runnable: Runnable) {
        synchronized(this) {
            sequential.submit(runnable)
        }
    }

    fun <T> submitToDiskIo(task: Callable<T>): Future<T> {
        synchronized(this) {
            return diskIO.submit(task)
        }
    }

    fun submitCover(runnable: Runnable): Future<*> {
        // Locks on the covers executor rather than on this, so cover submissions don't wait on the
        // other lanes.
        synchronized(covers) {
            return covers.submit(runnable)
        }
    }


    companion object {

        /**
         * With 8 processors each pool gets 3 threads; with 2 processors, 2.
         */
        private val poolSize = minOf(3, Runtime.getRuntime().availableProcessors()) // use only up to 3 threads
        const val KEEP_ALIVE_THREADS_TIMEOUT = 10L // in seconds

    }
}
