package com.tornemex.paxsdk

import android.graphics.Bitmap
import com.tornemex.paxsdk.model.APXVisual

/**
 * APXDownloadVisualListener class
 */
interface APXDownloadVisualListener {
    /**
     * Notify that a bitmap content for the visual is available.
     */
    fun onDownloadVisualSuccess(bitmap: Bitmap, visual: APXVisual?)

    /**
     * Notify that a bitmap content cannot be downloaded.
     *
     * When this callback is received check the error parameter to know more about the failure
     */
    fun onDownloadVisualFailed(error: APXError, visual: APXVisual?)

    /**
     * Notify that the download of the visual has started.
     */
    fun onDownloadVisualStart(visual: APXVisual?)
}
