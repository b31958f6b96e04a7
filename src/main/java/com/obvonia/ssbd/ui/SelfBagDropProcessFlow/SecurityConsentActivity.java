/*
 * Runs the screen where the passenger accepts the security and dangerous-goods terms before
 * dropping a bag, then moves the session on toward tagging or attaching the bag. The confirm
 * button stays disabled until both checkboxes are ticked. Confirming sends a passport check, and a
 * successful check either goes straight to BagAttachedActivity or first fetches flight info. The
 * flight info is tested against the configured drop window before going on to ScanBagTagActivity
 * or BagAttachedActivity. Requests go out through selfBagDropCore.sendMessage, and answers come
 * back as JSON strings through the view model's LiveData, each paired with its request by the
 * shared reqId field.
 */
package com.obvonia.ssbd.ui.SelfBagDropProcessFlow;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.obvonia.ssbd.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.common.config.LanguageManager;
import com.obvonia.ssbd.common.httpClient.RandomString;
import com.obvonia.ssbd.common.model.AlertModel;
import com.obvonia.ssbd.common.model.FlightInfoObj;
import com.obvonia.ssbd.common.model.GetBaggageTagReq;
import com.obvonia.ssbd.common.model.GetBaggageTagResp;
import com.obvonia.ssbd.common.model.GetFlightInfoReq;
import com.obvonia.ssbd.common.model.GetFlightInfoResp;
import com.obvonia.ssbd.common.model.PaxObj;
import com.obvonia.ssbd.common.model.VerifyPassportReq;
import com.obvonia.ssbd.common.model.VerifyPassportResp;
import com.obvonia.ssbd.common.util.SelfBagDropStatus;
import com.obvonia.ssbd.ui.PairingFlow.BagAttachedActivity;
import com.obvonia.ssbd.ui.SelfBagJobBaseActivity;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityConsentActivity extends SelfBagJobBaseActivity {

    /**
     * Class logger; the code below logs through the app's own static Logger utility instead.
     */
    private static final Logger log = LoggerFactory.getLogger(SecurityConsentActivity.class);

    /**
     * Gives the four LiveData streams (bag tag, alert, passport and flight info results) that
     * onCreate subscribes to.
     */
    private SecurityConsentViewModel securityConsentViewModel;

    // UI
    private SecurityConsentActivity self;
    /**
     * Enabled only while both agreement flags are true; checkMarkTapped switches it and its
     * enabled or disabled style together.
     */
    private Button btnConfirm;
    private CheckBox btnAgreementCheckBox1;
    private CheckBox btnAgreementCheckBox2;
    private ImageView imgSecurityConsent;

    // Flag
    private int retryCount = 0;
    /**
     * Unique id of the latest outstanding request. Each sender overwrites it, so only the newest
     * request's answer is acted on, and it is reset to empty once a matching answer is handled.
     */
    private String reqId = "";
    /**
     * Licence plate number from the last successful bag tag answer, also copied to
     * selfBagDropCore.lpn for later screens.
     */
    private String lpn = "";

    /**
     * The agreement flags mirror the two checkboxes and start false, matching the button being
     * disabled in onCreate.
     */
    private boolean agreementCheckBox1 = false;
    private boolean agreementCheckBox2 = false;
    /**
     * Set only after a successful passport check. While false, a flight info answer stores
     * passenger and flight data but never navigates, which is the case for the fetch started from
     * onCreate.
     */
    private boolean needPushToScanBagTag = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;
        setCurrentActivity(this);

        // Language must be applied before inflating, since all labels below read their text from
        // languageManager.
        setLanguage();
        setContentView(R.layout.activity_security_consent);

        initQuitButton();
        initHeader();
        initBackground();

        TextView lblSafetyAdviceHeading = (TextView) findViewById(R.id.lblSafetyAdviceHeading);
        initTitle(lblSafetyAdviceHeading);
        lblSafetyAdviceHeading.setText(languageManager.lbl_sc_title);

        TextView lblSafetyAdviceDetails = (TextView) findViewById(R.id.lblSafetyAdviceDetails);
        initText(lblSafetyAdviceDetails);
        lblSafetyAdviceDetails.setText(languageManager.lbl_sc_desc);

        // Init DG image
        ImageView dgImg = (ImageView) findViewById(R.id.dg_img);

        Resources res = getResources();
        try {
            // Builds a drawable name from the current language and the airline code, lowercased
            // before lookup because Android resource names are lowercase.
            String dgImageName = "dg_" + selfBagDropCore.lang + "_" + schemeManager.getAirlineCode(selfBagDropCore.hashAppId);
            com.obvonia.ssbd.common.util.Logger.d("DG image: " + dgImageName.toLowerCase());
            // getIdentifier returns 0 when no such drawable exists, and getDrawable(0) then
            // throws. The catch below only logs that, so the image keeps whatever the layout sets.
            Drawable img = res.getDrawable( res.getIdentifier(dgImageName.toLowerCase() , "drawable", getPackageName()));
            dgImg.setImageDrawable(img);
        } catch (Exception e) {
            com.obvonia.ssbd.common.util.Logger.e("Cannot load the DG image " + e);
        }

        // The custom factory hands this activity to the view model, and the provider keeps one
        // view model instance per activity scope.
        ViewModelProvider.Factory bagTagFactory = new SecurityConsentViewModelFactory(self);
        this.securityConsentViewModel = new ViewModelProvider(this, bagTagFactory).get(SecurityConsentViewModel.class);
        // Observers are bound to this activity's lifecycle, so results only reach the handlers
        // while the screen is active.
        this.securityConsentViewModel.getBagTagResult().observe(self, new Observer<String>() {

            @Override
            public void onChanged(String data) {

                callGetBagTagFinish(data);
            }
        });
        this.securityConsentViewModel.getAlertModelResult().observe(self, new Observer<AlertModel>() {
            @Override
            public void onChanged(AlertModel alertModel) {
                // Server or flow errors arrive as an AlertModel and are shown with its message,
                // error text and cancel code.
                displayAlert(alertModel.getAlertMsg(), alertModel.getErrMsg(), alertModel.getCancelCode());
            }
        });

        this.securityConsentViewModel.getVerifyPassportResult().observe(self, new Observer<String>() {
            @Override
            public void onChanged(String data) {

                verifyPassportFinish(data);
            }
        });

        this.securityConsentViewModel.getFlightInfoResult().observe(self, new Observer<String>() {
            @Override
            public void onChanged(String data) {

                getFlightInfoFinish(data);
            }
        });

        // Btn activated settings
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        this.initButtonDisable(btnConfirm);
        btnConfirm.setText(languageManager.btn_cm_continue);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSecurityConsent();
            }
        });
        // Starts disabled even though initButtonDisable has styled it; checkMarkTapped enables it
        // once both boxes are ticked.
        btnConfirm.setEnabled(false);

        int[] colors = new int[]{
                schemeManager.getButtonColor(),
                schemeManager.getFontColor()
        };

        // ColorStateList uses the first state set that matches, so ticked boxes take the button
        // colour and unticked ones the font colour.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked} // unchecked
        };

        ColorStateList myList = new ColorStateList(states, colors);

        btnAgreementCheckBox1 = (CheckBox) findViewById(R.id.btnAgreementCheckBox1);
        btnAgreementCheckBox1.setButtonTintList(myList);
        btnAgreementCheckBox1.setTextColor(schemeManager.getFontColor());
        btnAgreementCheckBox1.setText(languageManager.cb_sc_agree_security_consent);
        btnAgreementCheckBox1.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                        checkMarkTapped(1, b);
                    }
                }
        );

        btnAgreementCheckBox2 = (CheckBox) findViewById(R.id.btnAgreementCheckBox2);
        btnAgreementCheckBox2.setButtonTintList(myList);
        btnAgreementCheckBox2.setTextColor(schemeManager.getFontColor());
        btnAgreementCheckBox2.setText(languageManager.cb_sc_agree_dangerous_goods);
        btnAgreementCheckBox2.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                        checkMarkTapped(2, b);
                    }
                }
        );

        // Called for its effect on the core before any flight info request goes out.
        selfBagDropCore.getBeltBaggageWeight();
        // When a tag is already printed and no travel document has to be shown, flight info is
        // fetched at once. needPushToScanBagTag is still false here, so the answer only refreshes
        // pax and flightInfo or raises a gate-window alert.
        if(selfBagDropCore.bagTagPrinted && !selfBagDropCore.needPresentTD){
            getFlightInfo();
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Records this screen as the current step in the shared core status, on every start and
        // not just on creation.
        SelfBagDropCore.currentViewController = SelfBagDropStatus.SECRITY_CONSENT_VIEW;
    }

    @Override
    protected  void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // Android back button is disabled
    }

    // Button pressed listener
    private void confirmSecurityConsent() {

        // Proceeds only when the configured consent count, parsed from a string, equals the core's
        // current consent counter; otherwise the tap does nothing. A non-numeric count throws
        // NumberFormatException out of the click handler.
        if(Integer.parseInt(selfBagDropCore.configDict.getSecurityConsentCount()) == selfBagDropCore.currentSecurityConsent) {

            verifyPassport();
        }
    }

    private void getBagTag() {

        try {
            Gson gson = new Gson();

            // Gives a fresh 23-character random id that the answer must echo back in its uniqueId.
            RandomString rs = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            reqId = rs.nextString();

            GetBaggageTagReq getBagTagReq = new GetBaggageTagReq();
            getBagTagReq.setFunction("GetBaggageTag");
            getBagTagReq.setSessionId(selfBagDropCore.sessionId);
            getBagTagReq.setCounter(selfBagDropCore.counter);
            getBagTagReq.setBCBP(selfBagDropCore.currentBcbp);
            // Sends the confirmed weight, not the live belt reading, together with the boarding
            // pass data.
            getBagTagReq.setWeight(selfBagDropCore.confirmedWeight);
            getBagTagReq.setUniqueId(reqId);

            String jsonStr = gson.toJson(getBagTagReq);

            selfBagDropCore.sendMessage(jsonStr, -1, 20);
        } catch (Exception ex) {
            com.obvonia.ssbd.common.util.Logger.d("Error in constructing get bag tag req: " + ex);
        }
    }

    /**
     * Parses the bag tag answer. With code 0 and a matching id it stores the LPN and bag sequence,
     * then replaces this screen with ScanBagTagActivity.
     */
    private void callGetBagTagFinish(String result){

        try {
            Gson gsonGetBagTag = new Gson();
            GetBaggageTagResp getBagTagResp = gsonGetBagTag.fromJson(result, GetBaggageTagResp.class);
            if(getBagTagResp.getCode() == 0) {

                // An answer for an older request is dropped silently and reqId is kept, so the
                // current request can still be matched.
                if (getBagTagResp.getUniqueId().equals(reqId)) {

                    reqId = "";
                    lpn     = getBagTagResp.getLPN();
                    selfBagDropCore.bagSequence = getBagTagResp.getBagSequence();
                    selfBagDropCore.lpn = lpn;

                    Intent intent = new Intent(SecurityConsentActivity.this, ScanBagTagActivity.class);
                    // REORDER_TO_FRONT brings an existing ScanBagTagActivity forward instead of
                    // stacking a new one, and finish removes this screen from the stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    SecurityConsentActivity.this.startActivity(intent);
                    SecurityConsentActivity.this.finish();

                }
            } else {
                // Any non-zero code shows an alert with cancel code -5001. Parse failures,
                // including a null uniqueId, only reach the catch and are logged.
                displayAlert(languageManager.err_sc_get_bag_tag_fail, "Server connection failure. Please approach airline staff for assistance.", -5001);
            }
        }catch (Exception ex){
            com.obvonia.ssbd.common.util.Logger.d("cannot parse security consent response json: " + ex);
        }
    }

    // Agree security checkbox listener
    private void checkMarkTapped(int checkMarkID, boolean click) {
        if (checkMarkID == 1) {
            agreementCheckBox1 = click;
        } else {
            agreementCheckBox2 = click;
        }

        if (agreementCheckBox1 && agreementCheckBox2) {
            btnConfirm.setEnabled(true);
            self.initButton(btnConfirm);

        } else {

            btnConfirm.setEnabled(false);
            self.initButtonDisable(btnConfirm);

        }
    }

    /**
     * Starts the passport check that follows consent. It carries no boarding pass data, only
     * session, counter and a new reqId.
     */
    private void verifyPassport() {
        try {
            Gson gson = new Gson();

            RandomString rs = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            reqId = rs.nextString();

            VerifyPassportReq verifyPassportReq = new VerifyPassportReq();
            verifyPassportReq.setFunction("VerifyPassport");
            verifyPassportReq.setSessionId(selfBagDropCore.sessionId);
            verifyPassportReq.setCounter(selfBagDropCore.counter);
            verifyPassportReq.setUniqueId(reqId);

            String jsonStr = gson.toJson(verifyPassportReq);

            selfBagDropCore.sendMessage(jsonStr, -1, 120);
        }catch (Exception e){
            com.obvonia.ssbd.common.util.Logger.d("cannot construct verify passport req json: " + e);
        }
    }

    /**
     * Handles the passport answer. On success it refreshes the belt status, marks that the next
     * flight info answer should navigate, and picks the next step.
     */
    public void  verifyPassportFinish(String result){

        try {
            Gson verifyPassportgson = new Gson();
            VerifyPassportResp verifyPassportResp = verifyPassportgson.fromJson(result, VerifyPassportResp.class);
            if(verifyPassportResp.getCode() == 0) {

                if (verifyPassportResp.getUniqueId().equals(reqId)) {

                    reqId = "";
                    // force update belt status before show Attach bag page
                    selfBagDropCore.getBeltStatus(true);
                    needPushToScanBagTag = true;

                    // The two halves together reduce to bagTagPrinted alone. A printed tag leads
                    // to a flight info fetch and then ScanBagTagActivity, and an unprinted one
                    // goes straight to BagAttachedActivity.
                    if(selfBagDropCore.bagTagPrinted && selfBagDropCore.needPresentTD
                        || selfBagDropCore.bagTagPrinted && !selfBagDropCore.needPresentTD){

                        getFlightInfo();
                    } else {
                        Intent intent = new Intent(this, BagAttachedActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        SecurityConsentActivity.this.startActivity(intent);
                        SecurityConsentActivity.this.finish();
                    }

                }
            } else{

                // Any non-zero code shows the passport failure alert with cancel code -5001 and
                // leaves needPushToScanBagTag unchanged.
                displayAlert(languageManager.err_sp_verify_passport_fail, "There is an error occur in connecting server. Please approach airline for assistance", -5001);
            }
        }catch(Exception e){
            com.obvonia.ssbd.common.util.Logger.d("cannot parse verify passport response json: " + e);
        }

    }

    /**
     * Requests passenger and flight data for the current boarding pass. The function name sent is
     * GetPassengerInfo, and the answer comes back through getFlightInfoResult.
     */
    private void getFlightInfo() {
        try {
            Gson gson = new Gson();

            RandomString rs = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            reqId = rs.nextString();

            GetFlightInfoReq getFlightInfoReq = new GetFlightInfoReq();
            getFlightInfoReq.setFunction("GetPassengerInfo");
            getFlightInfoReq.setSessionId(selfBagDropCore.sessionId);
            getFlightInfoReq.setCounter(selfBagDropCore.counter);
            getFlightInfoReq.setBCBP(selfBagDropCore.currentBcbp);
            getFlightInfoReq.setUniqueId(reqId);

            String jsonStr = gson.toJson(getFlightInfoReq);

            selfBagDropCore.sendMessage(jsonStr, -1, 120);
        }catch (Exception e){
            com.obvonia.ssbd.common.util.Logger.d("cannot construct flight information req json: " + e);
        }
    }

    // 0: within the drop window, 1: before gate open, 2: after gate close
    private int flightAvailable(int timeBeforeDeparture)
    {
        // Holds 0 unless the time falls outside the window. The open limit is tested first, so a
        // value past both limits gives 1.
        int gateOpend = 0;

        // For example, with an open limit of 120 and a close limit of 40, a value of 150 gives 1,
        // a value of 30 gives 2, and 60 gives 0. Both bounds are exclusive, so exactly 120 or 40
        // still counts as inside.
        if((timeBeforeDeparture > Integer.parseInt(selfBagDropCore.configDict.getAllowDropBagGateOpenMin()))||
           (timeBeforeDeparture < Integer.parseInt(selfBagDropCore.configDict.getAllowDropBagGateCloseMin())))
        {

            if (timeBeforeDeparture > Integer.parseInt(selfBagDropCore.configDict.getAllowDropBagGateOpenMin()))
            {
                gateOpend = 1;
            }
            else if (timeBeforeDeparture < Integer.parseInt(selfBagDropCore.configDict.getAllowDropBagGateCloseMin()))
            {
                gateOpend = 2;
            }
        }
        return gateOpend;
    }

    /**
     * Handles the flight info answer. A null parse result counts as a failure and is retried, and
     * otherwise the first flight's time before departure decides between going on and showing a
     * gate alert.
     */
    public void  getFlightInfoFinish(String result){
        try {
            Gson getFlightInfoGson = new Gson();
            GetFlightInfoResp.FlightResultDataResp flightResultDataResp = getFlightInfoGson.fromJson(result, GetFlightInfoResp.FlightResultDataResp.class);
            if(flightResultDataResp != null) {
                // Unlike the other handlers, this one does not compare uniqueId with reqId; it
                // accepts any non-null answer, and clears the id only after a passport check so an
                // outstanding passport request keeps its id.
                if (needPushToScanBagTag) {
                    reqId = "";
                }

                // Only the first flight is tested against the window. An empty list throws, and
                // the catch below logs it and shows the flight info failure alert.
                int gateOpend = flightAvailable(flightResultDataResp.getFlightInfoList().get(0).getTimeBeforeDeparture());
                if (gateOpend == 0) {

                    selfBagDropCore.pax = new PaxObj(flightResultDataResp.getGivenName(), flightResultDataResp.getMiddleName(), flightResultDataResp.getSurname());
                    // More than one flight is merged by concreteFlight; a single flight is copied
                    // field by field into a new FlightInfoObj.
                    if(flightResultDataResp.getFlightInfoList().size() != 1) {
                        selfBagDropCore.flightInfo = flightResultDataResp.concreteFlight(flightResultDataResp);
                    } else {
                        selfBagDropCore.flightInfo = new FlightInfoObj(flightResultDataResp.getFlightInfoList().get(0).getDepartureAirportCode(), flightResultDataResp.getFlightInfoList().get(0).getArrivalAirportCode(), flightResultDataResp.getFlightInfoList().get(0).getDepartureDate(),
                                flightResultDataResp.getFlightInfoList().get(0).getDepartureTime(), flightResultDataResp.getFlightInfoList().get(0).getFlightNumber(),  flightResultDataResp.getMaxWeightOfBag(), flightResultDataResp.getNoOfInactiveBag(), flightResultDataResp.getFlightInfoList().get(0).getTimeBeforeDeparture(),
                                flightResultDataResp.getFlightInfoList().get(0).getArrivalAirportName(), flightResultDataResp.getFlightInfoList().get(0).getArrivalTime(), flightResultDataResp.getBaggageWeight(), flightResultDataResp.getBagTagPrintTime(), false, "");
                    }
                    selfBagDropCore.lastSendJsonReqStr = "";
                    setLanguage();

                    // Navigation happens only after a passport check. A zero or negative live belt
                    // weight shows the -5004 weight alert instead of moving on, in both branches.
                    if (needPushToScanBagTag && selfBagDropCore.bagTagPrinted) {
                        // No weight detected on the belt
                        if (selfBagDropCore.currentWeight <= 0.0) {
                            displayAlert(languageManager.err_cm_weight_diff, "Weight different in get bag tag", -5004);
                        } else {
                            Intent intent = new Intent(currentActivity, ScanBagTagActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            currentActivity.startActivity(intent);
                            finish();
                        }
                    } else if (needPushToScanBagTag && !selfBagDropCore.bagTagPrinted) {
                        // No weight detected on the belt
                        if (selfBagDropCore.currentWeight <= 0.0) {
                            displayAlert(languageManager.err_cm_weight_diff, "Weight different in get bag tag", -5004);
                        } else {
                            Intent intent = new Intent(currentActivity, BagAttachedActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            currentActivity.startActivity(intent);
                            finish();
                        }
                    }
                } else if (gateOpend == 1) {
                    // Before the window opens and after it closes, the answer gives separate
                    // alerts, both with cancel code -12.
                    displayAlert(languageManager.err_sp_flight_not_yet_start, "bag drop before gate open", -12);
                } else if (gateOpend == 2) {
                    displayAlert(languageManager.err_sp_flight_bag_drop_closed, "bag drop after gate open", -12);
                }
            } else{
                // Retries while retryCount is below the configured limit. The counter is never
                // reset, so the limit covers all retries made by this activity instance.
                if(retryCount < Integer.parseInt(selfBagDropCore.configDict.getGetFlightInfoRetryCount())) {
                    retryCount++;
                    // force update belt status before retrying
                    selfBagDropCore.getBeltStatus(true);
                    getFlightInfo();
                } else{
                    displayAlert(languageManager.err_sp_get_flight_info_fail, "Error in getting flight info", -12);
                }
            }
        }catch(Exception e){
            com.obvonia.ssbd.common.util.Logger.d("cannot parse get flight information response json: " + e);
            displayAlert(languageManager.err_sp_get_flight_info_fail, "Error in getting flight info", -12);
        }
    }

    /**
     * Parses a yyyy-MM-dd string as midnight in the default time zone and returns true once the
     * current time is past it. An unparsable string prints the stack trace and returns false.
     */
    boolean isAfterTargetDate(String targetDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long inputDateTime = sdf.parse(targetDate).getTime();
            long currentDateTime = System.currentTimeMillis();

            return (currentDateTime > inputDateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

}
