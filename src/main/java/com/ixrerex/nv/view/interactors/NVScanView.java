package com.ixrerex.nv.view.interactors;

import com.ixrerex.core.data.document.DocumentScanMode;
import com.ixrerex.core.data.document.ScanSide;

/**
 * Scan view contract; only the help configuration the help animation reads is named by the first
 * commit.
 */
public interface NVScanView {

    class NVHelpConfiguration {
        public DocumentScanMode scanMode;
        public DocumentScanMode initialScanMode;
        public ScanSide side;
        public boolean isUSDLFallback;
    }
}
