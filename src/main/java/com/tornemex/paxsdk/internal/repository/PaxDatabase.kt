/*
 * Defines the Room database for catalog entities and event records at schema version 4 and hands
 * out one shared instance per process. getDatabase returns the cached instance, or builds one
 * while holding the companion's lock. The file-backed build registers a logging callback and three
 * migrations that bring an older schema up to 4, then runs an empty transaction so the file opens
 * and migrates at once. The in-memory build uses the same instance field, so whichever mode is
 * requested first decides what every later call returns.
 */
package com.tornemex.paxsdk.internal.repository

import android.content.Context
import android.database.SQLException
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.catalog.dao.CatalogDaoBase
import app.catalog.dao.ComponentDaoBase
import app.catalog.dao.EventInteractDao
import app.catalog.dao.EventSessionDao
import app.catalog.dao.ItemDao
import app.catalog.dao.ItemGroupDao
import app.catalog.dao.ItemGroupDaoBase
import app.catalog.dao.ItemItemGroupDao
import app.catalog.dao.LanguageDaoBase
import app.catalog.dao.MediaDaoBase
import app.catalog.dao.VisualDao
import app.catalog.entity.ItemCode
import app.catalog.entity.ItemDownload
import app.catalog.entity.ItemEntity
import app.catalog.entity.ItemGroupEntity
import app.catalog.entity.ItemGroupMembership
import app.catalog.entity.ItemResource
import app.catalog.entity.MediaDescriptor
import app.catalog.entity.MediaDownload
import app.catalog.entity.VisualDescriptor
import event.model.InteractEventRecord
import event.model.SessionEventRecord
import logging.SdkLogger

/**
 * No destructive fallback is set, so Room can only open an older file by chaining the migrations
 * below from its stored version up to this one; a missing step makes the open throw.
 */
@Database(
    entities = [
        ItemEntity::class,
        ItemGroupEntity::class,
        ItemGroupMembership::class,
        MediaDescriptor::class,
        VisualDescriptor::class,
        ItemCode::class,
        ItemDownload::class,
        MediaDownload::class,
        ItemResource::class,
        SessionEventRecord::class,
        InteractEventRecord::class],
    version = 4,
    exportSchema = false
)
abstract class PaxDatabase : RoomDatabase() {

    // Database access objects
    abstract val categoryDao: ItemDao
    abstract val tagDao: ItemGroupDao
    abstract val linkDao: ItemItemGroupDao
    abstract val itemGroupDao: ItemGroupDaoBase
    abstract val itemDao: CatalogDaoBase
    abstract val mediaDao: ComponentDaoBase
    abstract val visualDao: EventInteractDao
    abstract val progressDao: LanguageDaoBase
    abstract val downloadDao: MediaDaoBase
    abstract val configDao: EventSessionDao
    abstract val cacheDao: VisualDao


    companion object {

        private const val DATABASE_NAME = "AdaptivePax.db"
        /**
         * Volatile lets the unlocked read in getDatabase see an instance that another thread wrote
         * inside synchronized.
         */
        @Volatile
        private var instance: PaxDatabase? = null
        private val LOG_TAG: String = "Database"

        /**
         * DEFAULT (0) fills existing rows, which NOT NULL requires. A failing ALTER is logged and
         * swallowed, so the migration still returns normally.
         */
        private val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // Add is RTL column
                    database.execSQL("ALTER table apx_item ADD COLUMN isRTL INTEGER NOT NULL DEFAULT (0)")
                } catch (ex: SQLException) {
                    SdkLogger.logError(
                        LOG_TAG, ex.localizedMessage ?: "There was an error migrating the data."
                    )
                }
            }
        }

        /**
         * Both statements share one try, so if the first one throws, the second is skipped. IF NOT
         * EXISTS turns a statement into a no-op when its table is already present.
         */
        private val migration2To3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // Creates the Session Events Table
                    database.execSQL("""CREATE TABLE IF NOT EXISTS `apx_event_session` (`identifier` TEXT NOT NULL, `name` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `solutions` BLOB NOT NULL, PRIMARY KEY(`identifier`))""")

                    // Creates the Interact Events Table
                    database.execSQL("""CREATE TABLE IF NOT EXISTS `apx_event_interact` (`sending` INTEGER NOT NULL, `identifier` TEXT NOT NULL, `name` TEXT NOT NULL, `sessionEventId` TEXT, `createdAt` INTEGER NOT NULL, `params` BLOB NOT NULL, PRIMARY KEY(`identifier`))""")
                } catch (ex: SQLException) {
                    SdkLogger.logError(
                        LOG_TAG, ex.localizedMessage ?: "There was an error migrating the data."
                    )
                }
            }
        }

        private val migration3To4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns are nullable with no default, so rows from version 3 read them
                // as null. Each ALTER runs on its own: one that fails, for example because the
                // column already exists, is logged and the others still run.
                listOf(
                    "ALTER table apx_item ADD COLUMN actionType TEXT",
                    "ALTER table apx_item ADD COLUMN actionValue TEXT",
                    "ALTER table apx_media ADD COLUMN width INTEGER",
                    "ALTER table apx_media ADD COLUMN height INTEGER"
                ).forEach {
                    try {
                        database.execSQL(it)
                    } catch (ex: SQLException) {
                        SdkLogger.logError(
                            LOG_TAG, ex.localizedMessage ?: "There was an error migrating the data."
                        )
                    }
                }
            }
        }

        /**
         * Example: two threads both read null, and one enters the lock and builds. The other then
         * finds the instance set and returns it, so at most one database is built. Once an
         * instance exists, the inMemory flag has no effect.
         */
        fun getDatabase(context: Context, inMemory: Boolean = false): PaxDatabase {
            // Check first in-line for the instance variable to prevent synchronize
            return instance ?: if(inMemory) {
                synchronized(this) {
                    // The return inside let leaves getDatabase itself, because the lambda is
                    // inline.
                    instance?.let { return it }
                    // This build adds no callback and no migrations.
                    val dbInstance = Room.inMemoryDatabaseBuilder(context, PaxDatabase::class.java)
                        .build()

                    instance = dbInstance
                    return instance!!
                }
            }
            else {
                // If instance is null, synchronize the room creation
                // to prevent data loss or race condition presented by multi-threading
                if (instance != null) return instance!!
                synchronized(this) {
                    if (instance == null) {
                        // Stored before the transaction runs, so the field is already set if
                        // opening or migrating then throws.
                        val dbInstance = buildDatabase(context)
                        instance = dbInstance

                        // Execute a no-op transaction, which opens the database and runs pending migrations
                        instance!!.runInTransaction(Runnable { })
                    }

                    return instance!!
                }
            }
        }

        /**
         * Uses the application context, so the shared database never keeps an Activity alive.
         */
        private fun buildDatabase(context: Context): PaxDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                PaxDatabase::class.java,
                DATABASE_NAME
            )
                .addCallback(DatabaseCallback())
                .addMigrations(migration1To2, migration2To3, migration3To4)
                .build()
        }
    }

    /**
     * Only logs; it changes no schema or data.
     */
    private class DatabaseCallback : Callback() {

        /**
         * Called when the database is created for the first time.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            SdkLogger.logDebug(LOG_TAG, "Database is created")
        }

        /**
         * Called when the database has been opened.
         */
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            SdkLogger.logDebug(LOG_TAG, "Database is opened")
        }
    }
}
