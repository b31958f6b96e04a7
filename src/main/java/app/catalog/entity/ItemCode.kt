/*
 * A row of table apx_language, keyed by a code the caller supplies.
 */
package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "apx_language")
class ItemCode (
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "code")
    val code: String,
)
