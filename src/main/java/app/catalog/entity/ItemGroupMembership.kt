package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The composite key lets an item join a given group only once.
 */
@Entity(tableName = "APX_ITEM_ITEMGROUP", primaryKeys = ["itemId", "itemGroupId"])
class ItemGroupMembership (
    @ColumnInfo(name = "itemId")
    val itemId: String,

    @ColumnInfo(name = "itemGroupId")
    val itemGroupId: String
)
