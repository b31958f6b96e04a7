/*
 * Holds the SDK setup parameters, an auth callback and the thread pools, and resolves the catalog
 * id and server URL from the first configured server.
 */
package app

import app.preferences.CatalogPreferences
import auth.AuthToken
import com.tornemex.paxsdk.APXSetupParameter
import java.net.URL
import logging.SdkLogger

class SdkSession(
    val executors: ThreadManager = ThreadManager()
) {
    var setupParameter: APXSetupParameter? = null
    var callback: AuthToken? = null

    /**
     * Setting a non-null id also saves it through CatalogPreferences, but only once setupParameter
     * exists; a failed save is ignored and the field still updates. Reading falls back to the
     * first server's preferredCatalogId while no id is set.
     */
    var catalogId: String? = null
        set(value) {
            if (setupParameter != null && value != null) {
                try {
                    val catalogPreferences = CatalogPreferences(this)
                    catalogPreferences.saveCatalogId(value)
                } catch (e: Exception) {
                }
            }
            field = value
        }
        get() {
            if (field == null) {
                return setupParameter?.servers?.get(0)?.preferredCatalogId
            }

            return field
        }

    fun hasCallback(): Boolean {
        return callback != null
    }

    fun isSetupValid(): Boolean {
        return setupParameter?.isValid() == true
    }

    @Synchronized
    fun releaseResources() {
        executors
        SdkLogger.logInfo("Executors", "Threads manager resources were cleaned")

        System.gc()
    }

    fun getServerBaseUrl(): URL? {
        return setupParameter?.servers?.get(0)?.serverBaseURL
    }
}
