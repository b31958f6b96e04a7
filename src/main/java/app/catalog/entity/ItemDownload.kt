package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tornemex.paxsdk.model.APXItem

@Entity(tableName = "APX_ITEM_DOWNLOAD")
class ItemDownload (
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "itemId")
    val itemId: String,

    @ColumnInfo(name = "mediaCategory")
    val mediaCategory: String
) {
    /**
     * New rows start in the Pending state, stored as its Int value, with zero downloaded bytes.
     */
    @ColumnInfo(name = "state")
    var state: Int = APXItem.APXDownloadState.Pending.value

    @ColumnInfo(name = "downloadedBytes")
    var downloadedBytes: Long = 0L
}
