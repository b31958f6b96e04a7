/*
 * Video episode adding optional episode and season labels. Country, ratings and synopsis pass
 * straight to APXVideoItem.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXMedia
import java.util.Date

class APXEpisodeItem(
    uuid: String, url: String, title: String, description: String?,
    publishDate: Date, hash: String, catalogId: String?, medias: List<APXMedia>, country: String?,
    ratings: String?, synopsis: String?, val episode: String?, val season: String?
) : APXVideoItem(uuid, url, title, description, publishDate, hash, catalogId, medias, country, ratings, synopsis) {

    /**
     * Extends the parent video text with episode and season, each followed by a newline.
     */
    override fun toString(): String = "${super.toString()} episode: ${this.episode}\n season: ${this.season}\n"
}
