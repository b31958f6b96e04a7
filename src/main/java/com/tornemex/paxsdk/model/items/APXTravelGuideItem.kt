/*
 * Models a travel guide item: the shared item fields go to APXItem, and only the optional
 * destination is stored here; toString prints the fields one labelled line each but leaves out
 * medias.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMedia
import java.util.Date

class APXTravelGuideItem(
    uuid: String,
    url: String,
    title: String,
    description: String?,
    publishDate: Date,
    hash: String,
    catalogId: String?,
    medias:List<APXMedia>,
    val destination: String?
) : APXItem(uuid, url, title, description, publishDate, hash, catalogId, medias) {


    override fun toString(): String {
        return "uuid: $uuid\nurl : $url\ntitle: $title\n" + "destination: $destination\ndescription: $description\npublishDate: $publishDate\nhash: $hash\ncatalogId: $catalogId"
    }
}
