/*
 * Stores and reads per-item download records in apx_download_info through Room's insertion and
 * deletion-or-update adapters. Each of insertGroup, updateGroup and deleteGroup runs one adapter
 * inside its own transaction, which commits only if the adapter returns without throwing. The
 * three finders build a SimpleSQLiteQuery and pass it to the private query helper, which turns
 * every cursor row into an ItemDownload. The downloadedBytes value fills the key slot in every
 * statement. So the bytes field of an entity decides which row an update or delete reaches, and
 * the key is written back into that field on read.
 */
package app.catalog.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.catalog.entity.ItemDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style implementation over apx_download_info. Fields map to columns as downloadedBytes to
 * downloadInfoId (the row key), state to downloadState, itemId and mediaCategory to themselves.
 * The key is the item id, the second key the media category.
 */
public final class DownloadInfoDao extends ItemGroupDaoBase {
    /**
     * Shared by the three adapters and the query helper. Every public method checks that the
     * database is not inside a suspending transaction before it uses it.
     */
    private final RoomDatabase db;
    private final EntityInsertionAdapter<ItemDownload> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<ItemDownload> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<ItemDownload> updateAdapter;

    public DownloadInfoDao(final RoomDatabase database) {
        this.db = database;
        // INSERT OR REPLACE does not fail on a key that already exists: SQLite drops the old row
        // and writes the new one in its place.
        this.insertAdapter = new EntityInsertionAdapter<ItemDownload>(database) {
            @Override
            public String createQuery() {
                // nullif lets a row key of 0 be assigned by AUTOINCREMENT.
                return "INSERT OR REPLACE INTO `apx_download_info` (`downloadInfoId`,`downloadState`,`itemId`,`mediaCategory`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ItemDownload value) {
                // Values are bound in the order of the column list in createQuery: key, state,
                // item id, then category.
                stmt.bindLong(1, value.getDownloadedBytes());
                stmt.bindLong(2, value.getState());
                stmt.bindString(3, value.getItemId());
                stmt.bindString(4, value.getMediaCategory());
            }
        };
        // Rows are matched by key alone, so the other fields of the passed entity play no part in
        // a delete.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ItemDownload>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `apx_download_info` WHERE `downloadInfoId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ItemDownload value) {
                stmt.bindLong(1, value.getDownloadedBytes());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ItemDownload>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT undoes this statement if a constraint is violated. If no row has
                // the given key, nothing changes and no error is raised.
                return "UPDATE OR ABORT `apx_download_info` SET `downloadState` = ?,`itemId` = ?,`mediaCategory` = ? WHERE `downloadInfoId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ItemDownload value) {
                stmt.bindLong(1, value.getState());
                stmt.bindString(2, value.getItemId());
                stmt.bindString(3, value.getMediaCategory());
                // The key is bound last because its placeholder sits in the WHERE clause, after
                // the three SET values.
                stmt.bindLong(4, value.getDownloadedBytes());
            }
        };
    }

    @Override
    public void deleteGroup(final ItemDownload group) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deleteAdapter.handle(group);
            // This line is reached only if the adapter did not throw. Without it, endTransaction
            // in the finally block rolls the delete back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long insertGroup(final ItemDownload group) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Returns the rowid that SQLite gives the written row. When downloadedBytes is 0, this
            // is the newly assigned key.
            final long id = insertAdapter.insertAndReturnId(group);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateGroup(final ItemDownload group) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handle(group);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<ItemDownload> findAll() {
        // No ORDER BY is given, so rows come back in whatever order SQLite scans them.
        return query(new SimpleSQLiteQuery("select * from apx_download_info"));
    }

    @Override
    public List<ItemDownload> findByKey(final String key) {
        // Only itemId is filtered, so rows for every media category of the item are returned. An
        // unknown item gives an empty list.
        return query(new SimpleSQLiteQuery("select * from apx_download_info where itemId = ?", new Object[]{key}));
    }

    @Override
    public List<ItemDownload> findByKeyPair(final String key, final String secondKey) {
        return query(new SimpleSQLiteQuery("select * from apx_download_info where itemId = ? and mediaCategory = ?",
                new Object[]{key, secondKey}));
    }

    private List<ItemDownload> query(final SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Each column index is looked up once by name. A missing column throws before any row
            // is read.
            final int id = cursor.getColumnIndexOrThrow("downloadInfoId");
            final int state = cursor.getColumnIndexOrThrow("downloadState");
            final int itemId = cursor.getColumnIndexOrThrow("itemId");
            final int category = cursor.getColumnIndexOrThrow("mediaCategory");
            // getCount only presizes the list; it ends up holding exactly the rows the loop
            // visits.
            final List<ItemDownload> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final ItemDownload info = new ItemDownload(cursor.getString(itemId), cursor.getString(category));
                info.setState(cursor.getInt(state));
                // The key goes back into downloadedBytes. An entity read here and later passed to
                // updateGroup or deleteGroup therefore addresses the same row.
                info.setDownloadedBytes(cursor.getLong(id));
                result.add(info);
            }
            return result;
        } finally {
            // The cursor is closed in finally, so an exception while mapping a row still releases
            // it.
            cursor.close();
        }
    }
}
