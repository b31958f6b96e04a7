/*
 * Interaction event, always version 1, whose parameters arrive as a JSONArray of name/value
 * objects. transformToJSON appends that array unchanged under "params", and paramsAsList flattens
 * it into a map.
 */
package com.tornemex.paxsdk.model.events

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class APXInteractEvent(identifier: String, name: String, createdAt: Long, private val params: JSONArray) :
    APXEvent(identifier, name, 1, createdAt) {

    companion object {
        const val KEY_JSON_PARAMS = "params"
        const val KEY_JSON_VALUE = "value"
    }

    override val paramsAsList: Map<String, Any>
        get() {
            val paramsMap = mutableMapOf<String, Any>()
            for (i in 0 until this.params.length()) {
                // Entries that are not objects make optJSONObject return null, so they are
                // skipped.
                this.params.optJSONObject(i)?.let { j: JSONObject ->
                    try {
                        // An entry missing its name or value is logged and left out. A repeated
                        // name keeps the last value: [{name:a,value:1},{name:a,value:2}] gives
                        // a=2.
                        paramsMap[j.getString(KEY_JSON_NAME)] = j.get(KEY_JSON_VALUE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return paramsMap
        }

    @Throws(JSONException::class)
    override fun transformToJSON(): JSONObject {
        val interactEventJSONObject = super.transformToJSON()
        interactEventJSONObject.put(KEY_JSON_PARAMS, this.params)
        return interactEventJSONObject
    }
}
