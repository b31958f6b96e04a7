/*
 * Models a video item that passes the shared fields to APXItem and adds optional country, ratings
 * and synopsis. The class is open so it can be subclassed, and toString lists the fields on
 * labelled lines, without medias.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMedia
import java.util.Date

open class APXVideoItem(
    uuid: String, url: String,title: String, description: String?, publishDate:Date, hash: String,
    catalogId: String?, medias: List<APXMedia>, val country:String?, val ratings: String?, val synopsis: String?
)
         : APXItem(uuid, url, title, description, publishDate, hash, catalogId, medias) {

    override fun toString(): String {
        return "uuid: $uuid\nurl : $url\ntitle: $title\n" + "country: $country\n" +
        "ratings: $ratings\n" + "synopsys: $synopsis\n" +
        "description: $description\npublishDate: $publishDate\nhash: $hash\ncatalogId: $catalogId"
    }
}
