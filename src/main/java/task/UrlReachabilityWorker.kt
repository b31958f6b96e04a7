/*
 * Checks whether a URL answers a plain GET with a 2xx status, without following redirects or using
 * caches, so a 3xx reply counts as unreachable.
 */
package task

import app.network.ConnectionFactory
import java.net.HttpURLConnection
import java.net.URL

internal class UrlReachabilityWorker(private val path: String, private val applicationId: String, private val timeout: Int)
    : InterruptibleCallable<Boolean>() {

    override fun call(): Boolean {
        var isOnline = false
        val url = URL(path)

        val conn: HttpURLConnection = ConnectionFactory.openConnection(url, applicationId, timeout)
        conn.requestMethod = "GET"
        conn.instanceFollowRedirects = false
        conn.useCaches = false

        return try {
            conn.connect()
            val responseCode = conn.responseCode
            isOnline = responseCode in 200..299
            checkInterrupted()
            // Closes whichever stream holds the body so the connection is released. The disconnect
            // in finally runs even when connect or the interruption check throws.
            if (responseCode >= 400) conn.errorStream?.close() else conn.inputStream.close()

            isOnline
        } finally {
            conn.disconnect()
        }
    }
}
