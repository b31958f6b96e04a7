package app.listeners

import app.SdkSession
import com.tornemex.paxsdk.APXItemListener
import com.tornemex.paxsdk.model.APXItem
import logging.SdkLogger
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * @suppress
 * Notifier of state changes for an item (download state, progress ...)
 *
 * @property context SDK context
 *
 * @constructor Creates a state manager
 */
class ListenerRegistry(private val context: SdkSession) {

    /**
     * Keyed by "itemUuid-mediaCategory". The inner map is keyed by listener hashCode, so
     * registering the same listener twice keeps one entry, and two listeners with equal hash codes
     * replace each other.
     */
    private val listenersByKey = HashMap<String, LinkedHashMap<Int, WeakReference<APXItemListener> >>()

    /**
     * Adds a listener for an item, to be notified when it changes
     * @param itemUuid Identifier of item to track
     * @param mediaCategory Media category
     * @param listener Listener to add
     */
    @Synchronized
    fun addListener(itemUuid: String, mediaCategory: String, listener: APXItemListener) {

        try {
            val key = buildKey(itemUuid, mediaCategory)
            // Add the item listener
            if(listenersByKey.containsKey(key)) {
                // Listeners are held weakly, so the registry never keeps one alive. Callers must
                // hold their own reference, or callbacks silently stop.
                listenersByKey[key]?.put(listener.hashCode(), WeakReference(listener))
            }
            else {
                listenersByKey[key] = LinkedHashMap<Int, WeakReference<APXItemListener>>()
                    .apply {
                        this[listener.hashCode()] = WeakReference(listener)
                    }
            }

            SdkLogger.logInfo("StateManager", "The listener: $listener was added")
        }
        catch (ex: Exception) {
            SdkLogger.logError("StateManager", "error: ${ex.message} adding the listener: $listener")
        }
    }

    /**
     * Removes a listener for an item
     * @param itemUuid Identifier of item to track
     * @param mediaCategory Media category
     * @param listener Listener to remove
     */
    @Synchronized
    fun removeListener(itemUuid: String, mediaCategory: String, listener: APXItemListener) {

        try {
            val key = buildKey(itemUuid, mediaCategory)
            // Remove the item listener
            if(listenersByKey.containsKey(key)) {
                listenersByKey[key]?.apply {
                    remove(listener.hashCode())
                    SdkLogger.logInfo("StateManager", "The listener: $listener was removed")
                }
            }

            // Remove the reference to listeners
            if(listenersByKey[key]?.isEmpty() == true) {
                listenersByKey.remove(key)
            }

        } catch (ex: Exception) {
            SdkLogger.logError("StateManager", "error: ${ex.message} removing the listener: $listener")
        }
    }

    /**
     * Notifies any state change to item registered listeners
     * @param itemUuid Identifier of item to track
     * @param mediaCategory Media category
     * @param state New state
     */
    @Synchronized
    fun notifyStateChange(itemUuid: String, mediaCategory: String, state: APXItem.APXDownloadState) {

        val key = buildKey(itemUuid, mediaCategory)

        if(listenersByKey.containsKey(key)) {
            // One callback is posted per listener. The weak reference is resolved only when the
            // callback runs, so a listener collected in the meantime is skipped. Cleared
            // references stay in the map until removeListener is called.
            listenersByKey[key]?.forEach { (_, value) ->
                context.executors.uiThread.execute {
                    value.get()?.onStateDidChange(itemUuid, mediaCategory, state)
                }
            }
        }
    }

    /**
     * Notifies any download progress change to item registered listeners
     * @param itemUuid Identifier of item to track
     * @param mediaCategory Media category
     * @param progress Download progress percentage
     */
    @Synchronized
    fun notifyProgressChange(
            itemUuid: String,
            mediaCategory: String,
            progress: Float) {

        val key = buildKey(itemUuid, mediaCategory)

        if(listenersByKey.containsKey(key)) {
            listenersByKey[key]?.forEach { (_, value) ->
                context.executors.uiThread.execute {
                    value.get()?.onProgressDidChange(itemUuid, mediaCategory, progress)
                }
            }
        }
    }

    /**
     * Notifies any read state change to item registered listeners
     * @param itemUuid Identifier of item to track
     * @param mediaCategory Media category
     * @param isRead Read state
     */
    @Synchronized
    fun notifyReadChange(itemUuid: String, mediaCategory: String, isRead: Boolean) {

        val key = buildKey(itemUuid, mediaCategory)

        if(listenersByKey.containsKey(key)) {
            listenersByKey[key]?.forEach { (_, value) ->
                context.executors.uiThread.execute {
                    // The read callback carries no category, even though the lookup used one.
                    value.get()?.onIsReadDidChange(itemUuid, isRead)
                }
            }
        }
    }

    /**
     * Example: item "42" with category "main" gives the key "42-main".
     */
    private fun buildKey(itemUuid: String, mediaCategory: String)
            = "$itemUuid-$mediaCategory"
}
