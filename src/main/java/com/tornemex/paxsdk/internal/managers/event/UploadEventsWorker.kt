package com.tornemex.paxsdk.internal.managers.event

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.repository.InternalRepository
import auth.AuthToken
import com.tornemex.paxsdk.internal.repository.PaxDatabase
import logging.SdkLogger
import network.RequestCallable
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Worker in charge of sending the accumulated events to the backend
 */
class UploadEventsWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * Missing input or any thrown exception fails without retry. An empty batch or HTTP 200
     * succeeds, and every other code retries. Interact events loaded in this run are deleted on
     * 401 and 403, and stored back as not sent on every code that retries, so the retry resends them.
     */
    override fun doWork(): Result {

        try {

            val serverURLKey = inputData.getString("WORKER_SERVER_URL_KEY")
            val appId = inputData.getString("WORKER_APP_ID_KEY")
            val token = inputData.getString("WORKER_USER_TOKEN_KEY")
            // Falls back to 20000 when the key is absent and is passed unchanged to the request
            // builder.
            val timeout = inputData.getInt("WORKER_DEFAULT_TIMEOUT_KEY", 20000)

            // If something is not initialized just abort the send events
            if (serverURLKey == null || appId == null || token == null) {
                SdkLogger.logDebug(LOG_TAG, "Sends events fail having an invalid parameter")
                return Result.failure()
            }

            // get the internal repository
            val database = PaxDatabase.getDatabase(applicationContext)
            val repository = InternalRepository(database)

            // get the events to send
            val events = repository.loadEvents()
            val arrayEvents = JSONArray()

            // A row that fails to map or serialize is skipped, so one bad row does not abort the
            // batch.
            events.first.forEach { sessionEvent ->
                try {
                    val mappedSessionEvent = sessionEvent.toEvent()
                    // Only session events get the app id set here; interact events keep whatever
                    // their mapping provides.
                    mappedSessionEvent.applicationId = appId
                    arrayEvents.put(mappedSessionEvent.transformToJSON())
                } catch (ex: Exception) {
                    // Ignore compromised data
                }
            }

            events.second.forEach { interactEvent ->
                try {
                    val mappedInteractEvent = interactEvent.toEvent()
                    arrayEvents.put(mappedInteractEvent.transformToJSON())
                } catch (ex: Exception) {
                    // Ignore compromised data
                }
            }

            // If there is nothing to send just finish the process
            if (arrayEvents.length() <= 0) {
                // Also reached when every stored row failed to map, so no request is made in that
                // case.
                SdkLogger.logDebug(LOG_TAG, "No events to send, the worker has finished.")
                return Result.success()
            }

            SdkLogger.logDebug(LOG_TAG, "Total events to upload: ${arrayEvents.length()}")

            // Relative URL resolution replaces the last path segment of the base unless it ends
            // with '/'. A base path of /api/ gives /api/statistics/v1/events, while /api gives
            // /statistics/v1/events.
            val eventsURL = URL(URL(serverURLKey), "statistics/v1/events")

            // Send events to the backend
            val httpCode = uploadEvents(eventsURL, arrayEvents, token, appId, timeout)
            return when (httpCode) {
                200 -> {
                    // Mark the interact as sent
                    repository.markInteractEvents(events.second)
                    SdkLogger.logDebug(LOG_TAG, "Upload events was success")
                    Result.success()
                }

                401, 403 -> {
                    // Failure rather than retry, since resending with the same token would get the
                    // same answer.
                    repository.deleteInteractEvents(events.second)
                    SdkLogger.logDebug(LOG_TAG, "Upload events fail, invalid token")
                    Result.failure()
                }

                else -> {
                    SdkLogger.logDebug(LOG_TAG, "Upload events fail with http code : $httpCode")
                    // Stores the loaded events back as not sent, so the retried work sends them
                    // again.
                    events.second.forEach { repository.saveInteractEvent(it) }
                    Result.retry()
                }
            }

        } catch (ex: Exception) {
            SdkLogger.logError(LOG_TAG, "Upload events fail: $ex")
            // Covers a malformed server URL too; these end the work with no retry.
            return Result.failure()
        }
    }

    /**
     * Sends the given events to the APX backend
     */
    private fun uploadEvents(url: URL, arrayEvents: JSONArray, token: String, appId: String, timeout: Int): Int {
        return try {
            val body = JSONObject()
            body.put("events", arrayEvents)

            val request = RequestCallable.Builder(
                requestURL = url, method = "POST", applicationId = appId,
                timeOut = timeout
            )
                .setAuthToken(AuthToken(token))
                .setBody(body)
                .enableSendCookies()
                .build()

            request.call().code

        } catch (ex: Exception) {
            SdkLogger.logError(LOG_TAG, "Http upload fail: $ex")
            // Transport errors become 500, so they take the retry branch in doWork.
            HttpURLConnection.HTTP_INTERNAL_ERROR
        }
    }

    companion object {
        private const val LOG_TAG = "UploadEventsWorker"
    }
}
