package app.reader

import app.repository.RepositoryPool
import com.tornemex.paxsdk.model.APXMediaCategory
import logging.SdkLogger

/**
 * @suppress
 * Dispatches item "mark as read" tasks
 *
 * @property readers Readers manager
 * @property itemId Item identifier
 *
 * @constructor Creates a read mark manager for a given item
 */
internal class ReadMarkTask(
    private val readers: ReadersManager,
    private val itemId: String
    ) : Runnable {

    override fun run() {
        try {
            if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) {

                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            }

            // When the internal repository is missing, the check above only logs. This !! then
            // throws, and the catch below logs that exception instead.
            val repository = RepositoryPool.getInternalRepository()!!
            repository.deleteItem(itemId)
            // Only listeners registered under the MAIN category key receive this read change.
            readers.stateManager.notifyReadChange(itemId, APXMediaCategory.MAIN.category, true)

        }catch (e: Exception) {
            SdkLogger.logError("ReadersManager", e.localizedMessage ?: e.toString())
        }
    }
}
