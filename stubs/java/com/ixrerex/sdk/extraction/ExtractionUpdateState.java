// Stand-in for the scanning SDK's ExtractionUpdateState (not on Maven Central): only the shared id counter the update states draw from.
package com.ixrerex.sdk.extraction;

import java.util.concurrent.atomic.AtomicInteger;

public class ExtractionUpdateState {

    /**
     * Shared counter; every update state takes its id from here so ids never clash.
     */
    public static final AtomicInteger id = new AtomicInteger();
}
