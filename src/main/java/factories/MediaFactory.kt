package factories

import app.catalog.entity.MediaDescriptor
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import org.json.JSONObject

/**
 * Builds the media rows of an item from the catalog's media JSON. The media is stored not
 * downloaded and without a key; both come later from the download workers.
 */
object MediaFactory {

    @Throws(APXException::class)
    fun createMedia(jsonObject: JSONObject, itemUuid: String): MediaDescriptor {
        for (key in listOf("uuid", "url", "category", "mimeType", "componentUrl", "type")) {
            if (!jsonObject.has(key) || jsonObject.isNull(key)) {
                throw APXException("$key is missing in media json", APXErrorKind.DATA_FORMAT_ERROR)
            }
        }
        val media = MediaDescriptor(
            jsonObject.getString("uuid"),
            jsonObject.getString("url"),
            jsonObject.getString("category"),
            jsonObject.getString("mimeType"),
            jsonObject.optInt("totalSize", 0),
            jsonObject.getString("componentUrl"),
            ItemFactory.readSafeString(jsonObject, "keyUrl"),
            itemUuid,
            jsonObject.getString("type"),
            ItemFactory.readSafeString(jsonObject, "protection"),
            null
        )
        media.duration = jsonObject.optLong("duration", 0L)
        if (jsonObject.has("width") && !jsonObject.isNull("width")) media.width = jsonObject.getInt("width")
        if (jsonObject.has("height") && !jsonObject.isNull("height")) media.height = jsonObject.getInt("height")
        return media
    }
}
