/*
 * Implements the item-to-group link DAO over apx_item_itemgroup, whose rows pair an itemId with an
 * itemGroupId. Bulk inserts and deletes go through adapters built once in the constructor, and
 * each runs in a single transaction on the shared RoomDatabase. Each of the three lookups acquires
 * a pooled RoomSQLiteQuery, binds the arguments and maps every cursor row to an entity. Each then
 * closes the cursor and releases the statement in a finally block. Two of the lookups join to
 * apx_item_group on url, returning group rows instead of link rows.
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

import app.catalog.entity.ItemGroupEntity;
import app.catalog.entity.ItemGroupMembership;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RoomItemItemGroupDao extends ItemItemGroupDao {
  private final RoomDatabase db;

  /**
   * Prepared INSERT OR REPLACE of one link row, reused by insertLinks for every element.
   */
  private final EntityInsertionAdapter<ItemGroupMembership> linkInsertAdapter;

  /**
   * Prepared DELETE matching both itemGroupId and itemId, so only the exact pair is removed.
   */
  private final EntityDeletionOrUpdateAdapter<ItemGroupMembership> linkDeleteAdapter;

  public RoomItemItemGroupDao(final RoomDatabase database) {
    this.db = database;
    this.linkInsertAdapter = new EntityInsertionAdapter<ItemGroupMembership>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `apx_item_itemgroup` (`itemId`,`itemGroupId`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ItemGroupMembership value) {
        // Null ids are bound as SQL NULL. Placeholder 1 is itemId and placeholder 2 is
        // itemGroupId, matching the column list in createQuery.
        if (value.getItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemId());
        }
        if (value.getItemGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemGroupId());
        }
      }
    };
    this.linkDeleteAdapter = new EntityDeletionOrUpdateAdapter<ItemGroupMembership>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `apx_item_itemgroup` WHERE `itemGroupId` = ? AND `itemId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ItemGroupMembership value) {
        // Bind order follows the WHERE clause, itemGroupId first, not the field order used by the
        // insert adapter. Swapping the two would match the wrong pair or none.
        if (value.getItemGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemGroupId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemId());
        }
      }
    };
  }

  /**
   * handleMultiple runs the DELETE once per link inside this one transaction. A link with no
   * matching row is skipped without error, and an empty list commits an empty transaction.
   */
  @Override
  public void deleteLinks(final List<ItemGroupMembership> links) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      linkDeleteAdapter.handleMultiple(links);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Either all links are written or none are. If any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back the rows already inserted. A pair clashing with an
   * existing unique key replaces that row rather than failing.
   */
  @Override
  public void insertLinks(final List<ItemGroupMembership> links) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      linkInsertAdapter.insert(links);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<ItemGroupMembership> findLinksByItemId(final String apxItemId) {
    final String _sql = "SELECT * FROM apx_item_itemgroup WHERE itemId=?";
    // The statement comes from Room's shared pool with one argument slot. It is returned by
    // release in the finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and itemId = NULL is never true in SQL, so a null argument yields
    // an empty list.
    if (apxItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, apxItemId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // These lookups throw if the result lacks the column, unlike the lenient getColumnIndex
      // mapping in RoomItemGroupDao. Here the columns come from SELECT * on the link table.
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfItemGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemGroupId");
      final List<ItemGroupMembership> _result = new ArrayList<ItemGroupMembership>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemGroupMembership _item;
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpItemGroupId;
        if (_cursor.isNull(_cursorIndexOfItemGroupId)) {
          _tmpItemGroupId = null;
        } else {
          _tmpItemGroupId = _cursor.getString(_cursorIndexOfItemGroupId);
        }
        _item = new ItemGroupMembership(_tmpItemId, _tmpItemGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The inner join drops links whose itemGroupId has no apx_item_group row with that url. For
   * example, if item a is linked to g1 and g2 but only g1 exists as a group, the result holds one
   * entity.
   */
  @Override
  public List<ItemGroupEntity> findItemGroupsByItemId(final String apxItemId) {
    final String _sql = "SELECT apx_item_group.* FROM apx_item_itemgroup INNER JOIN apx_item_group ON apx_item_group.url=apx_item_itemgroup.itemGroupId WHERE apx_item_itemgroup.itemId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (apxItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, apxItemId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
      // Rows are mapped in cursor order. No ORDER BY is given, so the order is whatever SQLite
      // returns.
      final List<ItemGroupEntity> _result = new ArrayList<ItemGroupEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemGroupEntity _item;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpCatalogId;
        if (_cursor.isNull(_cursorIndexOfCatalogId)) {
          _tmpCatalogId = null;
        } else {
          _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
        }
        _item = new ItemGroupEntity(_tmpUrl, _tmpSlug, _tmpName, _tmpCategory, _tmpCatalogId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemGroupEntity> findItemGroupsByCategoryAndItemId(final String category,
      final String apxItemId) {
    final String _sql = "SELECT apx_item_group.* FROM apx_item_itemgroup INNER JOIN apx_item_group ON apx_item_group.url=apx_item_itemgroup.itemGroupId WHERE apx_item_itemgroup.itemId=? AND apx_item_group.category = ?";
    // There are two argument slots: the first placeholder is itemId and the second is category.
    // That is the reverse of the method's parameter order, so the binds below set apxItemId at 1
    // and category at 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (apxItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, apxItemId);
    }
    _argIndex = 2;
    // A null category binds NULL, and category = NULL never matches, so the result is empty; null
    // does not mean any category.
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
      final List<ItemGroupEntity> _result = new ArrayList<ItemGroupEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemGroupEntity _item;
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpCatalogId;
        if (_cursor.isNull(_cursorIndexOfCatalogId)) {
          _tmpCatalogId = null;
        } else {
          _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
        }
        _item = new ItemGroupEntity(_tmpUrl, _tmpSlug, _tmpName, _tmpCategory, _tmpCatalogId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
