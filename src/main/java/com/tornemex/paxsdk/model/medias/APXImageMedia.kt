/*
 * Image media that passes the common fields to APXMedia and adds width and height as required,
 * non-null integers.
 */
package com.tornemex.paxsdk.model.medias

import com.tornemex.paxsdk.model.APXMedia

class APXImageMedia (
    mediaId: String,
    category: String,
    mimeType: String,
    totalSize: Int,
    protection: String?,
    itemId: String,
    val width: Int,
    val height: Int
) : APXMedia(mediaId, category, mimeType, totalSize, protection, itemId)
