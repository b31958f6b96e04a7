/*
 * Implements the item-group DAO over apx_item_group using Room adapters and cursor mapping. Writes
 * go through prepared adapters created once in the constructor, and each runs inside its own
 * transaction on the shared RoomDatabase. Reads take a ready SupportSQLiteQuery from the caller,
 * run it through DBUtil and turn rows into ItemGroupEntity objects with readItemGroup. Every read
 * and write first asserts that no suspending transaction is open on the calling thread, and every
 * cursor is closed in a finally block.
 */
package app.catalog.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.catalog.entity.ItemGroupEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RoomItemGroupDao extends ItemGroupDao {
  private final RoomDatabase db;

  /**
   * Prepared INSERT OR REPLACE of a whole row, built once and reused by each insert call.
   */
  private final EntityInsertionAdapter<ItemGroupEntity> itemGroupInsertAdapter;

  /**
   * Prepared UPDATE keyed by url, used by update.
   */
  private final EntityDeletionOrUpdateAdapter<ItemGroupEntity> itemGroupUpdateAdapter;

  public RoomItemGroupDao(final RoomDatabase database) {
    this.db = database;
    this.itemGroupInsertAdapter = new EntityInsertionAdapter<ItemGroupEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `apx_item_group` (`url`,`slug`,`name`,`category`,`catalogId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ItemGroupEntity value) {
        // Each absent field is bound as SQL NULL, so placeholders 1 to 5 line up with the column
        // list in createQuery.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSlug());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory());
        }
        if (value.getCatalogId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCatalogId());
        }
      }
    };
    // Delete adapter is created but not kept by this DAO.
    new EntityDeletionOrUpdateAdapter<ItemGroupEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `apx_item_group` WHERE `url` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ItemGroupEntity value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
      }
    };
    this.itemGroupUpdateAdapter = new EntityDeletionOrUpdateAdapter<ItemGroupEntity>(database) {
      @Override
      public String createQuery() {
        // The url is bound both as the new value and as the WHERE key, so this rewrites the row
        // whose url equals the entity's own and cannot move a row to a different url. OR ABORT
        // makes a constraint violation throw and undo this statement.
        return "UPDATE OR ABORT `apx_item_group` SET `url` = ?,`slug` = ?,`name` = ?,`category` = ?,`catalogId` = ? WHERE `url` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ItemGroupEntity value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSlug());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory());
        }
        if (value.getCatalogId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCatalogId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
      }
    };
  }

  /**
   * The whole array is inserted in one transaction. If any row throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back the rows already written. A row clashing with an
   * existing unique key replaces that row rather than failing.
   */
  @Override
  public void insert(final ItemGroupEntity[] folders) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      itemGroupInsertAdapter.insert(folders);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * The match is on url. If no row has that url, nothing changes and no error is raised, since the
   * affected-row count from handle is discarded.
   */
  @Override
  public void update(final ItemGroupEntity folder) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      itemGroupUpdateAdapter.handle(folder);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Reads only the first row and ignores any later ones; an empty result gives null.
   */
  @Override
  protected ItemGroupEntity queryOne(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(db, query, false, null);
    try {
      if (cursor.moveToFirst()) {
        return this.readItemGroup(cursor);
      }
      return null;
    } finally {
      cursor.close();
    }
  }

  /**
   * getCount sizes the list up front, and each row is mapped with readItemGroup in cursor order.
   * An empty result gives an empty list, not null.
   */
  @Override
  protected List<ItemGroupEntity> queryList(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(db, query, false, null);
    try {
      final List<ItemGroupEntity> _result = new ArrayList<ItemGroupEntity>(cursor.getCount());
      while (cursor.moveToNext()) {
        _result.add(this.readItemGroup(cursor));
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  /**
   * Expects a query whose first column holds the count, such as SELECT COUNT(*). It reads column 0
   * of the first row and returns 0 when no row comes back.
   */
  @Override
  protected int countRaw(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(db, query, false, null);
    try {
      if (cursor.moveToFirst()) {
        return cursor.getInt(0);
      }
      return 0;
    } finally {
      cursor.close();
    }
  }

  /**
   * Runs the given query as a read and returns the integer in column 0 of its first row, or 0 if
   * there is none. The value is whatever the query itself selects.
   */
  @Override
  protected int deleteRaw(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(db, query, false, null);
    try {
      if (cursor.moveToFirst()) {
        return cursor.getInt(0);
      }
      return 0;
    } finally {
      cursor.close();
    }
  }

  /**
   * Looks columns up by name on each call and treats a missing column, where getColumnIndex
   * returns -1, like a NULL. A query projecting only some columns therefore still maps: selecting
   * just url and name yields an entity with slug, category and catalogId set to null.
   */
  private ItemGroupEntity readItemGroup(final Cursor cursor) {
    final int _cursorIndexOfUrl = cursor.getColumnIndex("url");
    final int _cursorIndexOfSlug = cursor.getColumnIndex("slug");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfCategory = cursor.getColumnIndex("category");
    final int _cursorIndexOfCatalogId = cursor.getColumnIndex("catalogId");
    final String _url;
    if (_cursorIndexOfUrl == -1 || cursor.isNull(_cursorIndexOfUrl)) {
      _url = null;
    } else {
      _url = cursor.getString(_cursorIndexOfUrl);
    }
    final String _slug;
    if (_cursorIndexOfSlug == -1 || cursor.isNull(_cursorIndexOfSlug)) {
      _slug = null;
    } else {
      _slug = cursor.getString(_cursorIndexOfSlug);
    }
    final String _name;
    if (_cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName)) {
      _name = null;
    } else {
      _name = cursor.getString(_cursorIndexOfName);
    }
    final String _category;
    if (_cursorIndexOfCategory == -1 || cursor.isNull(_cursorIndexOfCategory)) {
      _category = null;
    } else {
      _category = cursor.getString(_cursorIndexOfCategory);
    }
    final String _catalogId;
    if (_cursorIndexOfCatalogId == -1 || cursor.isNull(_cursorIndexOfCatalogId)) {
      _catalogId = null;
    } else {
      _catalogId = cursor.getString(_cursorIndexOfCatalogId);
    }
    return new ItemGroupEntity(_url, _slug, _name, _category, _catalogId);
  }
}
