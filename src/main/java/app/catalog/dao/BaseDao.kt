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

    /** Insert one new object into the table (through the vararg insert, with an array of the object's own class) */
    open fun insert(t: T) {
        @Suppress("UNCHECKED_CAST")
        val array = java.lang.reflect.Array.newInstance(t!!::class.java, 1) as Array<T>
        array[0] = t
        insert(*array)
    }

    /** Insert multiple new objects into the table */
    open fun insert(vararg t: T) {
        insertAll(t.asList())
    }

    /** Insert a list with multiple new objects into the table */
    open fun insertAll(t: List<T>) {
        t.forEach { insert(it) }
    }

    /** Update an existing object in the table; DAOs that do not update leave this unimplemented */
    open fun update(t: T) {
        throw AbstractMethodError()
    }

    /** Execute raw query, return single object */
    @RawQuery(observedEntities = [ItemDownload::class, MediaDownload::class])
    protected abstract fun queryOne(query: SupportSQLiteQuery): Any?

    /** Execute raw query, return list of objects */
    @RawQuery(observedEntities = [ItemDownload::class, MediaDownload::class])
    protected open fun queryList(query: SupportSQLiteQuery): List<T> {
        throw AbstractMethodError()
    }

    /** Execute raw query, return number of affected rows */
    @RawQuery(observedEntities = [ItemDownload::class, MediaDownload::class])
    protected open fun deleteRaw(query: SupportSQLiteQuery): Int {
        throw AbstractMethodError()
    }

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
        @Suppress("UNCHECKED_CAST")
        return queryOne(query) as T?
    }

}
