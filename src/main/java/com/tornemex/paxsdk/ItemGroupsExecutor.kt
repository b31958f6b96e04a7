package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXItemGroup

/**
 * Hands the received item groups to the callback on the SDK executor.
 */
class ItemGroupsExecutor(val callback: (List<APXItemGroup>) -> Unit) : (Any?) -> Unit {
    override fun invoke(x: Any?) {
        // The cast runs before queuing, so a non-List input throws on the calling thread.
        APXManager.instance.apxContext.executors.uiThread.execute(
                ListInvokeRunnable(
                        this,
                        x as List<*>))
    }

}
