/*
 * Advertisement item that wraps its action type and optional value in an APXAdvertisementAction.
 * It always opens with the external reader, whatever reader the caller asks for.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXAdvertisementActionType
import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMedia
import com.tornemex.paxsdk.model.APXReaderType
import java.util.Date

class APXAdvertisementItem(
    uuid: String, url: String, title: String, description: String?, publishDate: Date, hash: String,
    catalogId: String?, medias: List<APXMedia>, actionType: String, actionValue: String? = null
) : APXItem(uuid, url, title, description, publishDate, hash, catalogId, medias) {

    internal val advertisementAction = APXAdvertisementAction(actionType, actionValue)

    override fun getOpenInfoUsingReaderType(readerType: APXReaderType): APXItem.OpenInfo {
        // The requested reader type is ignored and EXTERNAL_READER is passed to the base instead.
        return super.getOpenInfoUsingReaderType(APXReaderType.EXTERNAL_READER)
    }

    override fun toString(): String {
        // Appends the action's text after the base item's text.
        return "${super.toString()}, $advertisementAction"
    }

    class APXAdvertisementAction(
        val actionType: String,
        val actionValue: String? = null
    ) {
        /**
         * True unless actionType matches NONE's value ignoring case, so "none" and "NONE" both
         * give false.
         */
        fun isAnInteractiveAction(): Boolean {
            return actionType.compareTo(APXAdvertisementActionType.NONE.value, true) != 0
        }

        override fun toString(): String {
            return "APXAdvertisementAction(actionType='$actionType', actionValue=$actionValue)"
        }
    }

}
