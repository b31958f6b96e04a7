package com.tornemex.paxsdk

import java.net.MalformedURLException
import java.net.URL
import java.util.UUID

/**
 * Setup a server object for use as a target for APXItem and APXVisual operations
 *
 * @param serverBaseURL base URL to the server.
 */
class APXServer @Throws(MalformedURLException::class) constructor(serverBaseURL: URL) {
    // serverBaseURL always ends with a "/".
    var serverBaseURL = serverBaseURL
    /**
     * A new random value is made for each instance, so two servers with one URL still differ.
     */
    var identifier = UUID.randomUUID().toString()
    var serverType : APXServerType = APXServerType.CLOUD
    var location: APXServerLocation = APXServerLocation.CLOUD
    var preferredCatalogId: String? = null

    init {
        // The trailing slash lets relative paths resolve below the base, e.g. path /api becomes
        // /api/, and an empty path becomes /.
        if (this.serverBaseURL.path.isEmpty() || (this.serverBaseURL.path.last() != '/')) {
            this.serverBaseURL = URL(this.serverBaseURL.toString() + '/')
        }
    }
}
