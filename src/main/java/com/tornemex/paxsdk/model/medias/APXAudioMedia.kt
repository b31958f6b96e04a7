/*
 * Audio media that passes the common fields to APXMedia and adds a nullable duration as a Long.
 */
package com.tornemex.paxsdk.model.medias

import com.tornemex.paxsdk.model.APXMedia

class APXAudioMedia (
    mediaId: String,
    category: String,
    mimeType: String,
    totalSize: Int,
    protection: String?,
    itemId: String,
    val duration: Long?
) : APXMedia(mediaId, category, mimeType, totalSize, protection, itemId)
