package com.tornemex.paxsdk

internal class PairNotifier2(
    private val listener: APXCompletionListener<Pair<Int, APXError?>>
) : (Int, APXError?) -> Unit {
    /**
     * Packs the status and a possibly null error into one Pair for onSuccess.
     */
    override fun invoke(status: Int, error: APXError?) {
        listener.onSuccess(Pair(status, error))
    }
}
