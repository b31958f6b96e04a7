package app.repository

import app.catalog.entity.ItemCode
import app.catalog.entity.ItemDownload
import app.catalog.entity.ItemEntity
import app.catalog.entity.ItemGroupEntity
import app.catalog.entity.ItemGroupMembership
import app.catalog.entity.ItemResource
import app.catalog.entity.MediaDescriptor
import app.catalog.entity.MediaDownload
import app.catalog.entity.VisualDescriptor
import com.tornemex.paxsdk.internal.repository.PaxDatabase
import com.tornemex.paxsdk.model.APXMedia
import com.tornemex.paxsdk.model.APXMediaCategory
import com.tornemex.paxsdk.model.APXMediaOpenMode
import event.model.InteractEventRecord
import event.model.SessionEventRecord
import logging.SdkLogger

/**
 * Gestor de repositorios de la SDK
 */
class InternalRepository(private val database: PaxDatabase) {

    companion object {
        private const val className = "InternalRepository"
    }

    fun getItem(itemId: String): ItemEntity? {
        return database.categoryDao.findById(itemId)
    }

    fun getAllItems(): List<ItemEntity> {
        return database.categoryDao.loadAll()
    }

    /**
     * This returns null when listById is empty and ignores any extra matches.
     */
    fun findFirstItem(itemId: String): ItemEntity? {
        return database.categoryDao.loadByGroup(itemId).firstOrNull()
    }

    fun deleteEmptyItemGroups() {
        // Groups with a null catalog are removed first, then groups with zero items. Each deleted
        // count is logged.
        val withNullCatalog = database.tagDao.deleteWithoutCatalog()

        SdkLogger.logInfo(className, "Items groups with catalog null deleted : $withNullCatalog")

        val withZeroItems = database.tagDao.deleteOrphans()

        SdkLogger.logInfo(className, "Items groups with 0 items deleted : $withZeroItems")

    }

    fun getMedia(mediaId: String): MediaDescriptor? {
        return database.downloadDao.findById(mediaId)
    }

    fun ensureLanguage(languageCode: String): String {
        // This inserts only when the code is absent. It returns the input unchanged so the call
        // can be used inline.
        if (database.progressDao.findById(languageCode) == null) {
            val languageEntity = ItemCode(languageCode)
            database.progressDao.insert(languageEntity)
        }
        return languageCode
    }

    fun deleteItem(itemId: String) {
        database.categoryDao.deleteById(itemId)
    }

    fun saveItem(item: ItemEntity) {
        database.categoryDao.insert(item)
    }

    fun removeItem(item: ItemEntity) {
        database.categoryDao.delete(item)
    }

    //Related with media downloads
    fun getComponents(mediaId: String): List<MediaDownload> {
        return database.mediaDao.findByMediaId(mediaId)
    }

    // Related to the events
    fun loadEvents(): Pair<List<SessionEventRecord>, List<InteractEventRecord>> {
        val result =
            Pair(mutableListOf<SessionEventRecord>(), mutableListOf<InteractEventRecord>())

        // Exceptions are logged and not rethrown. The lists are filled only in the last step of
        // the transaction, so a failure before that step returns two empty lists.
        try {
            database.runInTransaction {
                // Obtener los IDs de sesiones activas primero
                val activeSessionIds = database.configDao.getPendingSessionIds()

                // Cargar eventos de interacción asociados a las sesiones activas
                val sessionEventsFromActiveSessions = database.visualDao.getInteractEventsByIds(activeSessionIds)
                // Cargar todos los eventos de interacción, su set
                val allInteractEventsSet = database.visualDao.getAllInteractEvents().toMutableSet()

                // Unir todos los eventos de interacción sin duplicados
                // A row loaded by both queries is kept once, told by its identifier (the records
                // have no equality of their own).
                val uniqueEvents = (sessionEventsFromActiveSessions + allInteractEventsSet).distinctBy { it.identifier }
                // Marcar eventos como enviados
                val eventIdentifiers = uniqueEvents.map { it.identifier }
                // Marking runs in the same transaction as the loads, so rows are marked sent only
                // if the whole block completes.
                database.visualDao.markInteractEventsSent(eventIdentifiers)

                //Cargar todos los eventos de sesion, dependendientes de las sesiones activas
                val sessionEvents = database.configDao.findByIds(activeSessionIds)

                // Agregar los resultados a la clase Pair
                result.first.addAll(sessionEvents)
                result.second.addAll(uniqueEvents.toList())
            }
        } catch (e: Exception) {
            SdkLogger.logWarn(className, e.localizedMessage ?: "Load events fail")
        }

        return result
    }

    /**
     * Guarda en una transacción toda la información relacionada de un item en la DB
     */
    fun saveCompleteItem(
        itemEntity: ItemEntity, itemMedias: List<MediaDescriptor>,
        visualsItemAndMedia: List<VisualDescriptor>,
        releatedItemGroups: List<ItemGroupMembership>,
    ) {
        // Errors are logged, not thrown, so callers cannot tell whether the save succeeded. The
        // finally log line appears either way.
        try {
            SdkLogger.logInfo(className, "Starting transaction to save all item data and relations")

            // All four writes share one transaction, so if any insert throws, none of them is
            // kept.
            database.runInTransaction {

                //Item
                database.categoryDao.insert(itemEntity)

                // Insertar la lista completa de Downloads
                database.downloadDao.insertAll(itemMedias)

                // Insertar la lista completa de Caches
                database.cacheDao.insertAll(visualsItemAndMedia)

                // Insertar la lista completa de ItemGroupMemberships
                database.linkDao.insertLinks(releatedItemGroups)
            }
        } catch (e: Exception) {
            SdkLogger.logError(className, "Error saving a complete item to DB; Error : ${e.localizedMessage}")

        } finally {
            SdkLogger.logInfo(className, "Finishing transaction to save all item data and relations")
        }
    }

    fun saveItems(itemEntities: List<ItemEntity>) {
        // Each insert runs separately, outside any transaction. If one throws, the loop stops and
        // the earlier items stay saved.
        for(item in itemEntities) {
            database.categoryDao.insert(item)
        }
    }

    fun refreshComponents(components: List<MediaDownload>) {
        for(component in components){
            component.downloadedBytes = database.mediaDao.insertComponent(component)
        }
    }

    fun getItemGroups(itemId: String, category: String): List<ItemGroupEntity> {
        val entities = mutableListOf<ItemGroupEntity>()

        // Any exception yields an empty list instead of propagating.
        try {
            entities.addAll(database.linkDao.findItemGroupsByCategoryAndItemId(category, itemId))
        } catch (e: Exception) {
        }

        return entities
    }

    fun getRelatedItemGroups(itemId: String): List<ItemGroupMembership> {
        val relatedItemGroups = mutableListOf<ItemGroupMembership>()

        // Any exception yields an empty list instead of propagating.
        try {
            relatedItemGroups.addAll(database.linkDao.findLinksByItemId(itemId))
        } catch (e: Exception) {
        }

        return relatedItemGroups
    }

    fun updateInfo(info: ItemDownload) {
        database.itemGroupDao.upsert(info)
    }

    fun loadInfo(info: ItemDownload) {
        info.state = database.itemGroupDao.findState(info)
    }


    fun deleteInteractEvents(interactEvents: List<InteractEventRecord>) {
        // runCatching discards failures, so callers get no signal.
        runCatching {
            database.visualDao.deleteByIds(interactEvents.map { it.identifier })
        }
    }

    fun getAllInfos(): List<ItemDownload> {
        return database.itemGroupDao.findAll()
    }

    /**
     * Obtiene el archivo multimedia más cercano al ancho propuesto
     */
    fun findClosestVisualByDuration(itemId: String, category: String, targetWidth: Int): VisualDescriptor? {
        var closestCache: app.catalog.entity.VisualDescriptor? = null
        val caches = database.cacheDao.findByStartRange(itemId, category)
        // The first visual overwrites this before any comparison, so the starting value of 1 is
        // never compared.
        var closestWidth = 1

        // The result depends on list order and is not the true nearest. The first visual is the
        // starting point. While the pick is narrower than the target, any wider visual replaces
        // it, even one far past the target. While it is wider, only a narrower visual that is
        // still at least targetWidth replaces it. An exact match is never replaced. For target
        // 600, widths 300, 800, 500 give 800, and widths 300, 700, 650 give 650. An empty list
        // gives null.
        for (cache in caches) {
            if (closestCache == null) {
                // Si no hay maqueta cercana todavía, asignar la primera maqueta
                closestCache = cache
                closestWidth = cache.width
            } else {
                // Verificar si la maqueta actual es más cercana que la más cercana encontrada anteriormente
                if (closestWidth < targetWidth) {
                    // Si el ancho de la maqueta más cercana actual es menor que el ancho objetivo, buscar una superior
                    if (cache.width > closestWidth) {
                        // Si encontramos una maqueta con un ancho mayor al actual menor, actualizar la maqueta más cercana
                        closestCache = cache
                        closestWidth = cache.width
                    }
                } else if (closestWidth > targetWidth) {
                    // Si el ancho de la maqueta más cercana actual es mayor que el ancho objetivo, buscar una inferior
                    if (cache.width >= targetWidth && cache.width < closestWidth) {
                        // Si encontramos una maqueta con un ancho menor al actual mayor, actualizar la maqueta más cercana
                        closestCache = cache
                        closestWidth = cache.width
                    }
                }
            }
        }

        return closestCache
    }

    fun findClosestVisualByIndex(itemId: String, category: String, targetHeight: Int): VisualDescriptor? {
        var closestCache: app.catalog.entity.VisualDescriptor? = null
        val caches = database.cacheDao.findByStartRange(itemId, category)
        var closestHeight = 1

        // This is the same walk as findClosestVisualByDuration, applied to height. For target 600,
        // heights 300, 800, 500 give 800. An empty list gives null.
        for (cache in caches) {
            if (closestCache == null) {
                // Si no hay maqueta cercana aún, asignar la primera maqueta
                closestCache = cache
                closestHeight = cache.height
            } else {
                // Verificar si la maqueta actual es más cercana que la más cercana encontrada anteriormente
                if (closestHeight < targetHeight) {
                    // Si la altura de la maqueta más cercana actual es menor que la altura objetivo, buscar una superior
                    if (cache.height > closestHeight) {
                        // Si encontramos una maqueta con una altura mayor a la actual menor, actualizar la maqueta más cercana
                        closestCache = cache
                        closestHeight = cache.height
                    }
                } else if (closestHeight > targetHeight) {
                    // Si la altura de la maqueta más cercana actual es mayor que la altura objetivo, buscar una inferior
                    if (cache.height >= targetHeight && cache.height < closestHeight) {
                        // Si encontramos una maqueta con una altura menor a la actual mayor, actualizar la maqueta más cercana
                        closestCache = cache
                        closestHeight = cache.height
                    }
                }
            }
        }

        return closestCache
    }

    /**
     * Guarda en una transacción toda la información relacionada de un item en la DB
     */
    fun saveItemWithRelatedGroups(
        itemEntity: ItemEntity,
        relatedItemGroupsToDelete: List<ItemGroupMembership>,
        relatedItemGroupsToAdd: List<ItemGroupMembership>,
    ) {
        try {
            SdkLogger.logInfo(className, "Starting transaction to save all item data and relations")

            database.runInTransaction {

                //Item
                database.categoryDao.update(itemEntity)

                // Delete ItemGroupMemberships
                if (relatedItemGroupsToDelete.isNotEmpty()) {
                    database.linkDao.deleteLinks(relatedItemGroupsToDelete)
                    SdkLogger.logInfo(
                        className,
                        "items groups to delete: ${relatedItemGroupsToDelete.size} for item: ${itemEntity.title}"
                    )
                }

                // Insertar la lista completa de ItemGroupMemberships
                if (relatedItemGroupsToAdd.isNotEmpty()) {
                    database.linkDao.insertLinks(relatedItemGroupsToAdd)
                    SdkLogger.logInfo(
                        className,
                        "items groups to add: ${relatedItemGroupsToAdd.size} for item: ${itemEntity.title}"
                    )
                }
            }
        } catch (e: Exception) {
            SdkLogger.logError(className, "Error saving a complete item to DB; Error : ${e.localizedMessage}")
        } finally {
            SdkLogger.logInfo(className, "Finishing transaction to save all item data and relations")
        }
    }

    fun markInteractEvents(interactEvents: List<InteractEventRecord>) {
        // runCatching discards failures, so callers get no signal.
        runCatching {
            database.visualDao.markInteractEventsSent(interactEvents.map { it.identifier })
        }
    }

    /**
     * Verifica si existe un item en la tabla de items
     */
    fun hasItemInCategory(itemId: String, category: String = APXMediaCategory.MAIN.category): Boolean {
        // The category defaults to MAIN. The result is true when at least one row matches.
        return database.categoryDao.countInCatalog(itemId, category) > 0
    }

    /**
     * Trae todos los items que corresponden a un catalogo en particular
     */
    fun getItemsByCatalog(catalogId: String): List<ItemEntity> {
        return database.categoryDao.loadByCatalog(catalogId)
    }

    /**
     * Trae todos los items que hay en la base de datos
     */
    fun getItemList(): List<ItemEntity> {
        return database.categoryDao.loadAllOrdered()
    }

    fun saveCatalog(catalog: ItemResource) {
        val exist = database.itemDao.exists(catalog.uuid)

        // exists decides between update and insert, so this never inserts a catalog whose uuid is
        // already stored.
        if(exist){
            database.itemDao.update(catalog)
            SdkLogger.logInfo(className, "Current catalog ${catalog.url} exist in DB: $exist, need to update it")
        } else {
            database.itemDao.insert(catalog)
            SdkLogger.logInfo(className, "Current catalog ${catalog.url} doesn't exist in DB: $exist, need to insert it")
        }

    }

    fun saveItemGroup(itemGroup: ItemGroupEntity) {
        try {
            SdkLogger.logInfo(className, "Verifying the itemGroup: ${itemGroup.slug}")

            // The lookup uses url, while the log lines use slug. An unchanged group is not
            // written, and any error is logged and swallowed.
            val dbItemGroup = database.tagDao.findById(itemGroup.url)

            when {
                dbItemGroup == null -> {
                    SdkLogger.logInfo(className, "Adding itemGroup: ${itemGroup.slug}")
                    database.tagDao.insert(itemGroup)
                }

                dbItemGroup.hasChanges(itemGroup) -> {
                    SdkLogger.logInfo(className, "Updating itemGroup: ${itemGroup.slug}")
                    database.tagDao.update(itemGroup)
                }

                else -> {
                    SdkLogger.logInfo(className, "Nothing to do with itemGroup: ${itemGroup.slug}")
                }
            }
        } catch (e: Exception) {
            SdkLogger.logError(className, "Error inserting or updating the itemGroup: ${itemGroup.slug}")
        }
    }

    fun saveComponent(component: MediaDownload) {
        // A component without a row key yet is inserted and takes the new key.
        if (component.downloadedBytes == 0L) component.downloadedBytes = database.mediaDao.insertComponent(component)
        else database.mediaDao.updateComponent(component)
    }

    fun saveComponents(components: List<MediaDownload>) {
        for(component in components){
            database.mediaDao.insertComponent(component)
        }
    }

    fun saveMedia(media: MediaDescriptor) {
        database.downloadDao.update(media)
    }

    fun getMediaByOpenMode(itemId: String, mediaCategory: String, openMode: APXMediaOpenMode): List<MediaDescriptor>{

        val mediaDownloads  = database.downloadDao.findMediaByKeys(itemId, mediaCategory)
        val mediaDownloadsFiltered = mutableListOf<MediaDescriptor>()

        // ALL returns the list unfiltered. Any other mode with no mime types mapped in
        // openModeByMimeType returns an empty list.
        if(openMode != APXMediaOpenMode.ALL) {
            val mimeTypes = APXMedia.openModeByMimeType[openMode.mode]
            if (!mimeTypes.isNullOrEmpty()) {
                val filteredDownloads = mediaDownloads.filter { content ->
                    when (openMode) {
                        // DOWNLOAD also requires a tile layout, while other modes match on mime
                        // type only.
                        APXMediaOpenMode.DOWNLOAD -> content.hasTileLayout() && content.mimeType in mimeTypes
                        else -> content.mimeType in mimeTypes
                    }
                }
                mediaDownloadsFiltered.addAll(filteredDownloads)
            }
        }
        else{
            mediaDownloadsFiltered.addAll(mediaDownloads)
        }

        return mediaDownloadsFiltered
    }

    fun getInfo(itemId: String, mediaCategory: String): ItemDownload? {
        // Only the first match is returned, or null when there is none.
        return database.itemGroupDao.findByKeyPair(itemId, mediaCategory).firstOrNull()
    }

    /**
     * Closes the stored download entry of the item and category: once no entry is stored, the
     * state is read from the medias again (see the external repository's getDownloadState).
     */
    fun insertInfo(info: ItemDownload) {
        database.itemGroupDao.findByKeyPair(info.itemId, info.mediaCategory).forEach { database.itemGroupDao.deleteGroup(it) }
    }

    fun saveSessionEvent(sessionEvent: SessionEventRecord) {
        database.configDao.insert(sessionEvent)
    }

    fun saveInteractEvent(interactEvent: InteractEventRecord) {
        database.visualDao.insert(interactEvent)
    }

    fun deleteSessionEvents(sessionId: Long) {
        runCatching {
            database.runInTransaction {
                // Obtener los IDs de sesiones relativas con la sesión que se desea eliminar
                val sessionIdsToDelete = database.configDao.findIdsOlderThan(sessionId)
                // Eliminar los eventos de sesión con esos IDs
                database.configDao.deleteIds(sessionIdsToDelete)
            }
        }
    }
}
