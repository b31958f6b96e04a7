/*
 * Adapts a two-argument callback to onDownloadVisualSuccess, with x a Bitmap and y a visual.
 */
package com.tornemex.paxsdk

import android.graphics.Bitmap
import com.tornemex.paxsdk.model.APXVisual

class VisualSuccessRelay(private val listener: APXDownloadVisualListener) : (Any?, Any?) -> Unit {
    override fun invoke(x: Any?, y: Any?) {
        // x must be a non-null Bitmap, while y may be null.
        listener.onDownloadVisualSuccess(x as Bitmap, y as APXVisual?)
    }

}
