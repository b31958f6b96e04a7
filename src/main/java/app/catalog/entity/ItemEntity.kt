/*
 * Stores one catalog item as a row of table apx_item and rebuilds the SDK item object from it. The
 * constructor holds the fields every item has. The mutable properties hold catalog placement, read
 * state, revision, text direction and the extras that only some item kinds use. transform takes
 * the item's media list, picks the SDK subclass from the type string and passes the matching
 * extras. It then copies read, catalogIndex, revision and rtl onto the result. No media are stored
 * in this row, so callers must load them separately and pass them in.
 */
package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tornemex.paxsdk.model.APXAdvertisementActionType
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMedia
import com.tornemex.paxsdk.model.items.APXAdvertisementItem
import com.tornemex.paxsdk.model.items.APXAudioItem
import com.tornemex.paxsdk.model.items.APXBookItem
import com.tornemex.paxsdk.model.items.APXComicItem
import com.tornemex.paxsdk.model.items.APXEpisodeItem
import com.tornemex.paxsdk.model.items.APXGameItem
import com.tornemex.paxsdk.model.items.APXMovieItem
import com.tornemex.paxsdk.model.items.APXMusicItem
import com.tornemex.paxsdk.model.items.APXPressItem
import com.tornemex.paxsdk.model.items.APXTravelGuideItem
import com.tornemex.paxsdk.model.items.APXVideoItem
import function.Transformer
import logging.SdkLogger
import java.util.Date

/**
 * The caller supplies uuid as the primary key. catalogIndex is indexed because ItemDao sorts by
 * it.
 */
@Entity(tableName = "apx_item")
class ItemEntity (
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "uuid")
    val uuid: String,

    @ColumnInfo(name = "url")
    val url: String,

    @ColumnInfo(name = "title")
    val title: String,

    @ColumnInfo(name = "publishDate")
    val publishDate: Long,

    @ColumnInfo(name = "hash")
    val hash: String,

    @ColumnInfo(name = "catalogIndex", index = true)
    var catalogIndex : Int,

    @ColumnInfo(name = "type")
    val type : String

) : Transformer<APXItem> {

    @ColumnInfo(name = "catalogId")
    var catalogId: String? =  null

    @ColumnInfo(name = "description")
    var description: String? =  null

    @ColumnInfo(name = "revision")
    var revision: Long = 0L

    /**
     * The JvmName annotation names the getter isRead rather than getRead.
     */
    @ColumnInfo(name = "isRead")
    @get:JvmName("isRead")
    var read: Boolean = false

    // Extra fields for items
    @ColumnInfo(name = "author")
    var creator: String? =  null

    @ColumnInfo(name = "album")
    var album: String? =  null

    @ColumnInfo(name = "trackNumber")
    var genre: String? = null

    @ColumnInfo(name = "edition")
    var publisher: String? =  null

    @ColumnInfo(name = "tome")
    var isbn: String? =  null //International Standard Book Number

    @ColumnInfo(name = "episode")
    var seriesTitle: String? =  null

    @ColumnInfo(name = "destination")
    var coverUrl: String? =  null

    @ColumnInfo(name = "country")
    var director: String? =  null

    @ColumnInfo(name = "ratings")
    var cast: String? =  null

    @ColumnInfo(name = "synopsis")
    var rating: String? =  null

    @ColumnInfo(name = "season")
    var season: String? =  null

    @ColumnInfo(name = "director")
    var duration: String? =  null

    @ColumnInfo(name = "isRTL")
    @get:JvmName("isRtl")
    var rtl: Boolean = false

    /**
     * Only AdvertisementItem uses actionType and actionUrl. In transform, a null actionType
     * becomes the value of APXAdvertisementActionType.NONE.
     */
    @ColumnInfo(name = "actionType")
    var actionType : String? = null

    @ColumnInfo(name = "actionValue")
    var actionUrl : String? = null


    /**
     * Date reads publishDate as milliseconds since the epoch, so 0 gives the epoch start.
     */
    private fun resolvePublishDate() : Date {
        return publishDate?.let {
            Date(publishDate)
        } ?: run {
        SdkLogger.logDebug("ItemEntity", "Using the default date value, missing publishDate")
        return Date(System.currentTimeMillis())
        }


    }

    /**
     * Lists only the shared fields, not the type-specific extras.
     */
    override fun toString(): String {
        return "uuid : $uuid, url: $url, title: $title, description: $description, publishDate :$publishDate, hash: $hash, catalogId : $catalogId, type : $type"
    }

    /**
     * Expects a list of APXMedia. Only the first element is type-checked, so an empty list passes
     * and yields an item with no media. A non-list, or a list whose first element is another type,
     * logs an error and returns null.
     */
    override fun transform(o: Any?) : APXItem? {
        //By calling first() if the list is empty we got an exception
        if(o !is List<*> || (o.isNotEmpty() && o.first() !is APXMedia)) {
            SdkLogger.logError("ItemEntity", "")
            return null
        }

        // The type string must match one of these labels exactly, case included. For example,
        // "VideoItem" builds an APXVideoItem with director, cast and rating, while "videoitem"
        // falls through to null.
        return when (type) {
            "AudioItem" -> APXAudioItem(uuid, url, title, description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, creator)

            "MusicItem" -> APXMusicItem(uuid, url, title, description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, creator, album, genre)

            "GameItem" -> APXGameItem(uuid, url, title, description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, publisher)

            "MovieItem" -> APXMovieItem(uuid, url, title, description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, director, cast, rating, publisher)

            "TravelGuideItem" -> APXTravelGuideItem(uuid, url, title, description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, publisher)

            "VideoItem" -> APXVideoItem(uuid, url, title, description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, director, cast, rating)

            "ComicsItem" -> APXComicItem(uuid, url, title, description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, creator, seriesTitle)

            "AdvertisementItem" -> APXAdvertisementItem(uuid, url, title, description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, actionType ?: APXAdvertisementActionType.NONE.value, actionUrl)

            "EpisodeItem" -> APXEpisodeItem(uuid, url, title,description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, director, cast, rating, seriesTitle, season)

            "PressItem" -> APXPressItem(uuid, url, title,description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, publisher)

            "BookItem" -> APXBookItem(uuid, url, title,description, resolvePublishDate(), hash, catalogId,
                o as List<APXMedia>, creator, publisher, isbn)


            else -> {
                // An unknown type gives null, and the chained also blocks then set nothing.
                null
            }

        }?.also {
            // The shared state is set after construction because none of the subclass constructors
            // here take these fields.
            it.isRead = read
        }?.also {
            it.catalogIndex = catalogIndex
        }?.also {
            it.revision = revision
        }.also {
            it?.isRtl = rtl
        }

    }

}
