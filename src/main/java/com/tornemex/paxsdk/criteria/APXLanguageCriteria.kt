/*
 * Matches items tied to a language group. It first finds the urls of item groups whose category is
 * the language value and whose slug equals the code, then collects the items linked to those
 * groups.
 */
package com.tornemex.paxsdk.criteria

import com.tornemex.paxsdk.model.APXItemGroupCategory

/**
 * Language Criteria for APXItem query
 * @param languageCode: code of the language
 */
class APXLanguageCriteria constructor(
    private val languageCode: String
) : APXCriteria() {

    override fun createQuery(catalogId: String?): String {
        // Two nested subqueries: group urls first, then item uuids from the link table. The code's
        // quotes are doubled.
        val value =
            "SELECT apx_item.uuid FROM apx_item_itemgroup INNER JOIN apx_item ON apx_item.uuid=apx_item_itemgroup.itemId " +
                    "WHERE apx_item_itemgroup.itemGroupId IN " +
                    "(SELECT url FROM apx_item_group WHERE category = '${APXItemGroupCategory.LANGUAGE.value}' and slug = '${languageCode.replace("'", "''")}')"
        return super.createQuery(catalogId) + " uuid IN ($value)"
    }
}
