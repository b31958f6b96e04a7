/*
 * Base for tracked events: it holds the id, name, version and timestamp and writes these four
 * fields into a JSONObject. Subclasses extend that object with their own keys.
 */
package com.tornemex.paxsdk.model.events

import org.json.JSONException
import org.json.JSONObject

abstract class APXEvent(
    val identifier: String,
    val name: String,
    val version: Int,
    val at: Long
) {
    /**
     * Each subclass builds this map from its own JSON array.
     */
    abstract val paramsAsList: Map<String, Any>


    /**
     * Subclasses call this first, then add their fields to the object it returns.
     */
    @Throws(JSONException::class)
    open fun transformToJSON(): JSONObject {
        val eventJSONObject = JSONObject()
        eventJSONObject.put(KEY_JSON_LOCAL_ID, identifier)
        eventJSONObject.put(KEY_JSON_NAME, name)
        eventJSONObject.put(KEY_JSON_VERSION, version)
        eventJSONObject.put(KEY_JSON_AT, at)
        return eventJSONObject
    }

    companion object {
        const val KEY_JSON_LOCAL_ID = "local_id"
        const val KEY_JSON_NAME = "name"
        const val KEY_JSON_VERSION = "version"
        const val KEY_JSON_AT = "at"
        const val KEY_JSON_UNKNOWN_VALUE = "unknown"
    }
}
