/*
 * Carries a download's target path, file extension and file size.
 */
package factories

class DownloadInfo(
    val downloadPath: String,
    val extension: String,
    val fileSize: Long
)
