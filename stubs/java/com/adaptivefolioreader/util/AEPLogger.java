// Stand-in for the EPUB engine's com.adaptivefolioreader.util.AEPLogger (outside library not on
// Maven Central): the engine's logger.
package com.adaptivefolioreader.util;

import android.util.Log;

public class AEPLogger {

    public static int e(String tag, String message) {
        return Log.e(tag, message);
    }
}
