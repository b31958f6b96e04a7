/*
 * Music track built on APXAudioItem, adding optional album and track labels.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXMedia
import java.util.Date

class APXMusicItem(uuid: String, url: String, title: String, description: String?,
                   publishDate: Date, hash: String, catalogId: String?, medias: List<APXMedia>, author: String?,
                   val album: String?, val track: String?
) : APXAudioItem(uuid, url, title, description, publishDate, hash, catalogId, medias, author) {

    /**
     * Album and track are appended after the audio item's text, each ending in a newline.
     */
    override fun toString(): String = super.toString() + "album: ${this.album}\ntrack: ${this.track}\n"

}
