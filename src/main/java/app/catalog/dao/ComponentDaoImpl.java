/*
 * Data access for download component rows in apx_component: three adapters built once in the
 * constructor handle insert, update and delete, each run inside its own transaction, and
 * findByMediaId reads rows back. Column and property names differ, and the adapters and the reader
 * must agree on them: componentId is bound from getDownloadedBytes and read into
 * setDownloadedBytes, tempLocalPath pairs with checksum, downloadedSize with totalBytes,
 * downloadPath with category, extension with mediaType, size with fileSize. That componentId value
 * is the key used by delete and update.
 */
package app.catalog.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.catalog.entity.MediaDownload;

import java.util.ArrayList;
import java.util.List;

public final class ComponentDaoImpl extends ComponentDaoBase {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<MediaDownload> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<MediaDownload> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<MediaDownload> updateAdapter;

    /**
     * Deletes the row whose componentId equals the item's getDownloadedBytes value; when no row
     * matches, the table is unchanged.
     */
    @Override
    public void deleteComponent(MediaDownload component) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        try {
            this.deleteAdapter.handle(component);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    /**
     * Inserts or replaces the row and returns the row id SQLite reports for it. The result is
     * assigned inside the try, so it is returned only after the transaction commits; if the insert
     * throws, the transaction rolls back and the exception propagates.
     */
    @Override
    public long insertComponent(MediaDownload component) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        long result;
        try {
            result = this.insertAdapter.insertAndReturnId(component);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

        return result;
    }

    /**
     * Rewrites every column of the row matched by the item's key, within one transaction.
     */
    @Override
    public void updateComponent(MediaDownload component) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        try {
            this.updateAdapter.handle(component);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    /**
     * Matching uses LIKE, so '%' and '_' inside mediaId act as wildcards and ASCII letters compare
     * without case; for example 'abc%' returns every component whose media id starts with abc.
     */
    @Override
    public List<MediaDownload> findByMediaId(String mediaId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from apx_component where mediaId like ?", 1);
        // A null mediaId is bound as NULL; 'x LIKE NULL' is never true, so the result is then an
        // empty list.
        if (mediaId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, mediaId);
        }

        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);

        ArrayList<MediaDownload> result;
        try {
            // Unlike the catalog reader, a missing column throws here; select * supplies every
            // column of the table.
            int _cursorIndexOfComponentId = CursorUtil.getColumnIndexOrThrow(cursor, "componentId");
            int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(cursor, "tempLocalPath");
            int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedSize");
            int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(cursor, "mediaId");
            int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(cursor, "extension");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            // Sized from the row count so adding the rows does not grow the list.
            ArrayList<MediaDownload> _result = new ArrayList<>(cursor.getCount());

            // The cursor starts before the first row, so moveToNext visits each row once, and an
            // empty result leaves the list empty.
            while(cursor.moveToNext()) {
                String _tmpMediaId;
                if (cursor.isNull(_cursorIndexOfMediaId)) {
                    _tmpMediaId = null;
                } else {
                    _tmpMediaId = cursor.getString(_cursorIndexOfMediaId);
                }

                String _tmpCategory;
                if (cursor.isNull(_cursorIndexOfCategory)) {
                    _tmpCategory = null;
                } else {
                    _tmpCategory = cursor.getString(_cursorIndexOfCategory);
                }

                String _tmpMediaType;
                if (cursor.isNull(_cursorIndexOfMediaType)) {
                    _tmpMediaType = null;
                } else {
                    _tmpMediaType = cursor.getString(_cursorIndexOfMediaType);
                }

                long _tmpFileSize = cursor.getLong(_cursorIndexOfFileSize);
                // Four values go through the constructor; the key, localPath, checksum and
                // totalBytes are applied afterwards through setters.
                MediaDownload _item = new MediaDownload(_tmpMediaId, _tmpCategory, _tmpMediaType, _tmpFileSize);
                _item.setDownloadedBytes(cursor.getLong(_cursorIndexOfComponentId));
                String _tmpLocalPath;
                if (cursor.isNull(_cursorIndexOfLocalPath)) {
                    _tmpLocalPath = null;
                } else {
                    _tmpLocalPath = cursor.getString(_cursorIndexOfLocalPath);
                }

                _item.setLocalPath(_tmpLocalPath);
                String _tmpChecksum;
                if (cursor.isNull(_cursorIndexOfChecksum)) {
                    _tmpChecksum = null;
                } else {
                    _tmpChecksum = cursor.getString(_cursorIndexOfChecksum);
                }

                _item.setChecksum(_tmpChecksum);
                long _tmpTotalBytes = cursor.getLong(_cursorIndexOfTotalBytes);
                _item.setTotalBytes(_tmpTotalBytes);
                _result.add(_item);
            }

            result = _result;
        } finally {
            cursor.close();
            query.release();
        }

        return result;
    }

    public ComponentDaoImpl(RoomDatabase __db) {
        super();
        this.db = __db;
        this.insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes a key of 0 as NULL rather than 0, for items whose key is
                // still 0; OR REPLACE overwrites a row with a conflicting key instead of failing.
                return "INSERT OR REPLACE INTO `apx_component` (`componentId`,`localPath`,`tempLocalPath`,`downloadedSize`,`mediaId`,`downloadPath`,`extension`,`size`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                MediaDownload _item = (MediaDownload)value;
                // Position 1 takes the key from getDownloadedBytes; positions 2 to 8 follow the
                // column list, with null strings bound as SQL NULL.
                stmt.bindLong(1, _item.getDownloadedBytes());
                if (_item.getLocalPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _item.getLocalPath());
                }

                if (_item.getChecksum() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _item.getChecksum());
                }

                stmt.bindLong(4, _item.getTotalBytes());
                if (_item.getMediaId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _item.getMediaId());
                }

                if (_item.getCategory() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _item.getCategory());
                }

                if (_item.getMediaType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _item.getMediaType());
                }

                stmt.bindLong(8, _item.getFileSize());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `apx_component` WHERE `componentId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                // Deletes by key alone, taken from getDownloadedBytes.
                stmt.bindLong(1, ((MediaDownload)value).getDownloadedBytes());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes any other row whose unique constraint the new values would
                // break. The key is bound at 1 and again at 9 with the same value, so this
                // statement never changes it.
                return "UPDATE OR REPLACE `apx_component` SET `componentId` = ?,`localPath` = ?,`tempLocalPath` = ?,`downloadedSize` = ?,`mediaId` = ?,`downloadPath` = ?,`extension` = ?,`size` = ? WHERE `componentId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                MediaDownload _item = (MediaDownload)value;
                stmt.bindLong(1, _item.getDownloadedBytes());
                if (_item.getLocalPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _item.getLocalPath());
                }

                if (_item.getChecksum() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _item.getChecksum());
                }

                stmt.bindLong(4, _item.getTotalBytes());
                if (_item.getMediaId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _item.getMediaId());
                }

                if (_item.getCategory() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _item.getCategory());
                }

                if (_item.getMediaType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _item.getMediaType());
                }

                stmt.bindLong(8, _item.getFileSize());
                stmt.bindLong(9, _item.getDownloadedBytes());
            }
        };
    }
}
