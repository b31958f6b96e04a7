/*
 * Implements a capture flow where the user triggers the photo instead of an automatic detector.
 * init resets the capture flags and arms the liveness frame collector that configure created, and
 * each preview frame then goes through process. There a frame is added to that collector, checked
 * for focus, and, if a shot was requested and the device is steady, turned into a bitmap and
 * published with a liveness result. takePicture only raises a request flag that the next frame
 * consumes. shouldFeed stops frame delivery once a shot has been taken, until init runs again.
 */
package com.ixrerex.nv.facemanual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.ixrerex.commons.camera.CameraUtils;
import com.ixrerex.commons.camera.PreviewProperties;
import com.ixrerex.commons.camera.Size;
import com.ixrerex.commons.log.Log;
import com.ixrerex.core.ImageQuality;
import com.ixrerex.core.mvp.model.StaticModel;
import com.ixrerex.jvision.jvcorejava.swig.ImageSource;
import com.ixrerex.nv.enums.NVLivenessResult;
import com.ixrerex.nv.liveness.extraction.LivenessDataModel;
import com.ixrerex.nv.liveness.extraction.LivenessSavingTask;
import com.ixrerex.nv.models.ServerSettingsModel;
import com.ixrerex.persistence.DataAccess;
import com.ixrerex.sdk.extraction.ExtractionClient;
import com.ixrerex.sdk.extraction.ExtractionUpdateState;
import com.ixrerex.sdk.manual.ManualExtractionUpdateState;

import java.util.concurrent.atomic.AtomicBoolean;

public class FaceManualClient extends ExtractionClient<ExtractionClient.ExtractionUpdate, StaticModel> {


    /**
     * Pending shot request: takePicture sets it, and process either fulfils it or clears it on the
     * next frame that gets past the focus check or fails it.
     */
    public AtomicBoolean mTakePicture;
    /**
     * Latches once a shot has been published, so no second shot is taken; only init clears it.
     */
    public AtomicBoolean mPictureTaken;

    /**
     * Stays null when no server settings are stored, and every use checks for that.
     */
    public LivenessSavingTask livenessSavingTask;

    public FaceManualClient(Context context) {
        super(context);

        mTakePicture = new AtomicBoolean(false);
        mPictureTaken = new AtomicBoolean(false);
    }

    @Override
    public void configure(StaticModel interfaceImpl) {
        super.configure(interfaceImpl);

        ServerSettingsModel settings = DataAccess.load(mContext, ServerSettingsModel.class);
        // Without stored settings the client still works but collects no liveness frames.
        if(settings == null) { return; }

        this.livenessSavingTask = new LivenessSavingTask(mContext, extractionInterface.getCredentialsModel(), settings.getMaxLivenessImages(), 60);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean takePictureManually() {
        return true;
    }

    @Override
    public Size getPrefferedPreviewSize() {
        return new Size(1280, 720);
    }

    @Override
    public void init(PreviewProperties previewProps, Rect imageRect) {
        super.init(previewProps, imageRect);

        // Clears both flags so a reused client can take a new shot in a new session.
        mTakePicture.set(false);
        mPictureTaken.set(false);

        if (this.livenessSavingTask != null) {
            this.livenessSavingTask.init(previewProps, imageRect, previewProps.isPortrait);
            this.livenessSavingTask.setActive(true);
        }
    }

    @Override
    public void process(ImageSource imageSource, PreviewProperties previewProps, Rect imageRect) {
        // Passed to setResult at the end, so any path that does not complete a shot, including an
        // exception, reports false.
        boolean setResult = false;
        try {
            // frames are only collected in portrait orientation
            if (this.livenessSavingTask != null && previewProps.isPortrait) {
                this.livenessSavingTask.addSync(imageSource);
            }

            // A frame at or below the focus threshold counts as blurry; the focus notification
            // points at the centre of the image rect.
            if (ImageQuality.calculateFocus(imageSource) <= extractionInterface.getFocusThreshold()) {
                publishUpdate(new ExtractionUpdate<>(ExtractionUpdateState.notifyFocus, new Point(imageRect.centerX(), imageRect.centerY())));
                Log.d("setInImageCheck(false) - focus check");

                // getAndSet cancels a pending request, so a tap on a blurry frame is dropped and
                // shows a hint instead of waiting for focus.
                if(mTakePicture.getAndSet(false)) {
                    publishUpdate(new ExtractionUpdate<Object>(ManualExtractionUpdateState.focusHint, null));
                }
                // This path returns early and skips the System.gc call at the end of the method.
                setResult(false);
                return;
            } else {
                // All three conditions are needed: a pending request, no earlier shot, and a
                // steady device.
                if (mTakePicture.get() && !mPictureTaken.get() && extractionInterface.isSteady()) {
                    // Set before publishing, so shouldFeed turns false and no further frames are
                    // fed.
                    mPictureTaken.set(true);

                    // show shutter feedback
                    publishUpdate(new ExtractionUpdate<>(ExtractionUpdateState.shotTaken, 1f));

                    // convert yuv data to bitmap
                    Bitmap bmp = CameraUtils.yuv2bitmap(imageSource, previewProps.isPortrait, previewProps, imageRect, -1);

                    // The same bitmap object is sent with both save states.
                    publishUpdate(new ExtractionUpdate<>(ExtractionUpdateState.saveImage, bmp));
                    publishUpdate(new ExtractionUpdate<>(ExtractionUpdateState.saveExactImage, bmp));

                    // create a fake liveness item
                    LivenessDataModel livenessModel = new LivenessDataModel();
                    livenessModel.setLivenessResult(NVLivenessResult.BO);
                    livenessModel.setLivenessValue(-5f);
                    if (livenessSavingTask != null) {
                        // finish ends frame collection for this shot and its frames go with the
                        // result; without a collector the model has no frames set.
                        livenessModel.setFrames(livenessSavingTask.finish());
                    }

                    // publish result
                    publishResult(livenessModel);

                    System.gc();
                    setResult = true;
                } else {
                    // A request that cannot be met on this frame (device not steady or a shot
                    // already taken) is dropped; the user must tap again.
                    mTakePicture.set(false);
                }
            }
        } catch (Exception e){
            // Any exception in the steps above is logged and the frame ends with a false result.
            Log.w("ImageCheck", "computeFocusConfidence failed!", e);
        }
        System.gc();
        setResult(setResult);
    }

    @Override
    public boolean shouldFeed() {
        // Frames keep coming only until a shot is taken.
        return ! mPictureTaken.get();
    }


    @Override
    public void takePicture() {
        mTakePicture.set(true);
    }

}
