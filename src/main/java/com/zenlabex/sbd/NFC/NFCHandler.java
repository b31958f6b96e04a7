package com.zenlabex.sbd.NFC;

import android.graphics.Bitmap;
import android.util.ArrayMap;

/**
 * Hears from NFCProvider. status 0 is progress or error: key 2 a progress text, key 3 an access
 * (BAC/PACE) failure, key 0 another error, key 1 reading finished. status 1 with key 1 carries the
 * chip's fields in output and the face image.
 */
public interface NFCHandler {
    void activeResult(int status, int key, String value, ArrayMap<String, String> output, Bitmap photo);
}
