/*
 * Records usage events through the repository and schedules their upload with WorkManager, but
 * only while collectUsageStatistics is set. sendSessionStart stores the session record's
 * identifier in solutionId, and every later interact record carries it. trackOpenContent stores an
 * id in openEventId, which logEvent adds to each event until "close_content" clears it and starts
 * an upload. Work that touches this shared state runs on the sequential executor, so it happens in
 * submission order. initialize must run first; until then, saves are skipped without error.
 */
package app.events

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.SdkSession
import app.repository.InternalRepository
import com.tornemex.paxsdk.internal.managers.event.UploadEventsWorker
import event.model.InteractEventRecord
import event.model.SessionEventRecord
import logging.SdkLogger
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

class EventsManager(private val apxContext: SdkSession) {

    /**
     * Stays null until initialize runs, and every save goes through ?., so events recorded earlier
     * are silently dropped.
     */
    private var internalRepository: InternalRepository? = null
    private val activeSolutions: MutableMap<String, String> = mutableMapOf()
    var solutionId: String? = null
    var openEventId: String? = null

    fun scheduleEventUpload() {
        if (!isUsageCollectionEnabled()) return
        try {
            SdkLogger.logDebug(TAG, "Prepare events to send")

            val uploadEvenstWorker = OneTimeWorkRequest.Builder(UploadEventsWorker::class.java)
            val workerConstraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Upload waits for a connected network and retries with a linear 300-second backoff.
            uploadEvenstWorker.setConstraints(workerConstraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 300, TimeUnit.SECONDS)

            val dataBuilder = Data.Builder()

            val param = apxContext.setupParameter
            // With no setupParameter, nothing is enqueued at all.
            if (param != null) {
                dataBuilder.putInt("WORKER_DEFAULT_TIMEOUT_KEY", param.requestTimeout)
                // The token may be null; the key is then stored with a null value.
                val authToken = apxContext.callback?.token
                dataBuilder.putString("WORKER_USER_TOKEN_KEY", authToken)
                dataBuilder.putString("WORKER_APP_ID_KEY", param.applicationId)
                dataBuilder.putString("WORKER_SERVER_URL_KEY", apxContext.getServerBaseUrl().toString())
                uploadEvenstWorker.setInputData(dataBuilder.build())
                // With KEEP and the unique name "send_stats", a request that is still pending
                // stays in place and this new one is discarded.
                WorkManager.getInstance(param.application).enqueueUniqueWork("send_stats", ExistingWorkPolicy.KEEP, uploadEvenstWorker.build())
            }
        } catch (ex: Exception) {
            SdkLogger.logWarn(TAG, ex.toString())
        }
    }

    fun logEvent(eventName: String, readerParams: Map<String, Any>) {
        if (!isUsageCollectionEnabled()) return

        apxContext.executors.runSequentially {
            val mutableParam = readerParams.toMutableMap()
            // Copies the parameters first, so the caller's map is never changed when the open id
            // is added.
            openEventId?.let {
                mutableParam["open_event_id"] = it
            }

            recordEvent(eventName, mutableParam)

            // The close event itself is recorded before the id is cleared, so it still carries
            // open_event_id.
            if (eventName == "close_content") {
                openEventId = null
                scheduleEventUpload()
            }
        }
    }


    fun initialize(
        pInternalRepository: InternalRepository,
        pActiveSolutions: Map<String, String>,
    ) {
        internalRepository = pInternalRepository
        activeSolutions.putAll(pActiveSolutions)
    }

    fun sendSessionStart() {
        if (!isUsageCollectionEnabled()) return
        apxContext.executors.runSequentially {
            try {
                // Converts to whole seconds by truncating, so 12,345 ms becomes 12.
                val timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                // Each solution entry becomes {"name": key, "version": value}, so {"a": "1.2"}
                // gives [{"name":"a","version":"1.2"}].
                val openEventData =
                    serializeMapToJsonArray(activeSolutions, "version").toString().toByteArray()
                val sessionComponent = SessionEventRecord(
                    UUID.randomUUID().toString(),
                    "user_session_start",
                    timestamp,
                    openEventData
                )

                internalRepository?.saveSessionEvent(sessionComponent)
                solutionId = sessionComponent.identifier
            } catch (ex: Exception) {
                SdkLogger.logError(TAG, ex.toString())
            }
        }

    }

    private fun isUsageCollectionEnabled(): Boolean {
        // A missing setupParameter counts as disabled.
        return apxContext.setupParameter?.collectUsageStatistics ?: false
    }

    fun recordEvent(eventName: String, eventParams: Map<String, Any?>): String? {
        if (!isUsageCollectionEnabled()) return null

        // This local value shadows the openEventId property. The generated id is returned even if
        // building or saving the record failed.
        val openEventId = UUID.randomUUID().toString()
        try {
            val timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

            val openEventData = serializeMapToJsonArray(
                eventParams,
                "value"
            ).toString().toByteArray()
            val openEventComponent = InteractEventRecord(
                openEventId, eventName, solutionId, timestamp, openEventData
            )
            internalRepository?.saveInteractEvent(openEventComponent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return openEventId
    }

    fun trackOpenContent(readerParams: Map<String, Any>) {
        if(!isUsageCollectionEnabled()) return

        apxContext.executors.runSequentially {
            // If collection was switched off after this task was queued, recordEvent returns null
            // and the stored id is cleared.
            openEventId = recordEvent("open_content", readerParams)
        }
    }

    fun sendTimeSpent(timeSpent: Long) {
        // Unlike the other entry points, this does not check the usage flag, and it runs on the
        // disk I/O executor rather than the sequential one.
        apxContext.executors.runOnDiskIo {
            internalRepository?.deleteSessionEvents(timeSpent)
        }
    }

    private fun serializeMapToJsonArray(dict: Map<String, Any?>, valueKey: String): JSONArray {
        val jsonArray = JSONArray()
        // An entry that fails to serialize is logged and skipped, and the rest are kept. With
        // org.json, a null value adds no value key, so that object holds only "name".
        for ((key, value) in dict) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("name", key)
                jsonObject.put(valueKey, value)
                jsonArray.put(jsonObject)
            } catch (ex: Exception) {
                SdkLogger.logError(TAG, ex.toString())
            }
        }
        return jsonArray
    }

    companion object {
        private const val TAG = "EventsManager"
    }
}
