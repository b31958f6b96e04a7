package com.tornemex.paxsdk.model

/**
 * Represent the category type of the [APXItemGroup]
 *
 * @property value The string representation of the category
 */
/**
 * @param value The string representation of the item group category type
 */
enum class APXItemGroupCategory(val value: String) {

    /**
     * Represent the content type category item group
     */
    CONTENT_TYPE("Domain"),

    /**
     * Represent the language category item group
     */
    LANGUAGE("Language")
}
