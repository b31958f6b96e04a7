/*
 * Parses one item's JSON into an `ItemEntity` and persists it through the internal repository from
 * `RepositoryPool`. Required fields are checked first and the publish date is parsed leniently.
 * Type-specific optional fields are then copied in. If an item with the same uuid is already
 * stored, only its hash and group memberships are compared, and the item is resaved when either
 * changed. New items get their medias, visuals and group links parsed and saved in one call.
 * `RepositoryPool` has to be configured before `createItem` is called.
 */
package factories

import app.catalog.entity.ItemEntity
import app.catalog.entity.ItemGroupMembership
import app.catalog.entity.MediaDescriptor
import app.catalog.entity.VisualDescriptor
import app.repository.ApxItemStore
import app.repository.InternalRepository
import app.repository.RepositoryPool
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import logging.SdkLogger
import org.json.JSONArray
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat

object ItemFactory {

    /**
     * Returns the built entity on every path, whether it was inserted, updated, or left unsaved
     * because nothing changed. Throws only for a missing required field or errors from the
     * repository and the media and visual factories.
     */
    @Throws(APXException::class)
    fun createItem(
        jsonObject: JSONObject,
        mediasJson: JSONArray,
        catalogIndex: Int,
        catalogId: String,
        itemGroups: List<String>
    ): ItemEntity {
        SdkLogger.logInfo("ItemFactory", "validating required fields")

        // Fields are checked in this order, so the first missing or null key among type, url,
        // uuid, title, hash and published is the one reported.
        requireField(jsonObject, "type")
        val type = jsonObject.getString("type")

        requireField(jsonObject, "url")
        val url = jsonObject.getString("url")

        requireField(jsonObject, "uuid")
        val uuid = jsonObject.getString("uuid")

        requireField(jsonObject, "title")
        val title = jsonObject.getString("title")

        requireField(jsonObject, "hash")
        val hash = jsonObject.getString("hash")

        requireField(jsonObject, "published")
        val publishedDate = jsonObject.getString("published")

        // prepare date
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ")
        // The date stays 0 when parsing fails, so a bad date is logged without rejecting the item.
        // A new formatter per call avoids sharing a `SimpleDateFormat` across calls. It uses the
        // default locale and time zone.
        var date: Long =0L
        try {
            // Only `ParseException` is caught; any other exception from parsing propagates.
            simpleDateFormat.parse(publishedDate)?.let { date = it.time }
        } catch (ex: ParseException) {
            //Do not affect the whole process for a  date mistake
            SdkLogger.logError("ItemFactory", "parsing date was failed. Error: $ex")
        }

        // Groups the validated values only so they can be copied into the entity.
        val mandatoryFields =
            ItemHeader(url, uuid, title, date, hash, type)
        SdkLogger.logInfo("ItemFactory", "required fields are OK")

        val description = readSafeString(jsonObject, "description")
        // extract and form a main fields
        val itemEntity = ItemEntity(
            mandatoryFields.uuid,
            mandatoryFields.url,
            mandatoryFields.title,
            mandatoryFields.publishedAt,
            mandatoryFields.hash,
            catalogIndex,
            mandatoryFields.type
        )
        itemEntity.description = description
        // Set only when present and non-null; otherwise the entity keeps its default.
        if(jsonObject.has("isRtl") && !jsonObject.isNull("isRtl")){
            itemEntity.rtl = jsonObject.getBoolean("isRtl")
        }
        //parsing the specific data based on the given type
        SdkLogger.logInfo("ItemFactory", "Parsing the specific item type: ${itemEntity.type} details")
        // JSON keys are copied into fields exactly as written here. For example, MusicItem's
        // trackNumber goes into `genre`, and EpisodeItem's synopsis goes into `rating`. Absent
        // keys assign null. Unknown types get only a warning and keep the common fields.
        when (itemEntity.type) {
            "BookItem" -> {
                itemEntity.creator = readSafeString(jsonObject, "author")
                itemEntity.publisher = readSafeString(jsonObject, "edition")
                itemEntity.isbn = readSafeString(jsonObject, "tome")
            }
            "AudioItem" -> {
                itemEntity.creator = readSafeString(jsonObject, "author")
            }
            "MusicItem" -> {
                itemEntity.album = readSafeString(jsonObject, "album")
                itemEntity.genre = readSafeString(jsonObject, "trackNumber")
                itemEntity.creator = readSafeString(jsonObject, "author")
            }
            "ComicsItem" -> {
                itemEntity.creator = readSafeString(jsonObject, "author")
                itemEntity.seriesTitle = readSafeString(jsonObject, "episode")
            }
            "MovieItem" -> {
                itemEntity.duration = readSafeString(jsonObject, "director")
            }
            "AdvertisementItem" -> {
                itemEntity.actionType = readSafeString(jsonObject, "actionType")
                itemEntity.actionUrl = readSafeString(jsonObject, "actionValue")
            }
            "EpisodeItem" -> {
                itemEntity.season = readSafeString(jsonObject, "season")
                itemEntity.seriesTitle =  readSafeString(jsonObject, "episode")
                itemEntity.director =  readSafeString(jsonObject, "destination")
                itemEntity.cast =  readSafeString(jsonObject, "ratings")
                itemEntity.rating =  readSafeString(jsonObject, "synopsis")
            }
            "TravelGuideItem" -> {
                itemEntity.coverUrl =  readSafeString(jsonObject, "destination")
            }
            "GameItem" -> {
                itemEntity.publisher = readSafeString(jsonObject, "edition")
            }
            "PressItem" -> {
                itemEntity.publisher = readSafeString(jsonObject, "edition")
            }
            else -> {
                //using default type doesn't have an specific behavior
                SdkLogger.logWarn("ItemFactory", "the given item type: ${itemEntity.type} is unknown")
            }
        }
        SdkLogger.logInfo(
            "ItemFactory",
            "item ${itemEntity.uuid} parsed Ok"
        )
        SdkLogger.logInfo(
            "ItemFactory",
            "searching item ${itemEntity.uuid} in DB"
        )

        val internalRepository : InternalRepository?= RepositoryPool.getInternalRepository()
        val externalRepository : ApxItemStore?= RepositoryPool.getExternalRepository()
        if (internalRepository== null || externalRepository == null) {

            SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        }
        // Lookup by uuid picks the path. A stored item goes through membership and hash
        // comparison, and an unknown one goes through full insertion with medias and visuals.
        val storedItem = internalRepository!!.getItem(itemEntity.uuid)
        if (storedItem != null) {
            SdkLogger.logInfo(
                "ItemFactory",
                "Item ${itemEntity.uuid} exist in DB"
            )
            // Collects stored memberships whose group is not in `itemGroups`; these are the links
            // to remove.
            val relationshipMatch = mutableListOf<ItemGroupMembership>()
            var relationshipNewInsert : List<ItemGroupMembership> = emptyList()
            val internalRepository : InternalRepository?= RepositoryPool.getInternalRepository()
            val externalRepository : ApxItemStore?= RepositoryPool.getExternalRepository()
            if (internalRepository== null || externalRepository == null) {

                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            }
            val relationships =
                internalRepository!!.getRelatedItemGroups(storedItem.uuid)
            relationships.forEach { rell ->
                if (!itemGroups.contains(rell.itemGroupId)) {
                    relationshipMatch.add(rell)
                    SdkLogger.logInfo(
                        "ItemFactory",
                        "Added item: ${rell.itemId} group:${rell.itemGroupId} relationship to delete list"
                    )
                }
            }

            // Add new item group relationship if needed
            val newGroups = mutableListOf<String>()
            // Each requested group with no stored membership is queued for insertion. For example,
            // stored groups A and B with `itemGroups` [B, C] gives removal of A and insertion of
            // C. A new group listed twice in `itemGroups` is queued twice.
            itemGroups.forEach { group ->
                val relationship = relationships.find { it.itemGroupId.compareTo(group) == 0 }
                if (relationship == null) {
                    SdkLogger.logInfo(
                        "ItemFactory",
                        "Added item group:${group} relationship to add list"
                    )
                    newGroups.add(group)
                }
            }
            if (newGroups.isNotEmpty()){
                relationshipNewInsert = newGroups.map { group ->
                    ItemGroupMembership(itemEntity.uuid, group)
                }
            }

            // When the hash matches and no membership changed, nothing is written and the returned
            // entity lacks the stored catalogId and read state.
            val relationshipNeedUpdate = relationshipMatch.isNotEmpty() || relationshipNewInsert.isNotEmpty()
            // verify hash
            if (storedItem.hash.compareTo(itemEntity.hash) != 0 || relationshipNeedUpdate) {
                SdkLogger.logInfo(
                    "ItemFactory",
                    "Updating item ${itemEntity.uuid}"
                )
                // Keeps the stored catalog assignment and read flag so a resave does not reset
                // them. The `catalogId` argument is not used on this path.
                itemEntity.catalogId = storedItem.catalogId
                itemEntity.read = storedItem.read
                SdkLogger.logInfo(
                    "ItemFactory",
                    "Saving the item ${itemEntity.uuid} in DB"
                )
                val internalRepository : InternalRepository?= RepositoryPool.getInternalRepository()
                val externalRepository : ApxItemStore?= RepositoryPool.getExternalRepository()
                if (internalRepository== null || externalRepository == null) {

                    SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
                }
                // Saves the updated item together with the membership removals and insertions.
                // Medias and visuals in the JSON are not parsed on this path.
                internalRepository!!.saveItemWithRelatedGroups(
                    itemEntity,
                    relationshipMatch,
                    relationshipNewInsert
                )
                SdkLogger.logInfo("ItemFactory", "Finishing createOrUpdateAPXItemEntity")
            }
        }
        else {
            // Only new items take the `catalogId` argument.
            itemEntity.catalogId = catalogId
            //Parsing the medias attribute
            val mediaList = mutableListOf<MediaDescriptor>()
            val visualList = mutableListOf<VisualDescriptor>()
            // Each media is built by `MediaFactory` under the item's uuid. Visuals nested in a
            // media are linked to both the item and that media's uuid.
            for (j in 0 until mediasJson.length()) {
                val media = mediasJson.getJSONObject(j)
                //parsing media
                val mediaEntity = MediaFactory.createMedia(media, itemEntity.uuid)
                mediaList.add(mediaEntity)
                //parsing visuals
                if (media.has("visuals")) {
                    val visualsJson = media.getJSONArray("visuals")
                    visualList.addAll(VisualFactory.createVisuals(visualsJson, itemEntity.uuid, mediaEntity.uuid))
                }
            }
            // Item-level visuals get a null media uuid, which separates them from media visuals.
            if (jsonObject.has("visuals")) {
                val visualsJson = jsonObject.getJSONArray("visuals")
                visualList.addAll(VisualFactory.createVisuals(visualsJson, itemEntity.uuid, null))
            }

            // Every requested group becomes a membership; an empty list links the item to no
            // group.
            val itemGroupRelations = itemGroups.map { groupId ->
                ItemGroupMembership(
                    itemEntity.uuid,
                    groupId
                )
            }

            val internalRepository : InternalRepository?= RepositoryPool.getInternalRepository()
            val externalRepository : ApxItemStore?= RepositoryPool.getExternalRepository()
            if (internalRepository== null || externalRepository == null) {

                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            }
            // Item, medias, visuals and memberships are handed over in one call, after all parsing
            // has succeeded.
            internalRepository!!.saveCompleteItem(
                itemEntity,
                mediaList, visualList, itemGroupRelations
            )
            SdkLogger.logInfo("ItemFactory", "Finishing createOrUpdateAPXItemEntity")
        }
        return itemEntity
    }

    /** The string at key, or null when the key is absent or holds JSON null. */
    fun readSafeString(jsonObject: JSONObject, key: String): String? {
        return if (jsonObject.has(key) && !jsonObject.isNull(key)) jsonObject.getString(key) else null
    }

    /**
     * Treats a key holding JSON null the same as an absent key.
     */
    private fun requireField(
        jsonObject: JSONObject,
        key: String
    ) {
        if (!jsonObject.has(key) || jsonObject.isNull(key)) {
            throw APXException(
                "$key is missing in item json",
                APXErrorKind.DATA_FORMAT_ERROR
            )
        }
    }

    /**
     * Read only by `createItem` to pass the validated header values into the entity.
     */
    private class ItemHeader(
        val url: String,
        val uuid: String,
        val title: String,
        val publishedAt: Long,
        val hash: String,
        val type: String
    )
}
