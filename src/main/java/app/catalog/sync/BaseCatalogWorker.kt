package app.catalog.sync

import android.os.Process
import catalog.CatalogRefreshTask
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import network.TaggedValue

/**
 * @hide
 * Base class for all catalog worker/step implementations.
 */
abstract class BaseCatalogWorker(protected val listener: Listener) : Runnable {

    /**
     * Interface used by the catalog workers to report on their work.
     */
    interface Listener {
        /**
         * To be called when worker has finished a step in the refresh
         * process.
         *
         * @param worker Catalog worker that has finished.
         * @param workerType Catalog worker type.
         * @param status Catalog worker status (success or failure code of the worker type).
         * @param taskThread Catalog worker thread.
         */
        fun onTaskStepFinished(worker: BaseCatalogWorker, workerType: CatalogRefreshTask.CatalogStep, status: Int, taskThread: Thread)

        /**
         * Called from [BaseCatalogWorker.run] with the type and the thread
         * of the running worker.
         *
         * @param workerType Catalog worker type.
         * @param taskThread Catalog worker thread.
         */
        fun onTaskFinished(workerType: CatalogRefreshTask.CatalogStep, taskThread: Thread)
    }

    // Error reported by this task
    var error: APXError? = null

    /**
     * Method to be used for checking if catalog worker task has been
     * canceled. Throws InterruptedException when it detects
     * a canceled task.
     */
    @Throws(InterruptedException::class)
    open fun checkInterrupted() {
        // Thread.interrupted() also clears the flag, so a cancellation is reported once; a later
        // check passes unless the thread is interrupted again.
        if (Thread.interrupted()) throw InterruptedException()
    }

    /**
     * Convenient method to get the worker task type.
     */
    abstract val taskType: CatalogRefreshTask.CatalogStep

    /**
     * Lowers the thread priority and notifies the listener with this worker type.
     */
    override fun run() {
        // Android priorities run the other way: higher numbers mean lower priority, and 0 is the
        // default.
        Process.setThreadPriority(10)
        val workerType: CatalogRefreshTask.CatalogStep = taskType
        val taskThread: Thread = Thread.currentThread()
        // This fires at the start of every run, before any step work, because subclasses call
        // super.run() first. It is not a completion signal for the step's result.
        listener.onTaskFinished(workerType, taskThread)
    }

    /**
     * Method to be used before assuming success on a request result
     * coming from a catalog worker task.
     */
    @Throws(Exception::class)
    open fun validateResponse(result: TaggedValue) {
        // catching up error codes
        if (!result.flag) {
            // 401 and 403 both count as an expired session. Every other failed code becomes
            // NETWORK_ERROR, with the code kept in the message.
            if (result.code == 401 || result.code == 403) {
                throw APXException("User session expired", APXErrorKind.INVALID_TOKEN_ERROR)
            } else {
                throw APXException("Request failed with http code " + result.code, APXErrorKind.NETWORK_ERROR)
            }
        }
        // a successful response is expected to carry a body
        if (result.value == null) throw Exception("request succeeded but without response body")
    }

}
