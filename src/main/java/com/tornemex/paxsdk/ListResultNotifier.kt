package com.tornemex.paxsdk

internal class ListResultNotifier(
    private val listener: APXCompletionListener<List<*>>
) : (List<*>) -> Unit {
    /**
     * Reports the list through onSuccess. No error path is ever taken here.
     */
    override fun invoke(list: List<*>) {
        listener.onSuccess(list)
    }
}
