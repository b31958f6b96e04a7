/*
 * Adapts an untyped callback to onDownloadVisualStart, casting its value to a nullable APXVisual.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXVisual

class VisualStartForwarder(private val listener: APXDownloadVisualListener) : (Any?) -> Unit {
    override fun invoke(x: Any?) {
        listener.onDownloadVisualStart(x as APXVisual?)
    }

}
