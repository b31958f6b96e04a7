/*
 * Declares Room's contract for the apx_item_itemgroup link table, whose rows pair an itemId with
 * an itemGroupId that matches apx_item_group.url. Links are written in bulk with conflicting rows
 * replaced, and removed in bulk. They are read back either as raw link rows or, through an inner
 * join, as the group rows an item belongs to.
 */
package app.catalog.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.catalog.entity.ItemGroupEntity;
import app.catalog.entity.ItemGroupMembership;

import java.util.List;

@Dao
public abstract class ItemItemGroupDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public abstract void insertLinks(List<ItemGroupMembership> links);

  @Delete
  public abstract void deleteLinks(List<ItemGroupMembership> links);

  @Query("SELECT * FROM apx_item_itemgroup WHERE itemId=:apxItemId")
  public abstract List<ItemGroupMembership> findLinksByItemId(
      final String apxItemId);

  @Query(
      "SELECT apx_item_group.* FROM apx_item_itemgroup INNER JOIN apx_item_group "
          + "ON apx_item_group.url=apx_item_itemgroup.itemGroupId "
          + "WHERE apx_item_itemgroup.itemId=:apxItemId")
  public abstract List<ItemGroupEntity> findItemGroupsByItemId(
      final String apxItemId);

  /**
   * Same join as the previous query, narrowed to groups whose category equals the given value.
   */
  @Query(
      "SELECT apx_item_group.* FROM apx_item_itemgroup INNER JOIN apx_item_group "
          + "ON apx_item_group.url=apx_item_itemgroup.itemGroupId "
          + "WHERE apx_item_itemgroup.itemId=:apxItemId AND apx_item_group.category = :category")
  public abstract List<ItemGroupEntity> findItemGroupsByCategoryAndItemId(
      final String category, final String apxItemId);
}
