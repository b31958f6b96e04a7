/*
 * Groups item groups by their category into lists. It then hands the map, with this object, to a
 * MapCallbackRunnable run through runOnDiskIo.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXItemGroup

internal class ItemGroupsByCategory(
    val callback: (Map<String, List<APXItemGroup>>) -> Unit
) : (List<APXItemGroup>) -> Unit {
    override fun invoke(itemGroups: List<APXItemGroup>) {
        // Keys are nullable, so groups without a category collect under null; insertion order is
        // kept, e.g. categories A, B, A give {A=[g1, g3], B=[g2]}.
        val groupsByCategory = mutableMapOf<String?, MutableList<APXItemGroup>>()
        itemGroups.forEach { itemGroup ->
            val category = itemGroup.category
            groupsByCategory.getOrPut(category) { mutableListOf() }.add(itemGroup)
        }
        APXManager.instance.apxContext.executors.runOnDiskIo(
            MapCallbackRunnable(this, groupsByCategory)
        )
    }
}
