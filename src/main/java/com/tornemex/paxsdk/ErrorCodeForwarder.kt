/*
 * Passes a status code and optional error straight to the wrapped callback.
 */
package com.tornemex.paxsdk

internal class ErrorCodeForwarder(
    private val callback: (Int, APXError?) -> Unit
) : (Int, APXError?) -> Unit {
    override fun invoke(status: Int, error: APXError?) {
        callback(status, error)
    }
}
