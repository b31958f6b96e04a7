package app.catalog.dao;

import app.catalog.entity.VisualDescriptor;

import java.util.List;

/**
 * Visual rows live in apx_visual and are keyed by url. A visual of an item has no mediaId; a
 * visual of a media carries the media's uuid.
 */
public abstract class VisualDao extends BaseDao<VisualDescriptor> {

    @Override
    public String getIdColumn() {
        return "url";
    }

    @Override
    public String getTableName() {
        return "apx_visual";
    }

    /** Visuals of the media uid in the given category. */
    public abstract List<VisualDescriptor> findByEndRange(String uid, String category);

    /** Visuals of the item uid itself (not of its medias). */
    public abstract List<VisualDescriptor> findByUuid(String uid);

    /** Visuals of the media uid. */
    public abstract List<VisualDescriptor> findByOwner(String uid);

    /** Distinct visual categories of the item. */
    public abstract List<String> listUuidsByOwner(String itemId);

    /** Distinct visual categories of the media uid. */
    public abstract List<String> listUuids(String uid);

    /** Visuals of the item uid itself in the given category. */
    public abstract List<VisualDescriptor> findByStartRange(String uid, String category);
}
