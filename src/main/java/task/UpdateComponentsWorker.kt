/*
 * Turns the raw JSON component array of one media into MediaDownload records and writes them to
 * the internal repository. Every element must have url, extension and size, and the first element
 * missing any of them raises DATA_FORMAT_ERROR before anything is written. The stored components
 * of the media are then saved back, and refreshComponents receives the newly parsed list. The
 * result pairs that list with the media descriptor.
 */
package task

import app.catalog.entity.MediaDescriptor
import app.catalog.entity.MediaDownload
import app.repository.RepositoryPool
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import factories.DownloadInfo
import logging.SdkLogger
import org.json.JSONArray
import org.json.JSONException

internal class UpdateComponentsWorker(private val componentsJsonForMedia: Pair<MediaDescriptor, JSONArray>)
    : InterruptibleCallable<UpdateComponentsWorker.ComponentsResult>() {

    internal class ComponentsResult(componentsForMedia: Pair<MediaDescriptor, List<MediaDownload>>) {
        val componentsForMedia: Pair<MediaDescriptor, List<MediaDownload>> = componentsForMedia
    }

    @Throws(APXException::class, InterruptedException::class, JSONException::class)
    override fun call(): UpdateComponentsWorker.ComponentsResult {
        SdkLogger.logDebug("UpdateComponentsWorker","call start")
        checkInterrupted()

        val jsonArray = componentsJsonForMedia.second
        val components = ArrayList<MediaDownload>()
        val mediaId = componentsJsonForMedia.first.uuid

        for (i in 0 until jsonArray.length()) {
            val element = jsonArray.getJSONObject(i)
            if (!element.has("url")) {
                throw APXException("Component downloadPath is missing", APXErrorKind.DATA_FORMAT_ERROR)
            }
            val downloadPath = element.getString("url")
            if (!element.has("extension")) {
                throw APXException("Component extension is missing", APXErrorKind.DATA_FORMAT_ERROR)
            }
            val extension = element.getString("extension")
            if (!element.has("size")) {
                throw APXException("Component size is missing", APXErrorKind.DATA_FORMAT_ERROR)
            }
            // getLong also throws JSONException when size is present but not numeric.
            val size = element.getLong("size")

            val downloadInfo = DownloadInfo(downloadPath, extension, size)
            // Each record takes the media's uuid as its mediaId, so all records built here share
            // one mediaId.
            val component = MediaDownload(mediaId, downloadInfo.downloadPath, downloadInfo.extension, downloadInfo.fileSize)
            components.add(component)
        }

        components.forEach { component ->
            if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
            // Because mediaId is the same for every record, each pass reads and saves the same
            // stored list; an empty list skips the save.
            val list = RepositoryPool.getInternalRepository()!!.getComponents(component.mediaId)

            if (list.isNotEmpty()) {
                if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
                RepositoryPool.getInternalRepository()!!.saveComponents(list)
            }
        }

        if(RepositoryPool.getInternalRepository() == null || RepositoryPool.getExternalRepository() == null) SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
        // Called even when the array was empty, in which case it receives an empty list.
        RepositoryPool.getInternalRepository()!!.refreshComponents(components)

        checkInterrupted()

        SdkLogger.logDebug("UpdateComponentsWorker","call end")

        // Returns the parsed records, not what the repository holds after the refresh.
        return ComponentsResult(Pair(componentsJsonForMedia.first, components))
    }
}
