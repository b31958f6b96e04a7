/*
 * Moves a downloaded component from its temporary path, held in component.checksum, into
 * dataFolder/itemUuid/mediaUuid. A zip is first extracted next to the archive and its top-level
 * entries are moved; the archive and the extraction folder are then deleted. Any other file is
 * moved whole under a name taken from its URL. The returned path is the media folder for a zip and
 * the file itself otherwise.
 */
package task

import app.catalog.entity.MediaDownload
import com.tornemex.paxsdk.APXErrorKind
import com.tornemex.paxsdk.APXException
import logging.SdkLogger
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import java.io.File

internal class UnzipAndMoveWorker(private val component: MediaDownload,
                                  private val itemUuid: String,
                                  private val mediaUuid: String,
                                  private val dataFolder: File,
                                  private val password: String?)
    : InterruptibleCallable<UnzipAndMoveWorker.UnzipResult>() {

    internal class UnzipResult(val localPath: String)

    @Throws(APXException::class, InterruptedException::class, ZipException::class)
    override fun call(): UnzipResult {
        SdkLogger.logDebug("UnzipAndMoveWorker", "call start")
        checkInterrupted()

        val fileDownloaded = component.checksum ?: ""
        val file = File(fileDownloaded)
        var path: String
        val isZipped = component.mediaType == "zip"
        val fileFinal: File

        if (!file.exists()) {
            throw APXException("No file exist at temp path", APXErrorKind.FILE_SYSTEM_ERROR)
        } else if (isZipped) {
            val fileDir = File(component.checksum!!)
            // Example: /tmp/abc.zip is extracted into /tmp/abc.
            val folder = File(fileDir.parent, fileDir.nameWithoutExtension)
            folder.mkdirs()

            ZipFile(File(component.checksum!!)).apply {
                // The password is applied only when one is given and the archive reports
                // encryption; plain archives extract without it.
                if (password != null && isEncrypted) {
                    setPassword(password.toCharArray())
                }
            }.extractAll(folder.path)

            fileFinal = folder

        } else {
            fileFinal = File(if (component.checksum == null) "" else component.checksum!!)
        }

        // destination folder for the media files
        val folder = File(dataFolder, itemUuid)
        var outputFile = File(folder, mediaUuid)

        if (!outputFile.exists()) {
            outputFile.mkdirs()
        }

        if (!isZipped) {
            val url = component.category!!
            // Keeps the last path segment without query or fragment, e.g. a/b/video.mp4?t=1#x
            // gives video.mp4.
            var fileName: String? = url.substring(url.lastIndexOf('/') + 1).split("?")[0].split("#")[0]
            if (fileName == null) {
                fileName = ""
            }
            outputFile = File(outputFile, fileName)
        }

        checkInterrupted()

        if (!isZipped) {
            // Removes an earlier copy so the move below replaces it.
            if (outputFile.exists()) {
                try {
                    outputFile.delete()
                } catch (ex: Exception) {
                    // Intentionally left empty
                }
            }

            moveOrCopy(fileFinal, outputFile)
        } else {
            fileFinal.listFiles()?.forEach { file ->
                moveOrCopy(file, File(outputFile, file.name))
            }

            if (file.exists()) {
                file.delete()
            }
            // Runs only after every entry was moved, because a failed move throws; in that case
            // the extracted files stay in place.
            fileFinal.deleteRecursively()
        }

        checkInterrupted()

        path = outputFile.absolutePath

        SdkLogger.logDebug("UnzipAndMoveWorker", "call end")

        return UnzipAndMoveWorker.UnzipResult(path)
    }

    @Throws(APXException::class)
    private fun moveOrCopy(source: File, target: File) {
        // A rename is tried first. If it fails, the source is copied recursively with overwrite
        // and then deleted. A copy that returns false or throws raises FILE_SYSTEM_ERROR and
        // leaves the source where it was.
        if (source.renameTo(target)) return
        val copied = try { source.copyRecursively(target, overwrite = true) } catch (ex: Exception) { false }
        if (!copied) {
            throw APXException("Could not move file into data folder", APXErrorKind.FILE_SYSTEM_ERROR)
        }
        source.deleteRecursively()
    }
}
