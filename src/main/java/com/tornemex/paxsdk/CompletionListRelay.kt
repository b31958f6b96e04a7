/*
 * Adapts an untyped callback to the listener, passing the value on as the item list.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXItem

class CompletionListRelay(private val listener: APXCompletionListener<List<APXItem>>) : (Any?) -> Unit {
    override fun invoke(x: Any?) {
        listener.onSuccess(x as List<APXItem>)
    }

}
