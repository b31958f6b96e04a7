package app.catalog.dao

import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import app.catalog.entity.ItemDownload
import app.catalog.entity.MediaDownload

// Queries: Base

abstract class BaseDao<T> {

    /** Return the id used as a primary key */
    abstract fun getIdColumn(): String

    /** Return the table name we should use to define the base queries */
    abstract fun getTableName(): String

    /** Insert one new object into the table */
    abstract fun insert(t: T)

    /** Insert multiple new objects into the table */
    abstract fun insert(vararg t: T)

    /** Insert a list with multiple new objects into the table */
    abstract fun insertAll(t: List<T>)

    /** Update an existing object in the table */
    abstract fun update(t: T)

    /** Execute raw query, return single object */
    @RawQuery(observedEntities = [ItemDownload::class, MediaDownload::class])
    protected abstract fun queryOne(query: SupportSQLiteQuery): T?

    /** Execute raw query, return list of objects */
    @RawQuery(observedEntities = [ItemDownload::class, MediaDownload::class])
    protected abstract fun queryList(query: SupportSQLiteQuery): List<T>

    /** Execute raw query, return number of affected rows */
    @RawQuery(observedEntities = [ItemDownload::class, MediaDownload::class])
    protected abstract fun deleteRaw(query: SupportSQLiteQuery): Int

    /** Execute raw query, return number of records found for count */
    @RawQuery
    protected abstract fun countRaw(query: SupportSQLiteQuery): Int

    /** Check if the record exists or not in the database */
    fun exists(id: String): Boolean {
        // Table and column names come from the subclass and are spliced into the SQL text; only id
        // is bound. Matching uses like, so % and _ inside id act as wildcards.
        val query = SimpleSQLiteQuery(
            "select count(${getIdColumn()}) from ${getTableName()} where ${getIdColumn()} like :id",
            arrayOf(id)
        )
        // Any count above zero means the record exists, so an id matching several rows still gives
        // true.
        return countRaw(query) > 0
    }

    /** Find the object using a unique identifier */
    fun findById(id:  String): T? {
        val query = SimpleSQLiteQuery(
            "select * from ${getTableName()} where ${getIdColumn()} like :id",
            arrayOf(id)
        )
        // Returns null when no row matches; when several rows match, queryOne returns the first.
        return queryOne(query)
    }

}
