package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXMediaCategory
import logging.SdkLogger
import java.util.concurrent.Callable

/**
 * Task to logout the user and erase corresponding user information.
 */
internal class LogoutTask : Callable<Unit> {
    override fun call() {
        // Any exception is only logged, so call() never throws. A failed download removal is
        // passed over; for the other steps, the steps after the failing one are skipped.
        try {
            //Remove all the downloaded items
            val mainItems = APXManager.instance.paxModelRepository.getItems(APXMediaCategory.MAIN.category)
            mainItems.forEach {
                try {
                    APXManager.instance.downloadManager.removeDownload(it, APXMediaCategory.MAIN.category)
                } catch (e: Exception) {
                    SdkLogger.logError("APXManager", "Error while removing download")
                }
            }
            // This runs after every main download removal was attempted, so a failed removal does
            // not keep covers and authentication in place.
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
