/*
 * Passes a list unchanged to the wrapped callback function.
 */
package com.tornemex.paxsdk

internal class ListForwarder<T>(
    private val callback: (List<T>) -> Unit
) : (List<T>) -> Unit {
    override fun invoke(items: List<T>) {
        callback(items)
    }
}
