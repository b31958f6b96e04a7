package com.tornemex.paxsdk

/**
 * An extension of APXCompletionListener to provide an error callback
 * */
interface APXCallbackListener<T> : APXCompletionListener<T> {
    /**
     * Failure counterpart to onSuccess; the error carries a kind, a cause and an optional
     * exception.
     */
    fun onError(error: APXError)
}
