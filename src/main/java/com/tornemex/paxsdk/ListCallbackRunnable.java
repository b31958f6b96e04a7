/*
 * Holds an ItemGroupsDispatcher and a list, so that a later run() hands the list to the callback
 * returned by getCallback.
 */
package com.tornemex.paxsdk;

import java.util.List;

final class ListCallbackRunnable implements Runnable {

    final ItemGroupsDispatcher callback;

    final List items;

    ListCallbackRunnable(ItemGroupsDispatcher callback, List items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void run() {
        callback.getCallback().invoke(items);
    }
}
