/*
 * Bundles three callbacks as an APXDownloadVisualListener for the start, success and failure of a
 * visual download. Each listener method calls its callback from a task handed to runOnDiskIo, not
 * directly inside the listener method. The visual passed on may be null.
 */
package com.tornemex.paxsdk

import android.graphics.Bitmap

import com.tornemex.paxsdk.model.APXVisual

class CoverDownloadListener internal constructor(
    val startCallback: (APXVisual?) -> Unit,
    val successCallback: (Bitmap, APXVisual?) -> Unit,
    val failureCallback: (APXError, APXVisual?) -> Unit
) : APXDownloadVisualListener {
    override fun onDownloadVisualStart(visual: APXVisual?) {
        APXManager.instance.apxContext.executors.runOnDiskIo {
            startCallback(visual)
        }
    }

    override fun onDownloadVisualSuccess(bitmap: Bitmap, visual: APXVisual?) {
        APXManager.instance.apxContext.executors.runOnDiskIo {
            successCallback(bitmap, visual)
        }
    }

    override fun onDownloadVisualFailed(error: APXError, visual: APXVisual?) {
        APXManager.instance.apxContext.executors.runOnDiskIo {
            failureCallback(error, visual)
        }
    }

}
