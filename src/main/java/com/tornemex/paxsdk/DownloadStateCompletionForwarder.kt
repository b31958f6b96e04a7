/*
 * Adapts an untyped callback to the listener by casting its value to APXItem.APXDownloadState.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXItem

class DownloadStateCompletionForwarder(private val listener: APXCompletionListener<APXItem.APXDownloadState>) : (Any?) -> Unit {
    override fun invoke(x: Any?) {
        listener.onSuccess(x as APXItem.APXDownloadState)
    }

}
