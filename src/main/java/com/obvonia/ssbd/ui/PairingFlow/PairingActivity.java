/*
 * Runs the pairing step: the camera scans a QR code shown on a bag drop unit, and the pairing text
 * is sent through the shared selfBagDropCore as a ScanQRCode request tagged with a fresh random
 * id. The reply comes back later as JSON through PairingViewModel into pairingFinish.
 * pairingFinish accepts only a success reply whose unique id matches reqId, copies session fields
 * into selfBagDropCore and asks for belt status. When the view model then signals that belt status
 * has arrived, checkBeltStatus picks the next screen from needPresentTD, skipConsentFlag and
 * bagTagPrinted. Errors go to displayAlert, and most failure paths reopen the scanner so the user
 * can scan again.
 */
package com.obvonia.ssbd.ui.PairingFlow;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.obvonia.ssbd.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.config.LanguageManager;
import com.obvonia.ssbd.common.httpClient.RandomString;
import com.obvonia.ssbd.common.model.AlertModel;
import com.obvonia.ssbd.common.model.ScanQRCodeReq;
import com.obvonia.ssbd.common.model.ScanQRCodeResp;
import com.obvonia.ssbd.common.util.Logger;
import com.obvonia.ssbd.common.util.SelfBagDropStatus;
import com.obvonia.ssbd.common.util.Util;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.ScanBagTagActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SecurityConsentActivity;
import com.obvonia.ssbd.ui.SelfBagJobBaseActivity;

import java.net.URL;
import java.security.SecureRandom;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Class PairingActivity Description:  camera layout for scanning the QR code appeared on the screen of SBD unit
 */
public class PairingActivity extends SelfBagJobBaseActivity implements ZXingScannerView.ResultHandler {
    /**
     * Built in onCreate; its three LiveData streams drive pairingFinish, checkBeltStatus and the
     * alert dialog.
     */
    private PairingViewModel pairingViewModel;

    /**
     * The Z xing scanner view.
     */
    ZXingScannerView zXingScannerView;

    /**
     * Id of the request in flight. It is set in found, compared with the reply's unique id in
     * pairingFinish and cleared on a match, so a second reply with the same id no longer matches.
     */
    private String reqId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(this);
        setLanguage();
        setContentView(R.layout.activity_pairing);
        TextView scan_txt = (TextView) findViewById(R.id.scan_text);
        scan_txt.setText(LanguageManager.lbl_scan_qr_top_tip);
        initFullscreenView();
        zXingScannerView = (ZXingScannerView) findViewById(R.id.ZXingScannerView_QRCode);

        // The scanner only gets its result handler in openQRCamera. That runs here when camera
        // permission is already held, or later from onRequestPermissionsResult once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    100);
        } else {
            openQRCamera();
        }

        // init viewModel
        PairingViewModelFactory pairingViewModelFactory =
                new PairingViewModelFactory(this);
        // Building the view model installs its listener on the core, so core pairing events reach
        // the observers below only from this point on.
        pairingViewModel = new ViewModelProvider(this, pairingViewModelFactory).get(PairingViewModel.class);
        pairingViewModel.getParingResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String respJson) {
                pairingFinish(respJson);
            }
        });
        pairingViewModel.getBeltStatusFinishResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finish) {
                // Only a true value moves on; the view model only ever sets true.
                if (finish) {
                    checkBeltStatus();
                }
            }
        });
        pairingViewModel.getAlertModelResult().observe(this, new Observer<AlertModel>() {
            @Override
            public void onChanged(AlertModel alertModel) {
                displayAlert(alertModel.getAlertMsg(), alertModel.getErrMsg(), alertModel.getCancelCode());
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // record current flow stage
        SelfBagDropCore.currentViewController = SelfBagDropStatus.PAIRING_VIEW;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with stopCamera in onPause, so the preview runs only while the activity
        // is in front.
        zXingScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        zXingScannerView.stopCamera();
    }

    //disable back press
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 100 opens the scanner. A denial, an empty result from a
        // cancelled dialog, or any other request code shows the no-camera alert with code -5001.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openQRCamera();
        } else {
            displayAlert(LanguageManager.lbl_cm_use_device_with_cam, "Please use a mobile device with a camera supported", -5001);
        }
    }

    private void openQRCamera() {
        // The handler must be set before the camera starts in onResume. This method is also the
        // retry path after a rejected scan or a failed reply, where it resumes the preview.
        zXingScannerView.setAspectTolerance(0.1f);
        zXingScannerView.setResultHandler(PairingActivity.this);
        zXingScannerView.resumeCameraPreview(PairingActivity.this);
    }

    @Override
    public void handleResult(Result rawResult) {

        // In demo mode the scanned content is ignored, and the flow goes straight to
        // ScanPassportActivity without pairing.
        if (selfBagDropCore.demoMode) {
            Intent intent = new Intent(PairingActivity.this, ScanPassportActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        } else {
            // Only QR_CODE results are paired; any other barcode format reopens the scanner.
            if ("QR_CODE".equals(rawResult.getBarcodeFormat().toString())) {
                found(rawResult.getText());
            } else {
                openQRCamera();
            }
        }
    }

    /**
     * If the raw text parses as a URL with a pairInfo query parameter, only that value is sent;
     * otherwise the whole text is sent. For example, a URL whose query is a=1&pairInfo=XYZ&b=2
     * sends XYZ.
     */
    private void found(String result) {
        try {
            //check whether there has URL
            URL url = new URL(result);
            // Text that is not a URL throws in the line above. A URL with no query gives null
            // here, which makes pattern.matcher throw. Both cases land in the empty catch and
            // leave result unchanged.
            String query = url.getQuery();

            // if there has, find the value behind pairInfo=
            Pattern pattern = Pattern.compile("pairInfo=([^&]+)");
            Matcher matcher = pattern.matcher(query);
            if (matcher.find()) {
                result = matcher.group(1);
            }
        } catch (Exception e) {
            //Do nothing
        }

        try {
            Gson gson = new Gson();
            // A new 23-character id is drawn from the given alphabet with SecureRandom for every
            // scan and kept in reqId so the reply can be matched.
            RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            reqId = randomString.nextString();

            ScanQRCodeReq scanQRCodeReq = new ScanQRCodeReq();
            scanQRCodeReq.setFunction("ScanQRCode");
            scanQRCodeReq.setQrCode(result);
            scanQRCodeReq.setLang(selfBagDropCore.lang);
            scanQRCodeReq.setUniqueId(reqId);
            scanQRCodeReq.setBCBP(selfBagDropCore.selectedBcbp);
            String json = gson.toJson(scanQRCodeReq);
            // Nothing is returned here; the reply arrives later through the core's pairing
            // listener and PairingViewModel into pairingFinish.
            selfBagDropCore.sendMessage(json, -1, 20);
        } catch (Exception e1) {
            // once QR parsing failed, return camera view
            openQRCamera();
        }
    }

    /**
     * Code 0 with result data is a success, and -3 and -1103 get their own alerts. Any other code
     * shows a pairing failure alert whose callback reopens the scanner. Unparsable JSON or a
     * missing field reaches the catch, which also reopens it.
     */
    private void pairingFinish(String respJson) {
        Logger.d("pairingFinish");
        try {
            Gson gson = new Gson();
            ScanQRCodeResp scanQRCodeResp = gson.fromJson(respJson, ScanQRCodeResp.class);

            if (scanQRCodeResp.getCode() == 0 && scanQRCodeResp.getResultData() != null) {
                // A success reply with a different unique id is dropped with no alert, and the
                // scanner is not restarted.
                if (scanQRCodeResp.getUniqueId().equals(reqId)) {
                    reqId = "";
                    selfBagDropCore.counter = scanQRCodeResp.getResultData().getCounter();
                    selfBagDropCore.sessionId = scanQRCodeResp.getResultData().getSessionId();
                    selfBagDropCore.expireTime = scanQRCodeResp.getResultData().getExpireTime();
                    selfBagDropCore.localMode = scanQRCodeResp.getResultData().isLocalMode();
                    selfBagDropCore.confirmedWeight = scanQRCodeResp.getResultData().getBaggageWeight();

                    // An empty MRZ in the reply falls back to the core's mrzDebug value.
                    if (scanQRCodeResp.getResultData().getMRZ().isEmpty()) {
                        selfBagDropCore.mrz = selfBagDropCore.mrzDebug;
                    } else {
                        selfBagDropCore.mrz = scanQRCodeResp.getResultData().getMRZ();
                    }

                    selfBagDropCore.bagTagPrinted = scanQRCodeResp.getResultData().isBagTagPrinted();
                    selfBagDropCore.needPresentTD = scanQRCodeResp.getResultData().isNeedPresentTD();
                    // The next step waits for the view model's belt status signal, which leads to
                    // checkBeltStatus.
                    selfBagDropCore.getBeltStatus(true);
                    selfBagDropCore.getBeltBaggageWeight();
                }

            } else if (scanQRCodeResp.getCode() == -3) {
                displayAlert(LanguageManager.err_pg_sbd_unit_error, "Error from SBD unit", scanQRCodeResp.getCode());
            } else if (scanQRCodeResp.getCode() == -1103) {
                displayAlert(LanguageManager.err_pg_face_error, "Error from face unit", scanQRCodeResp.getCode());
            } else {
                displayAlert(LanguageManager.err_pg_pairing_unsuccess, new Callable<Void>() {
                    public Void call() {
                        openQRCamera();
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            // once QR parsing failed, return camera view
            openQRCamera();
        }


    }

    /**
     * If the collector is stopped, this shows an out-of-service alert and stays on this screen.
     * Otherwise it fills selectedBcbp from the first bcbpList entry when empty, logs sessionId
     * with the SHA-256 of currentBcbp, and routes onward.
     */
    private void checkBeltStatus() {
        if (selfBagDropCore.beltStatus.isCollectorStop()) {
            displayAlert(LanguageManager.err_pg_sbd_unit_error, "This Smartphone Bag Drop counter is currently out of service. Please use another counter.", -5001);
        } else {
            //normal case
            if (selfBagDropCore.selectedBcbp == null || selfBagDropCore.selectedBcbp.equals("")) {
                // An empty bcbpList makes get(0) throw here.
                selfBagDropCore.selectedBcbp = selfBagDropCore.bcbpList.get(0);
            }
            // log the session id with the sha256 value of bcbp
            selfBagDropCore.logToWsg(selfBagDropCore.sessionId + ":" + Util.sha256String(selfBagDropCore.currentBcbp));

            // Routing order: a travel document check comes first. With skipConsentFlag set, an
            // unprinted bag tag goes to BagAttachedActivity and a printed one to
            // ScanBagTagActivity. Everything else goes to SecurityConsentActivity. Every branch
            // finishes this activity.
            if (selfBagDropCore.needPresentTD) {
                Intent intent = new Intent(PairingActivity.this, ScanPassportActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            } else if (!selfBagDropCore.needPresentTD && selfBagDropCore.skipConsentFlag && !selfBagDropCore.bagTagPrinted) {
                Intent intent = new Intent(PairingActivity.this, BagAttachedActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            } else if (!selfBagDropCore.needPresentTD && selfBagDropCore.skipConsentFlag) {
                Intent intent = new Intent(PairingActivity.this, ScanBagTagActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(PairingActivity.this, SecurityConsentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        }
    }
}
