/*
 * Builds HttpURLConnection objects that carry an SDK User-Agent, optionally a Cookie header
 * describing the SDK, app and device, and equal connect and read timeouts. The connection is
 * returned without connecting.
 */
package app.network

import com.tornemex.paxsdk.APXSetupParameter
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashSet

object ConnectionFactory {

    fun openConnection(urlToConnect: URL, applicationId: String, timeout: Int): HttpURLConnection {
        return openConnectionWithCookies(urlToConnect, applicationId, timeout, false)
    }

    fun openConnectionWithCookies(urlToConnect: URL, applicationId: String, timeout: Int, withCookies: Boolean): HttpURLConnection {
        // Nothing is sent yet, so the request properties added below still take effect.
        val connection = urlToConnect.openConnection() as HttpURLConnection

        val headers: MutableSet<Pair<String, String>> = LinkedHashSet()

        // If reading the static version or device values throws, the stack trace is printed and
        // the connection goes out with no custom User-Agent.
        try {
            val sdkVersion: String = APXSetupParameter.sdkVersion
            val androidOSVersion: Int = APXSetupParameter.androidOSVersion
            val androidDeviceModel: String = APXSetupParameter.androidDeviceModel

            headers.add(Pair("User-Agent", "AdaptiveSDK/$sdkVersion ApplicationId/$applicationId Android($androidOSVersion, $androidDeviceModel)"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        for (pair in headers) {
            connection.addRequestProperty(pair.first, pair.second)
        }

        if (withCookies) {
            val cookieHeaders: MutableSet<Pair<String, String>> = LinkedHashSet()
            try {
                // Six name=value pairs are joined with "; " into one header; for example, an
                // applicationId of demo yields "...; ADAPTIVE-APP-ID=demo; ...".
                val cookies = listOf(
                    "ADAPTIVE-PRODUCT=SDK",
                    "ADAPTIVE-PRODUCT-VERSION=${APXSetupParameter.sdkVersion}",
                    "ADAPTIVE-APP-ID=$applicationId",
                    "ADAPTIVE-PLATFORM=${"Android"}",
                    "ADAPTIVE-PLATFORM-VERSION=${APXSetupParameter.androidOSVersion}",
                    "ADAPTIVE-DEVICE-MODEL=${APXSetupParameter.androidDeviceModel}"
                )

                cookieHeaders.add(Pair("Cookie", cookies.joinToString("; ")))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            for (pair in cookieHeaders) {
                connection.addRequestProperty(pair.first, pair.second)
            }
        }

        // Both timeouts use the same value in milliseconds, and 0 means wait without limit.
        connection.connectTimeout = timeout
        connection.readTimeout = timeout

        return connection
    }

}
