package com.obvonia.ssbd;

/**
 * Told by the core how the start of a session went: 1 once the pairing or loading screen opens,
 * -1 when the socket did not open in time.
 */
public interface SelfBagDropCoreListener {
    void onStartSelfBagDropEvent(int state, String message);
}
