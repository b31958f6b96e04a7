package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXItem

/**
 * APXItemListener class
 */
interface APXItemListener {
    /**
     * Notifies a change of the download state of a media category of the item
     */
    fun onStateDidChange(itemUuid:String,mediaCategory:String, state: APXItem.APXDownloadState)

    /**
     * Notifies a change of the progress of a media category of the item
     */
    fun onProgressDidChange(itemUuid:String,mediaCategory:String,progress:Float)

    /**
     * If the update is related to the reading state of the item
     */
    fun onIsReadDidChange(itemUuid:String, isRead:Boolean)
}
