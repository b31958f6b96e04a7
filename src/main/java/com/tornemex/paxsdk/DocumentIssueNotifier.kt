/*
 * Runnable that passes the error's cause to the listener, using "unknown error" when the cause is
 * null; a null listener makes it do nothing.
 */
package com.tornemex.paxsdk

import com.tornemex.adr.ADRListener

internal class DocumentIssueNotifier(
    private val listener: ADRListener?,
    private val error: APXError
) : Runnable {
    override fun run() {
        listener?.onUnknownDocumentIssue(error.cause ?: "unknown error")
    }
}
