package app.catalog.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXItemGroup
import function.Transformer
import logging.SdkLogger

@Entity(tableName = "apx_item_group", indices = [Index(value = ["catalogId"], unique = false)])
class ItemGroupEntity(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "url")
    val url: String,

    @ColumnInfo(name = "slug")
    val slug: String,

    @ColumnInfo(name = "name")
    val name: String,

    @ColumnInfo(name = "category")
    val category: String,

    @ColumnInfo(name = "catalogId")
    @get:JvmName("getCatalogId")
    val inCatalog: String?
) : Transformer<Any> {

    override fun toString(): String {
        return "url: $url, slug: $slug, name: $name, category: $category, inCatalog: $inCatalog"
    }

    override fun transform(o: Any?): Any? {
        if(o is List<*>) {
            //By calling first() if the list is empty we got an exception
            if((o as List<*>).isEmpty() || o.first() !is APXItem) {
                SdkLogger.logError("APXItemGroup", "Missing additional data to create the item group")
                return null
            }
        }

        // The group is built from the stored columns alone; o is never passed to APXItemGroup.
        return APXItemGroup(
            url,
            slug,
            name,
            category,
            inCatalog
        )
    }

    /** Returns true unless slug, name, category and catalog all match the other group (ignoring case) */
    fun hasChanges(other: ItemGroupEntity): Boolean {
        // All comparisons ignore case, so values differing only in letter case count as unchanged.
        val sameSlug = slug.compareTo(other.slug, true) == 0
        val sameName = name.compareTo(other.name, true) == 0
        val sameCategory = category.compareTo(other.category, true) == 0
        // If inCatalog is null on both sides the catalogs match; null on one side only counts as a change.
        val sameCatalog = inCatalog.equals(other.inCatalog, true)
        return !(sameSlug && sameName && sameCategory && sameCatalog)
    }
}
