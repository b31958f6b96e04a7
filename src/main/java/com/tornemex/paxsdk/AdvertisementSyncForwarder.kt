/*
 * Casts an untyped list to advertisement items and passes it, with the status callback, to
 * APXManager.synchronizeAdvertisementItems.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.items.APXAdvertisementItem

internal class AdvertisementSyncForwarder(
    private val callback: (Int, APXError?) -> Unit
) : (List<*>) -> Unit {
    override fun invoke(items: List<*>) {
        // Because of erasure, only the List type is checked here, not each element.
        @Suppress("UNCHECKED_CAST")
        APXManager.synchronizeAdvertisementItems(items as List<APXAdvertisementItem>, callback)
    }
}
