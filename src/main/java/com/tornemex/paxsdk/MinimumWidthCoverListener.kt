/*
 * Implements APXDownloadVisualListener by turning each of its three callbacks into a call to the
 * matching function given at construction. Each method wraps the call in a lambda and hands it to
 * the executor at APXManager.instance.apxContext.executors.uiThread instead of calling it
 * directly.
 */
package com.tornemex.paxsdk

import android.graphics.Bitmap
import com.tornemex.paxsdk.model.APXVisual

/**
 * Download listener that passes each callback on to the given functions, run on the SDK executor.
 */
internal class MinimumWidthCoverListener(
        val onStart : ((visual: APXVisual?) -> Unit),
        val onSuccess : ((bitmap: Bitmap, visual: APXVisual?) -> Unit),
        val onFailure: ((error: APXError, visual: APXVisual?) -> Unit)) : APXDownloadVisualListener{

    /**
     * Captures error and visual in the lambda, so onFailure gets the same arguments once it runs.
     */
    override fun onDownloadVisualFailed(error: APXError, visual: APXVisual?) {
        APXManager.instance.apxContext.executors.uiThread.execute({
            onFailure(error, visual)
        })
    }

    override fun onDownloadVisualStart(visual: APXVisual?) {
        APXManager.instance.apxContext.executors.uiThread.execute({
            onStart(visual)
        })
    }

    /**
     * The bitmap is captured as is and passed on unchanged.
     */
    override fun onDownloadVisualSuccess(bitmap: Bitmap, visual: APXVisual?) {
        APXManager.instance.apxContext.executors.uiThread.execute({
            onSuccess(bitmap, visual)
        })
    }
}
