/*
 * Downloads one media component to the local path held in component.checksum, resuming a partial
 * file when possible. call() compares the bytes already on disk with component.fileSize and asks
 * for the remaining range. It then streams the body into the file and reports the running byte
 * count to the listener after every read. HTTP 401 and 403 become INVALID_TOKEN_ERROR, and other
 * non-2xx codes become NETWORK_ERROR.
 */
package task

import app.catalog.entity.MediaDownload
import app.network.ConnectionFactory
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import logging.SdkLogger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URL

internal class DownloadComponentWorker(private val component: MediaDownload,
                                       private val listener: DownloadListener,
                                       private val applicationId: String,
                                       private val timeout: Int)
    : InterruptibleCallable<File>() {

    interface DownloadListener {
        fun onProgress(mediaDownload: MediaDownload)
    }

    @Throws(APXException::class, IOException::class, InterruptedException::class)
    override fun call(): File {
        SdkLogger.logDebug("DownloadComponentWorker", "call start")
        if (component.checksum == null) {
            throw APXException("tempLocalPath should not be null at this point", APXErrorKind.DATA_FORMAT_ERROR)
        }

        checkInterrupted()

        val file = File(component.checksum!!)
        var currentFileSize = file.length()
        var headerPair: Pair<String, String>? = null

        // Example: with 4000 bytes on disk for a 10000-byte component, the request sends Range
        // bytes=4000-. A readable file already at full size is returned without any request. A
        // file longer than fileSize gets no header and is rewritten from the start.
        if (currentFileSize > 0 && currentFileSize < component.fileSize) {
            headerPair = Pair("Range", "bytes=$currentFileSize-")
        } else if (currentFileSize == component.fileSize) {
            if (file.canRead() && file.exists()) {
                return file
            } else {
                file.delete()
            }
        }

        checkInterrupted()

        val connection = ConnectionFactory.openConnection(URL(component.category), applicationId, timeout)

        if (headerPair != null) {
            // The header must be added before responseCode is read, because reading it sends the
            // request.
            connection.addRequestProperty(headerPair.first, headerPair.second)
        }

        if (connection.responseCode in 200..299) {
            val input = connection.inputStream
            // Appends only when a Range header was sent and the server replied 206. Otherwise any
            // existing content is overwritten.
            val append = headerPair != null && connection.responseCode == 206
            // A 200 reply to a range request carries the whole file, so the count restarts at zero
            // to match the file that is opened without append.
            if (!append) currentFileSize = 0
            val fileOutput: OutputStream = FileOutputStream(file, append)
            val data = ByteArray(16 * 1024) //16k buffer
            var count = 0

            try {
                while (count != -1) {
                    checkInterrupted()

                    count = input?.read(data)!!

                    if (count > 0) {
                        fileOutput.write(data, 0, count)
                        currentFileSize += count
                    }

                    // The listener is also called after the last read that returns -1, so it
                    // receives the final total once more.
                    component.totalBytes = currentFileSize
                    listener.onProgress(component)
                }
            } finally {
                fileOutput.close()
            }

            try {
                input?.close()
                connection.disconnect()
            } catch (ex: Exception) {

            }
        } else if (connection.responseCode == 401 || connection.responseCode == 403) {
            throw APXException("User session expired", APXErrorKind.INVALID_TOKEN_ERROR)
        } else {
            throw APXException("Download request failed with http code ${connection.responseCode}", APXErrorKind.NETWORK_ERROR)
        }

        SdkLogger.logDebug("DownloadComponentWorker", "call end")

        return file
    }
}
