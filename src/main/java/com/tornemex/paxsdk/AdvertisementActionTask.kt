/*
 * Looks up the action for one advertisement item on the calling thread, then passes it to the
 * callback from a task given to runOnDiskIo.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.items.APXAdvertisementItem

internal class AdvertisementActionTask(
    private val item: APXAdvertisementItem,
    private val callback: (APXAdvertisementItem.APXAdvertisementAction?) -> Unit
) : Runnable {
    override fun run() {
        val action = APXManager.instance.advertisementSynchronizer.getAdvertisementAction(item)
        APXManager.instance.apxContext.executors.runOnDiskIo {
            callback(action)
            // An event upload is scheduled only when an action was found; a null result still
            // reaches the callback.
            if (action != null) {
                APXManager.instance.sdkInfoReporter.scheduleEventUpload()
            }
        }
    }
}
