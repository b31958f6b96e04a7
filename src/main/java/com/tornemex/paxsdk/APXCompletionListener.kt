package com.tornemex.paxsdk

/**
 * A generic listener to notify with success.
 * */
interface APXCompletionListener<T> {
    /**
     * Receives the typed result once an operation finishes successfully.
     */
    fun onSuccess(result: T)
}
