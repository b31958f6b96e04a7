package com.tornemex.paxsdk

/**
 * The value is a percentage by name, and no range is checked here.
 */
interface APXProgressListener {
    /**
     * called periodically to enable a consumer to update a progress indicator.
     */
    fun onProgress(progressPercent: Float)
}
