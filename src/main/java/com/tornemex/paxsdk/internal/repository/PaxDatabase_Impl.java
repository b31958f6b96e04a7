/*
 * Defines the SQLite schema behind PaxDatabase and hands out the data-access objects that work on
 * it. createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops, opens and validates
 * thirteen tables, and the configured factory builds the SQLite helper around it. The hash
 * createAllTables writes into room_master_table is the same first hash string given to
 * RoomOpenHelper, which compares them when the file is opened. createInvalidationTracker names the
 * same thirteen tables so observers hear of row changes, and clearAllTables empties them all in
 * one transaction. Each DAO getter builds its DAO once, bound to this database, and caches it in a
 * volatile field.
 */
package com.tornemex.paxsdk.internal.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.catalog.dao.CatalogDaoBase;
import app.catalog.dao.CatalogDaoImpl;
import app.catalog.dao.ComponentDaoBase;
import app.catalog.dao.ComponentDaoImpl;
import app.catalog.dao.DownloadInfoDao;
import app.catalog.dao.EventInteractDao;
import app.catalog.dao.EventInteractDaoImpl;
import app.catalog.dao.EventSessionDao;
import app.catalog.dao.EventSessionDaoImpl;
import app.catalog.dao.ItemDao;
import app.catalog.dao.ItemGroupDao;
import app.catalog.dao.ItemGroupDaoBase;
import app.catalog.dao.ItemItemGroupDao;
import app.catalog.dao.ItemRoomDao;
import app.catalog.dao.LanguageDaoBase;
import app.catalog.dao.MediaAudioLanguageDao;
import app.catalog.dao.MediaDao;
import app.catalog.dao.MediaDaoBase;
import app.catalog.dao.MediaSubtitleLanguageDao;
import app.catalog.dao.RoomItemGroupDao;
import app.catalog.dao.RoomItemItemGroupDao;
import app.catalog.dao.RoomLanguageDao;
import app.catalog.dao.VisualDao;
import app.catalog.dao.VisualItemDao;

/**
 * Unchecked and deprecation warnings are silenced for the whole class, which extends the abstract
 * PaxDatabase and supplies its open helper, invalidation tracker, table clearing and DAO
 * accessors.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PaxDatabase_Impl extends PaxDatabase {
    // Each DAO field starts null and is assigned at most once, inside the synchronized block of
    // its getter. It is volatile so that a thread taking the unlocked fast path in the getter sees
    // a fully built object and never a half-published one. This one holds the ItemRoomDao returned
    // by getCategoryDao.
    private volatile ItemDao categoryDao;

    // Holds the RoomItemGroupDao returned by getTagDao; null until the first call.
    private volatile ItemGroupDao tagDao;

    // Holds the RoomItemItemGroupDao returned by getLinkDao; null until the first call.
    private volatile ItemItemGroupDao linkDao;

    // Holds the RoomLanguageDao returned by getProgressDao; null until the first call.
    private volatile LanguageDaoBase progressDao;

    // Holds the MediaDao returned by getDownloadDao; null until the first call.
    private volatile MediaDaoBase downloadDao;

    // Holds the EventSessionDaoImpl returned by getConfigDao; null until the first call.
    private volatile EventSessionDao configDao;

    // Holds the VisualItemDao returned by getCacheDao; null until the first call.
    private volatile VisualDao cacheDao;

    // Holds the CatalogDaoImpl returned by getItemDao; null until the first call.
    private volatile CatalogDaoBase itemDao;

    // Holds the ComponentDaoImpl returned by getMediaDao; null until the first call.
    private volatile ComponentDaoBase mediaDao;

    // Holds the DownloadInfoDao returned by getItemGroupDao; null until the first call.
    private volatile ItemGroupDaoBase itemGroupDao;

    // Holds the EventInteractDaoImpl returned by getVisualDao; null until the first call.
    private volatile EventInteractDao visualDao;

    // Room calls this while building the database. The returned helper runs the delegate methods
    // below when it first opens the file: createAllTables and onCreate for a new file, migrations
    // plus onPreMigrate, onValidateSchema and onPostMigrate for an upgrade, and onOpen on every
    // open.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries schema version 4. RoomOpenHelper compares it with the version
        // stored in the file to choose between creating the tables and upgrading through the
        // configured migrations.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            // Runs against a new file. A table may name a parent that is created later in the
            // list, such as apx_item pointing at apx_catalog three statements further on, because
            // SQLite checks a foreign key target only when rows are written, not at CREATE time.
            // IF NOT EXISTS lets these statements run over a file that already holds some of the
            // tables.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // uuid is the text primary key. catalogId is nullable and uses ON DELETE SET NULL,
                // so deleting a catalog row keeps its items but clears their catalogId. ON UPDATE
                // NO ACTION means changing a catalogId that items still use fails at the end of
                // the statement.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_item` (`catalogId` TEXT, `description` TEXT, `revision` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `author` TEXT, `album` TEXT, `trackNumber` TEXT, `edition` TEXT, `tome` TEXT, `episode` TEXT, `destination` TEXT, `country` TEXT, `ratings` TEXT, `synopsis` TEXT, `season` TEXT, `director` TEXT, `isRTL` INTEGER NOT NULL, `actionType` TEXT, `actionValue` TEXT, `uuid` TEXT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `publishDate` INTEGER NOT NULL, `hash` TEXT NOT NULL, `catalogIndex` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`catalogId`) REFERENCES `apx_catalog`(`catalogId`) ON UPDATE NO ACTION ON DELETE SET NULL )");
                // Indexing the child column of a foreign key lets SQLite find dependent rows on a
                // parent delete or update without scanning the whole table. Every foreign key
                // column below gets its own index in the same way.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_catalogId_fk` ON `apx_item` (`catalogId`)");
                // A visual row may belong to an item, a media row, both or neither, since itemId
                // and mediaId are nullable. Deleting either parent, or changing its uuid, cascades
                // to the visual row. url is the primary key, so two visuals cannot share a url.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_visual` (`url` TEXT NOT NULL, `category` TEXT NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `size` INTEGER NOT NULL, `itemId` TEXT, `mediaId` TEXT, PRIMARY KEY(`url`), FOREIGN KEY(`itemId`) REFERENCES `apx_item`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`mediaId`) REFERENCES `apx_media`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_visual_itemId_fk` ON `apx_visual` (`itemId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_visual_mediaId_fk` ON `apx_visual` (`mediaId`)");
                // languageId points at apx_language.code with NO ACTION for both delete and
                // update. While foreign keys are enforced, deleting or re-keying a language that a
                // catalog still uses fails instead of clearing or removing the catalog.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_catalog` (`languageId` TEXT, `catalogId` TEXT NOT NULL, `url` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`catalogId`), FOREIGN KEY(`languageId`) REFERENCES `apx_language`(`code`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_catalog_languageId_fk` ON `apx_catalog` (`languageId`)");
                // Item groups are keyed by url. Unlike apx_item, their catalog link uses ON DELETE
                // CASCADE, so deleting a catalog removes its groups while its items survive with a
                // null catalogId.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_item_group` (`url` TEXT NOT NULL, `slug` TEXT NOT NULL, `name` TEXT NOT NULL, `category` TEXT NOT NULL, `catalogId` TEXT, PRIMARY KEY(`url`), FOREIGN KEY(`catalogId`) REFERENCES `apx_catalog`(`catalogId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_itemgroup_catalogId_fk` ON `apx_item_group` (`catalogId`)");
                // A single-column table of language codes. apx_catalog and both media language
                // join tables refer to code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_language` (`code` TEXT NOT NULL, PRIMARY KEY(`code`))");
                // Every media row must name an item, since itemId is NOT NULL, and it is deleted
                // or re-keyed along with that item. height and width are nullable here, unlike the
                // NOT NULL pair in apx_visual, and keyUrl, protection and encryptedKey are
                // nullable text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_media` (`downloadedAt` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `height` INTEGER, `width` INTEGER, `uuid` TEXT NOT NULL, `url` TEXT NOT NULL, `category` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `totalSize` INTEGER NOT NULL, `componentUrl` TEXT NOT NULL, `keyUrl` TEXT, `itemId` TEXT NOT NULL, `type` TEXT NOT NULL, `protection` TEXT, `encryptedKey` TEXT, PRIMARY KEY(`uuid`), FOREIGN KEY(`itemId`) REFERENCES `apx_item`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_media_itemId_fk` ON `apx_media` (`itemId`)");
                // Links items and item groups many-to-many. The composite key (itemGroupId,
                // itemId) keeps the same pair from being stored twice, and deleting either side
                // deletes the link row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_item_itemgroup` (`itemId` TEXT NOT NULL, `itemGroupId` TEXT NOT NULL, PRIMARY KEY(`itemGroupId`, `itemId`), FOREIGN KEY(`itemId`) REFERENCES `apx_item`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`itemGroupId`) REFERENCES `apx_item_group`(`url`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The composite primary key's own index begins with itemGroupId, so this separate
                // index on itemId serves lookups and cascades that start from an apx_item row.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_itemgroup_itemId_fk` ON `apx_item_itemgroup` (`itemId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_itemgroup_itemgroupId_fk` ON `apx_item_itemgroup` (`itemGroupId`)");
                // Records the audio languages of each media row under the key (mediaId,
                // languageId). Both foreign keys cascade on delete and update, so changing a
                // language code rewrites these rows rather than failing.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_media_audio_language` (`mediaId` TEXT NOT NULL, `languageId` TEXT NOT NULL, PRIMARY KEY(`mediaId`, `languageId`), FOREIGN KEY(`languageId`) REFERENCES `apx_language`(`code`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`mediaId`) REFERENCES `apx_media`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_media_join_audio_mediaId_fk` ON `apx_media_audio_language` (`mediaId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_language_join_audio_language_fk` ON `apx_media_audio_language` (`languageId`)");
                // Same shape and cascade rules as the audio table, but kept as its own table so a
                // media row's subtitle languages are stored apart from its audio languages.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_media_subtitle_language` (`mediaId` TEXT NOT NULL, `languageId` TEXT NOT NULL, PRIMARY KEY(`mediaId`, `languageId`), FOREIGN KEY(`languageId`) REFERENCES `apx_language`(`code`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`mediaId`) REFERENCES `apx_media`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_media_join_subtitle_mediaId_fk` ON `apx_media_subtitle_language` (`mediaId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_language_join_subtitle_languaId_fk` ON `apx_media_subtitle_language` (`languageId`)");
                // downloadInfoId is an AUTOINCREMENT integer key, so SQLite never hands out the id
                // of a deleted row again. Each row belongs to an item and is deleted with it, but
                // a change to the item's uuid is not carried over (NO ACTION).
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_download_info` (`downloadInfoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `downloadState` INTEGER NOT NULL, `itemId` TEXT NOT NULL, `mediaCategory` TEXT NOT NULL, FOREIGN KEY(`itemId`) REFERENCES `apx_item`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_download_info_itemId_fk` ON `apx_download_info` (`itemId`)");
                // Components belong to one media row and are deleted with it. As a worked chain,
                // deleting one apx_item row deletes its apx_media rows, and those deletions in
                // turn remove the media's apx_component rows, apx_visual rows and audio and
                // subtitle join rows, as well as the item's own download info and group links.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_component` (`componentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localPath` TEXT, `tempLocalPath` TEXT, `downloadedSize` INTEGER NOT NULL, `mediaId` TEXT NOT NULL, `downloadPath` TEXT, `extension` TEXT, `size` INTEGER NOT NULL, FOREIGN KEY(`mediaId`) REFERENCES `apx_media`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_component_mediaId_fk` ON `apx_component` (`mediaId`)");
                // The two event tables declare no foreign keys. apx_event_interact.sessionEventId
                // is a nullable text column with no constraint tying it to apx_event_session.
                // solutions and params are stored as NOT NULL BLOBs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_event_session` (`identifier` TEXT NOT NULL, `name` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `solutions` BLOB NOT NULL, PRIMARY KEY(`identifier`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apx_event_interact` (`sending` INTEGER NOT NULL, `identifier` TEXT NOT NULL, `name` TEXT NOT NULL, `sessionEventId` TEXT, `createdAt` INTEGER NOT NULL, `params` BLOB NOT NULL, PRIMARY KEY(`identifier`))");
                // Room keeps the schema's identity hash in this bookkeeping table. RoomOpenHelper
                // reads it back when opening the file to confirm the file was built for this
                // schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row always has id 42, so INSERT OR REPLACE overwrites the stored hash
                // instead of adding rows. The value must equal the first hash passed to
                // RoomOpenHelper below; if the two ever differ, opening the file fails the
                // identity check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f77b5c26e32ae8732d83dda81e160a4')");
            }

            // Used when Room falls back to destructive migration. After every entity table is
            // dropped, each registered callback is told through onDestructiveMigration.
            // room_master_table is not dropped here.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `apx_item`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_visual`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_catalog`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_item_group`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_language`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_media`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_item_itemgroup`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_media_audio_language`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_media_subtitle_language`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_download_info`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_component`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_event_session`");
                _db.execSQL("DROP TABLE IF EXISTS `apx_event_interact`");
                // mCallbacks can be null, so each callback loop is guarded. The list size is read
                // once before iterating, and callbacks run in the order they were registered.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after the tables exist on a new file. It only forwards to the registered
            // callbacks, which therefore always see the full schema.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after creation or migration. mDatabase is set first so that the
            // rest of RoomDatabase works through this connection.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Prepares the invalidation tracker's bookkeeping on this connection before any
                // registered callback gets the database.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Called before migrations run. It drops the content-sync triggers Room keeps for
            // full-text-search tables so that the migrations can alter tables.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected TableInfo for each of the thirteen tables in turn, reads the
            // live table with TableInfo.read and compares the two. It returns an invalid result
            // with an Expected/Found message at the first mismatch, so tables after a failing one
            // are not checked. RoomOpenHelper fails the open when the result is invalid.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The map capacity equals the column count, 26. A Column's arguments are the name,
                // declared type, NOT NULL flag, position in the primary key (0 when not part of
                // it) and default value. Each must agree with the CREATE TABLE statement or
                // validation fails.
                final HashMap<String, TableInfo.Column> _columnsApxItem = new HashMap<String, TableInfo.Column>(26);
                _columnsApxItem.put("catalogId", new TableInfo.Column("catalogId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("trackNumber", new TableInfo.Column("trackNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("edition", new TableInfo.Column("edition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("tome", new TableInfo.Column("tome", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("episode", new TableInfo.Column("episode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("destination", new TableInfo.Column("destination", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("ratings", new TableInfo.Column("ratings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("synopsis", new TableInfo.Column("synopsis", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("season", new TableInfo.Column("season", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("director", new TableInfo.Column("director", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("isRTL", new TableInfo.Column("isRTL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("actionType", new TableInfo.Column("actionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("actionValue", new TableInfo.Column("actionValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // uuid alone forms the primary key, so its position is 1 and every other column
                // stays at 0.
                _columnsApxItem.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("publishDate", new TableInfo.Column("publishDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("catalogIndex", new TableInfo.Column("catalogIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItem.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // One foreign key is expected, the nullable link from catalogId to apx_catalog.
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxItem = new HashSet<TableInfo.ForeignKey>(1);
                // ForeignKey takes the parent table, then the ON DELETE action, then the ON UPDATE
                // action, then the child and parent columns. SET NULL then NO ACTION here matches
                // ON DELETE SET NULL and ON UPDATE NO ACTION in the apx_item statement.
                _foreignKeysApxItem.add(new TableInfo.ForeignKey("apx_catalog", "SET NULL", "NO ACTION", Arrays.asList("catalogId"), Arrays.asList("catalogId")));
                final HashSet<TableInfo.Index> _indicesApxItem = new HashSet<TableInfo.Index>(1);
                // false marks the index as not unique. Its column list must match the index that
                // createAllTables builds on catalogId.
                _indicesApxItem.add(new TableInfo.Index("index_item_catalogId_fk", false, Arrays.asList("catalogId")));
                final TableInfo _infoApxItem = new TableInfo("apx_item", _columnsApxItem, _foreignKeysApxItem, _indicesApxItem);
                // TableInfo.read inspects the opened file through SQLite's table metadata, so the
                // comparison is against what is actually on disk rather than against the
                // statements above.
                final TableInfo _existingApxItem = TableInfo.read(_db, "apx_item");
                if (! _infoApxItem.equals(_existingApxItem)) {
                    // The message names the table, the entity class it maps to and both
                    // descriptions, so a failure shows which column, key or index differs.
                    return new RoomOpenHelper.ValidationResult(false, "apx_item(com.tornemex.paxsdk.internal.model.entity.ItemEntity).\n"
                            + " Expected:\n" + _infoApxItem + "\n"
                            + " Found:\n" + _existingApxItem);
                }
                // apx_visual expects seven columns, with url alone as the primary key.
                final HashMap<String, TableInfo.Column> _columnsApxVisual = new HashMap<String, TableInfo.Column>(7);
                _columnsApxVisual.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxVisual.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxVisual.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxVisual.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxVisual.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Both parent links are nullable, so notNull is false for itemId and mediaId while
                // the other five columns are NOT NULL.
                _columnsApxVisual.put("itemId", new TableInfo.Column("itemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxVisual.put("mediaId", new TableInfo.Column("mediaId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Two foreign keys are expected, one per parent table, both CASCADE on delete and
                // on update.
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxVisual = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysApxVisual.add(new TableInfo.ForeignKey("apx_item", "CASCADE", "CASCADE", Arrays.asList("itemId"), Arrays.asList("uuid")));
                _foreignKeysApxVisual.add(new TableInfo.ForeignKey("apx_media", "CASCADE", "CASCADE", Arrays.asList("mediaId"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesApxVisual = new HashSet<TableInfo.Index>(2);
                _indicesApxVisual.add(new TableInfo.Index("index_visual_itemId_fk", false, Arrays.asList("itemId")));
                _indicesApxVisual.add(new TableInfo.Index("index_visual_mediaId_fk", false, Arrays.asList("mediaId")));
                final TableInfo _infoApxVisual = new TableInfo("apx_visual", _columnsApxVisual, _foreignKeysApxVisual, _indicesApxVisual);
                final TableInfo _existingApxVisual = TableInfo.read(_db, "apx_visual");
                if (! _infoApxVisual.equals(_existingApxVisual)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_visual(com.tornemex.paxsdk.internal.model.entity.VisualEntity).\n"
                            + " Expected:\n" + _infoApxVisual + "\n"
                            + " Found:\n" + _existingApxVisual);
                }
                // apx_catalog expects four columns, with catalogId as the key; languageId and name
                // may be null.
                final HashMap<String, TableInfo.Column> _columnsApxCatalog = new HashMap<String, TableInfo.Column>(4);
                _columnsApxCatalog.put("languageId", new TableInfo.Column("languageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxCatalog.put("catalogId", new TableInfo.Column("catalogId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxCatalog.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxCatalog.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxCatalog = new HashSet<TableInfo.ForeignKey>(1);
                // NO ACTION on both delete and update, matching the catalog's language reference
                // in createAllTables.
                _foreignKeysApxCatalog.add(new TableInfo.ForeignKey("apx_language", "NO ACTION", "NO ACTION", Arrays.asList("languageId"), Arrays.asList("code")));
                final HashSet<TableInfo.Index> _indicesApxCatalog = new HashSet<TableInfo.Index>(1);
                _indicesApxCatalog.add(new TableInfo.Index("index_catalog_languageId_fk", false, Arrays.asList("languageId")));
                final TableInfo _infoApxCatalog = new TableInfo("apx_catalog", _columnsApxCatalog, _foreignKeysApxCatalog, _indicesApxCatalog);
                final TableInfo _existingApxCatalog = TableInfo.read(_db, "apx_catalog");
                if (! _infoApxCatalog.equals(_existingApxCatalog)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_catalog(com.tornemex.paxsdk.internal.model.entity.CatalogEntity).\n"
                            + " Expected:\n" + _infoApxCatalog + "\n"
                            + " Found:\n" + _existingApxCatalog);
                }
                // apx_item_group expects url as the key, three NOT NULL text columns and a
                // nullable catalogId.
                final HashMap<String, TableInfo.Column> _columnsApxItemGroup = new HashMap<String, TableInfo.Column>(5);
                _columnsApxItemGroup.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItemGroup.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItemGroup.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItemGroup.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItemGroup.put("catalogId", new TableInfo.Column("catalogId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxItemGroup = new HashSet<TableInfo.ForeignKey>(1);
                // CASCADE on delete and NO ACTION on update, mirroring the apx_item_group CREATE
                // statement.
                _foreignKeysApxItemGroup.add(new TableInfo.ForeignKey("apx_catalog", "CASCADE", "NO ACTION", Arrays.asList("catalogId"), Arrays.asList("catalogId")));
                final HashSet<TableInfo.Index> _indicesApxItemGroup = new HashSet<TableInfo.Index>(1);
                _indicesApxItemGroup.add(new TableInfo.Index("index_itemgroup_catalogId_fk", false, Arrays.asList("catalogId")));
                final TableInfo _infoApxItemGroup = new TableInfo("apx_item_group", _columnsApxItemGroup, _foreignKeysApxItemGroup, _indicesApxItemGroup);
                final TableInfo _existingApxItemGroup = TableInfo.read(_db, "apx_item_group");
                if (! _infoApxItemGroup.equals(_existingApxItemGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_item_group(com.tornemex.paxsdk.internal.model.entity.ItemGroupEntity).\n"
                            + " Expected:\n" + _infoApxItemGroup + "\n"
                            + " Found:\n" + _existingApxItemGroup);
                }
                // The language table has only its code column, which is also its primary key.
                final HashMap<String, TableInfo.Column> _columnsApxLanguage = new HashMap<String, TableInfo.Column>(1);
                _columnsApxLanguage.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty sets mean the live table must have no foreign keys and no indices besides
                // its primary key.
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxLanguage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesApxLanguage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApxLanguage = new TableInfo("apx_language", _columnsApxLanguage, _foreignKeysApxLanguage, _indicesApxLanguage);
                final TableInfo _existingApxLanguage = TableInfo.read(_db, "apx_language");
                if (! _infoApxLanguage.equals(_existingApxLanguage)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_language(com.tornemex.paxsdk.internal.model.entity.LanguageEntity).\n"
                            + " Expected:\n" + _infoApxLanguage + "\n"
                            + " Found:\n" + _existingApxLanguage);
                }
                // apx_media expects fifteen columns, with uuid as the only key column.
                final HashMap<String, TableInfo.Column> _columnsApxMedia = new HashMap<String, TableInfo.Column>(15);
                _columnsApxMedia.put("downloadedAt", new TableInfo.Column("downloadedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // height and width are nullable in apx_media, so notNull is false here, unlike the
                // same columns in apx_visual.
                _columnsApxMedia.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("componentUrl", new TableInfo.Column("componentUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("keyUrl", new TableInfo.Column("keyUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // itemId is NOT NULL, which together with the cascading key below ties every media
                // row to an existing item.
                _columnsApxMedia.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("protection", new TableInfo.Column("protection", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMedia.put("encryptedKey", new TableInfo.Column("encryptedKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxMedia = new HashSet<TableInfo.ForeignKey>(1);
                // CASCADE on delete and update, so this must match ON UPDATE CASCADE ON DELETE
                // CASCADE in the apx_media statement.
                _foreignKeysApxMedia.add(new TableInfo.ForeignKey("apx_item", "CASCADE", "CASCADE", Arrays.asList("itemId"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesApxMedia = new HashSet<TableInfo.Index>(1);
                _indicesApxMedia.add(new TableInfo.Index("index_media_itemId_fk", false, Arrays.asList("itemId")));
                final TableInfo _infoApxMedia = new TableInfo("apx_media", _columnsApxMedia, _foreignKeysApxMedia, _indicesApxMedia);
                final TableInfo _existingApxMedia = TableInfo.read(_db, "apx_media");
                if (! _infoApxMedia.equals(_existingApxMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_media(com.tornemex.paxsdk.internal.model.entity.MediaEntity).\n"
                            + " Expected:\n" + _infoApxMedia + "\n"
                            + " Found:\n" + _existingApxMedia);
                }
                final HashMap<String, TableInfo.Column> _columnsApxItemItemgroup = new HashMap<String, TableInfo.Column>(2);
                // Key positions follow PRIMARY KEY(`itemGroupId`, `itemId`): itemGroupId is 1 and
                // itemId is 2, even though itemId comes first in the column list.
                _columnsApxItemItemgroup.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxItemItemgroup.put("itemGroupId", new TableInfo.Column("itemGroupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxItemItemgroup = new HashSet<TableInfo.ForeignKey>(2);
                // Both links cascade on delete but take no action on update, matching the join
                // table's CREATE statement.
                _foreignKeysApxItemItemgroup.add(new TableInfo.ForeignKey("apx_item", "CASCADE", "NO ACTION", Arrays.asList("itemId"), Arrays.asList("uuid")));
                _foreignKeysApxItemItemgroup.add(new TableInfo.ForeignKey("apx_item_group", "CASCADE", "NO ACTION", Arrays.asList("itemGroupId"), Arrays.asList("url")));
                final HashSet<TableInfo.Index> _indicesApxItemItemgroup = new HashSet<TableInfo.Index>(2);
                _indicesApxItemItemgroup.add(new TableInfo.Index("index_itemgroup_itemId_fk", false, Arrays.asList("itemId")));
                _indicesApxItemItemgroup.add(new TableInfo.Index("index_itemgroup_itemgroupId_fk", false, Arrays.asList("itemGroupId")));
                final TableInfo _infoApxItemItemgroup = new TableInfo("apx_item_itemgroup", _columnsApxItemItemgroup, _foreignKeysApxItemItemgroup, _indicesApxItemItemgroup);
                final TableInfo _existingApxItemItemgroup = TableInfo.read(_db, "apx_item_itemgroup");
                if (! _infoApxItemItemgroup.equals(_existingApxItemItemgroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_item_itemgroup(com.tornemex.paxsdk.internal.model.entity.ItemGroupItemJoinEntity).\n"
                            + " Expected:\n" + _infoApxItemItemgroup + "\n"
                            + " Found:\n" + _existingApxItemItemgroup);
                }
                // The audio language join table expects just its two key columns.
                final HashMap<String, TableInfo.Column> _columnsApxMediaAudioLanguage = new HashMap<String, TableInfo.Column>(2);
                // The key here is (mediaId, languageId), so mediaId takes position 1 and
                // languageId position 2, the reverse of the item-group join's ordering rule.
                _columnsApxMediaAudioLanguage.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMediaAudioLanguage.put("languageId", new TableInfo.Column("languageId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxMediaAudioLanguage = new HashSet<TableInfo.ForeignKey>(2);
                // Both foreign keys cascade on delete and update, so a language code change
                // reaches these rows.
                _foreignKeysApxMediaAudioLanguage.add(new TableInfo.ForeignKey("apx_language", "CASCADE", "CASCADE", Arrays.asList("languageId"), Arrays.asList("code")));
                _foreignKeysApxMediaAudioLanguage.add(new TableInfo.ForeignKey("apx_media", "CASCADE", "CASCADE", Arrays.asList("mediaId"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesApxMediaAudioLanguage = new HashSet<TableInfo.Index>(2);
                _indicesApxMediaAudioLanguage.add(new TableInfo.Index("index_media_join_audio_mediaId_fk", false, Arrays.asList("mediaId")));
                _indicesApxMediaAudioLanguage.add(new TableInfo.Index("index_language_join_audio_language_fk", false, Arrays.asList("languageId")));
                final TableInfo _infoApxMediaAudioLanguage = new TableInfo("apx_media_audio_language", _columnsApxMediaAudioLanguage, _foreignKeysApxMediaAudioLanguage, _indicesApxMediaAudioLanguage);
                final TableInfo _existingApxMediaAudioLanguage = TableInfo.read(_db, "apx_media_audio_language");
                if (! _infoApxMediaAudioLanguage.equals(_existingApxMediaAudioLanguage)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_media_audio_language(com.tornemex.paxsdk.internal.model.entity.MediaLanguageJoinAudioEntity).\n"
                            + " Expected:\n" + _infoApxMediaAudioLanguage + "\n"
                            + " Found:\n" + _existingApxMediaAudioLanguage);
                }
                // Same expectations as the audio table, checked separately because the subtitle
                // rows live in their own table.
                final HashMap<String, TableInfo.Column> _columnsApxMediaSubtitleLanguage = new HashMap<String, TableInfo.Column>(2);
                _columnsApxMediaSubtitleLanguage.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxMediaSubtitleLanguage.put("languageId", new TableInfo.Column("languageId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxMediaSubtitleLanguage = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysApxMediaSubtitleLanguage.add(new TableInfo.ForeignKey("apx_language", "CASCADE", "CASCADE", Arrays.asList("languageId"), Arrays.asList("code")));
                _foreignKeysApxMediaSubtitleLanguage.add(new TableInfo.ForeignKey("apx_media", "CASCADE", "CASCADE", Arrays.asList("mediaId"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesApxMediaSubtitleLanguage = new HashSet<TableInfo.Index>(2);
                _indicesApxMediaSubtitleLanguage.add(new TableInfo.Index("index_media_join_subtitle_mediaId_fk", false, Arrays.asList("mediaId")));
                // The expected index name matches the one createAllTables uses for the subtitle
                // languageId index, spelling included.
                _indicesApxMediaSubtitleLanguage.add(new TableInfo.Index("index_language_join_subtitle_languaId_fk", false, Arrays.asList("languageId")));
                final TableInfo _infoApxMediaSubtitleLanguage = new TableInfo("apx_media_subtitle_language", _columnsApxMediaSubtitleLanguage, _foreignKeysApxMediaSubtitleLanguage, _indicesApxMediaSubtitleLanguage);
                final TableInfo _existingApxMediaSubtitleLanguage = TableInfo.read(_db, "apx_media_subtitle_language");
                if (! _infoApxMediaSubtitleLanguage.equals(_existingApxMediaSubtitleLanguage)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_media_subtitle_language(com.tornemex.paxsdk.internal.model.entity.MediaLanguageJoinSubtitleEntity).\n"
                            + " Expected:\n" + _infoApxMediaSubtitleLanguage + "\n"
                            + " Found:\n" + _existingApxMediaSubtitleLanguage);
                }
                // apx_download_info expects four NOT NULL columns.
                final HashMap<String, TableInfo.Column> _columnsApxDownloadInfo = new HashMap<String, TableInfo.Column>(4);
                // downloadInfoId is expected as an INTEGER at key position 1. AUTOINCREMENT is not
                // part of the compared description, so only type, nullability and key position are
                // checked.
                _columnsApxDownloadInfo.put("downloadInfoId", new TableInfo.Column("downloadInfoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxDownloadInfo.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxDownloadInfo.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxDownloadInfo.put("mediaCategory", new TableInfo.Column("mediaCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxDownloadInfo = new HashSet<TableInfo.ForeignKey>(1);
                // CASCADE on delete and NO ACTION on update for the link to apx_item.
                _foreignKeysApxDownloadInfo.add(new TableInfo.ForeignKey("apx_item", "CASCADE", "NO ACTION", Arrays.asList("itemId"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesApxDownloadInfo = new HashSet<TableInfo.Index>(1);
                _indicesApxDownloadInfo.add(new TableInfo.Index("index_download_info_itemId_fk", false, Arrays.asList("itemId")));
                final TableInfo _infoApxDownloadInfo = new TableInfo("apx_download_info", _columnsApxDownloadInfo, _foreignKeysApxDownloadInfo, _indicesApxDownloadInfo);
                final TableInfo _existingApxDownloadInfo = TableInfo.read(_db, "apx_download_info");
                if (! _infoApxDownloadInfo.equals(_existingApxDownloadInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_download_info(com.tornemex.paxsdk.internal.model.entity.DownloadInfoEntity).\n"
                            + " Expected:\n" + _infoApxDownloadInfo + "\n"
                            + " Found:\n" + _existingApxDownloadInfo);
                }
                // apx_component expects eight columns; localPath, tempLocalPath, downloadPath and
                // extension may be null.
                final HashMap<String, TableInfo.Column> _columnsApxComponent = new HashMap<String, TableInfo.Column>(8);
                // componentId is the integer key at position 1, created with AUTOINCREMENT.
                _columnsApxComponent.put("componentId", new TableInfo.Column("componentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxComponent.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxComponent.put("tempLocalPath", new TableInfo.Column("tempLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxComponent.put("downloadedSize", new TableInfo.Column("downloadedSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxComponent.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxComponent.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxComponent.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxComponent.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxComponent = new HashSet<TableInfo.ForeignKey>(1);
                // CASCADE on delete and NO ACTION on update, so removing a media row removes its
                // components.
                _foreignKeysApxComponent.add(new TableInfo.ForeignKey("apx_media", "CASCADE", "NO ACTION", Arrays.asList("mediaId"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesApxComponent = new HashSet<TableInfo.Index>(1);
                _indicesApxComponent.add(new TableInfo.Index("index_component_mediaId_fk", false, Arrays.asList("mediaId")));
                final TableInfo _infoApxComponent = new TableInfo("apx_component", _columnsApxComponent, _foreignKeysApxComponent, _indicesApxComponent);
                final TableInfo _existingApxComponent = TableInfo.read(_db, "apx_component");
                if (! _infoApxComponent.equals(_existingApxComponent)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_component(com.tornemex.paxsdk.internal.model.entity.ComponentEntity).\n"
                            + " Expected:\n" + _infoApxComponent + "\n"
                            + " Found:\n" + _existingApxComponent);
                }
                // apx_event_session expects four NOT NULL columns keyed by identifier.
                final HashMap<String, TableInfo.Column> _columnsApxEventSession = new HashMap<String, TableInfo.Column>(4);
                _columnsApxEventSession.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxEventSession.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxEventSession.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // BLOB columns are compared by declared type and nullability like any other
                // column; their contents are not inspected.
                _columnsApxEventSession.put("solutions", new TableInfo.Column("solutions", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys and no indices are expected for the session table.
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxEventSession = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesApxEventSession = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApxEventSession = new TableInfo("apx_event_session", _columnsApxEventSession, _foreignKeysApxEventSession, _indicesApxEventSession);
                final TableInfo _existingApxEventSession = TableInfo.read(_db, "apx_event_session");
                if (! _infoApxEventSession.equals(_existingApxEventSession)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_event_session(com.tornemex.paxsdk.internal.model.entity.events.SessionEventEntity).\n"
                            + " Expected:\n" + _infoApxEventSession + "\n"
                            + " Found:\n" + _existingApxEventSession);
                }
                // apx_event_interact expects six columns keyed by identifier.
                final HashMap<String, TableInfo.Column> _columnsApxEventInteract = new HashMap<String, TableInfo.Column>(6);
                _columnsApxEventInteract.put("sending", new TableInfo.Column("sending", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxEventInteract.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxEventInteract.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // sessionEventId is the only nullable column in this table.
                _columnsApxEventInteract.put("sessionEventId", new TableInfo.Column("sessionEventId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxEventInteract.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApxEventInteract.put("params", new TableInfo.Column("params", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys are expected, so a live constraint from sessionEventId to
                // apx_event_session would itself count as a mismatch.
                final HashSet<TableInfo.ForeignKey> _foreignKeysApxEventInteract = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesApxEventInteract = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApxEventInteract = new TableInfo("apx_event_interact", _columnsApxEventInteract, _foreignKeysApxEventInteract, _indicesApxEventInteract);
                final TableInfo _existingApxEventInteract = TableInfo.read(_db, "apx_event_interact");
                if (! _infoApxEventInteract.equals(_existingApxEventInteract)) {
                    return new RoomOpenHelper.ValidationResult(false, "apx_event_interact(com.tornemex.paxsdk.internal.model.entity.events.InteractEventEntity).\n"
                            + " Expected:\n" + _infoApxEventInteract + "\n"
                            + " Found:\n" + _existingApxEventInteract);
                }
                // Reached only when all thirteen tables match their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8f77b5c26e32ae8732d83dda81e160a4", "b20b48246648e329f59429299c6926ff");
        // The helper configuration carries the context, the database name from the builder
        // configuration and the RoomOpenHelper callback built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory taken from the configuration decides which SQLite helper implementation
        // opens the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Room calls this while setting up the database to learn which tables to watch.
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no full-text-search shadow tables and no
        // views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The list names all thirteen entity tables, so observers registered on any of them are
        // told when their rows change.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "apx_item","apx_visual","apx_catalog","apx_item_group","apx_language","apx_media","apx_item_itemgroup","apx_media_audio_language","apx_media_subtitle_language","apx_download_info","apx_component","apx_event_session","apx_event_interact");
    }

    // Deletes every row from the thirteen tables but keeps the schema and the room_master_table
    // row.
    @Override
    public void clearAllTables() {
        // assertNotMainThread rejects a call made from the main thread unless the builder allowed
        // main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is begun through the database object rather than on _db directly, so
            // Room's own transaction handling applies.
            super.beginTransaction();
            // Deferring foreign key checks to commit lets the deletes run in this fixed order even
            // where a child table, such as apx_visual, is emptied after its parent apx_item.
            // Cascade actions still fire immediately, so the early deletes already remove many
            // child rows.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `apx_item`");
            _db.execSQL("DELETE FROM `apx_visual`");
            _db.execSQL("DELETE FROM `apx_catalog`");
            _db.execSQL("DELETE FROM `apx_item_group`");
            _db.execSQL("DELETE FROM `apx_language`");
            _db.execSQL("DELETE FROM `apx_media`");
            _db.execSQL("DELETE FROM `apx_item_itemgroup`");
            _db.execSQL("DELETE FROM `apx_media_audio_language`");
            _db.execSQL("DELETE FROM `apx_media_subtitle_language`");
            _db.execSQL("DELETE FROM `apx_download_info`");
            _db.execSQL("DELETE FROM `apx_component`");
            _db.execSQL("DELETE FROM `apx_event_session`");
            _db.execSQL("DELETE FROM `apx_event_interact`");
            // Without this call endTransaction rolls the work back, so an exception from any
            // DELETE leaves every table as it was.
            super.setTransactionSuccessful();
        } finally {
            // Because this runs in finally, the transaction is closed even on failure, and the
            // checkpoint and VACUUM below run in both cases.
            super.endTransaction();
            // A full WAL checkpoint copies the committed changes into the main database file. The
            // returned cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If the caller already had an outer
            // transaction open, endTransaction closed only the nested level, so the file is not
            // compacted in that case.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Maps each listed DAO class to the type converter classes it needs. Every list is empty, so
    // Room has no converters to supply to any of them.
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ItemDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(VisualDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(CatalogDaoBase.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(LanguageDaoBase.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(MediaDaoBase.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(MediaAudioLanguageDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(MediaSubtitleLanguageDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ItemGroupDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ItemItemGroupDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ComponentDaoBase.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ItemGroupDaoBase.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(EventSessionDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(EventInteractDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    // Double-checked locking. The unlocked read serves every call after the first, and the second
    // null check inside synchronized(this) keeps two racing threads from each creating an
    // ItemRoomDao. The lock is the database object itself, so it is shared with every other getter
    // here.
    @Override
    public ItemDao getCategoryDao() {
        if (categoryDao != null) {
            return categoryDao;
        } else {
            synchronized(this) {
                if(categoryDao == null) {
                    categoryDao = new ItemRoomDao(this);
                }
                // Returning inside the lock hands back whichever instance the winning thread
                // stored, so all callers get the same object.
                return categoryDao;
            }
        }
    }

    // Same lazy pattern: the first call builds one RoomItemGroupDao bound to this database, and
    // later calls return it without locking.
    @Override
    public ItemGroupDao getTagDao() {
        if (tagDao != null) {
            return tagDao;
        } else {
            synchronized(this) {
                if(tagDao == null) {
                    tagDao = new RoomItemGroupDao(this);
                }
                return tagDao;
            }
        }
    }

    // Same lazy pattern, creating a single RoomItemItemGroupDao on first use and caching it in
    // linkDao.
    @Override
    public ItemItemGroupDao getLinkDao() {
        if (linkDao != null) {
            return linkDao;
        } else {
            synchronized(this) {
                if(linkDao == null) {
                    linkDao = new RoomItemItemGroupDao(this);
                }
                return linkDao;
            }
        }
    }

    // Same lazy pattern; the LanguageDaoBase handed out is a RoomLanguageDao created once per
    // database instance.
    @Override
    public LanguageDaoBase getProgressDao() {
        if (progressDao != null) {
            return progressDao;
        } else {
            synchronized(this) {
                if(progressDao == null) {
                    progressDao = new RoomLanguageDao(this);
                }
                return progressDao;
            }
        }
    }

    // Same lazy pattern; the MediaDaoBase handed out is a MediaDao created on first use.
    @Override
    public MediaDaoBase getDownloadDao() {
        if (downloadDao != null) {
            return downloadDao;
        } else {
            synchronized(this) {
                if(downloadDao == null) {
                    downloadDao = new MediaDao(this);
                }
                return downloadDao;
            }
        }
    }

    // Same lazy pattern; the EventSessionDao handed out is an EventSessionDaoImpl created once.
    @Override
    public EventSessionDao getConfigDao() {
        if (configDao != null) {
            return configDao;
        } else {
            synchronized(this) {
                if(configDao == null) {
                    configDao = new EventSessionDaoImpl(this);
                }
                return configDao;
            }
        }
    }

    // Same lazy pattern; the VisualDao handed out is a VisualItemDao created on first use.
    @Override
    public VisualDao getCacheDao() {
        if (cacheDao != null) {
            return cacheDao;
        } else {
            synchronized(this) {
                if(cacheDao == null) {
                    cacheDao = new VisualItemDao(this);
                }
                return cacheDao;
            }
        }
    }

    // Same lazy pattern; the CatalogDaoBase handed out is a CatalogDaoImpl cached in itemDao.
    @Override
    public CatalogDaoBase getItemDao() {
        if (itemDao != null) {
            return itemDao;
        } else {
            synchronized(this) {
                if(itemDao == null) {
                    itemDao = new CatalogDaoImpl(this);
                }
                return itemDao;
            }
        }
    }

    // Same lazy pattern; the ComponentDaoBase handed out is a ComponentDaoImpl cached in mediaDao.
    @Override
    public ComponentDaoBase getMediaDao() {
        if (mediaDao != null) {
            return mediaDao;
        } else {
            synchronized(this) {
                if(mediaDao == null) {
                    mediaDao = new ComponentDaoImpl(this);
                }
                return mediaDao;
            }
        }
    }

    // Same lazy pattern; the object stored and returned as the ItemGroupDaoBase is a
    // DownloadInfoDao.
    @Override
    public ItemGroupDaoBase getItemGroupDao() {
        if (itemGroupDao != null) {
            return itemGroupDao;
        } else {
            synchronized(this) {
                if(itemGroupDao == null) {
                    itemGroupDao = new DownloadInfoDao(this);
                }
                return itemGroupDao;
            }
        }
    }

    // Same lazy pattern; the EventInteractDao handed out is an EventInteractDaoImpl cached in
    // visualDao.
    @Override
    public EventInteractDao getVisualDao() {
        if (visualDao != null) {
            return visualDao;
        } else {
            synchronized(this) {
                if(visualDao == null) {
                    visualDao = new EventInteractDaoImpl(this);
                }
                return visualDao;
            }
        }
    }
}
