/*
 * Bundles an error kind with optional cause text and a wrapped exception for readable display.
 */
package com.tornemex.paxsdk

class APXError @JvmOverloads constructor(
    val cause: String?,
    val kind: APXErrorKind,
    val underlyingException: Exception? = null
) {
    override fun toString(): String {
        // A null cause leaves nothing after the dash.
        var s = "${kind.kind} - ${cause ?: ""}"
        if (null != underlyingException) {
            s += " \nUnderlyingException: ${underlyingException.localizedMessage}"
        }
        return s
    }
}
