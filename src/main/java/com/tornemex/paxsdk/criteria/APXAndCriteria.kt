/*
 * Joins several criteria into one condition with " and", placing the base catalog prefix once in
 * front.
 */
package com.tornemex.paxsdk.criteria

class APXAndCriteria(private val criterias: List<APXCriteria>): APXCriteria() {

    override fun onlyLastEditions(): Boolean {
        // True only when every child limits to last editions. An empty list gives true, and after
        // the first false the remaining children are not asked.
        return criterias.fold(true) { onlyLastEdition, criteria -> (if (onlyLastEdition) criteria.onlyLastEditions() else false) }
    }

    override fun createQuery(catalogId: String?): String {
        var query = super.createQuery(catalogId)
        (0 until criterias.size).forEach { i ->
            query += if (i == 0) {
                // Children get null so none of them repeats the catalog filter.
                criterias[i].createQuery(null)
            } else {
                " and" + criterias[i].createQuery(null)
            }
        }
        return query
    }
}
