/*
 * Matches items not yet read, where isRead equals 0.
 */
package com.tornemex.paxsdk.criteria

class APXUnreadCriteria : APXCriteria() {

    override fun createQuery(catalogId: String?): String {
        return super.createQuery(catalogId) + " isRead = 0"
    }
}
