/*
 * Session-start event, version 1, timestamped with startDate and carrying a JSONArray of
 * solutions, each an object with a name and a version. transformToJSON adds platform "android",
 * the solutions array and application_id only when one was set. paramsAsList maps each solution's
 * name to its version.
 */
package com.tornemex.paxsdk.model.events

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class APXSessionEvent(identifier: String, name: String, val startDate: Long, private val solutions: JSONArray) :
    APXEvent(identifier, name, 1, startDate) {

    companion object {
        const val KEY_JSON_PLATFORM = "platform"
        const val KEY_JSON_VERSION = "version"
        const val KEY_JSON_SOLUTION = "solutions"
        const val KEY_JSON_APP_ID = "application_id"
        private const val platform = "android"
    }

    /**
     * Must be set before transformToJSON is called, or application_id is left out of the output.
     */
    var applicationId: String? = null
        set

    override val paramsAsList: Map<String, Any>
        get() {
            val paramsMap = mutableMapOf<String, Any>()
            for (i in 0 until this.solutions.length()) {
                this.solutions.optJSONObject(i)?.let { j: JSONObject ->
                    try {
                        // A solution lacking a name or version is logged and omitted, and a later
                        // duplicate name overwrites an earlier one.
                        paramsMap[j.getString(KEY_JSON_NAME)] = j.get(KEY_JSON_VERSION)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return paramsMap
        }

    @Throws(JSONException::class)
    override fun transformToJSON(): JSONObject {
        val sessionEventJSONObject = super.transformToJSON()
        sessionEventJSONObject.put(KEY_JSON_PLATFORM, platform)
        sessionEventJSONObject.put(KEY_JSON_SOLUTION, this.solutions)
        this.applicationId
            ?.let { sessionEventJSONObject.put(KEY_JSON_APP_ID, it) }
        return sessionEventJSONObject
    }
}
