package com.obvonia.ssbd.ui.SelfBagDropProcessFlow;

import com.obvonia.ssbd.common.model.AlertModel;

/**
 * What SelfBagDropCore tells the screen it routes messages to. Replies arrive on the main thread;
 * alerts may also come from the socket polling thread.
 */
public interface SelfBagDropProcessEventListener {
    void onFlightAndPaxUpdateEvent(boolean updated);

    void onWeightChangeEvent(boolean changed);

    void onBeltStatusChangedEvent(boolean changed);

    void onGetSessionStatusFinish(String json);

    void onDisplayAlertEvent(AlertModel alertModel);
}
