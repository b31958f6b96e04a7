package com.tornemex.paxsdk.model

import app.repository.RepositoryPool
import com.tornemex.paxsdk.APXCompletionListener
import logging.SdkLogger
import java.io.Serializable

/**
 * Model class that is used to represent the APX Media
 *
 * Holds the information like mime type, category, size, etc.
 */
/**
 * @param mediaId Media identifier.
 * @param category Category of the media object.
 * @param mimeType Mime type format of the media.
 * @param totalSize Total size of the media.
 * @param protection Protection of the media: [APXMediaProtection].
 * @param itemId Identifier of the item that the media belongs to.
 */
open class APXMedia constructor(
    val mediaId: String,
    val category: String,
    val mimeType: String,
    val totalSize: Int,
    @Suppress("PropertyName") internal val protection: String?,
    @Suppress("PropertyName") internal val itemId: String
) : Comparable<APXMedia>, Serializable {

    /**
     * Compare two objects of this type
     *
     * Return true if the other object is an [APXMedia] with the same media identifier
     */
    override fun equals(other: Any?): Boolean {
        // Equal when mediaId matches; itemId and the other fields are not compared.
        return other is APXMedia && compareTo(other) == 0
    }


    /**
     * Gets the cover visuals of the media object
     *
     * @param completion Callback to get the cover visuals
     */
    fun coverVisuals(completion: (List<APXVisual>) -> Unit) {
        if(RepositoryPool.getInternalRepository() == null
            ||  RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError(
                "RepositoriesPool",
                "You need to configure the Repository Pool before use it"
            )
        }

        // The check above only logs, so this line still runs. The !! throws NullPointerException
        // when the external repository is null.
        RepositoryPool.getExternalRepository()!!.loadVisuals(
            mediaId, APXVisualCategory.COVER.value, completion
        )
    }

    /**
     * Gets the cover visuals of the media object
     *
     * @param completionListener Callback to get the cover visuals
     */
    fun coverVisuals(completionListener: APXCompletionListener<List<APXVisual>>) {
        // Only onSuccess is ever called; this overload has no error path of its own.
        coverVisuals { visuals ->
            completionListener.onSuccess(visuals)
        }
    }


    /**
     * Compute the hash code of the object based on his identifier
     */
    override fun hashCode(): Int {
        // Uses mediaId only, matching what equals compares.
        return mediaId.hashCode()
    }


    /**
     * Return true whether the media has protections or not
     */
    fun hasProtection(): Boolean {
        // Null, empty or blank means unprotected. Any other value except the exact "none" counts
        // as protected. "password" gives true, " " gives false, and "None" gives true because the
        // match is case-sensitive.
        return if (protection.isNullOrBlank()) {
          false
        } else {
          protection != APXMediaProtection.NONE.protection
        }
    }

    /**
     * Open so subclasses can return false; the base type is always downloadable.
     */
    internal open fun isDownloadable(): Boolean {
        return true
    }


    /**
     * Return the string information about this [APXMedia]
     */
    override fun toString(): String {
        // this::class prints the runtime type, so subclasses show their own class here.
        return "APXMedia data. Type: ${this::class}, category: $category, mimeType: $mimeType, totalSize: $totalSize, belongToItem: $itemId"
    }


    /**
     * Gets the different visual types available for this [APXMedia]
     *
     * @param completion Return the list of categories of the representative visuals
     */
    fun visualTypes(completion: (List<String>) -> Unit) {
        if(RepositoryPool.getInternalRepository() == null
            ||  RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError(
                "RepositoriesPool",
                "You need to configure the Repository Pool before use it"
            )
        }

        // Passes mediaId to loadItemIds and hands the result straight to completion.
        RepositoryPool.getExternalRepository()!!.loadItemIds(mediaId, completion)
    }

    /**
     * Gets the different visual types available for this [APXMedia]
     *
     * @param completionListener Return the list of categories of the representative visuals
     */
    fun visualTypes(completionListener: APXCompletionListener<List<String>>) {
        visualTypes { categories ->
            completionListener.onSuccess(categories)
        }
    }

    /**
     * Gets the representative visual objects of a given category for this [APXMedia]
     *
     * @param category Category of the visuals
     * @param completion Callback that will return the visuals of the media of the given category.
     */
    fun visualsOfType(category: String, completion: (List<APXVisual>) -> Unit) {
        if(RepositoryPool.getInternalRepository() == null
            ||  RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError(
                "RepositoriesPool",
                "You need to configure the Repository Pool before use it"
            )
        }

        RepositoryPool.getExternalRepository()!!.loadVisuals(
            mediaId, category, completion
        )
    }

    /**
     * Gets the representative visual objects of a given category for this [APXMedia]
     *
     * @param category Category of the visuals
     * @param completionListener Callback that will return the visuals of the media of the given category.
     */
    fun visualsOfType(category: String, completionListener: APXCompletionListener<List<APXVisual>>) {
        visualsOfType(category) { visuals ->
            completionListener.onSuccess(visuals)
        }
    }

    /**
     * Gets all the visuals of the media item
     *
     * @param completion The callback that will return the list of visuals.
     */
    fun getVisuals(completion: (List<APXVisual>) -> Unit) {
        if(RepositoryPool.getInternalRepository() == null
            ||  RepositoryPool.getExternalRepository() == null) {
            SdkLogger.logError(
                "RepositoriesPool",
                "You need to configure the Repository Pool before use it"
            )
        }

        // A null category requests visuals of every category.
        RepositoryPool.getExternalRepository()!!
            .loadVisuals(mediaId, null, completion)
    }

    /**
     * Gets all the visuals of the media item
     *
     * @param completionListener The callback that will return the list of visuals.
     */
    fun getVisuals(completionListener: APXCompletionListener<List<APXVisual>>) {
        getVisuals { visuals ->
            completionListener.onSuccess(visuals)
        }
    }

    /**
     * Comparable interface method
     */
    override fun compareTo(other: APXMedia): Int {
        // Case-sensitive order of mediaId, matching what equals uses.
        return mediaId.compareTo(other.mediaId)
    }

    companion object {
        /**
         * Keys are the mode strings "download" and "stream", and ALL has no key. A mime type in
         * neither list, such as "video/mp4", has no mode here.
         */
        internal val openModeByMimeType = hashMapOf(
            APXMediaOpenMode.DOWNLOAD.mode to listOf(
                "application/zip",
                "application/pdf",
                "image/jpeg",
                "image/png",
                "image/webp",
            ),
            APXMediaOpenMode.STREAM.mode to listOf(
                "application/json"
            )
        )
    }
}
