/*
 * Comic item adding an optional author and episode to the base item fields, with a multi-line text
 * form.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMedia
import java.util.Date

class APXComicItem(
    uuid: String, url: String, title: String, description: String?,
    publishDate: Date, hash: String, catalogId: String?, medias: List<APXMedia>, val author: String?,
    val episode: String?
) : APXItem(uuid, url, title, description, publishDate, hash, catalogId, medias) {

    /**
     * Prints one field per line, with author and episode after the title; null values print as
     * "null".
     */
    override fun toString(): String = "uuid: ${this.uuid}\nurl : ${this.url}\ntitle: ${this.title}\n" +
            "author: ${this.author}\nepisode: ${this.episode}\ndescription: ${this.description}\n" +
            "publishDate: ${this.publishDate}\nhash: ${this.hash}\ncatalogId: ${this.catalogId}"
}
