/*
 * Takes no argument and reports success to the listener as true.
 */
package com.tornemex.paxsdk

internal class TrueSuccessNotifier(
    private val listener: APXCallbackListener<Boolean>
) : () -> Unit {
    override fun invoke() {
        listener.onSuccess(true)
    }
}
