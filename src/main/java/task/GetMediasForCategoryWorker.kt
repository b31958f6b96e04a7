/*
 * Collects, from the internal repository, every media of one item and category that opens in
 * DOWNLOAD mode, together with the stored components of each media. No network request is made.
 * The result maps each media descriptor to its component list.
 */
package task

import app.catalog.entity.MediaDescriptor
import app.catalog.entity.MediaDownload
import app.repository.RepositoryPool
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMediaOpenMode
import logging.SdkLogger

internal class GetMediasForCategoryWorker(private val item: APXItem,
                                          private val mediaCategory: String)
    : InterruptibleCallable<GetMediasForCategoryWorker.MediasResult>() {

    internal class MediasResult(mediasAndComponentsMap: HashMap<MediaDescriptor, List<MediaDownload>>) {
        val mediasAndComponentsMap: HashMap<MediaDescriptor, List<MediaDownload>> = mediasAndComponentsMap
    }

    @Throws(InterruptedException::class)
    override fun call(): MediasResult {
        SdkLogger.logDebug("GetMediasForCategoryWorker","call start")
        checkInterrupted()
        val medias = HashMap<MediaDescriptor, List<MediaDownload>>()

        if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        // An item with no such media yields an empty map rather than an error.
        val mediasList = RepositoryPool.getInternalRepository()!!.getMediaByOpenMode(item.uuid, mediaCategory, APXMediaOpenMode.DOWNLOAD)

        mediasList.forEach {
            if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            // Components are looked up by media uuid. Media descriptors that are equal as map keys
            // keep only the last list written.
            medias[it] = RepositoryPool.getInternalRepository()!!.getComponents(it.uuid)
        }

        SdkLogger.logDebug("GetMediasForCategoryWorker","call end")

        return MediasResult(medias)
    }
}
