/*
 * Game item adding an optional edition to the base item fields, with a multi-line text form.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMedia
import java.util.Date

class APXGameItem(
    uuid: String, url: String, title: String, description: String?,
    publishDate: Date, hash: String, catalogId: String?, medias: List<APXMedia>, val edition: String?
) : APXItem(uuid, url, title, description, publishDate, hash, catalogId, medias) {

    /**
     * Prints one field per line with the edition after the title, ending at catalogId with no
     * trailing newline.
     */
    override fun toString(): String = "uuid: ${this.uuid}\nurl : ${this.url}\ntitle: ${this.title}\n" +
            "edition: ${this.edition}\ndescription: ${this.description}\npublishDate: ${this.publishDate}\n" +
            "hash: ${this.hash}\ncatalogId: ${this.catalogId}"
}
