/*
 * Audio item adding an optional author. It is open so that music items can extend it.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMedia
import java.util.Date

open class APXAudioItem(
    uuid: String, url: String, title: String, description: String?,
    publishDate: Date, hash: String, catalogId: String?, medias: List<APXMedia>, val author: String?
) : APXItem(uuid, url, title, description, publishDate, hash, catalogId, medias) {

    /**
     * The author is not printed. Fields are newline-separated with no trailing newline after
     * catalogId, so text a subclass appends starts on that line.
     */
    override fun toString(): String = "uuid: ${this.uuid}\nurl : ${this.url}\ntitle: ${this.title}" +
            "\ndescription: ${this.description}\npublishDate: ${this.publishDate}\n" +
            "hash: ${this.hash}\ncatalogId: ${this.catalogId}"
}
