/*
 * Accepts any Number value and forwards it as a Float progress.
 */
package com.tornemex.paxsdk

class ProgressForwarder(private val listener: APXProgressListener) : (Any?) -> Unit {
    override fun invoke(x: Any?) {
        listener.onProgress((x as Number).toFloat())
    }

}
