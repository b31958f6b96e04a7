/*
 * Stores the chosen catalog id under a fixed key in private shared preferences, writing
 * synchronously with commit; a missing setup parameter or application skips the write silently,
 * and exceptions are only logged.
 */
package app.preferences

import android.content.Context
import app.SdkSession
import logging.SdkLogger

internal class CatalogPreferences(private val paxContext: SdkSession) {
    fun saveCatalogId(catalogId: String) {
        try {
            paxContext.setupParameter?.application?.getSharedPreferences("AdaptivePAX_V3", Context.MODE_PRIVATE)?.edit()
                ?.putString("key_catalog_id", catalogId)?.commit()
        } catch (e: Exception) {
            SdkLogger.logError("PreferencesManager", "Error saving the preferred catalog id. Error: ${e.localizedMessage}")
        }
    }
}
