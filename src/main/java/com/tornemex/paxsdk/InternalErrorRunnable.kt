/*
 * Holds an exception so that, when run, it reports an INTERNAL_ERROR APXError to the callback.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.APXVisual

class InternalErrorRunnable(private val callback: (error: APXError, visual: APXVisual?) -> Unit,
                            private val exception: Exception) : Runnable {
    override fun run() {
        // The visual is always null here, and the exception's localized message becomes the error
        // text.
        callback(APXError(exception.localizedMessage, APXErrorKind.INTERNAL_ERROR, exception), null)
    }

}
