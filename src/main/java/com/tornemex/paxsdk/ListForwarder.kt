package com.tornemex.paxsdk

internal class ListForwarder(
    private val callback: (List<*>) -> Unit
) : (List<*>) -> Unit {
    /**
     * A pure pass-through: the same list instance reaches callback on the caller's thread.
     */
    override fun invoke(items: List<*>) {
        callback(items)
    }
}
