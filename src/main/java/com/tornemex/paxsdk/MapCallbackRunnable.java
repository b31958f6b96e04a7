/*
 * Holds an ItemGroupsByCategory and a map, so that a later run() hands the map to the callback
 * returned by getCallback.
 */
package com.tornemex.paxsdk;

import java.util.Map;

final class MapCallbackRunnable implements Runnable {

    final ItemGroupsByCategory callback;

    final Map entries;

    MapCallbackRunnable(ItemGroupsByCategory callback, Map entries) {
        this.callback = callback;
        this.entries = entries;
    }

    @Override
    public final void run() {
        callback.getCallback().invoke(entries);
    }
}
