/*
 * Joins several criteria with " or " after the base catalog prefix.
 */
package com.tornemex.paxsdk.criteria

class APXOrCriteria(private val criterias: List<APXCriteria>) : APXCriteria() {

    override fun onlyLastEditions(): Boolean {
        // True only if every child is true, and true for an empty list. Evaluation stops asking
        // children after the first false.
        return criterias.fold(true) { onlyLastEdition, criteria -> (if (onlyLastEdition) criteria.onlyLastEditions() else false) }
    }

    override fun createQuery(catalogId: String?): String {
        var query = super.createQuery(catalogId)
        for (i in 0 until criterias.size) {
            if (i == 0) {
                // Children get null, so only this outer prefix carries the catalog filter.
                query += criterias[i].createQuery(null)
            } else {
                query += " or " + criterias[i].createQuery(null)
            }
        }
        return query
    }
}
