/*
 * Declares the storage operations for MediaDownload component rows: insert returning the row id,
 * update, delete, and lookup by media id.
 */
package app.catalog.dao;

import app.catalog.entity.MediaDownload;

import java.util.List;

public abstract class ComponentDaoBase {
    public abstract void deleteComponent(MediaDownload component);

    public abstract long insertComponent(MediaDownload component);

    public abstract void updateComponent(MediaDownload component);

    public abstract List<MediaDownload> findByMediaId(String mediaId);

    public ComponentDaoBase() {
    }
}
