/*
 * Opens an item that is already stored, using the reader manager on a worker thread, and reports
 * any failure to the listener on the UI thread. It checks the repository pool and confirms the
 * item is in the internal repository. Only then does it bind the activity and listener and open
 * the item, so binding always comes before opening.
 */
package com.tornemex.paxsdk

import android.app.Activity
import com.tornemex.adr.ADRListener
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMediaCategory
import logging.SdkLogger
import app.reader.ReadersManager
import app.repository.RepositoryPool

internal class OpenItemRunnable constructor(
    private val openInfo: APXItem.OpenInfo,
    private val readerHelper: ReadersManager,
    private val activity: Activity,
    private val listener: ADRListener?
) : Runnable {

    override fun run() {
        try {
            // A missing repository is only logged here. The !! below then throws, and the catch
            // block reports that as an internal error.
            if (RepositoryPool.getInternalRepository() == null ||
                RepositoryPool.getExternalRepository() == null) {
                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            }

            val internalRepository = RepositoryPool.getInternalRepository()!!

            if (!internalRepository.hasItemInCategory(openInfo.item.uuid)) {
                throw APXException("This item can't be opened it must be downloaded before Item: ${openInfo.item.title}", APXErrorKind.SETUP_ERROR)
            }

            readerHelper.bindActivity(activity, listener)

            readerHelper.openItem(openInfo, APXMediaCategory.MAIN)

        } catch (e: Exception) {
            // An APXException keeps its own message and error kind. Any other exception becomes
            // INTERNAL_ERROR with its localized message.
            val error: APXError = if (e is APXException) {
                APXError(e.message, e.errorKind, e)
            } else {
                APXError(e.localizedMessage, APXErrorKind.INTERNAL_ERROR, e)
            }
            APXManager.instance.apxContext.executors.uiThread.execute {
                listener?.onUnknownDocumentIssue(
                    error.cause ?: "unknown error"
                )
            }
        }
    }
}
