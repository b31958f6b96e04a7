package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXItem

/**
 * Passes the item straight to onSuccess, even when the item is null.
 */
internal class ItemSuccessNotifier(
    private val listener: APXCompletionListener<APXItem?>
) : (APXItem?) -> Unit {
    override fun invoke(item: APXItem?) {
        listener.onSuccess(item)
    }
}
