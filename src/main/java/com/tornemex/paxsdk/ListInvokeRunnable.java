/*
 * Holds an ItemGroupsExecutor and a list, so that a later run() hands the list to its getCallback
 * callback.
 */
package com.tornemex.paxsdk;

import java.util.List;

final class ListInvokeRunnable implements Runnable {

    final ItemGroupsExecutor callback;

    final List items;

    ListInvokeRunnable(ItemGroupsExecutor callback, List items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void run() {
        callback.getCallback().invoke(items);
    }
}
