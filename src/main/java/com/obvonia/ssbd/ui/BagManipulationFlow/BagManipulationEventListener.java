package com.obvonia.ssbd.ui.BagManipulationFlow;

import com.obvonia.ssbd.common.model.AlertModel;

/**
 * What SelfBagDropCore tells the screen it routes messages to. Replies arrive on the main thread;
 * alerts may also come from the socket polling thread.
 */
public interface BagManipulationEventListener {
    void onGetFlightInfoFinishEvent(String json);

    void onBagMoveFinishEvent(String json);

    void onBagDispatchFinishEvent(String json);

    void onBagVerifyFinishEvent(String json);

    void onDisplayAlertEvent(AlertModel alertModel);
}
