/*
 * Implements APXLogger by passing each call straight to android.util.Log at the matching level,
 * with the tag passed through as given.
 */
package logging

import android.util.Log
import com.tornemex.paxsdk.APXLogger

class AndroidLogger : APXLogger {

    override fun debug(TAG: String?, message: String) {
        Log.d(TAG, message)
    }

    override fun error(TAG: String?, message: String) {
        Log.e(TAG, message)
    }

    override fun info(TAG: String?, message: String) {
        Log.i(TAG, message)
    }

    override fun warn(TAG: String?, message: String) {
        Log.w(TAG, message)
    }

    override fun debug(TAG: String?, format: String, vararg args: Any) {
        // The format variants build the message with String.format in the default locale before
        // logging; arguments that don't fit the format throw instead of logging.
        val message = String.format(format, *args)
        Log.d(TAG, message)
    }

    override fun error(TAG: String?, format: String, vararg args: Any) {
        val message = String.format(format, *args)
        Log.e(TAG, message)
    }

    override fun info(TAG: String?, format: String, vararg args: Any) {
        val message = String.format(format, *args)
        Log.i(TAG, message)
    }

    override fun warn(TAG: String?, format: String, vararg args: Any) {
        val message = String.format(format, *args)
        Log.w(TAG, message)
    }

    override fun error(TAG: String?, message: String, pException: Exception?) {
        // Log.e appends the exception's stack trace to the log entry.
        Log.e(TAG, message, pException)
    }
}
