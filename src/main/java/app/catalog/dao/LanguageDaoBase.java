/*
 * Points the generic BaseDao logic at the apx_language table, whose rows are identified by the
 * code column.
 */
package app.catalog.dao;

import androidx.room.Dao;

import app.catalog.entity.ItemCode;

@Dao
public abstract class LanguageDaoBase extends BaseDao<ItemCode> {

  @Override
  public String getIdColumn() {
    return "code";
  }

  @Override
  public String getTableName() {
    return "apx_language";
  }

}
