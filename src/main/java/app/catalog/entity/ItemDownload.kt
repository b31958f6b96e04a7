/*
 * A row of table apx_download_info that tracks the download state of one media category for an
 * item.
 */
package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tornemex.paxsdk.model.APXItem

@Entity(tableName = "apx_download_info")
class ItemDownload (
    @ColumnInfo(name = "itemId")
    val itemId: String,

    @ColumnInfo(name = "mediaCategory")
    val mediaCategory: String
) {
    /**
     * A new row starts as Pending until the caller changes it.
     */
    @ColumnInfo(name = "downloadState")
    var state: Int = APXItem.APXDownloadState.Pending.value

    /** The row key (downloadInfoId), given by the database on insert. */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "downloadInfoId")
    var downloadedBytes: Long = 0L
}
