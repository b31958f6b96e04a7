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

    /**
     * Stores the row for the group's key pair: updates the stored row when there is one (taking
     * over its row key), otherwise inserts it and keeps the new row key.
     */
    public void upsert(ItemDownload group) {
        List<ItemDownload> stored = findByKeyPair(group.getItemId(), group.getMediaCategory());
        if (stored.isEmpty()) {
            group.setDownloadedBytes(insertGroup(group));
        } else {
            group.setDownloadedBytes(stored.get(0).getDownloadedBytes());
            updateGroup(group);
        }
    }

    /** The stored state for the group's key pair, or the group's own state when none is stored. */
    public int findState(ItemDownload group) {
        List<ItemDownload> stored = findByKeyPair(group.getItemId(), group.getMediaCategory());
        return stored.isEmpty() ? group.getState() : stored.get(0).getState();
    }
}
