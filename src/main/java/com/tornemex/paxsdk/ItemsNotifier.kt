/*
 * Reports a list result to the completion listener through onSuccess.
 */
package com.tornemex.paxsdk

internal class ItemsNotifier<T>(
    private val listener: APXCompletionListener<List<T>>
) : (List<T>) -> Unit {
    override fun invoke(list: List<T>) {
        listener.onSuccess(list)
    }
}
