package com.tornemex.paxsdk.model

/**
 * APX Media open mode to represent if the media should be downloaded or streamed
 *
 * @property mode The media open mode string representation
 */
enum class APXMediaOpenMode(val mode: String) {

    /**
     * Open media mode for download
     */
    DOWNLOAD("download"),

    /**
     * Open media mode for stream
     */
    STREAM("stream"),

    /**
     * Open download or streaming media mode
     */
    ALL("both")
}
