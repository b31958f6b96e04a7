/*
 * Filters items by a stored type name chosen from the Class passed in, and can negate the test.
 */
package com.tornemex.paxsdk.criteria

import com.tornemex.paxsdk.model.items.APXAdvertisementItem
import com.tornemex.paxsdk.model.items.APXPressItem

class APXItemTypeCriteria<T> constructor(
    private val itemType: Class<T>,
    private val isNot: Boolean = false
) : APXCriteria() {

    override fun createQuery(catalogId: String?): String {
        // Any class other than the two known item types maps to None.
        var value = "None"
        if (itemType == APXPressItem::class.java) {
            value = "PressItem"
        } else if (itemType == APXAdvertisementItem::class.java) {
            value = "AdvertisementItem"
        }
        // Setting isNot to true flips the test, e.g. APXPressItem then gives type IS NOT
        // 'PressItem'.
        val operator = if (isNot) "IS NOT" else "IS"
        return super.createQuery(catalogId) + " type $operator '$value'"
    }
}
