package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXItem

/**
 * APXDownloadListener class
 */
interface APXDownloadListener {
    /**
     * Outcome passed to onDownloadEnd, which also takes a nullable error for describing failures.
     */
    enum class CompletionType { Complete, Cancelled, Error }

    /**
     * Notify that a download has started.
     */
    fun onDownloadStart(item: APXItem, mediaCategory: String)

    /**
     * Notify that a download finished (Complete, Cancelled, Error).
     */
    fun onDownloadEnd(item: APXItem, mediaCategory: String, completionType: CompletionType, error: APXError?)
}
