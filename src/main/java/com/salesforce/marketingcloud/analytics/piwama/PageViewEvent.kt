/*
 * Represents a page view as a "track_view" tracking event whose text fields go through sanitize
 * when the event is constructed. The url is required, while title, item and searchTerms stay null
 * when they are not given. toJson builds the payload from the stored fields and adds the optional
 * ones only when they hold text.
 */
package com.salesforce.marketingcloud.analytics.piwama

import android.text.TextUtils
import com.salesforce.marketingcloud.internal.DateFormatter
import java.util.Date
import org.json.JSONObject

/**
 * An event signifying that a page has been viewed.
 */
class PageViewEvent @Throws(IllegalArgumentException::class) constructor(
    url: String,
    title: String?,
    item: String?,
    searchTerms: String?,
    timestamp: Date
) : TrackingEvent {
    private val timestamp: Date
    override fun getCategory(): String {
        return ""
    }

    override fun getEventType(): String {
        return "track_view"
    }

    override fun getEventId(): Int {
        return 8888
    }

    override fun getTimestamp(): Date {
        return timestamp
    }

    override fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("api_endpoint", getEventType())
        jsonObject.put("timestamp", DateFormatter.format(getTimestamp()))
        jsonObject.put("url", url)
        // TextUtils.isEmpty is true for both null and "", so such fields are left out of the JSON
        // rather than sent empty.
        if (!TextUtils.isEmpty(title)) {
            jsonObject.put("title", title)
        }
        if (!TextUtils.isEmpty(item)) {
            jsonObject.put("item", item)
        }
        if (!TextUtils.isEmpty(searchTerms)) {
            jsonObject.put("search", searchTerms)
        }
        return jsonObject
    }

    val item: String?
    val searchTerms: String?
    val title: String?
    val url: String

    /**
     * Constructor for PageViewEvent
     */
    init {
        // Only url is sanitized with the flag set to true, and null optional values skip sanitize
        // entirely.
        this.url = sanitize(url, "url", true)
        this.title = if (title == null) null else sanitize(title, "title", false)
        this.item = if (item == null) null else sanitize(item, "item", false)
        this.searchTerms = if (searchTerms == null) null else sanitize(searchTerms, "search", false)
        this.timestamp = timestamp
    }
}
