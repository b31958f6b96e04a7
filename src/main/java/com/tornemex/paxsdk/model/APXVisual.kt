/*
 * Holds an image's category, pixel size, url and file size, and sorts images by url alone.
 */
package com.tornemex.paxsdk.model

import java.io.Serializable

class APXVisual(
    val category: String,
    val height: Int,
    val width: Int,
    val url: String,
    val fileSize: Int,
    val itemId: String?,
    internal val mediaId: String?
) : Comparable<APXVisual>, Serializable {
    /**
     * Ordering is a case-sensitive url string comparison; every other field is ignored.
     */
    override fun compareTo(other: APXVisual): Int {
        return this.url.compareTo(other.url)
    }
}
