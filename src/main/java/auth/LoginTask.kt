/*
 * Performs one login request as a Runnable and reports the result through LoginTaskListener. It
 * first hands its thread to onTaskStarted so the owner can interrupt it. It then POSTs the payload
 * to content/token/ under the server base URL and checks the interrupt flag between stages. A
 * flagged response whose JSON value contains "token" leads to onSuccess. Missing tokens, HTTP
 * errors, interrupts and other exceptions each become an APXError passed to onError.
 */
package auth

import android.os.Process
import app.SdkSession
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import logging.SdkLogger
import network.RequestCallable
import network.TaggedValue
import org.json.JSONObject
import java.net.URL

open class LoginTask(
    private val parameters: JSONObject,
    private val listener: LoginTaskListener,
    private val context: SdkSession
) : Runnable {

    private val url: URL = URL(context.getServerBaseUrl()!!, "content/token/")

    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        Thread.sleep(500)

        val thread = Thread.currentThread()
        listener.onTaskStarted(this, thread)

        try {
            // Thread.interrupted() also clears the flag, so each check consumes a pending
            // cancellation.
            if (Thread.interrupted()) throw InterruptedException()
            val requestCallable = RequestCallable.Builder(
                url,
                "POST",
                context.setupParameter!!.applicationId,
                context.setupParameter!!.requestTimeout
            )
                .setBody(parameters)
                .build()
            val response: TaggedValue = requestCallable.call()

            if (Thread.interrupted()) throw InterruptedException()

            if (response.flag && response.value is JSONObject) {
                if (Thread.interrupted()) throw InterruptedException()

                // A missing "token" key yields null, which is reported as INVALID_TOKEN_ERROR
                // instead of success.
                val token = if ((response.value as JSONObject).has("token")) (response.value as JSONObject).getString("token") else null
                if (token != null) {
                    listener.onSuccess(token)
                } else {
                    listener.onError(
                        APXError(
                            "Registration failed: status: REJECTED, UNAUTHORIZED. Expected token key is missed.",
                            APXErrorKind.INVALID_TOKEN_ERROR
                        )
                    )
                }
            } else {
                if (Thread.interrupted()) throw InterruptedException()

                // For example, 401 and 403 become INVALID_TOKEN_ERROR with different messages,
                // while 500 becomes NETWORK_ERROR; the code and body are appended to each message.
                val error = when (response.code) {
                    403 -> APXError(
                        "The login method is not available using the given data. " + response.code + " and response " + response.value,
                        APXErrorKind.INVALID_TOKEN_ERROR
                    )
                    401 -> APXError(
                        "The given login info is not valid. " + response.code + " and response " + response.value,
                        APXErrorKind.INVALID_TOKEN_ERROR
                    )
                    else -> APXError(
                        "Login request failed with code: " + response.code + " and response " + response.value,
                        APXErrorKind.NETWORK_ERROR
                    )
                }
                listener.onError(error)
            }
        } catch (e: InterruptedException) {
            // AuthenticationManager's onError usually finds this task no longer current and posts
            // its own cancellation failure instead of this one.
            listener.onError(APXError("Login request was cancelled.", APXErrorKind.ACTION_CANCELED_ERROR))
            SdkLogger.logDebug("LoginTask", "task interrupted by pax")
        } catch (e: Exception) {
            listener.onError(
                APXError(
                    "Login request failed with exception",
                    APXErrorKind.INTERNAL_ERROR,
                    e
                )
            )
        }
    }

    /**
     * onTaskStarted is called once before the request, and a result callback follows from the same
     * worker thread.
     */
    interface LoginTaskListener {
        fun onTaskStarted(task: LoginTask, thread: Thread)
        fun onSuccess(token: String)
        fun onError(error: APXError)
    }
}
