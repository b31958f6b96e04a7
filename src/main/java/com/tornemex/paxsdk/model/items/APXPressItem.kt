/*
 * Press item with an optional edition. Asking it to open produces its own OpenInfo subtype, which
 * carries the caller's preferred reader, a page to open and an outline flag. Callers get that
 * OpenInfo from getOpenInfoUsingReaderType and then chain its setters, each of which returns the
 * same instance.
 */
package com.tornemex.paxsdk.model.items

import com.tornemex.paxsdk.model.APXItem
import com.tornemex.paxsdk.model.APXMedia
import com.tornemex.paxsdk.model.APXReaderType
import java.util.Date

class APXPressItem(
    uuid: String, url: String, title: String, description: String?,
    publishDate: Date, hash: String, catalogId: String?, medias: List<APXMedia>, val edition: String?
) : APXItem(uuid, url, title, description, publishDate, hash, catalogId, medias) {
    @Throws(IllegalArgumentException::class)
    override fun getOpenInfoUsingReaderType(readerType: APXReaderType): APXItem.OpenInfo {
        // A fresh OpenInfo is built on every call, so settings from an earlier call do not carry
        // over.
        return APXPressItem.OpenInfo(this).setPreferredReaderType(readerType)
    }

    override fun toString(): String = "uuid: ${this.uuid}\nurl : ${this.url}\ntitle: ${this.title}\n" +
            "edition: ${this.edition}\ndescription: ${this.description}\npublishDate: ${this.publishDate}\n" +
            "hash: ${this.hash}\ncatalogId: ${this.catalogId}"

    class OpenInfo(item: APXPressItem) : APXItem.OpenInfo(item) {
        /**
         * Stays -1 until setPageToOpen is called, and the setter accepts any Int without checks.
         */
        var pageToOpen = -1
            private set
        /**
         * Outlines start enabled; only setDocumentOutlinesEnabled can change this.
         */
        var documentOutlinesEnabled = true
            private set

        fun setDocumentOutlinesEnabled(pDocumentOutlinesEnabled: Boolean): OpenInfo {
            this.documentOutlinesEnabled = pDocumentOutlinesEnabled
            return this
        }

        fun setPageToOpen(pPageToOpen: Int): OpenInfo {
            this.pageToOpen = pPageToOpen
            return this
        }
    }
}
