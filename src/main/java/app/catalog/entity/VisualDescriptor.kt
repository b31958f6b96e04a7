/*
 * Holds one visual's size, density and location, and builds an `APXVisual` from it. `transform`
 * and `toVisual` produce the same object. It can also map the visual's URL onto a file path under
 * a local data folder.
 */
package app.catalog.entity

import com.tornemex.paxsdk.model.APXVisual
import function.Transformer
import java.io.File
import java.net.URL

class VisualDescriptor(
    private val url: String,
    val category: String,
    val width: Int,
    val height: Int,
    val density: Int,
    val folder: String?,
    val name: String?
): Transformer<Any> {

    override fun transform(input: Any?): Any? {
        return APXVisual(category, width, height, url, density, folder, name)
    }

    fun getUrlString() = url
    fun toUrl(): URL = URL(url)

    fun toVisual(): APXVisual =
        APXVisual(category, width, height, url, density, folder, name)

    /**
     * Returns null when `folder` is null or when the last URL path segment has no dot after its
     * first character. For example, URL path /img/cover.png with folder v1 and data folder /data
     * gives /data/v1/cover.png. A file name like .png is rejected. A malformed URL throws from
     * `toUrl`.
     */
    fun resolveLocalPath(dataFolder: String): String? {
        return folder?.let { _ ->
            val name = toUrl().path.split("/").lastOrNull()
            name?.takeIf { it.indexOf(".") > 0 }?.let { fileName ->
                File(File(dataFolder, folder), fileName).path
            }
        }

    }
}
