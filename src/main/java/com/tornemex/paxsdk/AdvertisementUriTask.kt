/*
 * Looks up the URI for one advertisement item on the calling thread, then passes it to the
 * callback from a task given to runOnDiskIo.
 */
package com.tornemex.paxsdk

import android.net.Uri

import com.tornemex.paxsdk.model.items.APXAdvertisementItem

internal class AdvertisementUriTask(
    private val item: APXAdvertisementItem,
    private val callback: (Uri?) -> Unit
) : Runnable {
    override fun run() {
        val uri = APXManager.instance.advertisementSynchronizer.getAdvertisementUri(item)
        APXManager.instance.apxContext.executors.runOnDiskIo {
            callback(uri)
            // An event upload is scheduled only for a non-null URI; a null URI still reaches the
            // callback.
            if (uri != null) {
                APXManager.instance.sdkInfoReporter.scheduleEventUpload()
            }
        }
    }
}
