/*
 * Matches items flagged as read, where isRead equals 1.
 */
package com.tornemex.paxsdk.criteria

class APXReadCriteria : APXCriteria() {

    override fun createQuery(catalogId: String?): String {
        return super.createQuery(catalogId) + " isRead = 1"
    }
}
