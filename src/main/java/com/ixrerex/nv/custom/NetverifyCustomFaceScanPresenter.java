/*
 * Drives the face part of a custom scan flow on top of the shared face-scan presenter.
 * initPresenter must run before scanning, because it installs a LivenessPresenter as the scan
 * engine and the inner presenter that receives its callbacks. The inner presenter turns those
 * callbacks into part-finished, part-canceled, extraction-started and landscape events on the scan
 * interface. It reads context, activity, credentials and rotation from the SDK controller. Camera
 * controls report a fixed front camera, while flash, extraction and picture calls go to a fallback
 * ID presenter that exists only after an internal error.
 */
package com.ixrerex.nv.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Spanned;

import com.facetec.zoom.sdk.ZoomRetryReason;
import com.ixrerex.commons.utils.ScreenUtil;
import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.face.custom.FaceCustomResult;
import com.ixrerex.face.custom.FaceCustomScanPresenter;
import com.ixrerex.face.presentation.ZoomPresenter;
import com.ixrerex.face.view.interactors.ZoomView;
import com.ixrerex.nv.liveness.presentation.LivenessPresenter;
import com.ixrerex.sdk.models.CredentialsModel;

public final class NetverifyCustomFaceScanPresenter extends FaceCustomScanPresenter implements NetverifyCustomScanPresenter {

    public NetverifyCustomSDKController.InternalController sdkController;
    public NetverifyCustomScanView netverifyCustomScanView;
    /**
     * Stays null until internalError creates it. Until then hasFlash, isFlashOn and
     * showShutterButton return false, and toggleFlash, pauseExtraction, resumeExtraction and
     * takePicture do nothing.
     */
    public NetverifyCustomIDScanPresenter fallbackScanPresenter;
    public NetverifyCustomScanInterface scanViewInterface;

    public NetverifyCustomFaceScanPresenter(NetverifyCustomSDKController.InternalController sdkController, NetverifyCustomScanView scanView, NetverifyCustomScanInterface scanViewInterface) {
        super(scanView);
        this.sdkController = sdkController;
        this.scanViewInterface = scanViewInterface;
        netverifyCustomScanView = scanView;
    }

    public void initPresenter() {
        // Nothing is wired up until this runs, so retry does nothing while presenter is still
        // null.
        this.presenter = new LivenessPresenter();
        this.internalScanPresenter = new InternalScanPresenter();
    }

    public void destroy() {
        // The parent tears down first, then the controller is told this part is gone.
        super.destroy();
        sdkController.partDestroyed();
    }

    @Override
    public void getHelpAnimation(final NetverifyCustomAnimationView animationView) {
        super.getHelpAnimation(animationView);
    }

    @Override
    public NetverifyScanMode getScanMode() {
        return NetverifyScanMode.FACE;
    }

    @Override
    public void confirmScan() {
        //nothing to do
    }

    @Override
    public boolean isFallbackAvailable() {
        return false;
    }

    @Override
    public void startFallback() {
        //nothing to do
    }

    @Override
    public boolean hasFlash() {
        return fallbackScanPresenter != null && fallbackScanPresenter.hasFlash();
    }

    @Override
    public boolean isFlashOn() {
        return fallbackScanPresenter != null && fallbackScanPresenter.isFlashOn();
    }

    @Override
    public void toggleFlash() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.toggleFlash();
        }
    }

    @Override
    public boolean hasMultipleCameras() {
        return false;
    }

    @Override
    public void switchCamera() {
        //nothing to do
    }

    @Override
    public boolean isCameraFrontFacing() {
        return true;
    }

    @Override
    public void pauseExtraction() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.pauseExtraction();
        }
    }

    @Override
    public void resumeExtraction() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.resumeExtraction();
        }
    }

    @Override
    public void takePicture() {
        if (fallbackScanPresenter != null) {
            fallbackScanPresenter.takePicture();
        }
    }

    @Override
    public boolean showShutterButton() {
        return fallbackScanPresenter != null && fallbackScanPresenter.showShutterButton();
    }

    public void retry() {
        // Reading the field once into a local means the null check and the call see the same
        // object.
        ZoomPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.retry();
        }
    }

    /**
     * Being an inner class lets it reach the outer presenter's fields, and its constructor hands
     * the outer instance to the parent inner presenter.
     */
    public class InternalScanPresenter extends FaceCustomScanPresenter.InternalScanPresenter implements ZoomView, FaceCustomResult {

        private InternalScanPresenter() {
            super(NetverifyCustomFaceScanPresenter.this);
        }

        @Override
        public void scanComplete(boolean shouldRetryForBetterResults) {
            scanViewInterface.onNetverifyScanForPartFinished(ScanSide.FACE, shouldRetryForBetterResults);
        }

        @Override
        public void displayHelpView(ZoomRetryReason retryReason, Spanned content) {
            super.displayHelpView(retryReason, content);
            // The parent still shows help for a null reason, but no cancel event is sent then.
            if (retryReason == null) return;

            // Reasons without a case below keep this default, and both lighting reasons map to the
            // same cancel reason. For example, FACE_ANGLE sends ERROR_BAD_ANGLE for ScanSide.FACE.
            NetverifyCancelReason netverifyCancelReason = NetverifyCancelReason.NOT_AVAILABLE;
            switch (retryReason) {
                case GENERIC:
                    netverifyCancelReason = NetverifyCancelReason.ERROR_GENERIC;
                    break;
                case NOT_AVAILABLE:
                    netverifyCancelReason = NetverifyCancelReason.NOT_AVAILABLE;
                    break;
                case BAD_LIGHTING:
                case BAD_LIGHTING_FAILURE_TO_ACQUIRE:
                    netverifyCancelReason = NetverifyCancelReason.ERROR_BAD_LIGHTNING;
                    break;
                case FACE_ANGLE:
                    netverifyCancelReason = NetverifyCancelReason.ERROR_BAD_ANGLE;
                    break;
            }
            scanViewInterface.onNetverifyScanForPartCanceled(ScanSide.FACE, netverifyCancelReason);
        }

        @Override
        public void startExtraction() {
            scanViewInterface.onNetverifyExtractionStarted();
        }

        public void internalError(int code) {
            // The code is not read. Any internal error builds a new ID scan presenter from the
            // same controller, view and interface, which turns on the delegating flash and capture
            // methods.
            fallbackScanPresenter = new NetverifyCustomIDScanPresenter(sdkController, netverifyCustomScanView, null, scanViewInterface);
        }

        @Override
        public Context getContext() {
            return sdkController.getContext();
        }

        @Override
        public CredentialsModel getCredentialsModel() {
            return sdkController.getCredentialsModel();
        }

        public int getCancelButtonImage() {
            return netverifyCustomScanView.getCloseButtonResId();
        }

        public Rect getCancelButtonLocation() {
            // Each value is converted from px to dp, and right and bottom carry the close button's
            // width and height rather than edge coordinates.
            Rect cancelBtnRect = new Rect();
            cancelBtnRect.left = ScreenUtil.pxToDp(getContext(), netverifyCustomScanView.getCloseButtonLeft());
            cancelBtnRect.top = ScreenUtil.pxToDp(getContext(), netverifyCustomScanView.getCloseButtonTop());
            cancelBtnRect.right = ScreenUtil.pxToDp(getContext(), netverifyCustomScanView.getCloseButtonWidth());
            cancelBtnRect.bottom = ScreenUtil.pxToDp(getContext(), netverifyCustomScanView.getCloseButtonHeight());

            return cancelBtnRect;
        }

        public void displayRotated() {
            // The callback is posted so it runs on the UI thread, whatever thread reports the
            // rotation.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanViewInterface.onNetverifyFaceInLandscape();
                }
            });
        }

        public boolean isLandscape() {
            return sdkController.getRotationManager().isScreenLandscape();
        }

        public Activity getActivity() {
            return sdkController.getActivity();
        }

        @Override
        public void onError(final Throwable t) {
            // Errors are dropped when no activity is available; otherwise the controller's onError
            // runs on the UI thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sdkController.onError(t);
                    }
                });
            }
        }

        /**
         * Separate reasons keep a cancel press apart from a back press for the same FACE part.
         */
        public void userCanceled() {
            scanViewInterface.onNetverifyScanForPartCanceled(ScanSide.FACE, NetverifyCancelReason.USER_CANCEL);
        }

        public void userClickBack() {
            scanViewInterface.onNetverifyScanForPartCanceled(ScanSide.FACE, NetverifyCancelReason.USER_BACK);
        }
    }
}
