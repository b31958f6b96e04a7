/*
 * Stores and reads media descriptor rows in the apx_media table through Room's low-level statement
 * and cursor API. The constructor builds reusable statement adapters over one shared RoomDatabase,
 * and insertAll and update run them inside explicit transactions so a failure rolls back all of
 * that call's work. The three finder methods each acquire a pooled RoomSQLiteQuery, bind LIKE
 * patterns, map every cursor row to a MediaDescriptor, and close the cursor and release the query
 * in finally. queryOne and countRaw run queries built by the caller, and readEntity tolerates
 * result sets that lack some columns.
 */
package app.catalog.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.catalog.entity.MediaDescriptor;

import java.util.ArrayList;
import java.util.List;

public final class MediaDao extends MediaDaoBase {
    /**
     * Shared by every query and adapter, so all reads and writes in this class go through this one
     * database and its transaction state.
     */
    private final RoomDatabase database;
    /**
     * Built once per DAO and reused by every insertAll call; because the statement is INSERT OR
     * REPLACE, a row that collides on a unique or primary key is deleted and the new row is
     * written in its place.
     */
    private final EntityInsertionAdapter<MediaDescriptor> insertionAdapter;
    /**
     * Drives update(); its statement matches rows by uuid, so it can rewrite every column but
     * cannot change which row it targets.
     */
    private final EntityDeletionOrUpdateAdapter<MediaDescriptor> updateAdapter;

    public MediaDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<MediaDescriptor>(database) {
            @Override
            public String createQuery() {
                // The column order in this string fixes bind positions 1 to 15 below; adding or
                // reordering a column means changing this string, the UPDATE string and every bind
                // index together.
                return "INSERT OR REPLACE INTO `apx_media` (`downloadedAt`,`duration`,`height`,`width`,`uuid`,`url`,`category`,`mimeType`,`totalSize`,`componentUrl`,`keyUrl`,`itemId`,`type`,`protection`,`encryptedKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaDescriptor entity) {
                // Positions follow the column list: 1 downloadedAt takes getSize(), 2 duration
                // takes getDuration(), 9 totalSize takes getIndex(), 11 keyUrl takes getLabel(),
                // and 15 encryptedKey takes getLocalizedPath(). Those three numeric getters are
                // bound with no null branch.
                statement.bindLong(1, entity.getSize());
                statement.bindLong(2, entity.getDuration());
                // Nullable Integer and String getters bind SQL NULL instead of being passed on,
                // since unboxing a null Integer for bindLong would throw NullPointerException.
                if (entity.getHeight() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getHeight());
                }
                if (entity.getWidth() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getWidth());
                }
                if (entity.getUuid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUuid());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getUrl());
                }
                if (entity.getCategory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCategory());
                }
                if (entity.getMimeType() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getMimeType());
                }
                statement.bindLong(9, entity.getIndex());
                if (entity.getComponentUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getComponentUrl());
                }
                if (entity.getLabel() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getLabel());
                }
                if (entity.getItemId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getItemId());
                }
                if (entity.getType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getType());
                }
                if (entity.getProtection() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getProtection());
                }
                if (entity.getLocalizedPath() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getLocalizedPath());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<MediaDescriptor>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `apx_media` WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaDescriptor entity) {
                if (entity.getUuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUuid());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MediaDescriptor>(database) {
            @Override
            public String createQuery() {
                // Positions 1 to 15 repeat the insert binding and position 16 is the WHERE key;
                // since positions 5 and 16 both come from getUuid(), the SET writes uuid back to
                // the value it was matched on.
                return "UPDATE OR ABORT `apx_media` SET `downloadedAt` = ?,`duration` = ?,`height` = ?,`width` = ?,`uuid` = ?,`url` = ?,`category` = ?,`mimeType` = ?,`totalSize` = ?,`componentUrl` = ?,`keyUrl` = ?,`itemId` = ?,`type` = ?,`protection` = ?,`encryptedKey` = ? WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaDescriptor entity) {
                statement.bindLong(1, entity.getSize());
                statement.bindLong(2, entity.getDuration());
                if (entity.getHeight() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getHeight());
                }
                if (entity.getWidth() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getWidth());
                }
                if (entity.getUuid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUuid());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getUrl());
                }
                if (entity.getCategory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCategory());
                }
                if (entity.getMimeType() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getMimeType());
                }
                statement.bindLong(9, entity.getIndex());
                if (entity.getComponentUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getComponentUrl());
                }
                if (entity.getLabel() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getLabel());
                }
                if (entity.getItemId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getItemId());
                }
                if (entity.getType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getType());
                }
                if (entity.getProtection() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getProtection());
                }
                if (entity.getLocalizedPath() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getLocalizedPath());
                }
                // A null uuid binds NULL here, and `uuid` = NULL is never true in SQL, so such an
                // entity updates no row.
                if (entity.getUuid() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getUuid());
                }
            }
        };
    }

    @Override
    public void insertAll(final List<? extends MediaDescriptor> mediaDescriptors) {
        // Room throws if this blocking call runs inside a suspending transaction, so it must be
        // called from plain blocking code.
        this.database.assertNotSuspendingTransaction();
        // One transaction makes the batch all-or-nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every row back. An empty
        // list simply commits an empty transaction.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(mediaDescriptors);
            this.database.setTransactionSuccessful();
        } finally {
            // Running endTransaction in finally ends the transaction on every path, committing
            // only when it was marked successful; without it the transaction would stay open on
            // the connection.
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final MediaDescriptor mediaDescriptor) {
        // The cast in the bridge from BaseDao.update runs before the transaction starts, so a
        // non-MediaDescriptor argument throws ClassCastException without touching the database.
        this.database.assertNotSuspendingTransaction();
        // A constraint failure under UPDATE OR ABORT throws out of handle, so the transaction
        // rolls back. The affected-row count that handle returns is dropped, so an entity whose
        // uuid matches no row returns normally with nothing changed.
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(mediaDescriptor);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<MediaDescriptor> findMediaByRef(final String mediaRef) {
        // LIKE treats the argument as a pattern: % and _ are wildcards and SQLite by default
        // matches ASCII letters case-insensitively, so "abc%" matches itemId "ABC-12". The
        // downloadedAt > 0 clause drops rows whose downloadedAt is zero, negative or NULL, because
        // NULL > 0 is not true.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from apx_media where itemId like ? and downloadedAt > 0", 1);
        // Binding NULL makes `itemId like NULL` evaluate to NULL, so a null mediaRef yields an
        // empty list rather than every row.
        if (mediaRef == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, mediaRef);
        }
        this.database.assertNotSuspendingTransaction();
        // The false argument asks for no copy of the cursor, and the null argument means the query
        // has no cancellation signal.
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Column indices are resolved once before the loop; getColumnIndexOrThrow makes a
            // missing column fail at once with IllegalArgumentException instead of reading from a
            // wrong slot.
            int downloadedAtCO = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedAt");
            int durationCO = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int heightCO = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int widthCO = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int uuidCO = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int urlCO = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int categoryCO = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int mimetypeCO = CursorUtil.getColumnIndexOrThrow(cursor, "mimeType");
            int sizeCO = CursorUtil.getColumnIndexOrThrow(cursor, "totalSize");
            int componentUrlCO = CursorUtil.getColumnIndexOrThrow(cursor, "componentUrl");
            int keyUrlCO = CursorUtil.getColumnIndexOrThrow(cursor, "keyUrl");
            int itemIdCO = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
            int typeCO = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int protectionCO = CursorUtil.getColumnIndexOrThrow(cursor, "protection");
            int encryptedKeyCO = CursorUtil.getColumnIndexOrThrow(cursor, "encryptedKey");
            // getCount() presizes the list; an empty result yields an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each string column passes through isNull so SQL NULL becomes Java null;
                // totalSize is read with getInt and passed as the fifth constructor argument.
                MediaDescriptor mediaDescriptor = new MediaDescriptor(cursor.isNull(uuidCO) ? null: cursor.getString(uuidCO), cursor.isNull(urlCO) ? null: cursor.getString(urlCO), cursor.isNull(categoryCO) ? null: cursor.getString(categoryCO), cursor.isNull(mimetypeCO) ? null: cursor.getString(mimetypeCO), cursor.getInt(sizeCO), cursor.isNull(componentUrlCO) ? null: cursor.getString(componentUrlCO), cursor.isNull(keyUrlCO) ? null: cursor.getString(keyUrlCO), cursor.isNull(itemIdCO) ? null: cursor.getString(itemIdCO), cursor.isNull(typeCO) ? null: cursor.getString(typeCO), cursor.isNull(protectionCO) ? null: cursor.getString(protectionCO), cursor.isNull(encryptedKeyCO) ? null : cursor.getString(encryptedKeyCO));
                // The downloadedAt column goes back into setSize, the reverse of the binding that
                // writes getSize() to downloadedAt, so that value round-trips through a write and
                // a read.
                mediaDescriptor.setSize(cursor.getLong(downloadedAtCO));
                mediaDescriptor.setDuration(cursor.getLong(durationCO));
                // Height and width both turn SQL NULL into a null Integer; width goes through a
                // temporary but ends with the same result.
                Integer width = null;
                mediaDescriptor.setHeight(cursor.isNull(heightCO) ? null: Integer.valueOf(cursor.getInt(heightCO)));
                if (!cursor.isNull(widthCO)) {
                    width = Integer.valueOf(cursor.getInt(widthCO));
                }
                mediaDescriptor.setWidth(width);
                arrayList.add(mediaDescriptor);
            }
            return arrayList;
        } finally {
            // Both steps run in finally so an exception while mapping still closes the cursor and
            // returns the RoomSQLiteQuery to Room's shared pool; the query must not be used after
            // release, because the pool may hand it to another caller.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<MediaDescriptor> findMediaByGroup(final String mediaGroup) {
        // Same row mapping as findMediaByRef but without the downloadedAt filter, so rows whose
        // downloadedAt is zero or NULL are returned too; the argument is matched against itemId.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from apx_media where itemId like ?", 1);
        if (mediaGroup == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, mediaGroup);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int downloadedAtCO = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedAt");
            int durationCO = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int heightCO = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int widthCO = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int uuidCO = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int urlCO = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int categoryCO = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int mimetypeCO = CursorUtil.getColumnIndexOrThrow(cursor, "mimeType");
            int sizeCO = CursorUtil.getColumnIndexOrThrow(cursor, "totalSize");
            int componentUrlCO = CursorUtil.getColumnIndexOrThrow(cursor, "componentUrl");
            int keyUrlCO = CursorUtil.getColumnIndexOrThrow(cursor, "keyUrl");
            int itemIdCO = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
            int typeCO = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int protectionCO = CursorUtil.getColumnIndexOrThrow(cursor, "protection");
            int encryptedKeyCO = CursorUtil.getColumnIndexOrThrow(cursor, "encryptedKey");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                MediaDescriptor mediaDescriptor = new MediaDescriptor(cursor.isNull(uuidCO) ? null : cursor.getString(uuidCO), cursor.isNull(urlCO) ? null : cursor.getString(urlCO), cursor.isNull(categoryCO) ? null : cursor.getString(categoryCO), cursor.isNull(mimetypeCO) ? null : cursor.getString(mimetypeCO), cursor.getInt(sizeCO), cursor.isNull(componentUrlCO) ? null : cursor.getString(componentUrlCO), cursor.isNull(keyUrlCO) ? null : cursor.getString(keyUrlCO), cursor.isNull(itemIdCO) ? null : cursor.getString(itemIdCO), cursor.isNull(typeCO) ? null : cursor.getString(typeCO), cursor.isNull(protectionCO) ? null : cursor.getString(protectionCO), cursor.isNull(encryptedKeyCO) ? null : cursor.getString(encryptedKeyCO));
                mediaDescriptor.setSize(cursor.getLong(downloadedAtCO));
                mediaDescriptor.setDuration(cursor.getLong(durationCO));
                Integer width = null;
                mediaDescriptor.setHeight(cursor.isNull(heightCO) ? null : Integer.valueOf(cursor.getInt(heightCO)));
                if (!cursor.isNull(widthCO)) {
                    width = Integer.valueOf(cursor.getInt(widthCO));
                }
                mediaDescriptor.setWidth(width);
                arrayList.add(mediaDescriptor);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<MediaDescriptor> findMediaByKeys(final String mediaRef, final String mediaGroup) {
        // Both patterns must match, the first against itemId and the second against category; a
        // null in either one binds NULL, which makes the WHERE clause never true and the result
        // empty.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from apx_media where itemId like ? and category like ?", 2);
        if (mediaRef == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, mediaRef);
        }
        if (mediaGroup == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, mediaGroup);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int downloadedAtCO = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedAt");
            int durationCO = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int heightCO = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int widthCO = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int uuidCO = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int urlCO = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int categoryCO = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int mimetypeCO = CursorUtil.getColumnIndexOrThrow(cursor, "mimeType");
            int sizeCO = CursorUtil.getColumnIndexOrThrow(cursor, "totalSize");
            int componentUrlCO = CursorUtil.getColumnIndexOrThrow(cursor, "componentUrl");
            int keyUrlCO = CursorUtil.getColumnIndexOrThrow(cursor, "keyUrl");
            int itemIdCO = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
            int typeCO = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int protectionCO = CursorUtil.getColumnIndexOrThrow(cursor, "protection");
            int encryptedKeyCO = CursorUtil.getColumnIndexOrThrow(cursor, "encryptedKey");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                MediaDescriptor mediaDescriptor = new MediaDescriptor(cursor.isNull(uuidCO) ? null : cursor.getString(uuidCO), cursor.isNull(urlCO) ? null : cursor.getString(urlCO), cursor.isNull(categoryCO) ? null : cursor.getString(categoryCO), cursor.isNull(mimetypeCO) ? null : cursor.getString(mimetypeCO), cursor.getInt(sizeCO), cursor.isNull(componentUrlCO) ? null : cursor.getString(componentUrlCO), cursor.isNull(keyUrlCO) ? null : cursor.getString(keyUrlCO), cursor.isNull(itemIdCO) ? null : cursor.getString(itemIdCO), cursor.isNull(typeCO) ? null : cursor.getString(typeCO), cursor.isNull(protectionCO) ? null : cursor.getString(protectionCO), cursor.isNull(encryptedKeyCO) ? null : cursor.getString(encryptedKeyCO));
                mediaDescriptor.setSize(cursor.getLong(downloadedAtCO));
                mediaDescriptor.setDuration(cursor.getLong(durationCO));
                Integer width = null;
                mediaDescriptor.setHeight(cursor.isNull(heightCO) ? null : Integer.valueOf(cursor.getInt(heightCO)));
                if (!cursor.isNull(widthCO)) {
                    width = Integer.valueOf(cursor.getInt(widthCO));
                }
                mediaDescriptor.setWidth(width);
                arrayList.add(mediaDescriptor);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    protected Object queryOne(final SupportSQLiteQuery sqLiteQuery) {
        // Only the first row is read: extra rows are ignored and an empty result returns null.
        // Only the cursor is closed here; the query object passed in is not released.
        this.database.assertNotSuspendingTransaction();
        MediaDescriptor entity = null;
        Cursor cursor = DBUtil.query(this.database, sqLiteQuery, false, null);
        try {
            // readEntity uses getColumnIndex, so a projection of only some apx_media columns still
            // maps, with the absent fields left at defaults.
            entity = cursor.moveToFirst() ? this.readEntity(cursor) : null;
            return entity;
        }
        finally {
            cursor.close();
        }
    }

    @Override
    protected int countRaw(final SupportSQLiteQuery sqLiteQuery) {
        this.database.assertNotSuspendingTransaction();
        int count = 0;
        Cursor cursor = DBUtil.query(this.database, sqLiteQuery, false, null);
        try {
            // Column 0 of the first row is read as an int, which suits a query such as "select
            // count(*) from apx_media" returning one row; a query that returns no rows yields 0.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Unlike the finders, this looks columns up with getColumnIndex, which returns -1 for an
     * absent column; each index is tested against -1 before the cursor is read, since -1 is not a
     * valid column position. For "select uuid from apx_media", only uuid is filled, the other
     * strings are null and the totalSize argument is 0.
     */
    private MediaDescriptor readEntity(Cursor cursor) {
        int downloadedAtCO = cursor.getColumnIndex("downloadedAt");
        int durationCO = cursor.getColumnIndex("duration");
        int heightCO = cursor.getColumnIndex("height");
        int widthCO = cursor.getColumnIndex("width");
        int uuidCO = cursor.getColumnIndex("uuid");
        int urlCO = cursor.getColumnIndex("url");
        int categoryCO = cursor.getColumnIndex("category");
        int mimetypeCO = cursor.getColumnIndex("mimeType");
        int sizeCO = cursor.getColumnIndex("totalSize");
        int componentUrlCO = cursor.getColumnIndex("componentUrl");
        int keyUrlCO = cursor.getColumnIndex("keyUrl");
        int itemIdCO = cursor.getColumnIndex("itemId");
        int typeCO = cursor.getColumnIndex("type");
        int protectionCO = cursor.getColumnIndex("protection");
        int encryptedKeyCO = cursor.getColumnIndex("encryptedKey");
        String _tmpUuid;
        if (uuidCO == -1  || cursor.isNull(uuidCO)) {
            _tmpUuid = null;
        } else {
            _tmpUuid = cursor.getString(uuidCO);
        }
        String _tmpUrl;
        if (urlCO == -1 || cursor.isNull(urlCO)) {
            _tmpUrl = null;
        } else {
            _tmpUrl = cursor.getString(urlCO);
        }
        String _tmpCategory;
        if (categoryCO == -1 || cursor.isNull(categoryCO)) {
            _tmpCategory = null;
        } else {
            _tmpCategory = cursor.getString(categoryCO);
        }
        String _tmpMimeType;
        if (mimetypeCO == -1 || cursor.isNull(mimetypeCO)) {
            _tmpMimeType = null;
        } else {
            _tmpMimeType = cursor.getString(mimetypeCO);
        }


        // totalSize has no isNull check: when the column is present it is read with getInt, and
        // when absent the value defaults to 0.
        int _tmpSize = sizeCO == -1 ? 0 : cursor.getInt(sizeCO);


        String _tmpComponentUrl;
        if (componentUrlCO == -1 || cursor.isNull(componentUrlCO)) {
            _tmpComponentUrl = null;
        } else {
            _tmpComponentUrl = cursor.getString(componentUrlCO);
        }
        String _tmpKeyUrl;
        if (keyUrlCO == -1 || cursor.isNull(keyUrlCO)) {
            _tmpKeyUrl = null;
        } else {
            _tmpKeyUrl = cursor.getString(keyUrlCO);
        }
        String _tmpItemId;
        if (itemIdCO == -1 || cursor.isNull(itemIdCO)) {
            _tmpItemId = null;
        } else {
            _tmpItemId = cursor.getString(itemIdCO);
        }
        String _tmpType;
        if (typeCO == -1 || cursor.isNull(typeCO)) {
            _tmpType = null;
        } else {
            _tmpType = cursor.getString(typeCO);
        }
        String _tmpProtection;
        if (protectionCO == -1 || cursor.isNull(protectionCO)) {
            _tmpProtection = null;
        } else {
            _tmpProtection = cursor.getString(protectionCO);
        }
        String _tmpEncr;
        if (encryptedKeyCO == -1 || cursor.isNull(encryptedKeyCO)) {
            _tmpEncr = null;
        } else {
            _tmpEncr = cursor.getString(encryptedKeyCO);
        }
        // Constructor arguments come in the order uuid, url, category, mimeType, totalSize,
        // componentUrl, keyUrl, itemId, type, protection, encryptedKey, the same order the finder
        // loops use.
        MediaDescriptor released = new MediaDescriptor(_tmpUuid, _tmpUrl, _tmpCategory, _tmpMimeType, _tmpSize, _tmpComponentUrl, _tmpKeyUrl, _tmpItemId, _tmpType, _tmpProtection, _tmpEncr);
        // The four setter-backed columns are applied only when present, so a partial projection
        // leaves size, duration, height and width at whatever the constructor set.
        if (downloadedAtCO != -1) {
            released.setSize(cursor.getLong(downloadedAtCO));
        }
        if (durationCO != -1) {
            released.setDuration(cursor.getLong(durationCO));
        }
        if (heightCO != -1) {
            released.setHeight(cursor.isNull(heightCO) ? null : Integer.valueOf(cursor.getInt(heightCO)));
        }
        if (widthCO != -1) {
            released.setWidth(cursor.isNull(widthCO) ? null : Integer.valueOf(cursor.getInt(widthCO)));
        }
        return released;
    }

    protected int deleteRaw(SupportSQLiteQuery sqLiteQuery) {
        throw new AbstractMethodError();
    }

    protected List queryList(SupportSQLiteQuery sqLiteQuery) {
        throw new AbstractMethodError();
    }
}
