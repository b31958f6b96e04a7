/*
 * Forwards an untyped completion value to the listener as a Boolean.
 */
package com.tornemex.paxsdk

class BooleanCompletionForwarder(private val listener: APXCompletionListener<Boolean>) : (Any?) -> Unit {
    override fun invoke(x: Any?) {
        listener.onSuccess(x as Boolean)
    }

}
