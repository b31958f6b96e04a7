/*
 * A join row linking one item to one item group. The composite key rules out duplicate pairs.
 */
package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "apx_item_itemgroup", primaryKeys = ["itemGroupId", "itemId"])
class ItemGroupMembership (
    @ColumnInfo(name = "itemId")
    val itemId: String,

    @ColumnInfo(name = "itemGroupId")
    val itemGroupId: String
)
