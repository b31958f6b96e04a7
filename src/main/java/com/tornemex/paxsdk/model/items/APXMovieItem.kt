/*
 * Movie item built on APXVideoItem, adding an optional director.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXMedia
import java.util.Date

class APXMovieItem(
    uuid: String, url: String, title: String, description: String?,
    publishDate: Date, hash: String, catalogId: String?, medias: List<APXMedia>, country: String?,
    ratings: String?, synopsis: String?, val director: String?
) : APXVideoItem(uuid, url, title, description, publishDate, hash, catalogId, medias, country, ratings, synopsis) {

    /**
     * The director is appended directly after the parent's text with no separator and ends in a
     * newline.
     */
    override fun toString(): String = "${super.toString()}director: ${this.director}\n"
}
