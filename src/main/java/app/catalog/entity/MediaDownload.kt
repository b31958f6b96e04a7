package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "APX_MEDIA_DOWNLOAD")
class MediaDownload (
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "mediaId")
    var mediaId: String,

    @ColumnInfo(name = "downloadUrl")
    var downloadUrl: String?,

    @ColumnInfo(name = "fileName")
    val fileName: String?,

    @ColumnInfo(name = "size")
    val size: Long
) {
    /**
     * Starts at 0, and localPath and status start null; these are filled in after the row is
     * built, not through the constructor.
     */
    @ColumnInfo(name = "downloadId")
    var downloadId: Long = 0L

    @ColumnInfo(name = "localPath")
    var localPath: String? = null

    @ColumnInfo(name = "status")
    var status: String? = null

    @ColumnInfo(name = "downloadedBytes")
    var downloadedBytes: Long = 0L
}
