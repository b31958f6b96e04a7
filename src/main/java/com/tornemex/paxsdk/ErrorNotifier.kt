/*
 * Reports an error to a Boolean callback listener through onError.
 */
package com.tornemex.paxsdk

internal class ErrorNotifier(
    private val listener: APXCallbackListener<Boolean>
) : (APXError) -> Unit {
    override fun invoke(error: APXError) {
        listener.onError(error)
    }
}
