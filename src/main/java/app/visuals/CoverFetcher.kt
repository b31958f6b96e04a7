/*
 * Downloads one cover image over HTTP into a local file and reports the outcome as a value rather
 * than by throwing. CoverDownloadTask calls call() directly on its own worker thread, then decodes
 * the returned file or passes the error on to its listener. A 2xx response streams the body to
 * localPath. A 401 or 403, or any other status, becomes an error result, and exceptions are caught
 * and turned into a result with a null file.
 */
package app.visuals

import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import app.network.ConnectionFactory
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

/**
 * Manages single cover fetch operation execution
 *
 * @property visualUrl Cover URL
 * @property localPath Destination path for download
 * @property applicationId Application identifier to be sent to server
 * @property requestTimeout Network operations timeout
 *
 * @constructor Creates a cover download worker for a given item
 */
internal class CoverFetcher(
        private val visualUrl: URL,
        private val localPath: String,
        private val applicationId: String,
        private val requestTimeout: Int) : Callable<CoverFetcher.FetchResult> {

    /**
     * Async result for fetch operation
     *
     * @property file Downloaded file
     * @property error Possible execution error
     *
     * @constructor Creates a fetch result
     */
    internal class FetchResult(val file: File?, val error: APXError?)

    /**
     * Each returned result has exactly one non-null member: the file on success, the error
     * otherwise.
     */
    override fun call(): FetchResult {

        /**
         * These are declared outside the try so that both catch blocks can still close and
         * disconnect them.
         */
        var urlConnection: HttpURLConnection? = null
        var inStream: InputStream? = null

        try {

            val destinationFile = File(localPath)
            urlConnection = ConnectionFactory.openConnection(visualUrl, applicationId, requestTimeout)

            val responseCode = urlConnection.responseCode
            // Any 2xx counts as success. A 200 with an empty body still returns a zero-length
            // file, which the caller then fails to decode.
            if (responseCode in 200..299) {
                inStream = urlConnection.inputStream
                val outStream = FileOutputStream(destinationFile)
                val buffer = ByteArray(16384)
                var bufferLength = 0

                try {
                    // read returns -1 at end of stream. Only positive counts are written, so a
                    // zero-byte read just loops again.
                    while (bufferLength != -1) {
                        bufferLength = inStream.read(buffer)
                        if (bufferLength > 0) {
                            outStream.write(buffer, 0, bufferLength)
                        }
                    }
                } finally {
                    // This closes the output file even when a read or write throws. That exception
                    // then reaches the generic catch below.
                    outStream.close()
                }

                inStream.close()
                urlConnection.disconnect()

                return FetchResult(destinationFile, null)
            } else if (urlConnection.responseCode == 401 || urlConnection.responseCode == 403) {
                // This is thrown only to be caught just below, so INVALID_TOKEN_ERROR reaches the
                // caller inside the result.
                throw APXException("User session expired", APXErrorKind.INVALID_TOKEN_ERROR)
            } else {
                val kind = APXErrorKind.NETWORK_ERROR
                val message = "Download request failed with http code " + urlConnection.responseCode
                throw APXException(message, kind)
            }

        } catch (e: APXException) {
            // Errors from getting or closing the stream are ignored so that disconnect still runs.
            try {
                urlConnection?.inputStream?.close()
            } catch (ignore: Exception) { }
            urlConnection?.disconnect()
            return FetchResult(null, APXError(e.message, e.errorKind, e))

        }  catch (e: Exception) {
            // Other failures, such as I/O errors while streaming, are reported as INTERNAL_ERROR.
            try { urlConnection?.inputStream?.close() }
            catch (ignore : Exception) { }
            urlConnection?.disconnect()
            return FetchResult(null, APXError(e.localizedMessage, APXErrorKind.INTERNAL_ERROR, e))
        }
    }
}
