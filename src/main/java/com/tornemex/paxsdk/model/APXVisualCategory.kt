/*
 * Lists image categories, each mapped to its lowercase string value.
 */
package com.tornemex.paxsdk.model

enum class APXVisualCategory(val value: String) {
    COVER("cover"),
    BANNER("banner");
}
