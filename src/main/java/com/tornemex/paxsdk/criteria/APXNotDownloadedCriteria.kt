/*
 * Matches items whose media in the given category has downloadedAt equal to zero. Single quotes in
 * the category are doubled.
 */
package com.tornemex.paxsdk.criteria

import com.tornemex.paxsdk.model.APXMediaCategory

class APXNotDownloadedCriteria @JvmOverloads constructor(private val category: String = APXMediaCategory.MAIN.category) : APXCriteria() {

    init {
        // Keeps the default of true, so a non-null catalogId adds the catalog prefix.
        shouldLimitToLastEditionContents = true
    }

    override fun createQuery(catalogId: String?): String {
        val value = "SELECT itemId FROM apx_media WHERE category = '${category.replace("'", "''")}' AND apx_media.downloadedAt = 0"
        return super.createQuery(catalogId) + " uuid in ($value)"
    }
}
