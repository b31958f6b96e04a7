/*
 * Ordinal lookup table giving the six listed catalog steps case numbers 1 to 6, the three fetches
 * first and then the three updates; any step not listed maps to 0, the default branch.
 */
package catalog;

// Ordinal table for switches over the catalog sync operations.
public final class SyncOperationMapping {
    public static final int[] stepResultTable = new int[CatalogRefreshTask.CatalogStep.values().length];

    static {
        stepResultTable[CatalogRefreshTask.CatalogStep.FETCH_CATALOG.ordinal()] = 1;
        stepResultTable[CatalogRefreshTask.CatalogStep.FETCH_ITEM_GROUPS.ordinal()] = 2;
        stepResultTable[CatalogRefreshTask.CatalogStep.FETCH_ITEMS.ordinal()] = 3;
        stepResultTable[CatalogRefreshTask.CatalogStep.UPDATE_CATALOG.ordinal()] = 4;
        stepResultTable[CatalogRefreshTask.CatalogStep.UPDATE_ITEM_GROUPS.ordinal()] = 5;
        stepResultTable[CatalogRefreshTask.CatalogStep.UPDATE_ITEMS.ordinal()] = 6;
    }
}
