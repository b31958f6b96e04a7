package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "APX_ITEM_RESOURCE")
class ItemResource (
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "uuid")
    val uuid: String,

    @ColumnInfo(name = "url")
    val url: String,

    @ColumnInfo(name = "type")
    val type: String?
) {
    /**
     * Not a constructor argument; stays null until set on the instance.
     */
    @ColumnInfo(name = "localPath")
    var localPath: String? = null
}
