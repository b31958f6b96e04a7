/*
 * A row of table apx_catalog, keyed by a caller-supplied id in column catalogId, with a url and an
 * optional name.
 */
package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "apx_catalog")
class ItemResource (
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "catalogId")
    val uuid: String,

    @ColumnInfo(name = "url")
    val url: String,

    @ColumnInfo(name = "name")
    val label: String?
) {
    /**
     * Starts null and is set after the row is built.
     */
    @ColumnInfo(name = "languageId")
    var localPath: String? = null
}
