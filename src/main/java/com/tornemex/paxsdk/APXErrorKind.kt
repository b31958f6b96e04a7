/*
 * Enumerates the categories of SDK error, each paired with a fixed human-readable label that error
 * messages print.
 */
package com.tornemex.paxsdk

enum class APXErrorKind(private val description: String) {
    SETUP_ERROR("APX Setup Error"),
    DATABASE_ERROR("APX Database Error"),
    NETWORK_ERROR("APX Network Error"),
    INTERNAL_ERROR("APX Internal Error"),
    INVALID_TOKEN_ERROR("APX Invalid Token or Expired"),
    DATA_FORMAT_ERROR("APX DataFormat Error"),
    FETCH_DATA_ERROR("APX Fetching Data Error"),
    FILE_SYSTEM_ERROR("APX File System Error"),
    AUTHENTICATION_ERROR("APX Authentication Error"),
    ACTION_CANCELED_ERROR("APX Current Action Canceled");

    /**
     * Read-only public view of the label, which APXError and APXException print.
     */
    val kind: String
        get() = description
}
