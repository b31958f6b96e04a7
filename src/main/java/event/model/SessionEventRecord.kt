/*
 * Stored session event whose solutions are kept as JSON bytes. `toEvent` decodes them into an
 * `APXSessionEvent`.
 */
package event.model

import com.tornemex.paxsdk.model.events.APXSessionEvent
import org.json.JSONArray

class SessionEventRecord(
    val identifier: String,
    val name: String,
    val timestamp: Long,
    val solutions: ByteArray,
) {
    fun toEvent(): APXSessionEvent {
        // Malformed or non-array bytes yield an empty array, so conversion never fails on bad
        // content.
        val sol = try {
            JSONArray(String(solutions))
        } catch (e: Exception) {
            JSONArray()
        }
        return APXSessionEvent(identifier, name, timestamp, sol)
    }
}
