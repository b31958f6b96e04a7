/*
 * Deletes SDK data under a given directory: first the items subfolder with all its contents, then
 * matching cached files that sit directly in that directory.
 */
package app.network

import java.io.File
import java.io.FilenameFilter
import logging.SdkLogger

object LocalFilesHelper {

    /**
     * If the path is not a directory or can't be listed, listFiles returns null and the file pass
     * is skipped.
     */
    fun clearSdkFiles(currentSDKDataPath: String) {
        // Remove the "/items" folder
        val itemsFolder = File(currentSDKDataPath, "items")
        if (itemsFolder.exists()) {
            // deleteRecursively keeps going after a failure, so false means some entries may
            // remain.
            if (itemsFolder.deleteRecursively()) {
                SdkLogger.logInfo("LocalFilesHelper", "File ${itemsFolder.name} was removed from the system")
            } else {
                SdkLogger.logInfo("LocalFilesHelper", "File ${itemsFolder.name} was partially removed from the system")
            }
        }

        // Get a list of files in the parent directory
        val files = File(currentSDKDataPath).listFiles(CachedFileFilter)

        // Loop through the list of files and delete each one
        files?.forEach { file ->
            if (file.delete()) {
                SdkLogger.logInfo("LocalFilesHelper", "File ${file.name} was removed from the system")
            } else {
                SdkLogger.logInfo("LocalFilesHelper", "File ${file.name} wasn't removed from the system")
            }
        }
    }

    private object CachedFileFilter : FilenameFilter {
        override fun accept(dir: File, name: String): Boolean {
            // The suffix check ignores case, so book.apx and BOOK.APX both match, as does any name
            // ending in apx without a dot.
            return name.endsWith("apx", ignoreCase = true)
                    || name.equals("passwords.properties", ignoreCase = true)
        }
    }
}
