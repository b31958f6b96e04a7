package com.obvonia.ssbd.ui.SelfBagDropProcessFlow;

import com.obvonia.ssbd.common.model.AlertModel;

/**
 * What SelfBagDropCore tells the screen it routes messages to. Replies arrive on the main thread;
 * alerts may also come from the socket polling thread.
 */
public interface SecurityConsentEventListener {
    void onFlightInfoResultEvent(String json);

    void onVerifyPassportResultEvent(String json);

    void onGetBagTagResultEvent(String json);

    void onDisplayAlertEvent(AlertModel alertModel);
}
