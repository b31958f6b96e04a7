/*
 * Reads and prunes rows of table apx_item_group, which BaseDao looks up by url. The delete methods
 * return the number of rows removed, taken from deleteRaw.
 */
package app.catalog.dao

import androidx.room.Dao
import androidx.sqlite.db.SimpleSQLiteQuery
import app.catalog.entity.ItemGroupEntity

@Dao
abstract class ItemGroupDao : BaseDao<ItemGroupEntity>() {

    override fun getIdColumn(): String = "url"
    override fun getTableName(): String = "apx_item_group"


    /** Delete all item groups which are not linked to any item */
    fun deleteOrphans(): Int {
        // The left join keeps groups that have no membership row, and only those urls are deleted.
        return deleteRaw(
            SimpleSQLiteQuery(
                "delete from apx_item_group WHERE url in " +
                        "(SELECT url from apx_item_group LEFT JOIN apx_item_itemgroup " +
                        "ON itemGroupId = url where itemId IS NULL and itemGroupId IS NULL)"
            )
        )
    }

    /** Delete all item groups which are not linked to a catalog */
    fun deleteWithoutCatalog(): Int {
        return deleteRaw(
            SimpleSQLiteQuery(
                "delete from apx_item_group where catalogId IS NULL"
            )
        )
    }

    /**
     * A null category drops the category filter and returns every group in the catalog. The
     * arguments are bound in array order.
     */
    fun findByCatalogAndCategory(inCatalogId: String, category: String?): List<ItemGroupEntity> {
        val query = if (category == null) {
            SimpleSQLiteQuery(
                "select * from apx_item_group where catalogId = :catalogId",
                arrayOf(inCatalogId)
            )
        } else {
            SimpleSQLiteQuery(
                "select * from apx_item_group where catalogId = :catalogId and category = :category",
                arrayOf(inCatalogId, category)
            )
        }
        return queryList(query)
    }
}
