/*
 * An exception tagged with an APXErrorKind that logs its message as soon as it is created.
 */
package com.tornemex.paxsdk

import logging.SdkLogger

class APXException constructor(
    override val message: String,
    val errorKind: APXErrorKind
) : Exception(message) {

    init {
        SdkLogger.logError("APXException", message)
    }

    /**
     * Appends the kind's label, e.g. "Disk full\n Error kind : APX File System Error".
     */
    override fun getLocalizedMessage(): String =
        (super.getLocalizedMessage() ?: "").let {
            it + "\n Error kind : ${errorKind.kind}"
        }

    override fun toString(): String {
        return super.toString()
    }
}
