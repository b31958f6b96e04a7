package com.ixrerex.nv.extraction;

import com.ixrerex.sdk.extraction.ExtractionUpdateState;

/**
 * Base of the Netverify update states (face manual, line finder); ids come from the shared counter.
 */
public class NVExtractionUpdateState extends ExtractionUpdateState {
}
