/*
 * Turns a JSON array of visual objects into VisualDescriptor rows in array order, tagging each row
 * with itemUuid and mediaUuid. An empty array gives an empty list.
 */
package factories

import app.catalog.entity.VisualDescriptor
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import org.json.JSONArray

/**
 * Builds the visual (cover) rows of an item, or of one of its medias when mediaUuid is given.
 */
object VisualFactory {

    @Throws(APXException::class)
    fun createVisuals(visualsJson: JSONArray, itemUuid: String, mediaUuid: String?): List<VisualDescriptor> {
        val visuals = mutableListOf<VisualDescriptor>()
        for (i in 0 until visualsJson.length()) {
            val json = visualsJson.getJSONObject(i)
            // A missing or null url throws for the whole array, so no partial list is returned.
            // Category falls back to an empty string, and width, height and size fall back to 0.
            if (!json.has("url") || json.isNull("url")) {
                throw APXException("url is missing in visual json", APXErrorKind.DATA_FORMAT_ERROR)
            }
            visuals.add(
                VisualDescriptor(
                    json.getString("url"),
                    ItemFactory.readSafeString(json, "category") ?: "",
                    json.optInt("width", 0),
                    json.optInt("height", 0),
                    json.optInt("size", 0),
                    itemUuid,
                    mediaUuid
                )
            )
        }
        return visuals
    }
}
