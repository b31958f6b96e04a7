/*
 * Reads and deletes rows of table apx_item for Room. Fixed queries load items by catalog order, by
 * newest publishDate, by catalog, or by group through the apx_item_itemgroup join table.
 * queryWhere runs caller-built filters through the raw queryItems call. The two overrides give
 * BaseDao the table and key for its shared exists and findById lookups.
 */
package app.catalog.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import app.catalog.entity.ItemDownload
import app.catalog.entity.ItemEntity
import app.catalog.entity.MediaDownload

@Dao
abstract class ItemDao : BaseDao<ItemEntity>() {

    /**
     * BaseDao's exists and findById match uuid against the id they are given.
     */
    override fun getIdColumn(): String = "uuid"
    override fun getTableName(): String = "apx_item"

    @RawQuery(observedEntities = [ItemDownload::class, MediaDownload::class])
    protected abstract fun queryItems(query: SupportSQLiteQuery): List<ItemEntity>

    @Query("select * from apx_item order by catalogIndex asc")
    abstract fun loadAll(): List<ItemEntity>


    /**
     * The newest publishDate comes first, unlike loadAll, which keeps catalog order.
     */
    @Query("select * from apx_item order by publishDate desc")
    abstract fun loadAllOrdered(): List<ItemEntity>

    @Query("select * from apx_item where catalogId = :catalogId")
    abstract fun loadByCatalog(catalogId :String) : List<ItemEntity>

    /**
     * An item only appears here if a membership row links it to groupId.
     */
    @Query("select apx_item.* from apx_item join apx_item_itemgroup on apx_item.uuid = apx_item_itemgroup.itemId where apx_item_itemgroup.itemGroupId = :groupId order by apx_item.uuid")
    abstract fun loadByGroup(groupId: String) : List<ItemEntity>

    /**
     * The inCatalog argument is compared with the item's catalogId and the catalogId argument with
     * the group id.
     */
    @Query("select count() from APX_ITEM join APX_ITEM_ITEMGROUP on APX_ITEM.uuid = APX_ITEM_ITEMGROUP.itemId where APX_ITEM.catalogId = :inCatalog and APX_ITEM_ITEMGROUP.itemGroupId = :catalogId")
    abstract fun countInCatalog(catalogId: String, inCatalog : String) : Int

    /**
     * An unknown uuid deletes no rows and raises no error.
     */
    @Query("delete from APX_ITEM where uuid = :id")
    abstract fun deleteById(id: String)

    @Delete
    abstract fun delete(item: ItemEntity)

    /**
     * The criteria text is pasted into the WHERE clause unchanged, so it must be a complete SQL
     * expression, e.g. "catalogId = 'x'".
     */
    fun queryWhere(criteriaQuery: String): List<ItemEntity> {
        return queryItems(SimpleSQLiteQuery("select * from ${getTableName()} where $criteriaQuery order by catalogIndex asc"))
    }
}
