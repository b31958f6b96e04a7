/*
 * Matches items whose publishDate is strictly earlier than the given value.
 */
package com.tornemex.paxsdk.criteria

class APXPublishedDateBeforeCriteria constructor(private val publishedDate: Long) : APXCriteria() {

    override fun createQuery(catalogId: String?): String {
        return super.createQuery(catalogId) + " publishDate < $publishedDate"
    }
}
