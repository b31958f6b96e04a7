/*
 * Builds an `ItemResource` from catalog JSON. The url and uuid must be present, and the name is
 * optional. When a language is given, the repository pool must already be configured, and the
 * internal repository's `ensureLanguage` result becomes the resource's local path.
 * `CatalogLocator` only carries the validated url and uuid pair into the resource.
 */
package factories

import app.catalog.entity.ItemResource
import app.repository.ApxItemStore
import app.repository.InternalRepository
import app.repository.RepositoryPool
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import logging.SdkLogger
import org.json.JSONObject

object CatalogFactory {


    /**
     * Parses the catalog metadata from a given JSONObject, resolving its language through the internal repository
     *
     * @param jsonObject is the JSONObject with catalog metadata parsed
     *
     */
    @Throws(APXException::class)
    fun parseCatalog(jsonObject: JSONObject): ItemResource {
        // A missing url or uuid key throws DATA_FORMAT_ERROR before anything else is built. The
        // url is checked first.
        val catalogUrl = if (jsonObject.has("url")) jsonObject.getString("url")
        else {
            throw APXException(
                "Catalog url is missing",
                APXErrorKind.DATA_FORMAT_ERROR
            )
        }
        val catalogUuid = if (jsonObject.has("uuid")) jsonObject.getString("uuid")
        else {
            throw APXException(
                "Catalog uuid is missing",
                APXErrorKind.DATA_FORMAT_ERROR
            )
        }

        val catalogLocator =
            CatalogLocator(
                catalogUrl,
                catalogUuid
            )
        // An absent name leaves the title null and does not fail.
        val title = if (jsonObject.has("name")) jsonObject.getString("name") else null
        val resource = ItemResource(
            catalogLocator.uuid,catalogLocator.url,title
        )
        // Both repositories must be configured even though only the internal one is used here.
        // Otherwise the error is logged and SETUP_ERROR is thrown.
        if (jsonObject.has("language")) {
            val language = jsonObject.getString("language")
            val internalRepository : InternalRepository?= RepositoryPool.getInternalRepository()
            val externalRepository : ApxItemStore?= RepositoryPool.getExternalRepository()
            if (internalRepository== null || externalRepository == null) {

                SdkLogger.logError("RepositoriesPool", "You need to configure the Repository Pool before use it")
                throw APXException(
                    "You need to configure the Repository Pool before use it",
                    APXErrorKind.SETUP_ERROR
                )
            }
            // The throw above rules out null here. Without a language key, `localPath` keeps
            // whatever `ItemResource` sets by default.
            resource.localPath = internalRepository!!.ensureLanguage(language)
        }
        return resource
    }

    class CatalogLocator(
        val url: String,
        val uuid: String
    )
}
