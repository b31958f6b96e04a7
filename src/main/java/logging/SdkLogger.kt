/*
 * Provides one process-wide APXLogger that forwards to an AndroidLogger only after logging is
 * switched on. The static helpers let callers log without fetching the instance.
 */
package logging

import com.tornemex.paxsdk.APXLogger

class SdkLogger private constructor() : APXLogger {

    companion object {
        /**
         * Created eagerly with the companion, so getInstance always returns the same object.
         */
        private val instance = SdkLogger()

        @JvmStatic
        fun getInstance(): SdkLogger {
            return instance
        }

        /**
         * Only the four plain-message levels have static shortcuts; the format and exception
         * variants need getInstance().
         */
        fun logDebug(TAG: String?, message: String) {
            getInstance().debug(TAG, message)
        }

        fun logError(TAG: String?, message: String) {
            getInstance().error(TAG, message)
        }

        fun logInfo(TAG: String?, message: String) {
            getInstance().info(TAG, message)
        }

        fun logWarn(TAG: String?, message: String) {
            getInstance().warn(TAG, message)
        }

    }

    /**
     * Never reassigned in this class, so all output goes to an AndroidLogger.
     */
    private var delegate: APXLogger? = AndroidLogger()
    /**
     * Off by default, so every call is dropped until setEnabled(true).
     */
    private var enabled: Boolean = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun debug(TAG: String?, message: String) {
        if (enabled) {
            delegate?.debug(TAG, message)
        }
    }

    override fun error(TAG: String?, message: String) {
        if (enabled) {
            delegate?.error(TAG, message)
        }
    }

    override fun info(TAG: String?, message: String) {
        if (enabled) {
            delegate?.info(TAG, message)
        }
    }

    override fun warn(TAG: String?, message: String) {
        if (enabled) {
            delegate?.warn(TAG, message)
        }
    }

    /**
     * The format string and args are passed on unformatted, so a disabled logger does no
     * formatting work.
     */
    override fun debug(TAG: String?, format: String, vararg args: Any) {
        if (enabled) {
            delegate?.debug(TAG, format, *args)
        }
    }

    override fun error(TAG: String?, format: String, vararg args: Any) {
        if (enabled) {
            delegate?.error(TAG, format, *args)
        }
    }

    override fun info(TAG: String?, format: String, vararg args: Any) {
        if (enabled) {
            delegate?.info(TAG, format, *args)
        }
    }

    override fun warn(TAG: String?, format: String, vararg args: Any) {
        if (enabled) {
            delegate?.warn(TAG, format, *args)
        }
    }

    override fun error(TAG: String?, message: String, pException: Exception?) {
        if (enabled) {
            delegate?.error(TAG, message, pException)
        }
    }
}
