/*
 * A Runnable that does nothing, shared through one static instance.
 */
package com.tornemex.paxsdk.internal.repository;

final class NoOpRunnable implements Runnable {

    public static final NoOpRunnable instance = new NoOpRunnable();

    @Override
    public final void run() {
        // Do nothing
    }
}
