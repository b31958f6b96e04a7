package com.obvonia.ssbd.ui.PairingFlow;

import com.obvonia.ssbd.common.model.AlertModel;

/**
 * What SelfBagDropCore tells the screen it routes messages to. Replies arrive on the main thread;
 * alerts may also come from the socket polling thread.
 */
public interface ScanPassportEventListener {
    void onPairingResultEvent(String json);

    void onCheckBeltStatus(String json);

    void onFlightInfoResultEvent(String json);

    void onVerifyPassportResultEvent(String json);

    void onDisplayAlertEvent(AlertModel alertModel);
}
