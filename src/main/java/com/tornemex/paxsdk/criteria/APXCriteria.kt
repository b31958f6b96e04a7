/*
 * Base for query criteria: it supplies an optional catalog prefix, and subclasses append their own
 * condition to it.
 */
package com.tornemex.paxsdk.criteria

abstract class APXCriteria {
    var shouldLimitToLastEditionContents = true
    open fun onlyLastEditions(): Boolean {
        return shouldLimitToLastEditionContents
    }

    open fun createQuery(catalogId: String?): String {
        var query = ""
        // Example: catalogId o'k gives " catalogId = 'o''k' and", with the quote doubled for SQL.
        if (onlyLastEditions() && catalogId != null) {
            query += " catalogId = '${catalogId.replace("'", "''")}' and"
        }
        return query
    }
}
