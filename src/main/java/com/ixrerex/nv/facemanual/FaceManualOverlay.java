/*
 * Adds a shutter button to the liveness camera overlay and places it for the current orientation.
 * addViews builds the button and adds it to the camera container, calculate stores the size of the
 * scan rect, and prepareDraw uses that size and the drawable's intrinsic size to move the button.
 * So addViews and calculate must run before prepareDraw, which reads shutterDrawable, width and
 * height. update wires the click listener and the visibility sent through extraction updates.
 */
package com.ixrerex.nv.facemanual;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.ixrerex.commons.utils.ScreenUtil;
import com.ixrerex.core.data.document.DocumentFormat;
import com.ixrerex.core.data.document.DocumentScanMode;
import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.nv.liveness.overlay.LivenessOverlay;
import com.ixrerex.sdk.extraction.ExtractionClient;
import com.ixrerex.sdk.extraction.ExtractionUpdateState;
import com.ixrerex.sdk.view.fragment.BaseScanFragment;

public class FaceManualOverlay extends LivenessOverlay {

    public ImageView mShutterButton;
    public Drawable shutterDrawable;
    /**
     * Size of the rect last given to calculate; it stays 0 until calculate runs.
     */
    public int width, height;

    public FaceManualOverlay(Context context) {
        super(context);

        mShutterButton = new ImageView(context);
    }

    @Override
    public void addViews(ViewGroup camera) {
        super.addViews(camera);

        // shutter button
        Context context = camera.getContext();
        // Kept in a field because prepareDraw needs its intrinsic size.
        shutterDrawable = BaseScanFragment.createShutterButton(context);
        mShutterButton.setImageDrawable(shutterDrawable);
        mShutterButton.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mShutterButton.setLayoutParams(params);
        mShutterButton.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        mShutterButton.setVisibility(View.VISIBLE);
        mShutterButton.setContentDescription("Shutter");
        mShutterButton.setClickable(true);

        // The button is centred through RelativeLayout rules, so the camera container is expected
        // to be a RelativeLayout.
        camera.addView(mShutterButton);
    }

    @Override
    public void calculate(DocumentScanMode scanMode, DocumentFormat docFormat, Rect rect) {
        super.calculate(scanMode, docFormat, rect);

        width = rect.width();
        height = rect.height();
    }

    @Override
    public void prepareDraw(ScanSide scanSide, boolean s, boolean h) {
        super.prepareDraw(scanSide, s, h);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mShutterButton.getLayoutParams();
        // 16dp in pixels, for example 48 px at density 3.
        int margin = (int) ScreenUtil.dipToPx(mShutterButton.getContext(), 16);

        if(h) {
            // shutter button: horizontal centered and vertical bottom
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            mShutterButton.setTranslationX(0);
            // Moves the button from the vertical top to near the bottom edge: height 1920,
            // drawable 200 and margin 48 give a translation of 1672.
            mShutterButton.setTranslationY(height - shutterDrawable.getIntrinsicHeight() - margin);
        } else {
            // shutter button: vertical centered and horizontal right
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);

            // Same scheme on the x axis, for example 1080 - 200 - 48 = 832.
            int translateX = width - shutterDrawable.getIntrinsicWidth() - margin;
            // In a right-to-left layout the button starts on the other side, so only a small
            // negative offset is applied.
            if (ViewCompat.getLayoutDirection(mShutterButton) == View.LAYOUT_DIRECTION_RTL) {
                translateX = -margin;
            }
            mShutterButton.setTranslationX(translateX);
            mShutterButton.setTranslationY(0);
        }
    }


    @Override
    public void setVisible(int visibility) {
        super.setVisible(visibility);
        mShutterButton.setVisibility(visibility);
    }

    @Override
    public void update(ExtractionClient.ExtractionUpdate obj) {
        super.update(obj);

        if (obj.getState() == ExtractionUpdateState.receiveClickListener) {
            // For this state the data is expected to be a View.OnClickListener; a different type
            // throws ClassCastException.
            mShutterButton.setOnClickListener((View.OnClickListener) obj.getData());
        } else if(obj.getState() == FaceManualUpdateState.showShutterButton) {
            // The data is a View visibility constant such as View.VISIBLE or View.GONE, boxed as
            // an Integer.
            mShutterButton.setVisibility((Integer) obj.getData());
        }
    }
}
