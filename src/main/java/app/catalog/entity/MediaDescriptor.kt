/*
 * Holds one media entry's catalog fields and turns it into the SDK media model picked by its
 * `type` string. It can also report whether its protection value falls outside a known set, and
 * whether it uses a non-tile layout. The size, duration, height and width fields start empty or at
 * zero and are meant to be filled after construction. `transform` reads them when it builds image,
 * audio and video models.
 */
package app.catalog.entity

import com.tornemex.paxsdk.model.APXMediaProtection
import com.tornemex.paxsdk.model.medias.APXArticleMedia
import com.tornemex.paxsdk.model.medias.APXAudioMedia
import com.tornemex.paxsdk.model.medias.APXContainerMedia
import com.tornemex.paxsdk.model.medias.APXDocumentMedia
import com.tornemex.paxsdk.model.medias.APXImageMedia
import com.tornemex.paxsdk.model.medias.APXThumbsMedia
import com.tornemex.paxsdk.model.medias.APXTileMedia
import com.tornemex.paxsdk.model.medias.APXVideoMedia
import function.Transformer

class MediaDescriptor (
    val uuid: String,
    val url: String,
    val category: String,
    val mimeType: String,
    val index: Int,
    val componentUrl: String,
    val label: String?,
    val itemId: String,
    val type: String,
    val protection: String?,
    var localizedPath: String?
): Transformer<Any> {
    var size = 0L
    var duration = 0L
    var height: Int? = null
    var width: Int? = null

    /**
     * Ignores `input` and builds the model from this object's own fields. Any `type` not listed
     * returns null. Image width and height fall back to 0 when unset, and audio and video pass
     * `duration`, which stays 0 unless it was assigned.
     */
    override fun transform(input: Any?): Any? {
        when (type) {
            "ImageMedia" -> return APXImageMedia(uuid, category, mimeType, index, protection, itemId,
                width ?: 0, height ?: 0)
            "AudioMedia" -> return APXAudioMedia(uuid, category, mimeType, index, protection, itemId,
                duration
            )
            "VideoMedia" -> return APXVideoMedia(uuid, category, mimeType, index, protection, itemId,
                duration
            )
            "ThumbsMedia" -> return APXThumbsMedia(uuid, category, mimeType, index, protection, itemId)
            "ArticlesMedia" -> return APXArticleMedia(uuid, category, mimeType, index, protection, itemId)
            "DocumentMedia" -> return APXDocumentMedia(uuid, category, mimeType, index, protection, itemId)
            "ContainerMedia" -> return APXContainerMedia(uuid, category, mimeType, index, protection, itemId)
            "TilesMedia" -> return APXTileMedia(uuid, category, mimeType, index, protection, itemId)
        }
        return null
    }

    /**
     * Returns true only for a non-null protection that is neither NONE nor POLICY. A null
     * protection counts as known and gives false.
     */
    fun hasUnknownProtection(): Boolean =
        protection?.let {
            !protections.contains(it)
        } ?: false

    /**
     * Returns false for TilesMedia and ThumbsMedia, and true for every other type, including
     * unrecognised ones.
     */
    fun hasTileLayout(): Boolean {
        return when(type){
            "TilesMedia" -> false
            "ThumbsMedia" -> false
            else -> true
        }
    }

    /**
     * Although it is declared below the methods, this initializer runs during construction, so the
     * list is filled before `hasUnknownProtection` can be called.
     */
    private val protections = listOf<String>(APXMediaProtection.NONE.protection, APXMediaProtection.POLICY.protection)
}
