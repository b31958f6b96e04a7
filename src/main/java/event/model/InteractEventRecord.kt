/*
 * Stored interaction event whose parameters are kept as raw JSON bytes. `toEvent` decodes them
 * into an `APXInteractEvent`; `payload` and `isSent` are not passed on.
 */
package event.model

import com.tornemex.paxsdk.model.events.APXInteractEvent
import org.json.JSONArray

class InteractEventRecord(
    val identifier: String,
    val name: String,
    val payload: String?,
    val timestamp: Long,
    val jsonParams: ByteArray
) {
    var isSent: Boolean = false

    fun toEvent(): APXInteractEvent {
        // Bytes are decoded as UTF-8. Unparseable content becomes an empty array instead of
        // failing the conversion.
        val params = try {
            JSONArray(String(jsonParams))
        } catch (e: Exception) {
            JSONArray()
        }
        return APXInteractEvent(identifier, name, timestamp, params)
    }
}
