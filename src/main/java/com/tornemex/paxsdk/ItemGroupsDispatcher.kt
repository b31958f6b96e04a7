/*
 * Hands an untyped list of item groups, with this dispatcher, to a ListCallbackRunnable run
 * through runOnDiskIo.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXItemGroup

internal class ItemGroupsDispatcher(
    val callback: (List<APXItemGroup>) -> Unit
) : (List<*>) -> Unit {
    override fun invoke(itemGroups: List<*>) {
        APXManager.instance.apxContext.executors.runOnDiskIo(
            ListCallbackRunnable(this, itemGroups)
        )
    }
}
