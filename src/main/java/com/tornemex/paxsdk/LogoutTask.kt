package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXMediaCategory
import logging.SdkLogger
import java.util.concurrent.Callable

/**
 * Task to logout the user and erase corresponding user information.
 */
internal class LogoutTask : Callable<Unit> {
    override fun call() {
        // Any exception is only logged, so call() never throws, and the steps after the failing
        // one are skipped.
        try {
            //Remove all the downloaded items
            val mainItems = APXManager.instance.paxModelRepository.getItems(APXMediaCategory.MAIN.category)
            mainItems.forEach {
                APXManager.instance.downloadManager.removeDownload(it, APXMediaCategory.MAIN.category)
            }
            // This runs only after every main download was removed, so a failed removal leaves
            // covers and authentication untouched.
            APXManager.instance.coverManager.clearCache()
            //Delete authentication information
            APXManager.instance.authManager.logout()
        } catch (e: Exception) {
            SdkLogger.logError("APXManager", "Error while login out user")
        }
    } companion object {
        val LOGOUT_TASK = LogoutTask()
    }
}
