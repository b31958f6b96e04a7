/*
 * Adds a shutter-visibility update state whose id is taken from the shared state counter.
 */
package com.ixrerex.nv.facemanual;

import com.ixrerex.nv.extraction.NVExtractionUpdateState;
import com.ixrerex.sdk.extraction.ExtractionUpdateState;

public class FaceManualUpdateState extends NVExtractionUpdateState {
    /**
     * Taken from the shared counter when the class loads, so the id does not clash with ids the
     * counter has already handed out.
     */
    public static final int showShutterButton = ExtractionUpdateState.id.getAndIncrement();
}
