/*
 * Drives the liveness step after the Zoom face session: zoomProcessed stores the face image,
 * frames and face map, then retry sends the part to the backend. retry first checks for a stored
 * InitiateModel; without one it subscribes InitiateSubscriber to the initiate call and forces a
 * retry, and that call's success runs retry again. AddPartSubscriber reads the server's liveness
 * verdict and either completes the scan and starts uploads or raises the retry count and shows
 * help for another Zoom attempt. Errors from either call go to the view's onError, and onStop
 * unregisters the initiate subscriber.
 */
package com.ixrerex.nv.liveness.presentation;

import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facetec.zoom.sdk.ZoomRetryReason;
import com.facetec.zoom.sdk.ZoomSessionResult;
import com.ixrerex.commons.camera.CameraUtils;
import com.ixrerex.commons.camera.ImageData;
import com.ixrerex.commons.camera.Size;
import com.ixrerex.commons.enums.ScreenAngle;
import com.ixrerex.commons.log.Log;
import com.ixrerex.core.environment.Environment;
import com.ixrerex.core.exceptions.MockException;
import com.ixrerex.core.mvp.model.InvokeOnUiThread;
import com.ixrerex.core.mvp.model.Subscriber;
import com.ixrerex.core.network.ErrorMock;
import com.ixrerex.face.presentation.ZoomPresenter;
import com.ixrerex.face.view.interactors.ZoomView;
import com.ixrerex.nv.CloseSdkIntent;
import com.ixrerex.nv.api.calls.AddPartCall;
import com.ixrerex.nv.api.calls.InitiateCall;
import com.ixrerex.nv.api.calls.NVBackend;
import com.ixrerex.nv.api.helpers.UploadManager;
import com.ixrerex.nv.enums.NVErrorCase;
import com.ixrerex.nv.liveness.extraction.LivenessDataModel;
import com.ixrerex.nv.models.InitiateModel;
import com.ixrerex.nv.models.NVScanPartModel;
import com.ixrerex.nv.models.SelectionModel;
import com.ixrerex.nv.models.ServerSettingsModel;
import com.ixrerex.nv.utils.NetverifyLogUtils;
import com.ixrerex.persistence.DataAccess;
import com.ixrerex.sdk.exception.IxrerexError;
import com.ixrerex.sdk.exception.IxrerexErrorCase;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presentation layer of Liveness partial
 */
public final class LivenessPresenter extends ZoomPresenter {

    /**
     * Possible values of livenessResult in the add-part response; NOT_PERFORMED is also the
     * fallback when the field is missing or the JSON cannot be parsed.
     */
    public static final String RESULT_VALID = "VALID";
    public static final String RESULT_INVALID = "INVALID";
    public static final String RESULT_NOT_PERFORMED = "NOT_PERFORMED";

    /**
     * Kept so onStop can unregister it from InitiateCall updates; created lazily in retry and
     * reused across retries.
     */
    public InitiateSubscriber initiateSubscriber;
    public ServerSettingsModel serverSettingsModel;
    /**
     * Loaded from DataAccess in startZoom and again in zoomProcessed; retry sends it to the
     * backend, so it must be set before retry takes the add-part path.
     */
    public NVScanPartModel scanPartModel;
    /**
     * Created once in zoomProcessed from the selection's active part and reused for later
     * attempts; AddPartSubscriber uses it to start the liveness upload.
     */
    public UploadManager uploadManager;

    public LivenessPresenter() {
        super();
        layoutReady(true);
    }

    /**
     * Broadcasts a CloseSdkIntent with the error code, localized message and scan reference, which
     * is null when no InitiateModel is stored; does nothing when the error is null or no view or
     * context is attached.
     */
    public void cancel(IxrerexError error) {
        if(getView() != null && getView().getContext() != null) {
            InitiateModel initiateModel = DataAccess.load(getView().getContext(), InitiateModel.class);
            if (error != null) {
                CloseSdkIntent intent = new CloseSdkIntent(error.getErrorCode(), error.getLocalizedError(getView().getContext()),
                        initiateModel != null ? initiateModel.getIxrerexScanRef() : null);
                LocalBroadcastManager.getInstance(getView().getContext()).sendBroadcast(intent);
            }
        }
    }

    public IxrerexErrorCase getOcrLoadingFailed() {
        return NVErrorCase.OCR_LOADING_FAILED;
    }

    @Override
    public void onCreate() {
        // Server settings must be stored before this presenter starts; without them the view gets
        // OCR_LOADING_FAILED and the superclass onCreate is skipped.
        serverSettingsModel = DataAccess.load(getView().getContext(), ServerSettingsModel.class);
        if(serverSettingsModel == null) {
            getView().onError(new IxrerexError(NVErrorCase.OCR_LOADING_FAILED));
        } else {
            // The settings model serves as the Zoom provider, so it is assigned before
            // super.onCreate runs.
            super.zoomProvider = serverSettingsModel;
            super.onCreate();
        }
    }

    @Override
    public void onStop() {
        // Unregistering stops initiate results from reaching a stopped view; nulling the field
        // lets the next retry create and register a fresh subscriber.
        if(initiateSubscriber != null) {
            NVBackend.unregisterFromUpdates(InitiateCall.class, initiateSubscriber);
            initiateSubscriber = null;
        }

        super.onStop();
    }

    public class InitiateSubscriber implements Subscriber<String> {
        private InitiateSubscriber() {}

        @Override
        @InvokeOnUiThread
        public void onResult(String result) {
            // A successful initiate call should leave an InitiateModel stored, so calling retry
            // again moves on to sending the part.
            if(hasView()) retry();
        }

        @Override
        @InvokeOnUiThread
        public void onError(Throwable throwable) {
            if(hasView()) getView().onError(NVBackend.errorFromThrowable(getView().getContext(), throwable, InitiateCall.class));
        }
    }

    public class AddPartSubscriber implements Subscriber<String> {
        private AddPartSubscriber() {}

        @Override
        public void onResult(String result) {
            // These defaults turn a missing field or unparsable response into NOT_PERFORMED with a
            // generic reason, which the check below treats as completion, not as a retry.
            String livenessResult = RESULT_NOT_PERFORMED;
            String reason = "RETRY_REASON_GENERIC";

            try {
                // A mock exception overrides the response and forces an INVALID result whose
                // reason is the exception message.
                ErrorMock.onLivenessResultMock();
                JSONObject data = new JSONObject(result);
                livenessResult = data.optString("livenessResult", RESULT_NOT_PERFORMED);
                reason = data.optString("livenessResultReason", "RETRY_REASON_GENERIC");
            }
            catch (JSONException e) {
                Log.printStackTrace(e);
            }
            catch (MockException me) {
                livenessResult = RESULT_INVALID;
                reason = me.getMessage();
            }

            if(!hasView()) {
                return;
            }

            // The scan completes when liveness is valid or not performed, when attempts are used
            // up, or when the face map is empty; for example, with maxAttempts 3, an INVALID
            // result at retry count 2 completes because 2 >= 3 - 1.
            if(RESULT_VALID.equals(livenessResult) || RESULT_NOT_PERFORMED.equals(livenessResult) || zoomRetryCount >= maxAttempts - 1 || faceMap.length == 0) {
                SelectionModel selectionModel;
                LivenessDataModel livenessDataModel;

                // Completion needs both SelectionModel and LivenessDataModel stored; if either is
                // missing, nothing is uploaded and scanComplete is not called.
                if((selectionModel = DataAccess.load(getView().getContext(), SelectionModel.class)) != null && (livenessDataModel = DataAccess.load(getView().getContext(), LivenessDataModel.class)) != null) {
                    uploadManager.startLiveness(livenessDataModel);

                    // Data extraction and the finalize call happen only once every part in the
                    // upload model is scanned; otherwise only the liveness upload starts.
                    if(selectionModel.getUploadModel() != null && selectionModel.getUploadModel().allPartsScanned()) {
                        uploadManager.extractAndStartData(selectionModel);
                        NVBackend.finalizeCall(getView().getContext(), getView().getCredentialsModel(), null);
                    }

                    getView().scanComplete(selectionModel.getUploadModel() != null && selectionModel.getUploadModel().allPartsScanned());
                }
            }
            else {
                // Counts this failed attempt before asking for another Zoom session, moving toward
                // the limit checked above.
                zoomRetryCount++;
                ZoomRetryReason retryReason = ZoomRetryReason.GENERIC;

                // Server reason strings map to Zoom retry reasons; any other string keeps GENERIC.
                if("RETRY_REASON_FACE_ANGLE".equals(reason)) {
                    retryReason = ZoomRetryReason.FACE_ANGLE;
                }
                else if("RETRY_REASON_BAD_LIGHTING".equals(reason)) {
                    retryReason = ZoomRetryReason.BAD_LIGHTING;
                }
                else if("RETRY_REASON_BAD_LIGHTING_FAILURE_TO_ACQUIRE".equals(reason)) {
                    retryReason = ZoomRetryReason.BAD_LIGHTING_FAILURE_TO_ACQUIRE;
                }

                getView().displayHelpView(retryReason, null);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Add-part errors are converted with AddPartCall as the source call and passed to the
            // view only when one is attached.
            if(hasView()) getView().onError(NVBackend.errorFromThrowable(getView().getContext(), throwable, AddPartCall.class));
        }
    }

    @Override
    public void retry() {
        if(getView() != null && getView().getContext() != null) {
            InitiateModel initiateModel = DataAccess.load(getView().getContext(), InitiateModel.class);

            // No InitiateModel means the initiate call has not succeeded yet, so the part upload
            // waits: the subscriber is registered, the backend retry is forced, and
            // InitiateSubscriber.onResult calls back into retry.
            if(initiateModel == null) {
                if(initiateSubscriber == null) {
                    initiateSubscriber = new InitiateSubscriber();
                }

                NVBackend.registerForUpdates(getView().getContext(), InitiateCall.class, initiateSubscriber);
                NVBackend.forceRetry();
            } else {
                // A new subscriber is made for each attempt, and the scanned image data is read
                // with the credentials' session key; scanPartModel must already be loaded, as
                // zoomProcessed does before it calls retry.
                AddPartSubscriber addPartSubscriber = new AddPartSubscriber();
                NVBackend.addPartSync(getView().getContext(), getView().getCredentialsModel(), scanPartModel, addPartSubscriber, scanPartModel.getScannedImage().getImageData(getView().getCredentialsModel().getSessionKey()));
            }
        }
    }

    @Override
    public void startZoom() {
        try {
            // Marks the stored scan part as consented before Zoom starts; any failure while
            // loading or saving is logged, and Zoom still starts.
            scanPartModel = DataAccess.load(getView().getContext(), NVScanPartModel.class);
            scanPartModel.setConsented(true);
            DataAccess.update(getView().getContext(), NVScanPartModel.class, scanPartModel);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        super.startZoom();
    }

    @Override
    public boolean zoomProcessed(ZoomSessionResult result, int faceImageIndex) {
        // Stops when the superclass rejects the session result, so the view's extraction state
        // starts only for an accepted result.
        if (!super.zoomProcessed(result, faceImageIndex)) return false;

        getView().startExtraction();

        SelectionModel selectionModel = DataAccess.load(getView().getContext(), SelectionModel.class);
        // Without a stored selection no upload manager can be built, so the result is reported as
        // not processed.
        if(selectionModel == null) {
            return false;
        }

        if(uploadManager == null) {
            uploadManager = new UploadManager(getView().getContext(), selectionModel.getUploadModel().getActivePart().getSideToScan(), getView().getCredentialsModel(), selectionModel.isVerificationRequired());
        }

        scanPartModel = DataAccess.load(getView().getContext(), NVScanPartModel.class);

        // Sets fixed capture metadata for the front-camera portrait image; the size is 0x0 when no
        // face image is available.
        ImageData data = scanPartModel.getScannedImage();
        data.setCameraPosition(ImageData.CameraPosition.FRONT);
        data.setOrientationMode(ScreenAngle.PORTRAIT);
        data.setFlashMode(false);
        data.setFocusConfidence(0f);
        data.setImageSize(new Size(faceImage != null ? faceImage.getWidth() : 0, faceImage != null ? faceImage.getHeight() : 0));

        // Debug logging writes the face image, each frame as frame_<n>.jpg and the face map to a
        // subfolder.
        if(Log.isLogEnabledForLevel(Log.LogLevel.DEBUG)) {
            // dump face image
            NetverifyLogUtils.dumpImageInSubfolder(faceImage, "LivenessPresenter", Bitmap.CompressFormat.JPEG, 80, String.valueOf(scanPartModel.getPartIndex()));

            // dump frames
            int index = 0;
            for(String frame : frames) {
                NetverifyLogUtils.copyFile(frame, "LivenessPresenter", String.format(Locale.ENGLISH, "frame_%d.jpg", index++));
            }

            // dump face map
            NetverifyLogUtils.dumpDataInSubfolder(faceMap, "LivenessPresenter", "facemap.bin");
        }

        // The image goes to a timestamped file in the data directory as WEBP at quality 75, saved
        // with the session key; the path is set on the scanned image even when no bitmap was
        // saved.
        File tmpImg = new File(Environment.getDataDirectory(getView().getContext()), String.format(Locale.ENGLISH, "tmp_%d", System.currentTimeMillis()));
        if(faceImage != null && !faceImage.isRecycled()) {
            CameraUtils.saveBitmap(faceImage, tmpImg, Bitmap.CompressFormat.WEBP, 75, getView().getCredentialsModel().getSessionKey());
        }
        scanPartModel.getScannedImage().setImagePath(tmpImg.getAbsolutePath());

        // AddPartSubscriber reloads this stored face map, session id and frame list to start the
        // liveness upload.
        LivenessDataModel livenessDataModel = new LivenessDataModel();
        livenessDataModel.setFaceMap(faceMap);
        livenessDataModel.setSessionId(sessionId);
        livenessDataModel.setFrames(frames);

        DataAccess.update(getView().getContext(), LivenessDataModel.class, livenessDataModel);
        // The updated part replaces the same side in the selection's upload model, and all three
        // models are saved before retry so the backend call and the later completion checks read
        // current data.
        selectionModel.getUploadModel().replace(scanPartModel.getSideToScan(), scanPartModel);
        DataAccess.update(getView().getContext(), SelectionModel.class, selectionModel);
        DataAccess.update(getView().getContext(), NVScanPartModel.class, scanPartModel);

        // Sends the part now, or first waits for the initiate call if it has not completed.
        retry();

        return true;
    }
}
