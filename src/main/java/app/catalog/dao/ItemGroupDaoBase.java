package app.catalog.dao;

import app.catalog.entity.ItemDownload;

import java.util.List;

/**
 * Storage contract for ItemDownload groups. The finders return lists, so one key may match several
 * groups.
 */
public abstract class ItemGroupDaoBase {
    public abstract void deleteGroup(ItemDownload group);

    public abstract long insertGroup(ItemDownload group);

    public abstract void updateGroup(ItemDownload group);

    public abstract List<ItemDownload> findAll();

    public abstract List<ItemDownload> findByKey(String key);

    public abstract List<ItemDownload> findByKeyPair(String key, String secondKey);

    public ItemGroupDaoBase() {
    }
}
