/*
 * Reads a travel document's chip over NFC and loads the passenger's flight details for a self bag
 * drop session. On creation it builds the screen, routes each view-model LiveData to a handler,
 * prepares NFC foreground dispatch limited to IsoDep tags, and sends a passenger-info request
 * whose reply fills the flight card or blocks the drop by time window. A tapped chip reaches
 * onNewIntent, which derives a BAC key from the stored MRZ and runs ReadTask off the main thread;
 * success moves to the consent screen or returns RESULT_OK to a caller, and failure shows a retry
 * sheet until the configured retry limit. Outgoing requests share the reqId field, and the verify
 * and pairing handlers ignore replies whose uniqueId differs from it.
 */
package com.obvonia.ssbd.ui.PairingFlow;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.obvonia.ssbd.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.config.LanguageManager;
import com.obvonia.ssbd.common.httpClient.RandomString;
import com.obvonia.ssbd.common.model.AlertModel;
import com.obvonia.ssbd.common.model.FlightInfoObj;
import com.obvonia.ssbd.common.model.GetFlightInfoReq;
import com.obvonia.ssbd.common.model.GetFlightInfoResp;
import com.obvonia.ssbd.common.model.MRZObj;
import com.obvonia.ssbd.common.model.PaxObj;
import com.obvonia.ssbd.common.model.ScanQRCodeReq;
import com.obvonia.ssbd.common.model.ScanQRCodeResp;
import com.obvonia.ssbd.common.model.VerifyPassportReq;
import com.obvonia.ssbd.common.model.VerifyPassportResp;
import com.obvonia.ssbd.common.util.Logger;
import com.obvonia.ssbd.common.util.SelfBagDropStatus;
import com.obvonia.ssbd.common.util.Util;
import com.obvonia.ssbd.common.util.bcbp.BCBPUtil;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.ScanBagTagActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SecurityConsentActivity;
import com.obvonia.ssbd.ui.SelfBagJobBaseActivity;

import java.net.URL;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.BACKey;
import org.jmrtd.BACKeySpec;
import org.jmrtd.PassportService;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.MRZInfo;

/**
 * selfBagDropCore, languageManager, currentActivity and the init, display and language helpers
 * used below are not declared in this class, so they come from SelfBagJobBaseActivity.
 */
public class ScanPassportActivity extends SelfBagJobBaseActivity {
    private ConstraintLayout layoutView;
    LottieAnimationView lottieView;
    /**
     * Holds the id of the most recently sent request; verifyPassport, getFlightInfo and found each
     * overwrite it, so only the latest request's reply can match, and a matched reply resets it to
     * empty.
     */
    private String reqId = "";
    /**
     * Stays null on devices without NFC; every use of it below checks for null first.
     */
    private NfcAdapter adapter;
    /**
     * Built together with filter, in onCreate when NFC is already on, or otherwise in onResume the
     * first time it is still null.
     */
    private PendingIntent pendingIntent;
    /**
     * Tech list with one entry, IsoDep, so foreground dispatch only delivers tags that support ISO
     * 14443-4 exchanges.
     */
    private String[][] filter;
    private BottomSheetDialog scanPassportDialog;
    private BottomSheetDialog scanPassportFailDialog;
    /**
     * While true, onResume re-arms NFC dispatch and showScanPassportDialog shows the prompt;
     * getFlightInfoFinish clears it, and the start button and the prompt's cancel set it again.
     */
    private boolean showDialogFlag = true;
    /**
     * Kept so anonymous listeners, where this is the listener, can still pass the activity to
     * enableForegroundDispatch.
     */
    private ScanPassportActivity self;
    /**
     * Number of passenger-info resends made after an empty reply, compared with the configured
     * flight-info retry count.
     */
    private int retryCount = 0;
    /**
     * Number of failed chip reads counted so far, compared with the configured passport retry
     * count.
     */
    private int scanPassportRetryCount = 0;
    private ScanPassportViewModel scanPassportViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        this.setCurrentActivity(this);

        // Language is applied before the layout is inflated, so the texts set below come from the
        // selected language.
        setLanguage();

        setContentView(R.layout.activity_scan_passport);

        initHeader();
        initBackground();
        initFlightCard();
        Button btnStart = findViewById(R.id.btnStart);
        initButton(btnStart);
        btnStart.setText(languageManager.btn_sp_scan_passport_start_read);
        initQuitButton();
        TextView txtRead = findViewById(R.id.lblScanPP_title);
        initTitle(txtRead);
        txtRead.setText(languageManager.lbl_sp_scan_passport_tip);

        TextView txtNFC = findViewById(R.id.txtNfcInfo);
        initText(txtNFC);
        txtNFC.setText(languageManager.lbl_sp_scan_passport_desc);


        lottieView = findViewById(R.id.img_scan_passport);

        // English animation is the default; only the language codes CHT and CHS pick a different
        // resource.
        int animationResource = R.raw.en_andoird_hktravel_faster;


        if (selfBagDropCore.lang.equals("CHT"))
            animationResource = R.raw.tc_andoird_hktravel_faster;
        else if (selfBagDropCore.lang.equals("CHS"))
            animationResource = R.raw.sc_andoird_hktravel_faster;

        lottieView.setAnimation(animationResource);


        layoutView = findViewById(R.id.layout);

        // Tapping start shows the tap-your-passport sheet and arms dispatch right away, because
        // the activity is already resumed and onResume will not run again.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFlag = true;
                showScanPassportDialog();

                if (adapter != null && adapter.isEnabled()) {
                    adapter.enableForegroundDispatch(currentActivity, pendingIntent, null, filter);
                }
            }
        });

        // In local mode the chip is never read: a 5 second timer fires onFinish once, and its 2
        // second ticks do nothing.
        if(selfBagDropCore.localMode==true){
            CountDownTimer cdt = new CountDownTimer(5000, 2000) {

                public void onTick(long millisUntilFinished) {
                }

                // Navigation rule: with consent skipped, a VerifyPassport request is sent and the
                // next screen is BagAttachedActivity if no bag tag was printed, else
                // ScanBagTagActivity; otherwise SecurityConsentActivity. REORDER_TO_FRONT brings
                // an existing instance of the target forward instead of stacking a new one.
                public void onFinish() {
                    selfBagDropCore.lastSendJsonReqStr = "";
                    setLanguage();
                    Intent it;
                    if(selfBagDropCore.skipConsentFlag == true){

                        // The request is sent and the screen changes straight away, without
                        // waiting for its reply.
                        verifyPassport();

                        if(selfBagDropCore.bagTagPrinted == false){
                            it = new Intent(ScanPassportActivity.this, BagAttachedActivity.class);
                        }else{
                            it = new Intent(ScanPassportActivity.this, ScanBagTagActivity.class);
                        }
                    }else{
                        it = new Intent(ScanPassportActivity.this, SecurityConsentActivity.class);
                    }
                    it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(it);
                    finish();
                }
            };
            cdt.start();
        }

        // The factory receives this activity; each LiveData below is observed with this activity
        // as lifecycle owner, so handlers run on the main thread only while it is started.
        scanPassportViewModel = new ViewModelProvider(this, new ScanPassportViewModelFactory(this)).get(ScanPassportViewModel.class);
        scanPassportViewModel.getVerifyPassportResult().observe(ScanPassportActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                verifyPassportFinish(result);
            }
        });

        scanPassportViewModel.getFlightInfoResult().observe(ScanPassportActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                getFlightInfoFinish(result);
            }
        });

        scanPassportViewModel.getAlertModelResult().observe(ScanPassportActivity.this, new Observer<AlertModel>() {
            @Override
            public void onChanged(AlertModel alertModel) {
                displayAlert(alertModel.getAlertMsg(),alertModel.getErrMsg(),alertModel.getCancelCode());
            }
        });

        scanPassportViewModel.getParingResult().observe(ScanPassportActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                pairingFinish(result);
            }
        });

        scanPassportViewModel.getBeltStatusFinishResult().observe(ScanPassportActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // The belt check runs only when the view model posts true; false is ignored.
                if(result)
                    checkBeltStatus();
            }
        });


        // Both counters restart whenever the activity is created.
        retryCount = 0;
        scanPassportRetryCount = 0;

        adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            // check NFC switch on or off
            if (!adapter.isEnabled()) {
                displayConfirm(getResources().getString(R.string.lbl_sp_scan_passport_nfc_title), languageManager.btn_cm_confirm_ok, languageManager.btn_cm_confirm_cancel, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        currentActivity.startActivity(intent);
                        return null;
                    }
                });
            } else {
                // SINGLE_TOP makes a discovered tag come back to this running instance through
                // onNewIntent instead of starting a new activity.
                Intent intent = new Intent(this, getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_MUTABLE lets the system add the tag extras to the intent; newer Android
                // versions require a mutability flag on every PendingIntent.
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
                filter = new String[][]{new String[]{IsoDep.class.getName()}};
            }
        } else {
            // No NFC hardware: the alert is raised with code -5001, and the passenger-info request
            // below is still sent.
            displayAlert(getResources().getString(R.string.err_sp_not_support_nfc_fail), "The device does not support nfc function", -5001);
        }

        getFlightInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records this screen in a static field shared across the app.
        SelfBagDropCore.currentViewController = SelfBagDropStatus.SCAN_PASSPORT_VIEW;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where NFC was off during onCreate, so dispatch cannot be armed with a
        // null intent.
        if(pendingIntent == null) {
            Intent intent = new Intent(this, getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            filter = new String[][]{new String[]{IsoDep.class.getName()}};
        }

        // Dispatch is re-armed on resume only while the scan prompt is expected, so returning to
        // the screen after the flight card is filled does not start listening by itself.
        if(showDialogFlag==true) {
            if (adapter != null && adapter.isEnabled()) {
                adapter.enableForegroundDispatch(this, pendingIntent, null, filter);
            }
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            // Android requires foreground dispatch to be disabled before the activity pauses, so
            // onResume or a button tap must enable it again.
            adapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents with other actions are ignored.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getExtras().getParcelable(NfcAdapter.EXTRA_TAG);
            // Tags without IsoDep cannot carry the passport protocol and are dropped without any
            // message.
            boolean supportIso = Arrays.asList(tag.getTechList()).contains(IsoDep.class.getName());

            if (supportIso == false) {
                return;
            }

            MRZObj mrzObj = null;

            try {
                // The MRZ string was stored by pairingFinish; if it cannot be parsed, an alert
                // with code -5005 is raised and no read starts.
                mrzObj = BCBPUtil.MRZInformation(selfBagDropCore.mrz);
            } catch (Exception e) {
                displayAlert(languageManager.err_sp_invalid_td, "mrz not valid", -5005);

                return;
            }

        String passportNumber = mrzObj.getDocumentNumber();
        String dateOfBirth = mrzObj.getDateOfBirth();
        String expiryDate = mrzObj.getExpiryDate();

            // All three BAC inputs must be non-empty; otherwise the tag is only logged and the
            // prompt stays as it is.
            if (passportNumber != null && !passportNumber.isEmpty() && expiryDate != null && !expiryDate.isEmpty() && dateOfBirth != null && !dateOfBirth.isEmpty()) {
                try {
                    // The BAC key is derived from document number, date of birth and expiry date,
                    // the same three MRZ fields the chip uses for access control.
                    BACKeySpec bacKey = new BACKey(passportNumber, dateOfBirth, expiryDate);
                    // Reading happens off the main thread; an exception while setting up the task
                    // shows the failure sheet without raising the retry counter.
                    new ReadTask(IsoDep.get(tag), bacKey).execute();

                } catch (Exception e) {
                    Logger.d(e.toString());

                    showFailScanPassportDialog();
                }
            } else {
                Logger.d("Please input info");
            }
        }
    }

    /**
     * Returns null on success and otherwise the exception, so every outcome is decided in
     * onPostExecute on the main thread.
     */
    private class ReadTask extends AsyncTask<Void, Void, Exception> {

        private IsoDep isoDep;
        private BACKeySpec bacKey;

        private ReadTask(IsoDep isoDep, BACKeySpec bacKey) {
            this.isoDep = isoDep;
            this.bacKey = bacKey;
        }

        @Override
        protected Exception doInBackground(Void... params) {

            CardService cardService = null;
            try {


                // The IsoDep link is wrapped in a scuba CardService, which has to be opened before
                // PassportService can send APDUs over it.
                cardService = CardService.getInstance(isoDep);
                cardService.open();
                PassportService service = new PassportService(cardService, PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, PassportService.DEFAULT_MAX_BLOCKSIZE, false, false);

                service.open();

                // Selects the eMRTD application; false tells the library no PACE was run before
                // this select.
                service.sendSelectApplet(false);

                // EF.COM is readable without access control only on unprotected chips; otherwise run BAC
                boolean bacDone = false;
                // A one-byte read of EF.COM succeeds only on a chip without access control; any
                // failure is taken as protection and BAC is run, and a BAC failure throws to the
                // outer catch.
                try {
                    service.getInputStream(PassportService.EF_COM).read();
                }
                catch (Exception e) {
                    service.doBAC(bacKey);
                    bacDone = true;
                }

                // without BAC the chip has not proven the MRZ key, so compare its DG1 with the expected MRZ
                if (!bacDone) {
                    DG1File dg1 = new DG1File(service.getInputStream(PassportService.EF_DG1));
                    if (!matchesBacKey(dg1.getMRZInfo())) {
                        return new Exception("travel document does not match MRZ");
                    }
                }


                // Null signals a successful read to onPostExecute.
                return null;

            } catch (CardServiceException e) {
                return e;
            } catch (Exception e2) {
                return e2;
            } finally {
                // Runs on every path, including the mismatch return, so the chip connection is
                // always closed.
                if (cardService != null) {
                    cardService.close();
                }
            }
        }

        /**
         * A null MRZ counts as a mismatch; otherwise document number, birth date and expiry must
         * all match once trailing filler is removed, so AB1234567< on the chip equals AB1234567 in
         * the key.
         */
        private boolean matchesBacKey(MRZInfo mrzInfo) {
            if (mrzInfo == null) {
                return false;
            }
            return stripFiller(mrzInfo.getDocumentNumber()).equals(stripFiller(bacKey.getDocumentNumber()))
                    && stripFiller(mrzInfo.getDateOfBirth()).equals(stripFiller(bacKey.getDateOfBirth()))
                    && stripFiller(mrzInfo.getDateOfExpiry()).equals(stripFiller(bacKey.getDateOfExpiry()));
        }

        /**
         * Trims whitespace, then drops trailing '<' filler characters; for example L898902C<<
         * becomes L898902C. Null becomes empty, so two null fields compare as equal.
         */
        private String stripFiller(String value) {
            if (value == null) {
                return "";
            }
            String s = value.trim();
            int end = s.length();
            while (end > 0 && s.charAt(end - 1) == '<') {
                end--;
            }
            return s.substring(0, end);
        }

        @Override
        protected void onPostExecute(Exception exception) {
            if (exception == null) {

                // When started for a result, the caller receives RESULT_OK with an empty intent;
                // otherwise the flow moves to the consent screen.
                if (getCallingActivity() != null) {

                    Intent return_intent = new Intent();


                    setResult(RESULT_OK, return_intent);
                    finish();
                } else {
                    selfBagDropCore.lastSendJsonReqStr = "";
                    setLanguage();

                    Intent it = new Intent(ScanPassportActivity.this, SecurityConsentActivity.class);

                    it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(it);
                    finish();
                }

            } else {
                // The failure sheet opens first, then the count is checked: with a limit of 3 the
                // counter reaches 3 on the third failure, so dismissing that sheet raises the
                // final alert, and a fourth failure would alert here directly.
                showFailScanPassportDialog();
                if (scanPassportRetryCount >= Integer.parseInt(selfBagDropCore.configDict.getScanPassportRetryCount())) {
                    displayAlert(languageManager.err_sp_scan_passport_fail, "Error in reading passport information", -5005);
                } else {
                    scanPassportRetryCount++;
                }
            }
        }
    }

    /**
     * Empty on purpose in effect: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }


    /* webService interface */

    private void verifyPassport() {
        try {
            Gson gson = new Gson();
            // A new request id is built by RandomString with length 23 over the listed symbol set,
            // seeded by SecureRandom.
            RandomString gen = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            reqId = gen.nextString();

            VerifyPassportReq pqr = new VerifyPassportReq();
            pqr.setFunction("VerifyPassport");
            pqr.setSessionId(selfBagDropCore.sessionId);
            pqr.setCounter(selfBagDropCore.counter);
            pqr.setUniqueId(reqId);

            String reqJsonStr = gson.toJson(pqr);

            selfBagDropCore.sendMessage(reqJsonStr, -1, 120);

        } catch (Exception e) {
            Logger.d("cannot construct verify passport req json: " + e);
        }
    }

    public void verifyPassportFinish(String result) {
        try {
            Gson gson = new Gson();
            VerifyPassportResp response = gson.fromJson(result, VerifyPassportResp.class);
            // Only code 0 counts as success, and a success whose uniqueId is not the current reqId
            // is ignored silently.
            if (response.getCode() == 0) {
                if (response.getUniqueId().equals(reqId)) {
                    reqId = "";

                    selfBagDropCore.getBeltStatus(true);

                    Intent it;

                    // When consent is skipped a further VerifyPassport request is sent before
                    // moving to the bag tag scan.
                    if (selfBagDropCore.skipConsentFlag == true) {
                        verifyPassport();

                        it = new Intent(ScanPassportActivity.this, ScanBagTagActivity.class);
                    } else {
                        it = new Intent(ScanPassportActivity.this, SecurityConsentActivity.class);
                    }
                    it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(it);

                    finish();
                }
            } else {
                displayAlert(languageManager.err_sp_verify_passport_fail, "verify passport fail", -5005);
            }
        } catch (Exception e) {
            Logger.d("cannot parse verify passport response json: " + e);
        }
    }

    private void getFlightInfo() {
        try {
            Gson gson = new Gson();
            RandomString gen = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            reqId = gen.nextString();

            GetFlightInfoReq req = new GetFlightInfoReq();
            // Asks for passenger and flight data for the current boarding pass, sent with the
            // session id and counter from the core object.
            req.setFunction("GetPassengerInfo");
            req.setSessionId(selfBagDropCore.sessionId);
            req.setCounter(selfBagDropCore.counter);
            req.setBCBP(selfBagDropCore.currentBcbp);
            req.setUniqueId(reqId);

            String reqJsonStr = gson.toJson(req);

            selfBagDropCore.sendMessage(reqJsonStr, -1, 20);

        } catch (Exception e) {
            Logger.d("cannot construct flight information req json: " + e);
        }
    }

    public void getFlightInfoFinish(String result) {
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty or null JSON body, which takes the retry branch
            // below.
            GetFlightInfoResp.FlightResultDataResp response = gson.fromJson(result, GetFlightInfoResp.FlightResultDataResp.class);
            if (response != null) {
                reqId = "";

                // check flight avaliable
                int status = flightAvailable(response.getFlightInfoList().get(0).getTimeBeforeDeparture());
                if (status == 0) {
                    selfBagDropCore.pax = new PaxObj(response.getGivenName(), response.getMiddleName(), response.getSurname());
                    // Several legs are merged by concreteFlight; a single leg is copied field by
                    // field with multi-leg false and an empty transit text.
                    if (response.getFlightInfoList().size() != 1) {
                        selfBagDropCore.flightInfo = response.concreteFlight(response);
                    } else {
                        selfBagDropCore.flightInfo = new FlightInfoObj(response.getFlightInfoList().get(0).getDepartureAirportCode(),
                                response.getFlightInfoList().get(0).getArrivalAirportCode(),
                                response.getFlightInfoList().get(0).getDepartureDate(),
                                response.getFlightInfoList().get(0).getDepartureTime(),
                                response.getFlightInfoList().get(0).getFlightNumber(),
                                response.getMaxWeightOfBag(), response.getNoOfInactiveBag(),
                                response.getFlightInfoList().get(0).getTimeBeforeDeparture(),
                                response.getFlightInfoList().get(0).getArrivalAirportName(),
                                response.getFlightInfoList().get(0).getArrivalTime(),
                                response.getBaggageWeight(),
                                response.getBagTagPrintTime(),
                                false,
                                "");
                    }


                    // Stops onResume from re-arming NFC now that the flight card is filled.
                    showDialogFlag = false;

                    selfBagDropCore.lastSendJsonReqStr = "";
                    setLanguage();

                    try {
                        // Name is shown as surname, optional middle name, given name, upper-cased;
                        // with surname S, empty middle name and given name G the text is "S G".
                        String name = selfBagDropCore.pax.getSurName() + " ";

                        if (selfBagDropCore.pax.getMiddleName() != null && !selfBagDropCore.pax.getMiddleName().equals("")) {
                            name += selfBagDropCore.pax.getMiddleName() + " ";
                        }

                        name += selfBagDropCore.pax.getGivenName();

                        TextView textViewPaxName = findViewById(R.id.txtPassengerName);
                        textViewPaxName.setText(name.toUpperCase());

                        TextView textViewFlightID = findViewById(R.id.txtFlightID);
                        textViewFlightID.setText(selfBagDropCore.flightInfo.getFlightNumber());

                        TextView txtAirportCodeFrom = findViewById(R.id.txtAirportCodeFrom);
                        txtAirportCodeFrom.setText(selfBagDropCore.flightInfo.getDepartureAirportCode());

                        TextView txtAirportCodeTo = findViewById(R.id.txtAirportCodeTo);
                        txtAirportCodeTo.setText(selfBagDropCore.flightInfo.getArrivalAirportCode());


                        // Multi-leg trips hide the from and to codes and show the transit text
                        // instead; single legs restore the route views.
                        if (selfBagDropCore.flightInfo.getMultiLeg() == true) {
                            findViewById(R.id.txtAirportCodeFrom).setVisibility(View.GONE);
                            findViewById(R.id.txtTo).setVisibility(View.GONE);
                            findViewById(R.id.txtAirportCodeTo).setVisibility(View.GONE);
                            findViewById(R.id.txtTransitFlight).setVisibility(View.VISIBLE);

                            TextView txtTransitFlight = findViewById(R.id.txtTransitFlight);
                            txtTransitFlight.setText(selfBagDropCore.flightInfo.getTransitFlight());
                        } else {
                            findViewById(R.id.txtAirportCodeFrom).setVisibility(View.VISIBLE);
                            findViewById(R.id.txtTo).setVisibility(View.VISIBLE);
                            findViewById(R.id.txtAirportCodeTo).setVisibility(View.VISIBLE);
                            findViewById(R.id.txtTransitFlight).setVisibility(View.GONE);
                        }


                        Date date;
                        String depDate = "";
                        try {
                            // Converts yyyy-MM-dd into d MMM yyyy using the default locale for
                            // month names; a parse failure leaves the date text empty.
                            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(selfBagDropCore.flightInfo.getDepartureDate());
                            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                            depDate = sdf.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        TextView textViewDepTime = findViewById(R.id.txtDepTime);
                        textViewDepTime.setText(depDate);

                    } catch (Exception e) {
                        System.out.println("Error in update flight information");
                    }
                } else if (status == 1) {
                    displayAlert(languageManager.err_sp_flight_not_yet_start, "bag drop before gate open", -12);
                } else if (status == 2) {
                    displayAlert(languageManager.err_sp_flight_bag_drop_closed, "bag drop after gate open", -12);
                }


            } else {
                // An empty reply is retried until the configured count is used up; with a limit of
                // 2, two resends happen, then the alert with code -8.
                if (retryCount < Integer.parseInt(selfBagDropCore.configDict.getGetFlightInfoRetryCount())) {
                    retryCount++;

                    selfBagDropCore.getBeltStatus(true);

                    getFlightInfo();
                } else {
                    displayAlert(languageManager.err_sp_get_flight_info_fail, "Error in getting flight info", -8);
                }
            }
        } catch (Exception e) {
            Logger.d("cannot parse get flight information response json: " + e);
            displayAlert(languageManager.err_sp_get_flight_info_fail, "Error in getting flight info", -8);
        }


    }

    /**
     * Returns 0 inside the drop window, 1 when timeBeforeDep is above the gate-open limit and 2
     * when below the gate-close limit; with limits 240 and 60, a value of 300 gives 1, 30 gives 2,
     * and 240, 120 or 60 give 0, since both bounds are inclusive. Unparseable config values throw
     * to the caller.
     */
    private int flightAvailable(int timeBeforeDep) {

        int rv = 0;

        if ((timeBeforeDep > Integer.parseInt(selfBagDropCore.configDict.getAllowDropBagGateOpenMin())) || (timeBeforeDep < Integer.parseInt(selfBagDropCore.configDict.getAllowDropBagGateCloseMin()))) {

            if (timeBeforeDep > Integer.parseInt(selfBagDropCore.configDict.getAllowDropBagGateOpenMin())) {
                rv = 1;
            } else if (timeBeforeDep < Integer.parseInt(selfBagDropCore.configDict.getAllowDropBagGateCloseMin())) {
                rv = 2;
            }


        } else {
            rv = 0;
        }

        return rv;

    }

    /* QR Code Pairing */

    private void pairingFinish(String result) {
        try {
            Gson gson = new Gson();

            ScanQRCodeResp wsResp = gson.fromJson(result, ScanQRCodeResp.class);

            // A reply with code 0 but no result data falls to the generic pairing alert.
            if (wsResp.getCode() == 0 && wsResp.getResultData() != null) {
                if (wsResp.getUniqueId().equals(reqId)) {
                    reqId = "";

                    // Adopts the session values from the pairing reply, which later requests on
                    // this screen send back.
                    selfBagDropCore.counter = wsResp.getResultData().getCounter();
                    selfBagDropCore.sessionId = wsResp.getResultData().getSessionId();
                    selfBagDropCore.expireTime = wsResp.getResultData().getExpireTime();
                    selfBagDropCore.localMode = wsResp.getResultData().isLocalMode();
                    selfBagDropCore.confirmedWeight = wsResp.getResultData().getBaggageWeight();

                    // An empty MRZ in the reply is replaced by mrzDebug, so onNewIntent always has
                    // a value to parse.
                    if (wsResp.getResultData().getMRZ().isEmpty()) {
                        selfBagDropCore.mrz = selfBagDropCore.mrzDebug;
                    } else {
                        selfBagDropCore.mrz = wsResp.getResultData().getMRZ();
                    }

                    selfBagDropCore.bagTagPrinted = wsResp.getResultData().isBagTagPrinted();
                    selfBagDropCore.needPresentTD = wsResp.getResultData().isNeedPresentTD();

                    selfBagDropCore.getBeltStatus(true);
                }
            } else if (wsResp.getCode() == -3) {
                displayAlert(languageManager.err_pg_sbd_unit_error, "Error from SBD unit", wsResp.getCode());
            } else if (wsResp.getCode() == -1103) {
                displayAlert(languageManager.err_pg_face_error, "Error from face unit", wsResp.getCode());
            } else {
                displayAlert(languageManager.err_pg_pairing_unsuccess, () -> {
                    return null;
                });
            }

        } catch (Exception e) {
        }
    }

    private void found(String str) {
        try {

            // If the scanned text is a URL with a pairInfo query parameter, only that value is
            // sent, not URL-decoded; a query a=1&pairInfo=XYZ&b=2 yields XYZ. Non-URL text or a
            // URL without a query throws inside this block and is sent unchanged.
            try {
                // Create a URL object
                URL u = new URL(str);

                // Get the query string from the URL
                String query = u.getQuery();

                // Create a Pattern object
                Pattern pattern = Pattern.compile("pairInfo=([^&]+)");

                // Create a Matcher object
                Matcher matcher = pattern.matcher(query);

                // If we have a match, use the captured pairInfo
                if (matcher.find()) {
                    str = matcher.group(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();
            RandomString gen = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            reqId = gen.nextString();

            ScanQRCodeReq req = new ScanQRCodeReq();
            req.setFunction("ScanQRCode");
            req.setQrCode(str);
            req.setLang(selfBagDropCore.lang);
            req.setUniqueId(reqId);

            // The selected boarding pass travels with the QR code so the reply is tied to it.
            req.setBCBP(selfBagDropCore.selectedBcbp);

            String reqJsonStr = gson.toJson(req);


            selfBagDropCore.sendMessage(reqJsonStr, -1, 20);

        } catch (Exception e) {
            Logger.d("Error in sending pairing req: " + e);
        }
    }


    private void checkBeltStatus() {

        // Proceeds only when the collector belt is not stopped; otherwise an SBD unit alert with
        // code -1 is raised.
        if (!selfBagDropCore.beltStatus.isCollectorStop()) {
            // With no boarding pass selected yet, the first one in the list is taken.
            if (selfBagDropCore.selectedBcbp == null || selfBagDropCore.selectedBcbp.equals("")) {
                selfBagDropCore.selectedBcbp = selfBagDropCore.bcbpList.get(0);
            }

            // Logs the session id with a SHA-256 hash of the current boarding pass rather than the
            // raw pass data.
            selfBagDropCore.logToWsg(selfBagDropCore.sessionId + ":" + Util.sha256String(selfBagDropCore.currentBcbp));

        } else {
            displayAlert(languageManager.err_pg_sbd_unit_error, "Error from SBD unit", -1);
            return;
        }


    }


    /**
     * Any open prompt or failure sheet is closed first, so at most one sheet is visible at a time.
     */
    private void showScanPassportDialog() {
        if (scanPassportDialog != null) {
            scanPassportDialog.dismiss();
        }

        if (scanPassportFailDialog != null) {
            scanPassportFailDialog.dismiss();
        }

        // The prompt appears only while showDialogFlag is true; its cancel link closes it and sets
        // the flag so the next resume re-arms NFC.
        if (showDialogFlag) {
            scanPassportDialog = new BottomSheetDialog(this);
            scanPassportDialog.setContentView(R.layout.dialog_scan_passport);

            scanPassportDialog.findViewById(R.id.lblCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (scanPassportDialog != null) {
                        scanPassportDialog.dismiss();

                        showDialogFlag = true;
                    }
                }
            });

            scanPassportDialog.show();
        }
    }

    /**
     * Replaces any open sheet with the failure sheet naming the passenger from the parsed boarding
     * pass as LAST/FIRST, with missing parts left empty.
     */
    private void showFailScanPassportDialog() {

        if (scanPassportDialog != null) {
            scanPassportDialog.dismiss();
        }

        if (scanPassportFailDialog != null) {
            scanPassportFailDialog.dismiss();
        }

        scanPassportFailDialog = new BottomSheetDialog(this);

        scanPassportFailDialog.setContentView(R.layout.dialog_fail_scan_passport);

        String name = "";

        try {

            name = (selfBagDropCore.currentParsedBcbp.getPax_lastname()!=null?selfBagDropCore.currentParsedBcbp.getPax_lastname():"") + "/"
                    + (selfBagDropCore.currentParsedBcbp.getPax_firstname()!=null?selfBagDropCore.currentParsedBcbp.getPax_firstname():"");

        } catch (Exception e) {
            // If the parsed boarding pass is unavailable the exception is printed and the name
            // stays as far as it was built.
            e.printStackTrace();
        }

        TextView txtDescription = scanPassportFailDialog.findViewById(R.id.lblDescription);

        // The %%NAME%% placeholder in the localized message is replaced with the passenger name.
        String msg = languageManager.err_sp_td_not_match.replaceAll("%%NAME%%", name);

        txtDescription.setText(msg);

        scanPassportFailDialog.show();

        // Dismissing decides the next step: at the retry limit the final alert is raised,
        // otherwise NFC dispatch is armed again for another tap.
        scanPassportFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (scanPassportRetryCount >= Integer.parseInt(selfBagDropCore.configDict.getScanPassportRetryCount())) {
                    displayAlert(languageManager.err_sp_scan_passport_fail, "Fail to verify the travel document", -5005);
                } else {
                    if (adapter != null) {
                        adapter.enableForegroundDispatch(self, pendingIntent, null, filter);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Open sheets are dismissed so their windows are not left attached to a destroyed
        // activity.
        super.onDestroy();
        if (scanPassportDialog != null && scanPassportDialog.isShowing()) {
            scanPassportDialog.dismiss();
        }

        if (scanPassportFailDialog != null && scanPassportFailDialog.isShowing()) {
            scanPassportFailDialog.dismiss();
        }
    }
}
