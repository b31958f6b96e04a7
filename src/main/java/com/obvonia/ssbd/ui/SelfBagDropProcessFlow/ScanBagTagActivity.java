/*
 * Runs the bag tag scanning step: a ZXing camera view decodes a barcode, and the text is checked
 * against the expected tag in selfBagDropCore and against the scale weight. A match sends a
 * GetSessionStatus message, and the reply comes back through ScanBagTagViewModel's LiveData, which
 * opens SelfBagDropProcessActivity. Alerts raised by the view model are shown through another
 * observer. The field retryCount limits how many mismatched scans get a retry prompt. When no
 * travel document is needed and consent is skipped, onCreate also sends the passport and flight
 * requests straight away.
 */
package com.obvonia.ssbd.ui.SelfBagDropProcessFlow;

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
import com.obvonia.ssbd.common.model.GetFlightInfoReq;
import com.obvonia.ssbd.common.model.GetSessionStatusReq;
import com.obvonia.ssbd.common.model.VerifyPassportReq;
import com.obvonia.ssbd.common.util.Logger;
import com.obvonia.ssbd.common.util.SelfBagDropStatus;
import com.obvonia.ssbd.ui.SelfBagJobBaseActivity;

import java.security.SecureRandom;
import java.util.concurrent.Callable;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanBagTagActivity extends SelfBagJobBaseActivity implements ZXingScannerView.ResultHandler {

    private ScanBagTagActivity self;
    ZXingScannerView zXingScannerView;

    private ScanBagTagViewModel scanBagTagViewModel;

    /**
     * Holds the unique id of the last verify passport or flight info request; getFlightInfo runs
     * after verifyPassport, so its id is the one left here.
     */
    private String reqId = "";
    /**
     * Counts mismatched scans; onCreate sets it to 1 rather than 0, which affects how many retries
     * the configured limit allows.
     */
    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;
        setCurrentActivity(this);
        setLanguage();
        setContentView(R.layout.activity_scan_bag_tag);

        initFullscreenView();

        TextView lblScanTag = findViewById(R.id.lblScanTag);
        lblScanTag.setTypeface(schemeManager.getMAIN_FONT());
        lblScanTag.setText(LanguageManager.lbl_sb_scan_bag_top_tip);

        zXingScannerView = findViewById(R.id.ZXingScannerView_QRCode);

        // Check camera permission.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 must match the check in onRequestPermissionsResult, which is where
            // scanning is set up once the user grants access.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    100
            );
        } else {
            openQRCamera();
        }

        // The activity is the lifecycle owner for both observers, so view model results are
        // delivered only while this screen is active.
        scanBagTagViewModel = new ViewModelProvider(this, new ScanBagTagViewModelFactory(this)).get(ScanBagTagViewModel.class);
        scanBagTagViewModel.getAlertModelResult().observe(this, new Observer<AlertModel>() {
            @Override
            public void onChanged(AlertModel loginFormState) {
                displayAlert(loginFormState.getAlertMsg(), loginFormState.getErrMsg(), loginFormState.getCancelCode());
            }
        });

        scanBagTagViewModel.getSessionStatusResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The status string is not inspected; any session status result moves the flow on
                // to the bag drop process screen.
                getSessionStatusFinish(s);
            }
        });

        reqId = "";
        // With a configured retry count of 3, the first mismatch sees 1 < 3 and prompts a retry,
        // and the second sees 2 < 3 and does the same. The third sees 3 < 3, which fails, so it
        // shows the final -5006 alert, giving two retries in all.
        retryCount = 1;

        // Without travel document and with consent skipped, request passport and flight info directly.
        boolean skip = false;
        if (!selfBagDropCore.needPresentTD) {
            if (selfBagDropCore.skipConsentFlag) {
                skip = true;
            }
        }
        // Both requests go out back to back without waiting for a reply; each uses its own random
        // unique id.
        if (skip) {
            verifyPassport();
            getFlightInfo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records in the shared core which screen is in front, so code outside this activity can
        // tell the scan step is active.
        SelfBagDropCore.currentViewController = SelfBagDropStatus.SCAN_BAG_TAG_VIEW;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        zXingScannerView.startCamera(); // Start camera on resume
    }

    @Override
    protected void onPause() {
        super.onPause();
        zXingScannerView.stopCamera(); // Stop camera on pause
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // If permission is denied or the result array is empty, the camera is never opened and
            // the screen does not ask again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openQRCamera();
            }
        }
    }

    private void openQRCamera() {
        // Every path here that resumes scanning calls this method, registering the handler again
        // and resuming the camera preview; onResume is what starts the camera.
        zXingScannerView.setResultHandler(this);
        zXingScannerView.resumeCameraPreview(this);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    public void handleResult(Result result) {

        if( selfBagDropCore.demoMode)
        {
            // Ignore camera input and switch to the bag drop process
            Intent dashboardIntent = new Intent(this, SelfBagDropProcessActivity.class);
            // This is the same transition as getSessionStatusFinish, but it skips the tag, weight
            // and session checks.
            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(dashboardIntent);
            finish();
            return;
        }
        // Rescan if the decoded QR code length less than 10
        if (result.getText().length() >= 10) {
            // For example, a decoded text of "12345" has length 5, so it is dropped and the camera
            // preview is resumed.
            found(result.getText());
        } else {
            openQRCamera();
        }
    }

    private void found(String bagTag) {
        try {
            Logger.d(bagTag);
            // Local mode never compares the scan with lpn; only a positive scale weight is needed
            // before the session check.
            if( selfBagDropCore.localMode )
            {
                if( selfBagDropCore.currentWeight <= 0 )
                {
                    // ERR: Weight different in get bag tag.
                    displayAlert(LanguageManager.err_cm_weight_diff, "Weight different in get bag tag", -5004);
                } else
                {
                    // Check session status and proceed.
                    checkSessionStatus();
                }
            } else
            {
                // The match is an exact, case-sensitive string comparison against the expected tag
                // held in the core.
                if (!selfBagDropCore.lpn.equals(bagTag)) {
                    // The limit is parsed from a config string on every mismatch; non-numeric text
                    // throws, and the catch below resumes scanning without any alert.
                    if (retryCount < Integer.parseInt(selfBagDropCore.configDict.getScanBagTagRetryCount())) {
                        // ERR: Baggage tag not match. [Retry]
                        displayAlert(LanguageManager.err_sb_scan_bag_tag_not_match_retry, new Callable<Void>() {
                            @Override
                            public Void call() {
                                openQRCamera();
                                return null;
                            }
                        });
                        // The counter goes up right after the retry alert is shown; scanning
                        // resumes only when that alert's callback runs.
                        retryCount++;
                    } else {
                        // ERR: Baggage tag not match.
                        displayAlert(LanguageManager.err_sb_scan_bag_tag_not_match, "Baggage tag reconciliation failure. Please approach airline staff for assistance.", -5006);
                    }
                } else {
                    // Check current weight of the scale.
                    if (selfBagDropCore.currentWeight <= 0) {
                        // ERR: Weight different in get bag tag.
                        displayAlert(LanguageManager.err_cm_weight_diff, "Weight different in get bag tag", -5004);
                    } else {
                        // Only a weight above zero counts as a bag on the scale; zero or a
                        // negative value gives the -5004 alert instead.
                        checkSessionStatus();
                    }
                }
            }
        } catch (Exception ex) {
            // ERR: Error in processing scanned bag tag.
            Logger.d("Error in processing scanned bag tag: " + ex);
            // Any failure while handling a scan, such as a null lpn or bad config, silently
            // resumes scanning.
            openQRCamera();
        }
    }

    private void checkSessionStatus() {
        try {
            Gson gson = new Gson();
            // Builds a new 23-character id from SecureRandom for each request; unlike the passport
            // and flight ids, it is not kept in reqId.
            RandomString gen = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            String randUniqueId = gen.nextString();
            GetSessionStatusReq req = new GetSessionStatusReq();
            req.setFunction("GetSessionStatus");
            req.setSessionId(selfBagDropCore.sessionId);
            req.setCounter(selfBagDropCore.counter);
            req.setUniqueId(randUniqueId);
            String json = gson.toJson(req);

            // By analogy with the named locals in verifyPassport, -1 is the retry count and 5 is
            // the timeout in seconds. The reply reaches getSessionStatusFinish through the view
            // model.
            selfBagDropCore.sendMessage(json, -1, 5);
        } catch (Exception ex) {
            // Error in constructing get session status req.
            Logger.d("Error in constructing get session status req: " + ex);
        }
    }

    private void getSessionStatusFinish(String result) {
        // Go to SelfBagDropProcessActivity.
        Intent dashboardIntent = new Intent(this, SelfBagDropProcessActivity.class);
        // REORDER_TO_FRONT brings an existing process activity forward instead of stacking a new
        // one, and finish removes this scan screen from the back stack.
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(dashboardIntent);
        finish();
    }

    private void verifyPassport() {
        try {
            Gson gson = new Gson();

            RandomString gen = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            reqId = gen.nextString();
            VerifyPassportReq req = new VerifyPassportReq();
            req.setFunction("VerifyPassport");
            req.setSessionId(selfBagDropCore.sessionId);
            req.setCounter(selfBagDropCore.counter);
            req.setUniqueId(reqId);

            String json = gson.toJson(req);

            // Send msg.
            int retryCount = -1;
            int timeoutInSec = 120;
            selfBagDropCore.sendMessage(json, retryCount, timeoutInSec);
        } catch (Exception ex) {
            // cannot construct verify passport req json
            Logger.d("cannot construct verify passport req json: " + ex);
        }
    }

    private void getFlightInfo() {
        try {
            Gson gson = new Gson();

            RandomString gen = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            reqId = gen.nextString();
            GetFlightInfoReq req = new GetFlightInfoReq();
            // Unlike the passport request, this one also carries currentBcbp from the core, which
            // must already be set before the scan screen opens.
            req.setFunction("GetPassengerInfo");
            req.setSessionId(selfBagDropCore.sessionId);
            req.setCounter(selfBagDropCore.counter);
            req.setBCBP(selfBagDropCore.currentBcbp);
            req.setUniqueId(reqId);

            String json = gson.toJson(req);

            // Send msg.
            int retryCount = -1;
            int timeoutInSec = 120;
            // Sent with the same -1 retry count and 120-second timeout as the passport request.
            selfBagDropCore.sendMessage(json, retryCount, timeoutInSec);
        } catch (Exception ex) {
            // cannot construct flight information req json
            Logger.d("cannot construct flight information req json: " + ex);
        }
    }
}
