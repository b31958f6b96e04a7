/*
 * Reports a map result, whatever its key and value types, to the completion listener through
 * onSuccess.
 */
package com.tornemex.paxsdk

internal class MapSuccessNotifier<K, V>(
    private val listener: APXCompletionListener<Map<K, V>>
) : (Map<K, V>) -> Unit {
    override fun invoke(map: Map<K, V>) {
        listener.onSuccess(map)
    }
}
