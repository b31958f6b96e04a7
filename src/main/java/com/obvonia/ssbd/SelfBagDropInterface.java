package com.obvonia.ssbd;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Implemented by the host activity that starts a session: it supplies the gateway's hash token and
 * hears how the session ended.
 */
public interface SelfBagDropInterface {
    String getWSGHashToken();

    void successCallback(AppCompatActivity activity, String result);

    void failCallback(AppCompatActivity activity);
}
