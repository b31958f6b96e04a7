package com.obvonia.ssbd.ui.PostSelfBagDropProcessFlow;

import com.obvonia.ssbd.common.model.AlertModel;

/**
 * What SelfBagDropCore tells the screen it routes messages to. Replies arrive on the main thread;
 * alerts may also come from the socket polling thread.
 */
public interface ShowResultEventListener {
    void onGetFlightInfoFinishEvent(String json);

    void onNewBagFinishEvent(String json);

    void onDisplayAlertEvent(AlertModel alertModel);
}
