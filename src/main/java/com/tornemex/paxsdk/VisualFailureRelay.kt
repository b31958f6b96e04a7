/*
 * Adapts a two-argument callback to onDownloadVisualFailed, with x an APXError and y a visual.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXVisual

class VisualFailureRelay(private val listener: APXDownloadVisualListener) : (Any?, Any?) -> Unit {
    override fun invoke(x: Any?, y: Any?) {
        // A null y passes on as a null visual.
        listener.onDownloadVisualFailed(x as APXError, y as APXVisual?)
    }

}
