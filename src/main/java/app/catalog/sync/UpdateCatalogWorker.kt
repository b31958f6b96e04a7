/*
 * Runs the item-groups step of a catalog refresh. For each JSON group it checks four required
 * fields, then saves an ItemGroupEntity tied to the uuid of the refreshed catalog. On normal
 * completion the listener gets the step's success result. On any other exception it gets the
 * failure result, and error is set first so the listener can read it. When interrupted, the step
 * only logs. Validation and saving alternate, so a bad entry partway through leaves the groups
 * before it already saved.
 */
package app.catalog.sync

import app.catalog.entity.ItemGroupEntity
import app.catalog.entity.ItemResource
import app.repository.RepositoryPool
import catalog.CatalogRefreshTask
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import logging.SdkLogger
import org.json.JSONArray

/**
 * @hide
 * Item groups step of the catalog refresh process.
 *
 * Saves the fetched item groups (url, slug, name, category) under the refreshed catalog, adding new
 * groups and updating changed ones.
 */
class UpdateCatalogWorker(
        private val itemGroups: JSONArray,
        private val catalog: ItemResource,
        listener: Listener
) : BaseCatalogWorker(listener) {

    override val taskType: CatalogRefreshTask.CatalogStep
        get() = CatalogRefreshTask.CatalogStep.UPDATE_ITEM_GROUPS

    override fun run() {
        super.run()
        SdkLogger.logDebug("UpdateCatalogWorker", "run start")
        try {
            // The interrupt is checked before the repository is fetched and again before each
            // group, so a cancelled refresh stops between saves.
            checkInterrupted()
            val internalRepository = RepositoryPool.getInternalRepository()
                    ?: throw APXException("You need to configure the Repository Pool before use it", APXErrorKind.DATABASE_ERROR)
            for (i in 0 until itemGroups.length()) {
                checkInterrupted()
                val json = itemGroups.getJSONObject(i)
                for (key in listOf("url", "slug", "name", "category")) {
                    // has and isNull together reject both a missing key and an explicit JSON null.
                    // For example, {"url": null} fails on url.
                    if (!json.has(key) || json.isNull(key)) {
                        throw APXException("$key is missing in item group json", APXErrorKind.DATA_FORMAT_ERROR)
                    }
                }
                internalRepository.saveItemGroup(
                    ItemGroupEntity(
                        json.getString("url"),
                        json.getString("slug"),
                        json.getString("name"),
                        json.getString("category"),
                        catalog.uuid
                    )
                )
            }
            listener.onTaskStepFinished(this, taskType, taskType.success(), Thread.currentThread())
        } catch (e: InterruptedException) {
            SdkLogger.logDebug("UpdateCatalogWorker", "run interrupted")
        } catch (e: Exception) {
            SdkLogger.logDebug("UpdateCatalogWorker", "run ended with exception: $e")
            // An APXException keeps its own message and kind. Any other exception becomes an
            // internal error that wraps the cause.
            error = if (e is APXException) {
                APXError(e.message, e.errorKind, e)
            } else {
                APXError("Update item groups step failed", APXErrorKind.INTERNAL_ERROR, e)
            }
            listener.onTaskStepFinished(this, taskType, taskType.failure(), Thread.currentThread())
        } finally {
            // Clears the thread's interrupt flag so that it does not outlast this run on the same
            // thread.
            Thread.interrupted()
        }
    }
}
