/*
 * Points BaseDao at the apx_media table keyed by uuid and declares lookups by media reference, by
 * media group, or by both, which a subclass implements.
 */
package app.catalog.dao;

import app.catalog.entity.MediaDescriptor;

import java.util.List;

public abstract class MediaDaoBase extends BaseDao<MediaDescriptor> {

  @Override
  public String getIdColumn() {
    return "uuid";
  }

  @Override
  public String getTableName() {
    return "apx_media";
  }

  public abstract List<MediaDescriptor> findMediaByRef(String mediaRef);

  public abstract List<MediaDescriptor> findMediaByGroup(String mediaGroup);

  public abstract List<MediaDescriptor> findMediaByKeys(String mediaRef, String mediaGroup);

}
