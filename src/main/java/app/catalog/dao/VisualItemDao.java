/*
 * Stores and reads image-descriptor rows in the `apx_visual` SQLite table through Room and maps
 * each row to a `VisualDescriptor` with seven fields. Writes go through one insertion adapter,
 * which binds entity getters to numbered placeholders inside a transaction. Each fixed query
 * follows the same steps: acquire a pooled statement, bind the arguments, run it, copy the cursor
 * rows into a list, then close the cursor and release the statement. Raw-query hooks inherited
 * from `VisualDao` either read the first row or the first integer column, or throw.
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

import app.catalog.entity.VisualDescriptor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public final class VisualItemDao extends VisualDao {
   /**
    * Room database that every query and transaction in this class runs against; the adapters built
    * in the constructor are bound to the same instance.
    */
   private final RoomDatabase database;

   /**
    * Turns a `VisualDescriptor` into one execution of the insert statement; `insertAll` reuses it
    * for every element of the list.
    */
   private final EntityInsertionAdapter<VisualDescriptor> insertionAdapter;

   /**
    * Builds the insertion adapter once, so its compiled statement can be reused across calls
    * instead of being rebuilt per insert.
    */
   public VisualItemDao(final RoomDatabase database) {
      this.database = database;this.insertionAdapter = new EntityInsertionAdapter<VisualDescriptor>(database) {
         @Override
         public String createQuery() {
            // The order of this column list fixes the 1-based bind positions used below: `url` is
            // 1, `category` 2, `height` 3, `width` 4, `size` 5, `itemId` 6 and `mediaId` 7; OR
            // REPLACE makes a row that conflicts on a unique constraint be deleted and rewritten
            // instead of failing.
            return "INSERT OR REPLACE INTO `apx_visual` (`url`,`category`,`height`,`width`,`size`,`itemId`,`mediaId`) VALUES (?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(final SupportSQLiteStatement stmt, final VisualDescriptor entity) {
            // Nullable strings get an explicit NULL bind because SQLite's `bindString` rejects a
            // null value; an unset position would otherwise keep whatever the reused statement
            // held last.
            if (entity.getUrlString() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, entity.getUrlString());
            }
            if (entity.getCategory() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, entity.getCategory());
            }
            // Positions 3, 4 and 5 take `getWidth`, `getHeight` and `getDensity` in that order;
            // these are primitives, so they need no null branch.
            stmt.bindLong(3, entity.getWidth());
            stmt.bindLong(4, entity.getHeight());
            stmt.bindLong(5, entity.getDensity());
            if (entity.getFolder() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, entity.getFolder());
            }
            if (entity.getName() == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, entity.getName());
            }
         }
      };
      // The delete and update adapters are created but never kept.
      new EntityDeletionOrUpdateAdapter<VisualDescriptor>(database) {
         @Override
         public String createQuery() {
            // Deletes by `url` alone, so every row whose `url` equals the entity's value is
            // removed; a null `url` binds NULL, and `= NULL` matches no row.
            return "DELETE FROM `apx_visual` WHERE `url` = ?";
         }

         @Override
         public void bind(final SupportSQLiteStatement stmt, final VisualDescriptor entity) {
            if (entity.getUrlString() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, entity.getUrlString());
            }
         }
      };
      new EntityDeletionOrUpdateAdapter<VisualDescriptor>(database) {
         @Override
         public String createQuery() {
            // Eight placeholders: the first seven set the columns in the insert order, and the
            // eighth is the WHERE key. Because both 1 and 8 come from `getUrlString`, an entity
            // with url "a" gives `SET url='a' ... WHERE url='a'`, which leaves the key unchanged.
            return "UPDATE OR ABORT `apx_visual` SET `url` = ?,`category` = ?,`height` = ?,`width` = ?,`size` = ?,`itemId` = ?,`mediaId` = ? WHERE `url` = ?";
         }

         @Override
         public void bind(final SupportSQLiteStatement stmt, final VisualDescriptor entity) {
            if (entity.getUrlString() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, entity.getUrlString());
            }
            if (entity.getCategory() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, entity.getCategory());
            }
            stmt.bindLong(3, entity.getWidth());
            stmt.bindLong(4, entity.getHeight());
            stmt.bindLong(5, entity.getDensity());
            if (entity.getFolder() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, entity.getFolder());
            }
            if (entity.getName() == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, entity.getName());
            }
            if (entity.getUrlString() == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, entity.getUrlString());
            }
         }
      };
   }

   @Override
   public void insertAll(final List<? extends VisualDescriptor> visuals) {
      // Room rejects a blocking call made while a coroutine transaction is suspended on this
      // thread; the check runs before the transaction is opened.
      this.database.assertNotSuspendingTransaction();
      // The whole list is written in one transaction, so either all rows are stored or none are.
      this.database.beginTransaction();
      try {
         this.insertionAdapter.insert(visuals);
         // If `insert` throws for any element, this line is skipped and `endTransaction` rolls
         // back the rows already written; an empty list commits an empty transaction.
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public List<VisualDescriptor> findByEndRange(final String uid, final String category) {
      // Selects rows whose `mediaId` matches `uid` as a LIKE pattern and whose `category` equals
      // the second argument exactly. In SQLite, `%` and `_` in `uid` act as wildcards and ASCII
      // case is ignored, so "ab%" matches "AB12".
      final String _sql = "select * from apx_visual where mediaId like ? and category = ?";
      // Takes a statement from Room's shared pool sized for two arguments; the `finally` block
      // must release it, or the pooled object is never returned.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      // A null argument binds SQL NULL, and both `LIKE NULL` and `= NULL` evaluate to NULL. A null
      // `uid` or `category` therefore returns an empty list rather than matching everything.
      if (uid == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, uid);
      }
      _argIndex = 2;
      if (category == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, category);
      }
      this.database.assertNotSuspendingTransaction();
      // `false` returns the live cursor without copying it into memory, and `null` means the query
      // has no cancellation signal.
      final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
      try {
         // Column positions are looked up once per query, not per row; with `select *` every
         // column exists, and a renamed column would throw here before any row is read.
         final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
         final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
         final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
         final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
         final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
         // `getCount` is only the starting capacity; it makes SQLite count the rows before the
         // loop, and a result with no rows yields an empty list, not null.
         final List<VisualDescriptor> _result = new ArrayList<VisualDescriptor>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final String _tmpUrlString;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _tmpUrlString = null;
            } else {
               _tmpUrlString = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
               _tmpCategory = null;
            } else {
               _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final int _tmpHeight;
            // The integer columns are read without a null check, so a NULL height, width or size
            // becomes 0 in the descriptor.
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
               _tmpItemId = null;
            } else {
               _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
               _tmpMediaId = null;
            } else {
               _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            // Constructor arguments follow the table's column order (url, category, height, width,
            // size, itemId, mediaId); changing that order without changing the constructor
            // silently swaps fields.
            _result.add(new VisualDescriptor(_tmpUrlString,_tmpCategory,_tmpHeight,_tmpWidth,_tmpSize,_tmpItemId,_tmpMediaId));
         }
         return _result;
      } finally {
         // The cursor is closed before the statement goes back to the pool, on both the normal and
         // the exception path.
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public List<VisualDescriptor> findByUuid(final String uid) {
      // Matches only rows that have no `mediaId` and whose `itemId` matches `uid` as a LIKE
      // pattern; rows with any `mediaId`, even an empty string, are excluded.
      final String _sql = "select * from apx_visual where mediaId IS null and itemId like ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (uid == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, uid);
      }
      this.database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
      try {
         final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
         final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
         final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
         final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
         final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
         final List<VisualDescriptor> _result = new ArrayList<VisualDescriptor>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final String _tmpUrlString;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _tmpUrlString = null;
            } else {
               _tmpUrlString = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
               _tmpCategory = null;
            } else {
               _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
               _tmpItemId = null;
            } else {
               _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
               _tmpMediaId = null;
            } else {
               _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            _result.add(new VisualDescriptor(_tmpUrlString,_tmpCategory,_tmpHeight,_tmpWidth,_tmpSize,_tmpItemId,_tmpMediaId));
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public List<VisualDescriptor> findByOwner(final String uid) {
      // Same as `findByEndRange` without the category filter, so it returns every row whose
      // `mediaId` matches the pattern, across all categories.
      final String _sql = "select * from apx_visual where mediaId like ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (uid == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, uid);
      }
      this.database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
      try {
         final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
         final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
         final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
         final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
         final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
         final List<VisualDescriptor> _result = new ArrayList<VisualDescriptor>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final String _tmpUrlString;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _tmpUrlString = null;
            } else {
               _tmpUrlString = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
               _tmpCategory = null;
            } else {
               _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
               _tmpItemId = null;
            } else {
               _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
               _tmpMediaId = null;
            } else {
               _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            _result.add(new VisualDescriptor(_tmpUrlString,_tmpCategory,_tmpHeight,_tmpWidth,_tmpSize,_tmpItemId,_tmpMediaId));
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public List<String> listUuidsByOwner(final String itemId) {
      // Returns the distinct `category` values of rows whose `itemId` matches the pattern, not
      // whole rows; the method name does not describe this result.
      final String _sql = "select DISTINCT(category) from apx_visual where itemId like ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (itemId == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, itemId);
      }
      this.database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
      try {
         // A one-column result needs no name lookup, so values are read by position 0 directly.
         final List<String> _result = new ArrayList<String>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final String _item;
            // DISTINCT treats all NULLs as one value, so the list can contain a single null entry
            // when matching rows lack a category.
            if (_cursor.isNull(0)) {
               _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public List<String> listUuids(final String uid) {
      // Like `listUuidsByOwner`, but matches the pattern against `mediaId` instead of `itemId`;
      // the order of the returned categories is whatever SQLite produces, since there is no ORDER
      // BY.
      final String _sql = "select DISTINCT(category) from apx_visual where mediaId like ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (uid == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, uid);
      }
      this.database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
      try {
         final List<String> _result = new ArrayList<String>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
               _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public List<VisualDescriptor> findByStartRange(final String uid, final String category) {
      // Combines the `findByUuid` filter with an exact category match: `mediaId` must be NULL,
      // `itemId` must match the pattern, and `category` must equal the second argument.
      final String _sql = "select * from apx_visual where mediaId IS null and itemId like ? and category = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      if (uid == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, uid);
      }
      _argIndex = 2;
      if (category == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, category);
      }
      this.database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
      try {
         final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
         final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
         final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
         final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
         final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
         final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
         final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
         final List<VisualDescriptor> _result = new ArrayList<VisualDescriptor>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final String _tmpUrlString;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _tmpUrlString = null;
            } else {
               _tmpUrlString = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
               _tmpCategory = null;
            } else {
               _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
               _tmpItemId = null;
            } else {
               _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
               _tmpMediaId = null;
            } else {
               _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            _result.add(new VisualDescriptor(_tmpUrlString,_tmpCategory,_tmpHeight,_tmpWidth,_tmpSize,_tmpItemId,_tmpMediaId));
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Runs a caller-built query and maps only its first row through `readVisualItem`, returning
    * null when there are no rows; the query object belongs to the caller, so only the cursor is
    * closed here.
    */
   @Override
   protected Object queryOne(final SupportSQLiteQuery query) {
      this.database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.database, query, false, null);
      try {
         VisualDescriptor _result = null;
        // Rows after the first are ignored, so a query meant to return one item should filter or
        // limit itself to one match.
        if (_cursor.moveToFirst()) {
           _result = readVisualItem(_cursor);
         }
        return _result;
      } finally {
         _cursor.close();
      }
   }

   /**
    * Returns the integer in column 0 of the first row, as produced by a `SELECT COUNT(*)`-style
    * query, or 0 when the query returns no rows. A first value that is not an integer is converted
    * by the cursor, not checked.
    */
   @Override
   protected int countRaw(final SupportSQLiteQuery query) {
      this.database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.database, query, false, null);
      try {
        int _result = 0;
        // Reading only the first row means a multi-row result still gives the first row's value,
        // not a total.
        if (_cursor.moveToFirst()) {
           _result = _cursor.getInt(0);
         }
        return _result;
      } finally {
         _cursor.close();
      }
   }

   // Not implemented by this DAO.
   protected List queryList(final SupportSQLiteQuery query) {
      throw new AbstractMethodError();
   }

   // Not implemented by this DAO.
   protected int deleteRaw(final SupportSQLiteQuery query) {
      throw new AbstractMethodError();
   }

   /**
    * Unlike the fixed queries, this mapping accepts cursors from raw queries that may select only
    * some columns. `getColumnIndex` returns -1 for a missing column, and the reads below turn that
    * into a default instead of an error.
    */
   private VisualDescriptor readVisualItem(Cursor cursor) {
      final int indexURL = cursor.getColumnIndex("url");
      final int indexCategory = cursor.getColumnIndex("category");
      final int indexHeight = cursor.getColumnIndex("height");
      final int indexWidth = cursor.getColumnIndex("width");
      final int indexSize = cursor.getColumnIndex("size");
      final int indexItemId = cursor.getColumnIndex("itemId");
      final int indexMediaId = cursor.getColumnIndex("mediaId");

      // A string field is null when its column is absent or holds NULL. The `-1` test comes first
      // and short-circuits, so `isNull` is never called with an invalid index.
      final String url = indexURL == -1 || cursor.isNull(indexURL) ? null : cursor.getString(indexURL);
      final String category = indexCategory == -1 || cursor.isNull(indexCategory) ? null : cursor.getString(indexCategory);
      // A missing integer column defaults to 0; a present column holding NULL is read by `getInt`
      // without a null check and also gives 0.
      final int height = indexHeight == -1 ? 0 : cursor.getInt(indexHeight);
      final int width = indexWidth == -1 ? 0 : cursor.getInt(indexWidth);
      final int size = indexSize == -1 ? 0 : cursor.getInt(indexSize);
      final String itemId = indexItemId == -1 || cursor.isNull(indexItemId) ? null : cursor.getString(indexItemId);
      final String mediaId = indexMediaId == -1 || cursor.isNull(indexMediaId) ? null : cursor.getString(indexMediaId);
      return new VisualDescriptor(url,category,height,width,size,itemId,mediaId);
   }
}
