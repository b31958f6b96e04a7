/*
 * Implements the language DAO over apx_language, whose rows carry a code column. Inserts go
 * through one prepared INSERT OR REPLACE inside a transaction. Reads run a caller-supplied query
 * and map either its first row or a count. Listing and deleting through this class throw.
 */
package app.catalog.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.catalog.entity.ItemCode;

import java.util.List;

@SuppressWarnings("unchecked")
public final class RoomLanguageDao extends LanguageDaoBase {
  private final RoomDatabase db;

  /**
   * Reused for every insert; a code clashing with an existing unique key replaces that row.
   */
  private final EntityInsertionAdapter<ItemCode> languageInsertAdapter;

  public RoomLanguageDao(final RoomDatabase database) {
    this.db = database;
    this.languageInsertAdapter = new EntityInsertionAdapter<ItemCode>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `apx_language` (`code`) VALUES (?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ItemCode value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    // Delete and update adapters are created but not kept by this DAO.
    new EntityDeletionOrUpdateAdapter<ItemCode>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `apx_language` WHERE `code` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ItemCode value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<ItemCode>(database) {
      @Override
      public String createQuery() {
        // code is bound as both the new value and the WHERE key, so this statement can only
        // rewrite a row to the same code.
        return "UPDATE OR ABORT `apx_language` SET `code` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ItemCode value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
      }
    };
  }

  /**
   * The array is inserted in one transaction, and an exception from any element rolls back the
   * ones already written.
   */
  @Override
  public void insert(final ItemCode[] languages) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      languageInsertAdapter.insert(languages);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns null only when the query yields no row. If the row lacks a code column or holds NULL
   * there, the result is an ItemCode wrapping null rather than null itself.
   */
  @Override
  protected ItemCode queryOne(final SupportSQLiteQuery query) {
    db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(db, query, false, null);
    try {
      if (cursor.moveToFirst()) {
        final ItemCode _result;
        final int _cursorIndexOfCode = cursor.getColumnIndex("code");
        if (_cursorIndexOfCode == -1 || cursor.isNull(_cursorIndexOfCode)) {
          _result = new ItemCode(null);
        } else {
          _result = new ItemCode(cursor.getString(_cursorIndexOfCode));
        }
        return _result;
      }
      return null;
    } finally {
      cursor.close();
    }
  }

  /**
   * Reads column 0 of the first row as the count, returning 0 when no row comes back. The query
   * must select the number itself, for example COUNT(*).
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

  // Not supported by this DAO.
  @Override
  protected int deleteRaw(final SupportSQLiteQuery query) {
    // AbstractMethodError is an Error, not an Exception, so callers catching Exception will not
    // intercept it.
    throw new AbstractMethodError();
  }

  // Not supported by this DAO.
  @Override
  protected List<ItemCode> queryList(final SupportSQLiteQuery query) {
    throw new AbstractMethodError();
  }
}
