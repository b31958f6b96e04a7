/*
 * Room-style data access for catalog rows in apx_catalog: writes go through adapters prepared in
 * the constructor and run inside a transaction, while reads run a caller-built query and map
 * columns back to an ItemResource. The insert and update adapters bind the same four columns from
 * the same getters, and readCatalog reverses that mapping, so changing one column's getter means
 * changing all three places. Each write follows the same order: check that no suspending
 * transaction is open, begin, run the adapter, mark success, then end in finally.
 */
package app.catalog.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.catalog.entity.ItemResource;

import java.util.List;

public final class CatalogDaoImpl extends CatalogDaoBase {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<ItemResource> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<ItemResource> updateAdapter;

    /**
     * Inserts all items in one transaction, so either every row is written or, when an insert
     * throws, none are.
     */
    @Override
    public void insert(ItemResource[] items) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        try {
            this.insertAdapter.insert(items);
            this.db.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful was reached; after an exception the
            // transaction rolls back and the exception propagates.
            this.db.endTransaction();
        }

    }

    /**
     * Updates the row whose catalogId equals the item's uuid; when no row has that key, nothing
     * changes.
     */
    @Override
    public void update(ItemResource item) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        try {
            this.updateAdapter.handle(item);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    /**
     * Runs the given query and maps only its first row, returning null when the result is empty;
     * the cursor is closed in all cases.
     */
    @Override
    protected Object queryOne(SupportSQLiteQuery query) {
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.db, query, false, null);

        try {
            return _cursor.moveToFirst() ? this.readCatalog(_cursor) : null;
        } finally {
            _cursor.close();
        }
    }

    protected List queryList(SupportSQLiteQuery query) {
        throw new AbstractMethodError();
    }

    /**
     * Returns the integer in the first column of the first row, as for a SELECT COUNT(*) query; an
     * empty result gives 0.
     */
    @Override
    protected int countRaw(SupportSQLiteQuery query) {
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.db, query, false, null);

        try {
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
        }
    }

    protected int deleteRaw(SupportSQLiteQuery query) {
        throw new AbstractMethodError();
    }

    /**
     * Maps the cursor's current row, which the caller must already have positioned. Columns are
     * looked up by name, and a column missing from the query (index -1) or holding NULL yields
     * null instead of an error, so a query selecting only some columns still works. For example, a
     * query returning just catalogId and name builds an item with a null url.
     */
    private ItemResource readCatalog(Cursor _cursor) {
        int _columnIndexOfLanguageId = _cursor.getColumnIndex("languageId");
        int _columnIndexOfCatalogId = _cursor.getColumnIndex("catalogId");
        int _columnIndexOfUrl = _cursor.getColumnIndex("url");
        int _columnIndexOfName = _cursor.getColumnIndex("name");
        String _tmpCatalogId;
        if (_columnIndexOfCatalogId == -1) {
            _tmpCatalogId = null;
        } else if (_cursor.isNull(_columnIndexOfCatalogId)) {
            _tmpCatalogId = null;
        } else {
            _tmpCatalogId = _cursor.getString(_columnIndexOfCatalogId);
        }

        String _tmpUrl;
        if (_columnIndexOfUrl == -1) {
            _tmpUrl = null;
        } else if (_cursor.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
        } else {
            _tmpUrl = _cursor.getString(_columnIndexOfUrl);
        }

        String _tmpName;
        if (_columnIndexOfName == -1) {
            _tmpName = null;
        } else if (_cursor.isNull(_columnIndexOfName)) {
            _tmpName = null;
        } else {
            _tmpName = _cursor.getString(_columnIndexOfName);
        }

        ItemResource _item = new ItemResource(_tmpCatalogId, _tmpUrl, _tmpName);
        String _tmpLocalPath;
        // The languageId column feeds localPath and is applied only when the query selects it;
        // otherwise the localPath the constructor leaves stays untouched.
        if (_columnIndexOfLanguageId != -1) {
            if (_cursor.isNull(_columnIndexOfLanguageId)) {
                _tmpLocalPath = null;
            } else {
                _tmpLocalPath = _cursor.getString(_columnIndexOfLanguageId);
            }

            _item.setLocalPath(_tmpLocalPath);
        }

        return _item;
    }

    public CatalogDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes a row with a conflicting key and writes this one, so
                // re-inserting a catalog overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `apx_catalog` (`languageId`,`catalogId`,`url`,`name`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                ItemResource _item = (ItemResource)value;
                // Bind positions follow the column list: localPath to languageId, uuid to
                // catalogId, url to url, label to name; null values are bound as SQL NULL.
                if (_item.getLocalPath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _item.getLocalPath());
                }

                if (_item.getUuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _item.getUuid());
                }

                if (_item.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _item.getUrl());
                }

                if (_item.getLabel() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _item.getLabel());
                }

            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // OR ABORT stops the statement with an error on a constraint conflict. The WHERE
                // key is bound again from uuid at position 5, the same value as position 2, so the
                // row keeps its key.
                return "UPDATE OR ABORT `apx_catalog` SET `languageId` = ?,`catalogId` = ?,`url` = ?,`name` = ? WHERE `catalogId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                ItemResource _item = (ItemResource)value;
                if (_item.getLocalPath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _item.getLocalPath());
                }

                if (_item.getUuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _item.getUuid());
                }

                if (_item.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _item.getUrl());
                }

                if (_item.getLabel() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _item.getLabel());
                }

                if (_item.getUuid() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _item.getUuid());
                }

            }
        };
        new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `apx_catalog` WHERE `catalogId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                ItemResource _item = (ItemResource)value;
                if (_item.getUuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _item.getUuid());
                }

            }
        };
    }
}
