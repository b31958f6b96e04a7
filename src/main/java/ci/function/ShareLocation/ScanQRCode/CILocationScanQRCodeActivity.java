/*
 * Scans a QR code, either live from the back camera or from an image the user picks, and sends it
 * down one of two paths. Camera frames go from CameraX ImageAnalysis to an ML Kit scanner limited
 * to QR codes. The first non-empty value is stored in m_sQrcode, and m_isDetecting is set so that
 * later results are thrown away. Codes that begin and end with "OTP" open
 * CIWebLoginVerifyActivity. Any other code is checked as a group tag with a web service, and then
 * an invite dialog lets the user join that group under a nickname. Error and cancel handlers clear
 * m_isDetecting and rebind the camera so scanning starts again.
 */
package ci.function.ShareLocation.ScanQRCode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.window.layout.WindowMetricsCalculator;

import ci.function.Core.CIApplication;
import ci.function.Login.CIWebLoginVerifyActivity;
import ci.function.Main.BaseActivity;
import ci.ui.ShareLocation.CIInviteDialog;
import ci.ui.ShareLocation.OverlaySurfaceView;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ws.Models.CICheckGroupQrcodeModel;
import ci.ws.Models.CIJoinGPSGroupModel;
import ci.ws.Models.entities.CICheckGroupQrcodeReq;
import ci.ws.Models.entities.CICheckGroupQrcodeResp;
import ci.ws.Models.entities.CIJoinGPSGroupReq;
import ci.ws.Presenter.CICheckGroupQrcodePresenter;
import ci.ws.Presenter.CIJoinGPSGroupPresenter;

import com.miletra.mobile30.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CILocationScanQRCodeActivity extends BaseActivity {
    private ProcessCameraProvider cameraProvider;
    private CameraSelector cameraSelector;
    private ExecutorService cameraExecutor;
    private Preview preview;
    /**
     * AspectRatio constant from aspectRatio(); preview, capture, analysis and rebindPreview all
     * use it so their streams share one ratio.
     */
    private int screenAspectRatio;
    /**
     * Display rotation handed to every use case; it falls back to 0 when the preview view has no
     * display yet.
     */
    private int rotation;

    private ConstraintLayout m_clChoose, m_clContent;
    private ImageView m_ivClose, m_ivChoose;
    private TextView m_tvChoose, m_tvNoticeTitle, m_tvNoticeContent;

    private PreviewView m_previewView;
    private final String IMAGE_PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
    /**
     * The granted callback only calls setupCamera; if the user denies, nothing is bound and the
     * preview stays empty.
     */
    private ActivityResultLauncher<String> cameraPermissionLauncher;
    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * Options and client are built lazily and shared by the camera path and the gallery path, so
     * whichever path runs first creates them.
     */
    private BarcodeScannerOptions m_barcodeScannerOptions = null;
    private BarcodeScanner m_barcodeScanner = null;
    /**
     * Gate that lets one scan through. It is set when the first barcode arrives, and while it is
     * true every success callback drops its result. Only the dialog confirm and cancel handlers
     * clear it, right before they call bindCameraUseCases.
     */
    private boolean m_isDetecting = false;
    /**
     * Raw value of the accepted code; gotoVerifyMemebrIdentity, sendCheckGroupQrcode and
     * sendJoinGPSGroup all read it later.
     */
    private String m_sQrcode;
    /**
     * Tags returned by checkQRCddeType to pick the web-service path or the member OTP path.
     */
    private final String DEF_I_FOUND_U = "iFoundU";
    private final String DEF_MEMEBR_OTP = "MemberOTP";



    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // Returns false, so this screen handles no messages itself.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void registerFragment(FragmentManager fm) {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cilocation_scan_qrcode;
    }

    @Override
    protected void initialLayoutComponent() {

        // A single thread runs analyzer calls one at a time, off the main thread; onDestroy shuts
        // it down.
        cameraExecutor = Executors.newSingleThreadExecutor();
        // Both permission launchers are registered before checkPermission runs, because it may
        // launch the camera one straight away.
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (isGranted) {
                setupCamera();
            }
        });

        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (isGranted) {
                openPhoto();
            }
        });

        m_previewView = findViewById(R.id.preview);
        OverlaySurfaceView overlaySurfaceView = new OverlaySurfaceView(findViewById(R.id.surfaceView));
        m_ivClose = findViewById(R.id.ivClose);
        m_clChoose = findViewById(R.id.clChoose);
        m_ivChoose = findViewById(R.id.ivChoose);
        m_tvChoose = findViewById(R.id.tvChoose);
        m_clContent = findViewById(R.id.clContent);
        m_tvNoticeTitle = findViewById(R.id.tvNoticeTitle);
        m_tvNoticeContent = findViewById(R.id.tvNoticeContent);

        // Runs last so that the launchers and m_previewView exist before setupCamera or the
        // permission result uses them.
        checkPermission();
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef scale) {
        scale.selfAdjustSameScaleView(m_ivClose, 28.0, 28.0);
        scale.setMargins(m_ivClose, 25.0, 25.0, 0.0, 0.0);

        scale.setViewSize(m_clChoose, -2.0, 32);
        scale.selfAdjustSameScaleView(m_ivChoose, 18.0, 18.0);
        scale.setMargins(m_ivChoose, 13, 0, 0, 0);

        scale.setTextSize(12.0, m_tvChoose);
        scale.setMargins(m_tvChoose, 6, 0, 13, 0);

        scale.setMargins(m_clContent, 20, 0, 20, 0);
        scale.setTextSize(14.0, m_tvNoticeTitle);

        scale.setTextSize(12.0, m_tvNoticeContent);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_clChoose.setOnClickListener(view -> {
            // On API 33 and above the system photo picker needs no storage permission. Below that,
            // READ_EXTERNAL_STORAGE is checked first, and if it is missing permissionLauncher asks
            // for it and calls openPhoto once it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pickVisualMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openPhoto();
                } else {
                    permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });

        m_ivClose.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound use cases; shutdown then stops the executor from taking new analyzer
        // tasks.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        if (cameraExecutor != null) {
            cameraExecutor.shutdown();
        }
    }

    //region ----- scanner code -----
    private void setupCamera() {
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, so bindCameraUseCases touches views on the UI
        // thread. If the future fails, the exception is swallowed and no binding happens.
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindCameraUseCases();
            } catch (InterruptedException | ExecutionException e) {
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Also called from the dialog handlers to restart scanning after a failed or declined scan, so
     * it must be safe to run more than once.
     */
    private void bindCameraUseCases() {
        // camera not available (e.g. permission denied)
        if (cameraProvider == null) return;

        final Rect bounds = WindowMetricsCalculator.getOrCreate()
                .computeCurrentWindowMetrics(this)
                .getBounds();
        // Example: a 1080x2400 window gives a ratio of 2.22, which is 0.89 away from 4:3 but only
        // 0.44 away from 16:9, so RATIO_16_9 is chosen.
        screenAspectRatio = aspectRatio(bounds.width(), bounds.height());

        if (m_previewView.getDisplay() == null) {
            rotation = 0;
        } else {
            rotation = m_previewView.getDisplay().getRotation();
        }

        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        preview = new Preview.Builder()
                .setTargetAspectRatio(screenAspectRatio)
                .setTargetRotation(rotation)
                .build();

        ImageCapture imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setTargetAspectRatio(screenAspectRatio)
                .setTargetRotation(rotation)
                .build();

        if (m_barcodeScannerOptions == null) {
            m_barcodeScannerOptions = new BarcodeScannerOptions
                    .Builder()
                    .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                    .build();
        }
        if (m_barcodeScanner == null) m_barcodeScanner = BarcodeScanning.getClient(m_barcodeScannerOptions);

        // KEEP_ONLY_LATEST drops frames while the scanner is still busy. Output rotation is on so
        // the image buffers match the target rotation.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setTargetAspectRatio(screenAspectRatio)
                .setTargetRotation(rotation)
                .setOutputImageRotationEnabled(true)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();
        imageAnalysis.setAnalyzer(cameraExecutor, imageProxy -> {
            // A frame without a media image returns here before anything is scanned.
            if (imageProxy.getImage() == null) return;

            // Passing the frame's rotation degrees lets ML Kit read the code upright.
            InputImage inputImage = InputImage.fromMediaImage(imageProxy.getImage(), imageProxy.getImageInfo().getRotationDegrees());
            processImageProxy(m_barcodeScanner, imageProxy, inputImage);
        });

        // Clearing earlier bindings first lets a rebind after a dialog replace the old use cases
        // instead of clashing with them.
        cameraProvider.unbindAll();
        cameraProvider.bindToLifecycle(this,cameraSelector,preview,imageCapture,imageAnalysis);
        preview.setSurfaceProvider(m_previewView.getSurfaceProvider());
    }

    /**
     * Shared by camera frames and gallery images. The gallery path passes a null imageProxy, which
     * is why every close is guarded. A camera frame must be closed in every callback, or
     * ImageAnalysis stops delivering new frames.
     */
    private void processImageProxy(BarcodeScanner barcodeScanner, ImageProxy imageProxy, InputImage inputImage) {
        barcodeScanner.process(inputImage)
                .addOnSuccessListener(barcodes -> {
                    // Frames that were already in flight when a code was accepted end up here;
                    // they are closed and ignored.
                    if (m_isDetecting) {
                        if (imageProxy != null) {
                            imageProxy.close();
                            return;
                        }
                        return;
                    }

                    // Only the first barcode with a non-empty raw value is handled, because of the
                    // break; empty values move on to the next barcode and leave scanning on.
                    for (Barcode b : barcodes) {
                        m_sQrcode = b.getRawValue();
                        if (m_sQrcode == null || TextUtils.isEmpty(m_sQrcode))
                            continue;
                        m_isDetecting = true;

                        // Unbinding only the preview freezes the on-screen feed. Analysis stays
                        // bound, but m_isDetecting discards its results.
                        if (cameraProvider != null)
                            cameraProvider.unbind(preview);

                        // Routing: a member OTP code hands off to login verification, and anything
                        // else is validated as a group QR tag.
                        if (checkQRCddeType(m_sQrcode).equals(DEF_I_FOUND_U))
                            sendCheckGroupQrcode();
                        else
                            gotoVerifyMemebrIdentity();
                        break;
                    }
                    if (imageProxy != null) {
                        imageProxy.close();
                    }
                })
                .addOnFailureListener(e -> {
                    if (imageProxy != null) {
                        imageProxy.close();
                    }

                });
    }

    // 檢查 otp 是原有憑證 or 要進方式區別
    private String checkQRCddeType(String sQRCode){
        // Case-insensitive check of both the first three and the last three characters. For
        // example, "otp123OTP" gives MemberOTP and "ABC123" gives iFoundU. A bare "OTP" also
        // matches, since its prefix and suffix are the same characters.
        if (sQRCode.length() >= 3 && sQRCode.substring(0, 3).toUpperCase().equals("OTP") && sQRCode.substring(sQRCode.length() - 3,sQRCode.length()).toUpperCase().equals("OTP")){
            return DEF_MEMEBR_OTP;
        }else {
            return DEF_I_FOUND_U;
        }
    }

    private void gotoVerifyMemebrIdentity(){
        Intent intent = new Intent();
        intent.setClass(m_Context,CIWebLoginVerifyActivity.class);
        intent.putExtra("Login_Otp_Scan_Qrcode",m_sQrcode);
        // The code is set as this activity's result and also passed to the verify screen, which
        // starts before this screen finishes.
        setResult(RESULT_OK,intent);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_left_in,R.anim.anim_right_out);
        finish();
    }

    private void rebindPreview() {
        preview = new Preview.Builder()
                .setTargetAspectRatio(screenAspectRatio)
                .setTargetRotation(rotation)
                .build();
        preview.setSurfaceProvider(m_previewView.getSurfaceProvider());
        cameraProvider.bindToLifecycle(this, cameraSelector, preview);
    }

    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            setupCamera();
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private int aspectRatio(int width, int height) {
        // Dividing the longer side by the shorter makes the result the same in portrait and
        // landscape. An exact tie between the two distances picks 4:3.
        double previewRatio = (double) Math.max(width, height) / Math.min(width, height);
        if (Math.abs(previewRatio - 4.0 / 3.0) <= Math.abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3;
        } else {
            return AspectRatio.RATIO_16_9;
        }
    }

    private void openPhoto() {
        // getFileUriLauncher receives the result of this gallery pick.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getFileUriLauncher.launch(intent);
    }

    private void getImage(Uri uri) {
        try {
            // fromFilePath throws IOException when the URI cannot be read; the exception is
            // printed and no scan happens.
            InputImage inputImage = InputImage.fromFilePath(this, uri);
            if (m_barcodeScannerOptions == null) {
                m_barcodeScannerOptions = new BarcodeScannerOptions
                        .Builder()
                        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                        .build();
            }
            if (m_barcodeScanner == null) m_barcodeScanner = BarcodeScanning.getClient(m_barcodeScannerOptions);
            // Null proxy: a gallery image has no camera frame to close.
            processImageProxy(m_barcodeScanner, null, inputImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, which the photo
     * picker launch on API 33 and above relies on.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickVisualMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia() ,
                    uri -> {
                        if (uri != null) {
                            getImage(uri);
                        }
                    });

    private final ActivityResultLauncher<Intent> getFileUriLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // When the result has no URI but carries a "data" bitmap extra, the bitmap is
                // inserted into MediaStore so the returned path can be parsed as a URI and
                // scanned.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            getImage(uri);
                        }  else {
                            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                            String pathStr = MediaStore.Images.Media.insertImage(getContentResolver(), imageBitmap, null, null);
                            uri = Uri.parse(pathStr);
                            if (uri != null) {
                                getImage(uri);
                            }
                        }
                    }
                }
            });
    //endregion

    //region ----- api sets -----
    CICheckGroupQrcodeModel.InquiryCallback checkGroupListener = new CICheckGroupQrcodeModel.InquiryCallback() {
        @Override
        public void onSuccess(String s, String s1, CICheckGroupQrcodeResp ciCheckGroupQrcodeResp) {
            // On success the camera stays paused, with the preview unbound and m_isDetecting still
            // set, until the invite dialog is answered.
            showAskDialog(ciCheckGroupQrcodeResp);
        }

        @Override
        public void onError(String code, String errorMsg) {
            // An invalid group shows the server message; confirming clears the gate and rebinds
            // the camera so the user can scan again.
            showDialog(getString(R.string.share_location_no_valid_group), errorMsg, getString(R.string.confirm), "", new CIAlertDialog.OnAlertMsgDialogListener() {
                @Override
                public void onAlertMsgDialog_Confirm() {
                    m_isDetecting = false;
                    bindCameraUseCases();
                }

                @Override
                public void onAlertMsgDialogg_Cancel() {

                }
            });
        }
    };

    private void showAskDialog(CICheckGroupQrcodeResp resp) {
        // The dialog shows the group name from the check response, both as a field and inside the
        // formatted content text.
        CIInviteDialog dialog = new CIInviteDialog(this, getString(R.string.share_location_has_invite_title), resp.groupname, String.format(getString(R.string.share_location_has_invite_content), resp.groupname), true, new CIInviteDialog.onInviteListener() {
            @Override
            public void onClickCancel() {
                // Declining the invite resumes scanning in the same way as the error dialogs do.
                m_isDetecting = false;
                bindCameraUseCases();

            }

            @Override
            public void onClickConfirm(String s) {
                // The entered nickname is sent together with the group_id and Pnr_id that the
                // check call returned.
                sendJoinGPSGroup(s, resp.group_id, resp.Pnr_id);
            }

            @Override
            public void failCheckName() {
                // Shown when the dialog rejects the nickname; the invite flow stays open and
                // scanning stays paused.
                showDialog(getString(R.string.warning), getString(R.string.share_location_has_invite_nickname_hint));
            }

            @Override
            public void onClickShowLocation() {
            }
        });
        dialog.show();
    }

    private void sendCheckGroupQrcode() {
        CICheckGroupQrcodeReq req = new CICheckGroupQrcodeReq();
        // The raw scanned string is sent as the tag, together with the current web-service
        // language.
        req.QRCode_tag = m_sQrcode;
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();

        // The presenter is fetched with this screen's callback, so the result arrives at
        // checkGroupListener.
        CICheckGroupQrcodePresenter presenter = CICheckGroupQrcodePresenter.getInstance(checkGroupListener);
        presenter.CreateGPSGroupFromWS(req);
    }

    CIJoinGPSGroupModel.InquiryCallback joinGroupListener = new CIJoinGPSGroupModel.InquiryCallback() {
        @Override
        public void onSuccess(String s, String s1) {
            // A successful join returns RESULT_OK with LocationIsCreate set to false and closes
            // the scanner.
            Intent intent = new Intent();
            intent.putExtra("LocationIsCreate", false);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onError(String code, String errorMsg) {
            // A join error shows the server message; confirming re-enables detection and rebinds
            // the camera for another scan.
            showDialog(getString(R.string.warning), errorMsg, getString(R.string.confirm), "", new CIAlertDialog.OnAlertMsgDialogListener() {
                @Override
                public void onAlertMsgDialog_Confirm() {
                    m_isDetecting = false;
                    bindCameraUseCases();
                }

                @Override
                public void onAlertMsgDialogg_Cancel() {

                }
            });
        }
    };

    private void sendJoinGPSGroup(String nickname, String group_id, String pnrId) {
        CIJoinGPSGroupReq req = new CIJoinGPSGroupReq();
        // Logged-in users are identified by member card number and guests by Android ID; only one
        // of the two fields is set.
        if (CIApplication.getLoginInfo().GetLoginStatus()) {
            req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else {
            req.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }
        req.QRCode_tag = m_sQrcode;
        req.nickname = nickname;
        req.group_id = group_id;
        req.Pnr_id = pnrId;
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();

        CIJoinGPSGroupPresenter presenter = CIJoinGPSGroupPresenter.getInstance(joinGroupListener);
        presenter.JoinGPSGroupFromWS(req);
    }
    //endregion
}
