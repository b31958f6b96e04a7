package com.obvonia.ssbd.ui.SelfBagDropProcessFlow;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.obvonia.ssbd.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.model.AlertModel;
import com.obvonia.ssbd.common.model.ConfirmedBagObj;
import com.obvonia.ssbd.common.util.SelfBagDropStatus;
import com.obvonia.ssbd.ui.PostSelfBagDropProcessFlow.ClaimTagViewPagerAdapter;
import com.obvonia.ssbd.ui.SelfBagJobBaseActivity;

/**
 * The drop itself: with the tag scanned, it asks the unit for the passenger data and the belt
 * weight. Once both are in and the belt carries a bag, the bag is confirmed under its tag number
 * and its claim tag is shown; the claim tags can be saved to the album, and Done hands the session
 * back to the host app as successful.
 */
public class SelfBagDropProcessActivity extends SelfBagJobBaseActivity {
    private TextView txtWeight;
    private ViewPager claimTagPager;
    private ClaimTagViewPagerAdapter claimTagAdapter;
    private boolean flightUpdated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(this);
        setLanguage();
        setContentView(R.layout.activity_self_bag_drop_process);
        initHeader();
        initBackground();
        txtWeight = findViewById(R.id.txtWeight);
        initTitle(txtWeight);
        claimTagPager = findViewById(R.id.claimTagPager);

        Button btnSave = findViewById(R.id.btnSaveClaimTag);
        initButton(btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (claimTagAdapter != null) {
                    boolean saved = claimTagAdapter.saveClaimTagImage();
                    Toast.makeText(SelfBagDropProcessActivity.this, saved ? R.string.ssbd_claim_tag_saved : R.string.ssbd_claim_tag_not_saved, Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button btnDone = findViewById(R.id.btnDone);
        initButton(btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfBagDropCore.selfBagDropInterface.successCallback(SelfBagDropProcessActivity.this, new Gson().toJson(selfBagDropCore.lpn));
                finish();
            }
        });

        selfBagDropCore.mSelfBagDropProcessEventListener = new SelfBagDropProcessEventListener() {
            @Override
            public void onFlightAndPaxUpdateEvent(boolean updated) {
                flightUpdated = updated;
                confirmBag();
            }

            @Override
            public void onWeightChangeEvent(boolean changed) {
                txtWeight.setText(Math.round(selfBagDropCore.currentWeight) + languageManager.lbl_cm_kg);
                confirmBag();
            }

            @Override
            public void onBeltStatusChangedEvent(boolean changed) {
            }

            @Override
            public void onGetSessionStatusFinish(String json) {
            }

            @Override
            public void onDisplayAlertEvent(AlertModel alertModel) {
                runOnUiThread(() -> displayAlert(alertModel.getAlertMsg(), alertModel.getErrMsg(), alertModel.getCancelCode()));
            }
        };

        selfBagDropCore.getFlightInfo();
        selfBagDropCore.getBeltBaggageWeight();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SelfBagDropCore.currentViewController = SelfBagDropStatus.SELF_BAG_DROP_VIEW;
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Adds the bag under the session's tag number once, when passenger, flight and a positive belt
     * weight are known, and shows the claim tags.
     */
    private void confirmBag() {
        if (!flightUpdated || selfBagDropCore.pax == null || selfBagDropCore.flightInfo == null || selfBagDropCore.currentWeight <= 0) {
            return;
        }
        for (ConfirmedBagObj bag : selfBagDropCore.confirmBagList) {
            if (bag.getBagTagNo().equals(selfBagDropCore.lpn)) {
                return;
            }
        }
        selfBagDropCore.confirmBagList.add(new ConfirmedBagObj(selfBagDropCore.lpn, selfBagDropCore.lpn,
                String.valueOf(selfBagDropCore.currentWeight), selfBagDropCore.pax, selfBagDropCore.flightInfo,
                selfBagDropCore.currentParsedBcbp, selfBagDropCore.flightInfo.getBagTagPrintTime()));
        claimTagAdapter = new ClaimTagViewPagerAdapter(this, selfBagDropCore.confirmBagList);
        claimTagPager.setAdapter(claimTagAdapter);
    }
}
