/*
 * Adds state edgesDetected, numbered from the shared ExtractionUpdateState.id counter at class
 * load.
 */
package com.ixrerex.nv.linefinder;

import com.ixrerex.nv.extraction.NVExtractionUpdateState;
import com.ixrerex.sdk.extraction.ExtractionUpdateState;

public class LineFinderUpdateState extends NVExtractionUpdateState {

    public static int edgesDetected = ExtractionUpdateState.id.getAndIncrement();

}
