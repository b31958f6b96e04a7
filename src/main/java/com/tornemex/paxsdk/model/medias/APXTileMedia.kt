/*
 * Tile media that passes the common fields to APXMedia and overrides isDownloadable so it always
 * returns false, whatever its field values.
 */
package com.tornemex.paxsdk.model.medias

import com.tornemex.paxsdk.model.APXMedia

class APXTileMedia(
    mediaId: String,
    category: String,
    mimeType: String,
    totalSize: Int,
    protection: String?,
    itemId: String
) : APXMedia(mediaId, category, mimeType, totalSize, protection, itemId) {
    override fun isDownloadable(): Boolean {
        return false
    }
}
