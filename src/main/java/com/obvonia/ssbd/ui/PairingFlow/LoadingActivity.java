/*
 * Pairs with a bag-drop unit without a camera scan. It sends ScanQRCode carrying the core's stored
 * pairInfo as the QR code, plus the language, the selected BCBP and a fresh unique id.
 * PairingViewModel delivers the reply, a belt-status-finished flag and alerts as LiveData. The
 * LiveData is observed with this activity as owner, so callbacks run on the main thread while the
 * screen is started. A matching successful reply copies the session into the core and asks the
 * core for belt status and weight. When the flag comes back true, checkBeltStatus picks the next
 * screen and finishes this one.
 */
package com.obvonia.ssbd.ui.PairingFlow;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.obvonia.ssbd.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.httpClient.RandomString;
import com.obvonia.ssbd.common.model.ScanQRCodeReq;
import com.obvonia.ssbd.common.model.ScanQRCodeResp;
import com.obvonia.ssbd.common.util.Logger;
import com.obvonia.ssbd.common.util.SelfBagDropStatus;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.ScanBagTagActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SecurityConsentActivity;
import com.obvonia.ssbd.ui.SelfBagJobBaseActivity;

import java.security.SecureRandom;

/**
 * Pairs with the bag-drop unit named by the pairing info the session was started with, without
 * scanning its QR code, then routes like the pairing screen once the belt status is known.
 */
public class LoadingActivity extends SelfBagJobBaseActivity {
    /**
     * Id of the pending ScanQRCode, cleared after its reply is matched so a repeat of that reply
     * is ignored.
     */
    private String reqId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(this);
        setLanguage();
        setContentView(R.layout.activity_loading);
        initBackground();
        TextView txtLoading = findViewById(R.id.txtLoading);
        initText(txtLoading);

        // Creating the ViewModel through this provider scopes it to this activity. The factory
        // receives the activity itself.
        PairingViewModel pairingViewModel = new ViewModelProvider(this, new PairingViewModelFactory(this)).get(PairingViewModel.class);
        pairingViewModel.getParingResult().observe(this, this::pairingFinish);
        // Only a true value routes onward. A false value leaves the screen waiting.
        pairingViewModel.getBeltStatusFinishResult().observe(this, finish -> {
            if (finish) {
                checkBeltStatus();
            }
        });
        pairingViewModel.getAlertModelResult().observe(this, alertModel ->
                displayAlert(alertModel.getAlertMsg(), alertModel.getErrMsg(), alertModel.getCancelCode()));

        // The observers are registered before the request is sent, so its reply has a receiver.
        pair();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // PAIRING_VIEW tells the core to route pairing-related messages to this flow. It is set
        // again on every return to the foreground.
        SelfBagDropCore.currentViewController = SelfBagDropStatus.PAIRING_VIEW;
    }

    /**
     * Back is ignored so pairing cannot be abandoned halfway.
     */
    @Override
    public void onBackPressed() {
    }

    private void pair() {
        try {
            // Fresh 23-character id drawn by SecureRandom from the given alphabet.
            reqId = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx").nextString();
            ScanQRCodeReq req = new ScanQRCodeReq();
            req.setFunction("ScanQRCode");
            req.setQrCode(selfBagDropCore.pairInfo);
            req.setLang(selfBagDropCore.lang);
            req.setUniqueId(reqId);
            req.setBCBP(selfBagDropCore.selectedBcbp);
            selfBagDropCore.sendMessage(new Gson().toJson(req), -1, 20);
        } catch (Exception e) {
            // If building the request fails, it is only logged. No request is sent, so the screen
            // stays on the loading view.
            Logger.d("cannot construct pairing req json: " + e);
        }
    }

    private void pairingFinish(String respJson) {
        try {
            ScanQRCodeResp resp = new Gson().fromJson(respJson, ScanQRCodeResp.class);
            // Code 0 with no ResultData fails this test and falls through to the last branch. That
            // shows "Pairing unsuccessful" with cancel code 0.
            if (resp.getCode() == 0 && resp.getResultData() != null) {
                // A successful reply carrying another id is dropped without an alert. A null id
                // throws and is only logged.
                if (resp.getUniqueId().equals(reqId)) {
                    reqId = "";
                    selfBagDropCore.counter = resp.getResultData().getCounter();
                    selfBagDropCore.sessionId = resp.getResultData().getSessionId();
                    selfBagDropCore.expireTime = resp.getResultData().getExpireTime();
                    selfBagDropCore.localMode = resp.getResultData().isLocalMode();
                    selfBagDropCore.confirmedWeight = resp.getResultData().getBaggageWeight();
                    // An empty MRZ from the unit falls back to the core's mrzDebug value.
                    selfBagDropCore.mrz = resp.getResultData().getMRZ().isEmpty() ? selfBagDropCore.mrzDebug : resp.getResultData().getMRZ();
                    selfBagDropCore.bagTagPrinted = resp.getResultData().isBagTagPrinted();
                    selfBagDropCore.needPresentTD = resp.getResultData().isNeedPresentTD();
                    // These two core requests report their results back through the ViewModel's
                    // belt-status flag, which in turn triggers checkBeltStatus.
                    selfBagDropCore.getBeltStatus(true);
                    selfBagDropCore.getBeltBaggageWeight();
                }
            } else if (resp.getCode() == -3) {
                displayAlert(languageManager.err_pg_sbd_unit_error, "Error from SBD unit", resp.getCode());
            } else if (resp.getCode() == -1103) {
                displayAlert(languageManager.err_pg_face_error, "Error from face unit", resp.getCode());
            } else {
                displayAlert(languageManager.err_pg_pairing_unsuccess, "Pairing unsuccessful", resp.getCode());
            }
        } catch (Exception e) {
            Logger.d("cannot parse pairing response json: " + e);
        }
    }

    private void checkBeltStatus() {
        // A stopped collector shows the out-of-service alert with -5001 and navigates nowhere.
        if (selfBagDropCore.beltStatus.isCollectorStop()) {
            displayAlert(languageManager.err_pg_sbd_unit_error, "This Smartphone Bag Drop counter is currently out of service. Please use another counter.", -5001);
            return;
        }
        // The checks run in order, and the first match wins. needPresentTD always wins. If it is
        // false, skipConsentFlag true with no tag printed goes to BagAttached, and skipConsentFlag
        // true with a tag printed goes to ScanBagTag. skipConsentFlag false goes to
        // SecurityConsent whatever the printed state.
        Class<?> next;
        if (selfBagDropCore.needPresentTD) {
            next = ScanPassportActivity.class;
        } else if (selfBagDropCore.skipConsentFlag && !selfBagDropCore.bagTagPrinted) {
            next = BagAttachedActivity.class;
        } else if (selfBagDropCore.skipConsentFlag) {
            next = ScanBagTagActivity.class;
        } else {
            next = SecurityConsentActivity.class;
        }
        Intent intent = new Intent(this, next);
        // REORDER_TO_FRONT reuses an existing instance of the target screen. finish() removes the
        // loading screen from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
