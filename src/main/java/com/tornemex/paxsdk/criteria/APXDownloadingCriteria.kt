/*
 * Matches items that have a download info row for the given media category, found by joining
 * apx_item to apx_download_info. Single quotes in the category are doubled.
 */
package com.tornemex.paxsdk.criteria

import com.tornemex.paxsdk.model.APXMediaCategory

class APXDownloadingCriteria @JvmOverloads constructor(val category: String = APXMediaCategory.MAIN.category) : APXCriteria() {
    init {
        // Disables the base catalogId prefix for this criterion.
        shouldLimitToLastEditionContents = false
    }

    override fun createQuery(catalogId: String?): String {
        val value =
            "SELECT apx_item.uuid FROM apx_item INNER JOIN apx_download_info ON apx_item.uuid = apx_download_info.itemId WHERE mediaCategory = '${category.replace("'", "''")}'"
        return super.createQuery(catalogId) + " uuid IN ($value)"
    }
}
