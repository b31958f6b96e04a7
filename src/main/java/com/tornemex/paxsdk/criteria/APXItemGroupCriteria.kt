/*
 * Matches items linked to one item group by looking up the group's url as itemGroupId in the
 * apx_item_itemgroup link table. Single quotes in the url are doubled before use.
 */
package com.tornemex.paxsdk.criteria

import com.tornemex.paxsdk.model.APXItemGroup

class APXItemGroupCriteria constructor(private val itemGroup: APXItemGroup) : APXCriteria() {

    override fun createQuery(catalogId: String?): String {
        val value = "SELECT apx_item.uuid FROM apx_item_itemgroup INNER JOIN apx_item ON apx_item.uuid=apx_item_itemgroup.itemId " +
                "WHERE apx_item_itemgroup.itemGroupId = '${itemGroup.url.replace("'", "''")}'"
        return super.createQuery(catalogId) + " uuid IN ($value)"
    }
}
