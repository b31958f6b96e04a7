/*
 * Container media that passes all its fields to APXMedia and adds no state or behavior of its own.
 */
package com.tornemex.paxsdk.model.medias

import com.tornemex.paxsdk.model.APXMedia

class APXContainerMedia (
    mediaId: String,
    category: String,
    mimeType: String,
    totalSize: Int,
    protection: String?,
    itemId: String
) : APXMedia(mediaId, category, mimeType, totalSize, protection, itemId)
