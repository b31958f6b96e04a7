/*
 * Matches items whose media in the given category has a downloadedAt value greater than zero.
 * Single quotes in the category are doubled.
 */
package com.tornemex.paxsdk.criteria

import com.tornemex.paxsdk.model.APXMediaCategory

class APXDownloadedCriteria @JvmOverloads constructor(private val category: String = APXMediaCategory.MAIN.category) : APXCriteria() {
    init {
        // Turns off last-edition limiting, so the base class adds no catalogId condition.
        shouldLimitToLastEditionContents = false
    }

    override fun createQuery(catalogId: String?): String {
        val value = "SELECT itemId FROM apx_media WHERE category = '${category.replace("'", "''")}' AND apx_media.downloadedAt > 0"
        return super.createQuery(catalogId) + " uuid in ($value)"
    }
}
