/*
 * Reports a URI, or null when there is none, through the listener's onSuccess.
 */
package com.tornemex.paxsdk

import android.net.Uri

internal class UriNotifier(
    private val listener: APXCompletionListener<Uri?>
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        listener.onSuccess(uri)
    }
}
