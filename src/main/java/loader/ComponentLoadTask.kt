/*
 * Runs on a worker thread to make sure the internal repository holds a download record for one
 * item uuid and media category, then hands that record to a listener. run() looks the record up.
 * When none exists it builds one and stores it with loadInfo. When one exists it sets its state
 * back to Pending and stores it with updateInfo.
 */
package loader

import app.catalog.entity.ItemDownload
import app.repository.RepositoryPool
import com.tornemex.paxsdk.model.APXItem
import logging.SdkLogger

class ComponentLoadTask (itemUuid: String,
                         mediaCategory: String,
                         listener: ComponentListener)
    : Runnable {

    private val listener: ComponentListener
    private val itemUuid: String
    private val mediaCategory: String

    interface ComponentListener {
        fun onComponentReady(component: ItemDownload)
    }

    override fun run() {
        var component: ItemDownload? = null
        if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        component = RepositoryPool.getInternalRepository()!!.getInfo(itemUuid, mediaCategory)
        // No stored record means this uuid and category pair has never been registered, so a new
        // one is created instead of updated.
        if(component == null){
            component = ItemDownload(itemUuid, mediaCategory)
            if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            RepositoryPool.getInternalRepository()!!.loadInfo(component)
        }
        else{
            component.state = APXItem.APXDownloadState.Pending.value
            if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            RepositoryPool.getInternalRepository()!!.updateInfo(component)
        }

        // The listener fires on the thread running run(), after the repository write.
        listener.onComponentReady(component)
    }

    init {
        this.listener = listener
        this.itemUuid = itemUuid
        this.mediaCategory = mediaCategory
    }
}
