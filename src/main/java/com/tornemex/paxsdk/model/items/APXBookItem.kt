/*
 * Book item adding an optional author, edition and tome to the base item fields, with a multi-line
 * text form.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMedia
import java.util.Date

class APXBookItem(
    uuid: String, url: String, title: String, description: String?,
    publishDate: Date, hash: String, catalogId: String?, medias: List<APXMedia>,
    val author: String?, val edition: String?, val tome: String?
) : APXItem(uuid, url, title, description, publishDate, hash, catalogId, medias) {

    /**
     * Prints one field per line, with author, edition and tome after the title; null fields show
     * as "null".
     */
    override fun toString(): String = "uuid: ${this.uuid}\nurl : ${this.url}\ntitle: ${this.title}\n" +
            "author: ${this.author}\nedition: ${this.edition}\ntome: ${this.tome}\ndescription: ${this.description}" +
            "\npublishDate: ${this.publishDate}\nhash: ${this.hash}\ncatalogId: ${this.catalogId}"
}
