/*
 * Runs login and logout for an SDK session. It checks credentials or a token, wraps them in a JSON
 * payload with the application id, and queues a LoginTask on the session's sequential executor.
 * Only one task counts as current, held in loginTask. Starting a new login cancels the old one,
 * and listener callbacks compare against loginTask under the manager's lock so that stale results
 * are ignored. Setup and input failures are reported on the caller's thread. Task outcomes are
 * posted to the UI thread, and success stores an AuthToken as the session callback, which
 * isLoggedIn reads.
 */
package auth

import app.SdkSession
import app.events.EventsManager
import com.tornemex.paxsdk.APXError
import com.tornemex.paxsdk.APXErrorKind
import logging.SdkLogger
import org.json.JSONObject

class AuthenticationManager(private val apxContext: SdkSession) {
    
    /**
     * The task whose result will be accepted; any other task that reports back is treated as
     * cancelled.
     */
    var loginTask: LoginTask? = null
        private set
    /**
     * Set by onTaskStarted once the task runs on its worker thread; null before that and after
     * completion or cancellation.
     */
    var loginThread: Thread? = null
    /**
     * Optional; when null, the event upload and session reporting after a successful login are
     * skipped.
     */
    var listener: EventsManager? = null

    /**
     * onSuccess assigns the session callback and logout nulls it, so this tracks the last
     * completed login.
     */
    val isLoggedIn: Boolean
        get() = apxContext.hasCallback()

    fun logout() {
        // Cancelling first nulls loginTask, so an in-flight task that succeeds later fails its
        // isCancelled check and cannot set the callback again.
        cancelCurrentTask()
        apxContext.callback = null
    }

    // Always clears the current task; the argument is not used.
    fun clearLoginTask(task: LoginTask?) {
        loginTask = null
    }

    /**
     * Nulling loginTask is what isCancelled detects. The interrupt reaches the task only after
     * onTaskStarted has recorded its thread.
     */
    @Synchronized
    fun cancelCurrentTask() {
        if (loginTask != null) {
            SdkLogger.logDebug(TAG, "cancelling currently running task")
            loginThread?.interrupt()
            loginThread = null
            loginTask = null
        }
    }

    fun loginWithCredentials(
        credentials: Map<String, String>,
        success: () -> Unit,
        failure: (APXError) -> Unit
    ) {
        // Only missing keys are rejected; empty username or password strings pass through to the
        // server.
        if (credentials["username"] == null) {
            failure(APXError("Credentials map is missing username", APXErrorKind.DATA_FORMAT_ERROR))
            return
        }
        if (credentials["password"] == null) {
            failure(APXError("Credentials map is missing password", APXErrorKind.DATA_FORMAT_ERROR))
            return
        }
        startLoginTask(buildLoginPayload(credentials), success, failure)
    }

    fun loginWithToken(
        externalToken: String,
        success: () -> Unit,
        failure: (APXError) -> Unit
    ) {
        if (externalToken.isEmpty()) {
            failure(APXError("AuthToken should not be an empty String", APXErrorKind.DATA_FORMAT_ERROR))
            return
        }
        // The token is sent inside the same credentials object, e.g.
        // {"credentials":{"token":"..."},"app_id":...}.
        startLoginTask(buildLoginPayload(mapOf("token" to externalToken)), success, failure)
    }

    private fun buildLoginPayload(credentials: Map<String, String>): JSONObject {
        // Example payload:
        // {"credentials":{"username":"u","password":"p"},"app_id":<applicationId>}.
        val data = JSONObject(credentials)
        val payload = JSONObject()
        payload.put("credentials", data)
        payload.put("app_id", apxContext.setupParameter?.applicationId)
        return payload
    }

    private fun startLoginTask(
        parameters: JSONObject,
        success: () -> Unit,
        failure: (APXError) -> Unit
    ) {
        // Checked before any cancellation, so an invalid setup leaves a running login untouched.
        if (!apxContext.isSetupValid()) {
            failure(APXError("PAX Sdk must be setted up before performing this action", APXErrorKind.SETUP_ERROR))
            return
        }
        if (loginTask != null) {
            cancelCurrentTask()
        }
        // Declared before the listener so isCancelled and the callbacks capture it; it is assigned
        // just below.
        var currentTask: LoginTask? = null
        // Reports a cancellation when this task is no longer the current one.
        fun isCancelled(): Boolean {
            if (loginTask === currentTask) return false
            SdkLogger.logDebug(TAG, "LoginTask is ended with a previous cancel login.")
            apxContext.executors.uiThread.execute {
                failure(APXError("Login request was cancelled.", APXErrorKind.ACTION_CANCELED_ERROR))
            }
            return true
        }
        currentTask = LoginTask(
            parameters,
            object : LoginTask.LoginTaskListener {
                // If a newer login replaced this task before its thread started, the interrupt
                // makes the task's first interrupted check abort it.
                override fun onTaskStarted(task: LoginTask, thread: Thread) {
                    synchronized(this@AuthenticationManager) {
                        if (task != loginTask) {
                            thread.interrupt()
                        } else {
                            loginThread = thread
                        }
                    }
                }

                override fun onSuccess(token: String) {
                    synchronized(this@AuthenticationManager) {
                        // isCancelled has already posted the cancellation failure, so nothing else
                        // runs for a stale task.
                        if (isCancelled()) return
                        SdkLogger.logDebug(TAG, "LoginTask success.")
                        apxContext.callback = AuthToken(token)
                        loginThread = null
                        clearLoginTask(null)
                    }
                    // Event reporting runs outside the lock, after the token is stored.
                    listener?.scheduleEventUpload()
                    listener?.sendTimeSpent(System.currentTimeMillis())
                    listener?.sendSessionStart()
                    apxContext.executors.uiThread.execute { success() }
                }

                override fun onError(error: APXError) {
                    synchronized(this@AuthenticationManager) {
                        if (isCancelled()) return
                        SdkLogger.logDebug(TAG, "LoginTask failure: $error")
                        loginThread = null
                        clearLoginTask(null)
                    }
                    apxContext.executors.uiThread.execute { failure(error) }
                }
            },
            apxContext
        )
        // Written under the same lock the callbacks and cancelCurrentTask use, so they see a
        // consistent current task.
        synchronized(this) { loginTask = currentTask }
        SdkLogger.logDebug(TAG, "starting login task")
        apxContext.executors.runSequentially(currentTask!!)
    }

    companion object {
        private const val TAG = "AuthenticationManager"
    }
}
