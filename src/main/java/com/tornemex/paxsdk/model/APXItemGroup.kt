package com.tornemex.paxsdk.model

/**
 * Model class that is used to represent the APX Item Groups
 *
 * Holds the information like url, slug, name, category, etc.
 */
/**
 * @param url url of the item group.
 * @param slug slug of the item group.
 * @param name name of the item group.
 * @param category category of the item group.
 * @param catalogId identifier of the catalog of the item group.
 */
class APXItemGroup(
    @Suppress("PropertyName") internal val url: String,
    @Suppress("PropertyName") internal val slug: String,
    val name: String,
    val category: String,
    @Suppress("PropertyName") internal val catalogId: String?
) : Comparable<APXItemGroup> {


    /**
     * Return true if the other object is an [APXItemGroup] and has the same url
     */
    override fun equals(other: Any?): Boolean {
        // Equality goes through compareTo, so it depends on url alone. Name, category, slug and
        // catalogId are not compared.
        return other is APXItemGroup && compareTo(other) == 0
    }


    /**
     * Return the hash value of the object identifier
     */
    override fun hashCode(): Int {
        // Depends on url alone, matching equals.
        return url.hashCode()
    }


    /**
     * Return the string information about this [APXItemGroup]
     */
    override fun toString(): String {
        return "APXItemGroup with data. Url: $url, slug: $slug, name: $name, category: $category, inCatalog: $catalogId,"
    }


    /**
     * Comparable interface method
     */
    override fun compareTo(other: APXItemGroup): Int {
        // Case-sensitive lexicographic order of url.
        return url.compareTo(other.url)
    }
}
