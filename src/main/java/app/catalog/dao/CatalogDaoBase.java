/*
 * Fixes the table name and id column that the generic BaseDao uses for ItemResource catalog rows.
 */
package app.catalog.dao;

import app.catalog.entity.ItemResource;

public abstract class CatalogDaoBase extends BaseDao<ItemResource> {
    @Override
    public String getTableName() {
        return "apx_catalog";
    }

    @Override
    public String getIdColumn() {
        return "catalogId";
    }

    public CatalogDaoBase() {
    }
}
