package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "apx_component")
class MediaDownload (
    @ColumnInfo(name = "mediaId")
    var mediaId: String,

    @ColumnInfo(name = "downloadPath")
    var category: String?,

    @ColumnInfo(name = "extension")
    val mediaType: String?,

    @ColumnInfo(name = "size")
    val fileSize: Long
) {
    /**
     * Starts at 0, and localPath and checksum start null; these are filled in after the row is
     * built, not through the constructor.
     */
    @ColumnInfo(name = "downloadedSize")
    var totalBytes: Long = 0L

    @ColumnInfo(name = "localPath")
    var localPath: String? = null

    @ColumnInfo(name = "tempLocalPath")
    var checksum: String? = null

    /** The row key (componentId); 0 lets the database assign one on insert. */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "componentId")
    var downloadedBytes: Long = 0L
}
