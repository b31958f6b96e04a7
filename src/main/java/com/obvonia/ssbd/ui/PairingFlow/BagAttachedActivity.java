/*
 * Runs one bag-tag print cycle when the screen is created. It registers a listener on the core,
 * then sends GetBaggageTag with the core's session, counter, current BCBP, confirmed weight and a
 * fresh unique id. The core routes replies here because onStart sets currentViewController to
 * BAG_ATTACHED. A reply with code 0 and this screen's id stores the LPN, bag sequence and printed
 * flag in the core. It then shows the LPN and enables Continue. Continue opens the tag-scanning
 * screen and closes this one.
 */
package com.obvonia.ssbd.ui.PairingFlow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvonia.ssbd.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.httpClient.RandomString;
import com.obvonia.ssbd.common.model.AlertModel;
import com.obvonia.ssbd.common.model.GetBaggageTagReq;
import com.obvonia.ssbd.common.model.GetBaggageTagResp;
import com.obvonia.ssbd.common.util.Logger;
import com.obvonia.ssbd.common.util.SelfBagDropStatus;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.ScanBagTagActivity;
import com.obvonia.ssbd.ui.SelfBagJobBaseActivity;

import java.security.SecureRandom;

/**
 * Has the bag-drop unit print the bag tag (GetBaggageTag with the confirmed weight), then asks the
 * passenger to attach it; Continue goes on to scanning the attached tag.
 */
public class BagAttachedActivity extends SelfBagJobBaseActivity {
    /**
     * Id of the outstanding GetBaggageTag. It is cleared once its reply is matched, so a repeated
     * reply with the same id no longer passes the equals check.
     */
    private String reqId = "";
    private Button btnContinue;
    private TextView txtBagTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(this);
        setLanguage();
        setContentView(R.layout.activity_bag_attached);
        initHeader();
        initBackground();
        initQuitButton();
        initText(findViewById(R.id.txtBagAttached));
        txtBagTag = findViewById(R.id.txtBagTag);
        initTitle(txtBagTag);

        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setText(languageManager.btn_cm_continue);
        // Continue stays disabled until a matching successful reply arrives. Because of this, the
        // passenger cannot move on before a tag has been printed.
        initButtonDisable(btnContinue);
        btnContinue.setEnabled(false);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BagAttachedActivity.this, ScanBagTagActivity.class);
                // REORDER_TO_FRONT brings a ScanBagTagActivity already in the task forward instead
                // of stacking a new one. finish() then drops this screen from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        });

        // Assigning the field replaces any earlier listener, so only the latest instance of this
        // screen receives the core's callbacks.
        selfBagDropCore.mBagAttachedEventListener = new BagAttachedEventListener() {
            @Override
            public void onGetFlightInfoFinishEvent(String json) {
                // A flight-info event only redraws the LPN already held by the core, whether it is
                // the newly printed one or one from before.
                showBagTag();
            }

            @Override
            public void onGetBagTagResultEvent(String json) {
                getBagTagFinish(json);
            }

            @Override
            public void onDisplayAlertEvent(AlertModel alertModel) {
                // Alerts can come from the socket polling thread, so the dialog is posted to the
                // UI thread.
                runOnUiThread(() -> displayAlert(alertModel.getAlertMsg(), alertModel.getErrMsg(), alertModel.getCancelCode()));
            }
        };
        // The request goes out after the listener is in place, so a fast reply already has
        // somewhere to go.
        getBagTag();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so the screen claims routing again each time it
        // returns to the foreground.
        SelfBagDropCore.currentViewController = SelfBagDropStatus.BAG_ATTACHED;
    }

    /**
     * Back is swallowed so the passenger cannot leave while a tag is printing or printed.
     */
    @Override
    public void onBackPressed() {
    }

    private void getBagTag() {
        try {
            // Fresh 23-character id drawn by SecureRandom from the given alphabet. Replies are
            // matched against it.
            reqId = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx").nextString();
            GetBaggageTagReq req = new GetBaggageTagReq();
            req.setFunction("GetBaggageTag");
            req.setSessionId(selfBagDropCore.sessionId);
            req.setCounter(selfBagDropCore.counter);
            req.setBCBP(selfBagDropCore.currentBcbp);
            req.setWeight(selfBagDropCore.confirmedWeight);
            req.setUniqueId(reqId);
            selfBagDropCore.sendMessage(new Gson().toJson(req), -1, 20);
        } catch (Exception e) {
            Logger.d("Error in constructing get bag tag req: " + e);
        }
    }

    private void getBagTagFinish(String json) {
        try {
            GetBaggageTagResp resp = new Gson().fromJson(json, GetBaggageTagResp.class);
            if (resp.getCode() == 0) {
                // A reply whose UniqueId is null throws here. The catch below only logs it, so no
                // alert is shown.
                if (resp.getUniqueId().equals(reqId)) {
                    reqId = "";
                    selfBagDropCore.lpn = resp.getLPN();
                    selfBagDropCore.bagSequence = resp.getBagSequence();
                    selfBagDropCore.bagTagPrinted = true;
                    showBagTag();
                    initButton(btnContinue);
                    btnContinue.setEnabled(true);
                }
            } else {
                // Any non-zero code raises the alert with cancel code -5001, and the reply's
                // UniqueId is not compared first.
                displayAlert(languageManager.err_sc_get_bag_tag_fail, "Server connection failure. Please approach airline staff for assistance.", -5001);
            }
        } catch (Exception e) {
            Logger.d("cannot parse get bag tag response json: " + e);
        }
    }

    private void showBagTag() {
        txtBagTag.setText(selfBagDropCore.lpn);
    }
}
