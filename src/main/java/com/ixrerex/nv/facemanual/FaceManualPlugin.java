/*
 * Plugin factory that pairs the manual face client with its shutter overlay, building a new
 * instance on each call.
 */
package com.ixrerex.nv.facemanual;

import android.content.Context;

import com.ixrerex.core.overlay.Overlay;
import com.ixrerex.core.plugins.ExtractionPlugin;
import com.ixrerex.sdk.extraction.ExtractionClient;

public class FaceManualPlugin implements ExtractionPlugin {

    @Override
    public ExtractionClient getExtractionClient(Context context) {
        return new FaceManualClient(context);
    }

    @Override
    public Overlay getOverlay(Context context) {
        return new FaceManualOverlay(context);
    }

}
