package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The code string itself is the key, so each code is stored once.
 */
@Entity(tableName = "APX_ITEM_CODE")
class ItemCode (
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "code")
    val code: String,
)
