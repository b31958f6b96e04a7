package com.obvonia.ssbd.ui.BagManipulationFlow;

import com.obvonia.ssbd.common.model.AlertModel;

/**
 * What SelfBagDropCore tells the screen it routes messages to. Replies arrive on the main thread;
 * alerts may also come from the socket polling thread.
 */
public interface BagAddSecondEventListener {
    void onGetFlightInfoFinishEvent(String json);

    void onGetBagTagResultEvent(String json);

    void onDisplayAlertEvent(AlertModel alertModel);
}
