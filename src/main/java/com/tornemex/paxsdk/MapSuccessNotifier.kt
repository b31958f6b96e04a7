package com.tornemex.paxsdk

internal class MapSuccessNotifier(
    private val listener: APXCompletionListener<Map<*, *>>
) : (Map<*, *>) -> Unit {
    /**
     * Passes the map unchanged to onSuccess. This never calls onError.
     */
    override fun invoke(map: Map<*, *>) {
        listener.onSuccess(map)
    }
}
