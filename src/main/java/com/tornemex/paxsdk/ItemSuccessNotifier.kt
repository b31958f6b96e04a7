/*
 * Passes a single result of any type to the completion listener's onSuccess.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXItem

internal class ItemSuccessNotifier<T>(
    private val listener: APXCompletionListener<T>
) : (T) -> Unit {
    override fun invoke(item: T) {
        listener.onSuccess(item)
    }
}
