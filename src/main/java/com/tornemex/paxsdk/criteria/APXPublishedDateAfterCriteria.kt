/*
 * Matches items whose publishDate is at or after the given value, inclusive.
 */
package com.tornemex.paxsdk.criteria

class APXPublishedDateAfterCriteria constructor(private val publishedDate: Long) : APXCriteria() {

    override fun createQuery(catalogId: String?): String {
        return super.createQuery(catalogId) + " publishDate >= $publishedDate"
    }
}
