/*
 * Runs one self bag-drop session over a WebSocket held by a bound service. The constructor decodes
 * the boarding-pass list and sets up language and scheme settings. startSelfBagDrop binds
 * WebSocketService and registers a receiver for its broadcasts. Once the socket opens, initConfig
 * sends GetConfig and opens the pairing or loading screen. Every request goes through sendMessage,
 * which can arm one response timeout. Each incoming JSON broadcast is routed by its function field
 * to the listener of the screen named in currentViewController, so screens must set that value and
 * their listener before the responses they expect arrive.
 */
package com.obvonia.ssbd;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.obvonia.ssbd.common.config.LanguageManager;
import com.obvonia.ssbd.common.config.SchemeManager;
import com.obvonia.ssbd.common.httpClient.RandomString;
import com.obvonia.ssbd.common.model.AlertModel;
import com.obvonia.ssbd.common.model.BCBPListObj;
import com.obvonia.ssbd.common.model.BeltStatusObj;
import com.obvonia.ssbd.common.model.CancelSessionReq;
import com.obvonia.ssbd.common.model.ConfigResp;
import com.obvonia.ssbd.common.model.ConfirmedBagObj;
import com.obvonia.ssbd.common.model.ExtendSessionReq;
import com.obvonia.ssbd.common.model.FlightInfoObj;
import com.obvonia.ssbd.common.model.GenericResp;
import com.obvonia.ssbd.common.model.GetBeltBaggageWeightReq;
import com.obvonia.ssbd.common.model.GetBeltBaggageWeightResp;
import com.obvonia.ssbd.common.model.GetBeltStatusReq;
import com.obvonia.ssbd.common.model.GetBeltStatusResp;
import com.obvonia.ssbd.common.model.GetConfigReq;
import com.obvonia.ssbd.common.model.GetConfigResp;
import com.obvonia.ssbd.common.model.GetFlightInfoReq;
import com.obvonia.ssbd.common.model.GetFlightInfoResp;
import com.obvonia.ssbd.common.model.GetSessionStatusReq;
import com.obvonia.ssbd.common.model.LogReq;
import com.obvonia.ssbd.common.model.PaxObj;
import com.obvonia.ssbd.common.model.ReconnectSessionReq;
import com.obvonia.ssbd.common.model.ServerInfo;
import com.obvonia.ssbd.common.util.Logger;
import com.obvonia.ssbd.common.util.SelfBagDropStatus;
import com.obvonia.ssbd.common.util.Util;
import com.obvonia.ssbd.common.util.bcbp.BPDecodeEngine;
import com.obvonia.ssbd.common.util.bcbp.BoardingPass;
import com.obvonia.ssbd.service.WebSocketService;
import com.obvonia.ssbd.ui.BagManipulationFlow.BagAddSecondEventListener;
import com.obvonia.ssbd.ui.BagManipulationFlow.BagManipulationEventListener;
import com.obvonia.ssbd.ui.PairingFlow.BagAttachedEventListener;
import com.obvonia.ssbd.ui.PairingFlow.LoadingActivity;
import com.obvonia.ssbd.ui.PairingFlow.PairingActivity;
import com.obvonia.ssbd.ui.PairingFlow.PairingEventListener;
import com.obvonia.ssbd.ui.PairingFlow.ScanPassportEventListener;
import com.obvonia.ssbd.ui.PostSelfBagDropProcessFlow.ShowClaimTagEventListener;
import com.obvonia.ssbd.ui.PostSelfBagDropProcessFlow.ShowResultEventListener;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.ScanBagTagEventListener;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SecurityConsentEventListener;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SelfBagDropProcessActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SelfBagDropProcessEventListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds the state of one session; the constructor stores itself in the static instance, so
 * getInstance returns the core constructed most recently.
 */
public class SelfBagDropCore {

    /**
     * Static and compared with SelfBagDropStatus constants to choose which screen listener gets an
     * incoming message or alert; -1 matches no screen, so after terminateSession resets it,
     * responses reach no screen.
     */
    public static int currentViewController = -1;
    /**
     * Written by sendMessage from its status argument on every send whose status is not -1; the BeltAction and
     * BaggageVerify handlers act only when it still holds the value set at send time, then reset
     * it to -1.
     */
    public static int currentStatus = -1;
    /**
     * Set true by AuthFail, the CancelSession response, terminateSession, connectionFail and
     * unbindWebSocketService; while true, a code -4 session-expired message raises no alert. The
     * constructor clears it for a new session.
     */
    public static boolean shutDownFlag = false;
    /**
     * The single pending response timeout; a new timed send cancels any older one, and
     * stopMonThread cancels it when a matching response arrives.
     */
    private CountDownTimer threadTimer;
    /**
     * Non-empty while a timeout is armed; cleared together with threadTimer so a cancelled timer's
     * finish handler shows no alert.
     */
    private String currentThreadToken = "";
    public String lang = "ENG";
    /**
     * Decoded boarding passes, kept index-aligned with bcbpList because the constructor adds to
     * both lists only when decoding succeeds.
     */
    public List<BoardingPass> bcbpObjList = new ArrayList<>();
    /**
     * Raw BCBP strings that decoded without error; initConfig always selects element 0.
     */
    public List<String> bcbpList = new ArrayList<>();
    public Hashtable<String,ServerInfo> serverInfoDict = new Hashtable<String,ServerInfo>();
    public boolean localMode;
    public String hashAppId = "";
    public PairingEventListener mPairingEventListener;
    /**
     * A non-empty value sends initConfig to LoadingActivity instead of PairingActivity.
     */
    public String pairInfo = "";
    public SelfBagDropCoreListener listener;
    /**
     * After a successful ReconnectSession, this request is sent again once the resend interval
     * passes, provided it is not the empty string at scheduling time and when the timer finishes.
     */
    public String lastSendJsonReqStr;
    public String selectedBcbp = "";
    private BroadcastReceiver bReceiver;
    /**
     * Static, so it is shared by every core; unbindService needs startSelfBagDrop to have created
     * it first.
     */
    private static ServiceConnection serviceConnection;
    public AppCompatActivity baseApp;
    /**
     * Static and set only in onServiceConnected; sendMessage and every shutdown path call into it,
     * so they need the bind to have completed.
     */
    private static WebSocketService socketService;
    public ScanPassportEventListener mScanPassportEventListener;
    public SelfBagDropProcessEventListener mSelfBagDropProcessEventListener;
    public SecurityConsentEventListener mSecurityConsentEventListener;
    public ScanBagTagEventListener mScanBagTagEventListener;
    public BagManipulationEventListener mBagManipulationEventListener;
    public ShowResultEventListener mShowResultEventListener;
    public ShowClaimTagEventListener mShowClaimTagEventListener;
    public BagAttachedEventListener mBagAttachedEventListener;
    public BagAddSecondEventListener mBagAddSecondEventListener;
    public int expireTime;
    public FlightInfoObj flightInfo;
    public PaxObj pax;
    /**
     * Set from the baggage weight pushed by PushPassengerInfo, together with confirmedWeight.
     */
    public double lastWeight;
    /**
     * Updated only by a GetBeltBaggageWeight response with code 0; a value of 0 or less raises the
     * weight-drop alert.
     */
    public double currentWeight;
    public double confirmedWeight;
    public int bagSequence = 1;
    public List<ConfirmedBagObj> confirmBagList = new ArrayList<>();
    /**
     * Volatile so a reference assigned in the constructor is visible to threads that later call
     * getInstance.
     */
    private static volatile SelfBagDropCore instance;
    /**
     * One-shot guard: extendSession sends at most one ExtendSession request for each core, since
     * only the constructor sets it back to false.
     */
    public boolean extendSessionTime;
    private SchemeManager schemeManager = SchemeManager.getInstance();
    private LanguageManager languageManager = LanguageManager.getInstance();
    /**
     * Milliseconds pollOnOpen sleeps between checks of the socket.
     */
    private static final long POLL_INTERVAL = 500;
    /**
     * Milliseconds pollOnOpen waits for the socket to open; with a 500 ms interval this gives
     * about six checks before the session ends.
     */
    private static final long TIMEOUT = 3000;
    public int currentSecurityConsent = 1;
    /**
     * Taken from the scheme manager in the constructor; it stays false if that setup throws.
     */
    public boolean skipConsentFlag = false;
    /**
     * Written by the polling thread once the socket client reports open; it is never reset to
     * false, so a second pollOnOpen on the same core skips its loop.
     */
    private boolean isOpen = false;

    public boolean demoMode;
    public String currentBcbp = "";
    public String lpn;
    public String mrz = "";
    public String mrzDebug = "";
    public boolean bagTagPrinted = true;
    public boolean needPresentTD = true;
    /**
     * Built from defaults by initConfig when null; a GetConfig response with code 0 and a
     * non-empty config string replaces the whole object.
     */
    public ConfigResp configDict;
    /**
     * Created in the constructor and updated flag by flag from each successful GetBeltStatus
     * response.
     */
    public BeltStatusObj beltStatus;
    public String counter;
    public String sessionId;
    /**
     * Reset to 0 by the constructor and by every broadcast received.
     */
    public int wsgReconnectCount;
    public String bagTagPrintTime;
    /**
     * Always the first successfully decoded boarding pass; it stays null when nothing decodes.
     */
    public BoardingPass currentParsedBcbp;
    /**
     * Obtained by casting the host activity, so the constructor throws ClassCastException if the
     * activity does not implement SelfBagDropInterface.
     */
    public SelfBagDropInterface selfBagDropInterface;

    /**
     * Takes the host activity, a language code, the boarding-pass list as JSON, pairing info and
     * an app id. It prepares session state but opens no connection; startSelfBagDrop must follow.
     */
    public SelfBagDropCore(AppCompatActivity ba, String l, String bcbpList,String pInfo,String appID){
        beltStatus = new BeltStatusObj();
        demoMode = false;
        baseApp = ba;
        instance = this;
        selfBagDropInterface = (SelfBagDropInterface) baseApp;
        lang = l;
        // The check is case-insensitive but the original value is kept: "cht" stays "cht", while
        // "FRA" becomes "ENG". The managers below still receive the raw argument, so with "FRA"
        // they get "FRA".
        if (lang.toUpperCase().equals("ENG") || lang.toUpperCase().equals("CHT") || lang.toUpperCase().equals("CHS")){

        } else {
            lang = "ENG";
        }
        hashAppId = appID;
        pairInfo = pInfo;
        shutDownFlag = false;

        wsgReconnectCount = 0;
        // Malformed JSON or a missing list throws here; the error is only logged and the lists
        // keep any entries already added.
        try{
            Gson gson= new Gson();
            BCBPListObj bcbpListObj = gson.fromJson(bcbpList,BCBPListObj.class);
            // build BP object
            BPDecodeEngine engine = new BPDecodeEngine();
            // do not decompress barcode if required
            for (int i = 0;i<bcbpListObj.getBCBPList().size();i++ ){
                // Entries that decode to null are skipped, so a bad pass takes no slot in either
                // list.
                BoardingPass g = engine.decode(bcbpListObj.getBCBPList().get(i).getBCBP(),false);
                if (g != null){
                    this.bcbpList.add(bcbpListObj.getBCBPList().get(i).getBCBP());
                    this.bcbpObjList.add(g);
                    // Reassigned after every success but always to element 0, so both end as the
                    // first pass that decoded.
                    currentParsedBcbp = bcbpObjList.get(0);
                    currentBcbp = this.bcbpList.get(0);
                }
            }
        } catch (Exception e){
            Logger.d("cannot decode BCBP json: "+e);
        }
        // Resets per-session fields so a new core starts with no confirmed bags, an empty bag tag
        // number and zero weights.
        serverInfoDict = new Hashtable<String,ServerInfo>();
        confirmedWeight = 0;
        confirmBagList = new ArrayList<>();
        lpn = "";
        lastWeight = 0;
        extendSessionTime = false;
        // Failures in scheme or language setup are swallowed, leaving skipConsentFlag false and
        // the managers in whatever state they reached.
        try{
            schemeManager.initSchemeManager(baseApp,appID,l);
            languageManager.initLanguageManager(l);
            skipConsentFlag = schemeManager.isBypassDG();
        } catch (Exception e){

        }
    }


    /**
     * Runs only while configDict is null, so after the first call fills in defaults any later call
     * does nothing. It is called from the polling thread, so the activity launch and listener
     * callback below run off the main thread.
     */
    private void initConfig(){
        if (configDict == null){
            // Local defaults used until the server's GetConfig reply replaces them. Later code
            // parses the values as numbers; for example, ServerConnFailureResendWaitInterval
            // "1000" becomes a 1000 ms resend delay after reconnecting.
            configDict = new ConfigResp();
            configDict.setFaceIdentRetryCount("3");
            configDict.setGetFlightInfoRetryCount("1");
            configDict.setSecurityConsentCount("1");
            configDict.setPrintBagTagRetryCount("3");
            configDict.setPrintHeavyTagRetryCount("1");
            configDict.setHeavyBagWeight("20");
            configDict.setScanBagTagRetryCount("1");
            configDict.setAllowedWeight("50");
            configDict.setBagOverLengthTolerance("0.2");
            configDict.setWeightDropTolerance("0.2");
            configDict.setWeightDiffTolerance("0.2");
            configDict.setBagMoveCounter("3");
            configDict.setClaimTagControl("0");
            configDict.setHeavyTagControl("1");
            configDict.setBagTransferCheckRetryCount("10");
            configDict.setBagTransferCheckInterval("0.5");
            configDict.setScanPassportRetryCount("3");
            configDict.setAllowDropBagGateOpenMin("999999");
            configDict.setAllowDropBagGateCloseMin("-999999");
            configDict.setServerConnFailureRetryCount("5");
            configDict.setServerConnFailureWaitInterval("2000");
            configDict.setServerConnFailureResendWaitInterval("1000");
            try {
                Gson gson = new Gson();
                // Each request carries a fresh 23-character id drawn with SecureRandom from the
                // given alphabet.
                RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
                String uniqueId = randomString.nextString();
                GetConfigReq req = new GetConfigReq();
                req.setFunction("GetConfig");
                // The operating carrier is looked up by the scheme manager from the app id passed
                // to the constructor.
                req.setOperatingCarrier(SelfBagDropCore.this.schemeManager.getAirlineCode(SelfBagDropCore.this.hashAppId));
                req.setUniqueId(uniqueId);
                // Passing -1 for both arguments arms no timeout and leaves currentStatus as it is;
                // the reply is handled in the GetConfig case of the receiver.
                sendMessage(gson.toJson(req),-1,-1);

                // With no decoded boarding pass this returns before any screen opens, after
                // reporting -1 to the listener.
                if (bcbpList == null || bcbpList.size() == 0){
                    AlertModel alertModel = new AlertModel();
                    alertModel.setAlertMsg("bcbpList is null");
                    alertModel.setCancelType("ERROR");
                    alertModel.setCancelCode(-1);
                    alertModel.setErrMsg("bcbpList is null");
                    listener.onStartSelfBagDropEvent(-1,"bcbpList is null");
                    return;
                }


                Intent intent;
                // Both branches select the first pass; FLAG_ACTIVITY_REORDER_TO_FRONT brings an
                // existing instance of the target activity forward instead of starting another.
                if (!TextUtils.isEmpty(pairInfo)){
                    selectedBcbp = bcbpList.get(0);
                    intent = new Intent(baseApp, LoadingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    baseApp.startActivity(intent);
                }else {
                    selectedBcbp = bcbpList.get(0);
                    intent = new Intent(baseApp, PairingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    baseApp.startActivity(intent);
                }
                // Needs listener to be set, which startSelfBagDrop does before binding; a throw
                // here is caught and only logged below.
                listener.onStartSelfBagDropEvent(1,"successfully");
            } catch (Exception e) {
                Logger.d("cannot construct config req json: "+e);
            }
        }
    }

    /**
     * Polls the socket on a new thread so the caller is not blocked. It exits on the first open
     * check, after calling initConfig, or after TIMEOUT, ending the session.
     */
    public void pollOnOpen(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();

                // 輪詢直到打開或超時
                while (!isOpen && startTime + TIMEOUT > System.currentTimeMillis()) {
                    try {
                        // The sleep comes before the check, so the earliest an open socket is
                        // noticed is after 500 ms.
                        Thread.sleep(POLL_INTERVAL); // 每隔 500 毫秒檢查一次
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    isOpen = socketService.client.isOpen();
                    if(isOpen){
                        // Called once in this loop, since isOpen is now true and the loop
                        // condition fails on the next pass.
                        initConfig();
                    }
                }

                // Reached only after about 3000 ms with no open socket: the session is torn down,
                // then the listener gets -1.
                if (!isOpen) {
                    Logger.d("socket connection timeout");
                    terminateSession();
                    listener.onStartSelfBagDropEvent(-1,"socket connection timeout");
                }
            }
        }).start();
    }

    /**
     * Entry point after construction. It saves the listener, binds WebSocketService and registers
     * the broadcast receiver. Socket startup goes on asynchronously in onServiceConnected.
     */
    public void startSelfBagDrop(SelfBagDropCoreListener l){
        listener = l;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                // called when the connection is made.
                socketService = ((WebSocketService.ServiceBinder)binder).getService();
                // The socket is created before polling starts, so pollOnOpen finds a client to
                // query.
                socketService.initSocket();
                pollOnOpen();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // received when the service dies unexpectedly
                Logger.d("disconnected");
            }
        };

        Intent startIntent = new Intent(baseApp, WebSocketService.class);
        // Binding is asynchronous; socketService stays null until onServiceConnected runs.
        baseApp.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Runs for every message the service broadcasts and decides which screen listener should
        // see it.
        bReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wsgReconnectCount = 0;
                String s = intent.getStringExtra("message");

                Logger.d("String received");
                Logger.d(s);
                // Demo mode drops every server message after logging it, so no server state
                // reaches the screens.
                if (demoMode){
                    return;
                }



                try{
                    Gson gson = new Gson();
                    // Only the shared code and function fields are read first; each case below
                    // parses the same string again into its own response type.
                    GenericResp g = gson.fromJson(s, GenericResp.class);
                    // Code -4 is checked before the function switch, so it wins whatever function
                    // the message names. It is ignored once shutdown has begun, and the pairing
                    // screen is not among the targets.
                    if (g.getCode() == -4 && !shutDownFlag){
                        AlertModel alertModel = new AlertModel();
                        alertModel.setAlertMsg(languageManager.err_cm_session_expired);
                        alertModel.setCancelType("ERROR");
                        alertModel.setCancelCode(-1);
                        if (currentViewController == SelfBagDropStatus.SCAN_PASSPORT_VIEW){
                            alertModel.setErrMsg("Session expired in Scan passport");
                            mScanPassportEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.SELF_BAG_DROP_VIEW){
                            alertModel.setErrMsg("Session expired in self bag drop");
                            mSelfBagDropProcessEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.SECRITY_CONSENT_VIEW){
                            alertModel.setErrMsg("Session expired in security consent");
                            mSecurityConsentEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.SCAN_BAG_TAG_VIEW){
                            alertModel.setErrMsg("Session expired in scan bag tag");
                            mScanBagTagEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.BAG_MOVE_VIEW){
                            alertModel.setErrMsg("Session expired in bag move");
                            mBagManipulationEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.SHOW_RESULT_VIEW){
                            alertModel.setErrMsg("Session expired in show result");
                            mShowResultEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.SHOW_CLAIM_TAG_VIEW){
                            alertModel.setErrMsg("Session expired in show claim tag");
                            mShowClaimTagEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.BAG_ATTACHED){
                            alertModel.setErrMsg("Session expired");
                            mBagAttachedEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.BAG_NEXT_BAG){
                            alertModel.setErrMsg("Session expired");
                            mBagAddSecondEventListener.onDisplayAlertEvent(alertModel);
                        }
                        return;
                    }

                    // An unknown function is ignored. A null function makes the String switch
                    // throw NullPointerException, which the outer catch logs.
                    switch (g.getFunction()) {

                        // Closes the socket and marks shutdown; only the pairing screen shows the
                        // alert.
                        case "AuthFail": {
                            try{
                                shutDownFlag = true;
                                socketService.shutdown();
                                AlertModel alertModel = new AlertModel();
                                alertModel.setAlertMsg(languageManager.err_cm_cannot_contact_server);
                                alertModel.setCancelType("ERROR");
                                alertModel.setCancelCode(-1);

                                if (currentViewController == SelfBagDropStatus.PAIRING_VIEW){
                                    alertModel.setErrMsg("cannot connect to WSG for bag move");
                                    mPairingEventListener.onDisplayAlertEvent(alertModel);
                                }

                            } catch (Exception e){
                                Logger.d("Error in parsing auth json");
                            }
                        }
                            break;
                        // Clears the pending timeout before handing the raw JSON to the pairing or
                        // scan-passport screen.
                        case "ScanQRCode": {
                            stopMonThread();
                            if (currentViewController == SelfBagDropStatus.PAIRING_VIEW){
                                mPairingEventListener.onPairingResultEvent(s);
                            } else if (currentViewController == SelfBagDropStatus.SCAN_PASSPORT_VIEW){
                                mScanPassportEventListener.onPairingResultEvent(s);
                            }
                        }
                            break;
                        case "PushPassengerInfo": {
                            try{
                                // The whole message is parsed again as passenger data, and the
                                // passenger is rebuilt from its name parts.
                                GetFlightInfoResp.FlightResultDataResp flightResultDataResp = gson.fromJson(s, GetFlightInfoResp.FlightResultDataResp.class);
                                pax = new PaxObj(flightResultDataResp.getGivenName(),flightResultDataResp.getMiddleName(),flightResultDataResp.getSurname());
                                // Any count other than exactly one, including zero, goes through
                                // concreteFlight; a single flight is copied into FlightInfoObj
                                // field by field.
                                if (flightResultDataResp.getFlightInfoList().size()!= 1){
                                    flightInfo = flightResultDataResp.concreteFlight(flightResultDataResp);
                                } else {
                                    flightInfo = new FlightInfoObj(flightResultDataResp.getFlightInfoList().get(0).getDepartureAirportCode(),
                                            flightResultDataResp.getFlightInfoList().get(0).getArrivalAirportCode(),
                                            flightResultDataResp.getFlightInfoList().get(0).getDepartureDate(),
                                            flightResultDataResp.getFlightInfoList().get(0).getDepartureTime(),
                                            flightResultDataResp.getFlightInfoList().get(0).getFlightNumber(),
                                            flightResultDataResp.getMaxWeightOfBag(),
                                            flightResultDataResp.getNoOfInactiveBag(),
                                            flightResultDataResp.getFlightInfoList().get(0).getTimeBeforeDeparture(),
                                            flightResultDataResp.getFlightInfoList().get(0).getArrivalAirportName(),
                                            flightResultDataResp.getFlightInfoList().get(0).getArrivalTime(),
                                            flightResultDataResp.getBaggageWeight(),
                                            flightResultDataResp.getBagTagPrintTime(),
                                            false,"");
                                }
                                // Both weights take the same pushed baggage weight, so right after
                                // a push lastWeight equals confirmedWeight.
                                lpn = flightResultDataResp.getBagTagNumber();
                                lastWeight = flightResultDataResp.getBaggageWeight();
                                confirmedWeight = flightResultDataResp.getBaggageWeight();
                                Logger.d("confirmedWeight:(PushPassengerInfo)"+confirmedWeight +"  currentWeight:"+currentWeight+"  getWeightDiffTolerance:"+configDict.getWeightDiffTolerance());
                                // Only the scan-passport and self-bag-drop branches cancel the
                                // timeout; the other screens leave any armed timer running.
                                if (currentViewController == SelfBagDropStatus.SCAN_PASSPORT_VIEW){
                                    stopMonThread();
                                    mScanPassportEventListener.onFlightInfoResultEvent(s);
                                } else if (currentViewController == SelfBagDropStatus.SHOW_RESULT_VIEW){
                                    mShowResultEventListener.onGetFlightInfoFinishEvent(s);
                                } else if (currentViewController == SelfBagDropStatus.SELF_BAG_DROP_VIEW){
                                    stopMonThread();
                                    mSelfBagDropProcessEventListener.onFlightAndPaxUpdateEvent(true);
                                } else if (currentViewController == SelfBagDropStatus.BAG_MOVE_VIEW){
                                    mBagManipulationEventListener.onGetFlightInfoFinishEvent(s);
                                } else if (currentViewController == SelfBagDropStatus.SECRITY_CONSENT_VIEW){
                                    mSecurityConsentEventListener.onFlightInfoResultEvent(s);
                                } else if (currentViewController == SelfBagDropStatus.BAG_NEXT_BAG){
                                    mBagAddSecondEventListener.onGetFlightInfoFinishEvent(s);
                                } else if (currentViewController == SelfBagDropStatus.BAG_ATTACHED){
                                    mBagAttachedEventListener.onGetFlightInfoFinishEvent(s);
                                }
                            } catch (Exception e){
                                Logger.d("Error in parsing get belt status json");
                            }
                        }
                        break;
                        case "GetBeltBaggageWeight": {
                            try{
                                GetBeltBaggageWeightResp resp = gson.fromJson(s, GetBeltBaggageWeightResp.class);
                                // A non-zero code changes nothing. With code 0 a weight of 0.0
                                // raises alert -5004 on the consent or scan-bag-tag screen, while
                                // 0.1 does not.
                                if (resp.getCode() == 0){
                                    currentWeight = resp.getWeight();
                                    if (currentViewController == SelfBagDropStatus.SELF_BAG_DROP_VIEW){
                                        mSelfBagDropProcessEventListener.onWeightChangeEvent(true);
                                    }
                                    Logger.d("confirmedWeight:"+confirmedWeight +"  currentWeight:"+currentWeight+"  getWeightDiffTolerance:"+configDict.getWeightDiffTolerance());
                                    if (currentWeight <= 0){
                                        String errMsg = languageManager.err_cm_weight_drop;
                                        AlertModel alertModel = new AlertModel();
                                        alertModel.setAlertMsg(errMsg);
                                        alertModel.setCancelType("ERROR");
                                        alertModel.setCancelCode(-5004);
                                        if (currentViewController == SelfBagDropStatus.SECRITY_CONSENT_VIEW){
                                            alertModel.setErrMsg("weight drop in security consent");
                                            mSecurityConsentEventListener.onDisplayAlertEvent(alertModel);
                                        } else if (currentViewController == SelfBagDropStatus.SCAN_BAG_TAG_VIEW){
                                            alertModel.setErrMsg("weight drop in scan bag tag");
                                            mScanBagTagEventListener.onDisplayAlertEvent(alertModel);
                                        }
                                        // Leaves onReceive at once; the message needs no further
                                        // handling.
                                        return;
                                    }

                                }
                            } catch (Exception e){
                                Logger.d("Error in parsing get weight json");
                            }

                        }
                        break;
                        case "VerifyPassport": {
                            if (currentViewController == SelfBagDropStatus.SCAN_PASSPORT_VIEW){
                                mScanPassportEventListener.onVerifyPassportResultEvent(s);
                            } else if (currentViewController == SelfBagDropStatus.SECRITY_CONSENT_VIEW){
                                mSecurityConsentEventListener.onVerifyPassportResultEvent(s);
                            }
                        }
                        break;
                        // Three separate checks rather than else-if, but currentViewController
                        // holds one value, so at most one listener is called.
                        case "GetBaggageTag": {
                            stopMonThread();
                            if (currentViewController == SelfBagDropStatus.SECRITY_CONSENT_VIEW){
                                mSecurityConsentEventListener.onGetBagTagResultEvent(s);
                            }
                            if (currentViewController == SelfBagDropStatus.BAG_ATTACHED){
                                mBagAttachedEventListener.onGetBagTagResultEvent(s);
                            }
                            if (currentViewController == SelfBagDropStatus.BAG_NEXT_BAG){
                                mBagAddSecondEventListener.onGetBagTagResultEvent(s);
                            }

                        }
                        break;
                        case "NewBag": {
                            if (currentViewController == SelfBagDropStatus.SHOW_RESULT_VIEW){
                                mShowResultEventListener.onNewBagFinishEvent(s);
                            }
                        }
                        break;
                        // The reply is read through the currentStatus set when the request was
                        // sent. MOVE_TO_BELT_TWO reports a move and BAG_DISPATCH a dispatch.
                        // Resetting to -1 means a repeated reply is ignored.
                        case "BeltAction": {
                            stopMonThread();
                            if (currentViewController == SelfBagDropStatus.BAG_MOVE_VIEW){
                                if (currentStatus == SelfBagDropStatus.MOVE_TO_BELT_TWO){
                                    currentStatus = -1;
                                    if(mBagManipulationEventListener == null){
                                        Logger.d("mBagManipulationEventListener is null............");
                                    }
                                    mBagManipulationEventListener.onBagMoveFinishEvent(s);
                                } else if (currentStatus == SelfBagDropStatus.BAG_DISPATCH){
                                    currentStatus = -1;
                                    mBagManipulationEventListener.onBagDispatchFinishEvent(s);
                                }
                            }
                        }
                        break;
                        case "BaggageVerify": {
                            stopMonThread();
                            // Like BeltAction, this acts only while VERIFY_BAG is pending on the
                            // bag-move screen, then clears it so a duplicate reply does nothing.
                            if (currentViewController == SelfBagDropStatus.BAG_MOVE_VIEW && currentStatus == SelfBagDropStatus.VERIFY_BAG){
                                currentStatus = -1;
                                mBagManipulationEventListener.onBagVerifyFinishEvent(s);
                            }
                        }
                        break;
                        case "GetBeltStatus": {
                            try{
                                GetBeltStatusResp resp = gson.fromJson(s, GetBeltStatusResp.class);
                                // A null light object throws here and is caught below, leaving
                                // beltStatus as it was.
                                if (resp.getCode() == 0){
                                    beltStatus.setCollectorStop(resp.getLight().isCollectorStop());
                                    beltStatus.setDeskAvailable(resp.getLight().isDeskAvailable());
                                    beltStatus.setDeskOn(resp.getLight().isDeskOn());
                                    beltStatus.setDespatch(resp.getLight().isDespatch());
                                    beltStatus.setHeightSensor(resp.getLight().isHeightSensor());
                                    beltStatus.setLabel(resp.getLight().isLabel());
                                    beltStatus.setOverWeight(resp.getLight().isOverWeight());
                                    beltStatus.setStop(resp.getLight().isStop());
                                    beltStatus.setTransfer(resp.getLight().isTransfer());
                                    // A stopped collector raises the unit-error alert on any
                                    // processing screen, but not on pairing.
                                    if (beltStatus.isCollectorStop()){
                                        AlertModel alertModel = new AlertModel();
                                        alertModel.setAlertMsg(languageManager.err_pg_sbd_unit_error);
                                        alertModel.setCancelType("ERROR");
                                        alertModel.setCancelCode(-1);
                                        if (currentViewController == SelfBagDropStatus.SCAN_PASSPORT_VIEW){
                                            alertModel.setErrMsg("Belt stopped in Scan passport");
                                            mScanPassportEventListener.onDisplayAlertEvent(alertModel);
                                        } else if (currentViewController == SelfBagDropStatus.SELF_BAG_DROP_VIEW){
                                            alertModel.setErrMsg("Belt stopped in self bag drop");
                                            mSelfBagDropProcessEventListener.onDisplayAlertEvent(alertModel);
                                        } else if (currentViewController == SelfBagDropStatus.SECRITY_CONSENT_VIEW){
                                            alertModel.setErrMsg("Belt stopped in security consent");
                                            mSecurityConsentEventListener.onDisplayAlertEvent(alertModel);
                                        } else if (currentViewController == SelfBagDropStatus.SCAN_BAG_TAG_VIEW){
                                            alertModel.setErrMsg("Belt stopped in scan bag tag");
                                            mScanBagTagEventListener.onDisplayAlertEvent(alertModel);
                                        } else if (currentViewController == SelfBagDropStatus.BAG_MOVE_VIEW){
                                            alertModel.setErrMsg("Belt stopped in bag move");
                                            mBagManipulationEventListener.onDisplayAlertEvent(alertModel);
                                        } else if (currentViewController == SelfBagDropStatus.SHOW_RESULT_VIEW){
                                            alertModel.setErrMsg("Belt stopped in show result");
                                            mShowResultEventListener.onDisplayAlertEvent(alertModel);
                                        } else if (currentViewController == SelfBagDropStatus.SHOW_CLAIM_TAG_VIEW){
                                            alertModel.setErrMsg("Belt stopped in show claim tag");
                                            mShowClaimTagEventListener.onDisplayAlertEvent(alertModel);
                                        }
                                    }
                                }
                                // These notifications sit outside the code check, so the pairing,
                                // scan-passport and self-bag-drop screens hear of the reply even
                                // when the code is non-zero.
                                if (currentViewController == SelfBagDropStatus.PAIRING_VIEW){
                                    mPairingEventListener.onCheckBeltStatus(s);
                                }
                                if (currentViewController == SelfBagDropStatus.SCAN_PASSPORT_VIEW){
                                    mScanPassportEventListener.onCheckBeltStatus(s);
                                } else if (currentViewController == SelfBagDropStatus.SELF_BAG_DROP_VIEW){
                                    mSelfBagDropProcessEventListener.onBeltStatusChangedEvent(true);
                                }
                            } catch (Exception e){
                                Logger.d("Error in parsing get belt status json");
                            }
                        }
                        break;
                        // The timeout is cleared only when one of the two screens that waits for
                        // this reply is showing.
                        case "GetSessionStatus": {
                            if (currentViewController == SelfBagDropStatus.SELF_BAG_DROP_VIEW){
                                stopMonThread();
                                mSelfBagDropProcessEventListener.onGetSessionStatusFinish(s);
                            } else if (currentViewController == SelfBagDropStatus.SCAN_BAG_TAG_VIEW){
                                stopMonThread();
                                mScanBagTagEventListener.onGetSessionStatusFinish(s);
                            }
                        }
                        break;
                        case "GetConfig": {
                            try{
                                GetConfigResp resp = gson.fromJson(s, GetConfigResp.class);
                                Logger.d(s);
                                if (resp.getCode() == 0){
                                    // The config arrives as a nested JSON string and is parsed a
                                    // second time; when it is missing or empty, the local defaults
                                    // from initConfig stay in place.
                                    if (resp.getConfig() != null && !resp.getConfig().equals("")){
                                        configDict = gson.fromJson(resp.getConfig(), ConfigResp.class);
                                    }
                                }
                            } catch (Exception e){
                                Logger.d("Error in parsing get belt status json");
                            }
                        }
                        break;
                        // The server's confirmation of a cancel closes the socket and marks
                        // shutdown.
                        case "CancelSession": {
                            shutDownFlag = true;
                            socketService.shutdown();
                        }
                        break;
                        case "ReconnectSession": {
                            // On success, fresh weight and belt-status requests are sent first,
                            // then the last request is replayed after a delay.
                            if (g.getCode() == 0){
                                getBeltBaggageWeight();
                                getBeltStatus(true);
                                if (!lastSendJsonReqStr.equals("")){

                                    // A non-numeric interval throws NumberFormatException, which
                                    // the outer catch logs, so nothing is replayed.
                                    long interval = Long.parseLong(configDict.getServerConnFailureResendWaitInterval());
                                    // The same value is used for duration and tick interval, so
                                    // this acts as a one-shot delay; for example, 1000 replays the
                                    // request about one second later.
                                    CountDownTimer timer = new CountDownTimer(interval, interval) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                        }


                                        @Override
                                        public void onFinish() {
                                            if (!lastSendJsonReqStr.equals("")){
                                                String kept = lastSendJsonReqStr;
                                                lastSendJsonReqStr = "";
                                                socketService.sendMessage(kept);
                                            }
                                        }
                                    };
                                    timer.start();
                                }
                            }
                        }
                        break;
                        case "SessionError":{
                            // Only code -14 is handled; the alert carries -14 as its cancel code,
                            // and other SessionError codes are ignored.
                            if (g.getCode() == -14){
                                AlertModel alertModel = new AlertModel();
                                alertModel.setAlertMsg(languageManager.err_pg_no_allownce_error);
                                alertModel.setCancelType("ERROR");
                                alertModel.setCancelCode(g.getCode());
                                if (currentViewController == SelfBagDropStatus.SCAN_PASSPORT_VIEW){
                                    alertModel.setErrMsg("no allowance");
                                    mScanPassportEventListener.onDisplayAlertEvent(alertModel);
                                } else if (currentViewController == SelfBagDropStatus.SECRITY_CONSENT_VIEW){
                                    alertModel.setErrMsg("no allowance");
                                    mSecurityConsentEventListener.onDisplayAlertEvent(alertModel);
                                } else if (currentViewController == SelfBagDropStatus.BAG_NEXT_BAG){
                                    alertModel.setErrMsg("no allowance");
                                    mBagAddSecondEventListener.onDisplayAlertEvent(alertModel);
                                }else if (currentViewController == SelfBagDropStatus.BAG_ATTACHED){
                                    alertModel.setErrMsg("no allowance");
                                    mBagAttachedEventListener.onDisplayAlertEvent(alertModel);
                                }


                            }
                        }
                        break;
                    }

                } catch (Exception e){
                    Logger.d("Cannot parse the incoming json");
                }
            }
        };

        // The action must match what WebSocketService broadcasts. Registration is not exported, so
        // broadcasts from other apps are not delivered here.
        IntentFilter intentFilter = new IntentFilter( "com.obvonia.ssbd.WebSocket.RESULT" );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 
            baseApp.registerReceiver(bReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 the compat helper applies the not-exported flag where the platform
            // supports it.
            ContextCompat.registerReceiver(baseApp, bReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

    }

    /**
     * Returns the core constructed most recently, or null if none has been constructed.
     */
    public static SelfBagDropCore getInstance(){
        return  instance;
    }

    /**
     * Sets the shutdown flag and closes the socket through the service; it neither unbinds the
     * service nor unregisters the receiver.
     */
    public void unbindWebSocketService(){
        shutDownFlag = true;
        socketService.shutdown();
    }

    /**
     * Builds "airline:k:v:timestamp" from SHA-256 of bcbp+timestamp and SHA-256 of appID, then Base64-encodes
     * its UTF-8 bytes. timestamp is both hashed and appended as is. Base64.DEFAULT breaks lines every 76
     * characters, so the newlines are stripped to give a single-line token.
     */
    public static String genHashToken(String airlineCode, String bcbp, String timestamp,String appID) throws Exception{
        String k = Util.sha256String(bcbp+timestamp);
        String v = Util.sha256String(appID);
        String token = airlineCode + ":"+ k + ":" + v + ":" + timestamp;
        return Base64.encodeToString(token.getBytes("UTF-8"), Base64.DEFAULT).replaceAll("\n", "");
    }

    /**
     * On success it opens the processing screen first, then requests passenger data for
     * currentBcbp. On failure it only alerts, and only when the self-bag-drop screen is current.
     */
    public void continueWithSelfBaggageDrop(boolean paymentSuccess){
        if (paymentSuccess){
            try{
                Intent intent = new Intent(baseApp, SelfBagDropProcessActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                baseApp.startActivity(intent);
                // go next page
                Gson gson = new Gson();
                RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
                String uniqueId = randomString.nextString();
                GetFlightInfoReq req = new GetFlightInfoReq();
                req.setFunction("GetPassengerInfo");
                req.setSessionId(sessionId);
                req.setCounter(counter);
                req.setBCBP(currentBcbp);
                req.setUniqueId(uniqueId);
                // Sent without a timeout, so a missing reply raises no alert.
                sendMessage(gson.toJson(req),-1,-1);
            } catch (Exception e){
                Logger.d("cannot construct flight information req json: "+e);
            }
        } else {
            if (currentViewController == SelfBagDropStatus.SELF_BAG_DROP_VIEW){
                AlertModel alertModel = new AlertModel();
                alertModel.setAlertMsg(languageManager.err_sbd_payment_fail);
                alertModel.setCancelType("ERROR");
                alertModel.setCancelCode(-1);
                alertModel.setErrMsg("Payment fail");
                mSelfBagDropProcessEventListener.onDisplayAlertEvent(alertModel);
            }
        }
    }

    /**
     * Asks for the current belt weight; the GetBeltBaggageWeight case stores the reply in
     * currentWeight.
     */
    public void getBeltBaggageWeight(){
        try{
            Gson gson = new Gson();
            RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            String uniqueId = randomString.nextString();
            GetBeltBaggageWeightReq req = new GetBeltBaggageWeightReq();
            req.setFunction("GetBeltBaggageWeight");
            req.setSessionId(sessionId);
            req.setCounter(counter);
            req.setActive(true);
            req.setUniqueId(uniqueId);
            sendMessage(gson.toJson(req),-1,-1);
        } catch (Exception e){
            Logger.d("cannot construct get belt weight req json: "+e);
        }
    }

    /**
     * Uses currentBcbp, not selectedBcbp, together with sessionId and counter; Gson leaves null
     * fields out of the JSON by default.
     */
    public void getFlightInfo(){
        try{
            Gson gson = new Gson();
            RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            String uniqueId = randomString.nextString();
            GetFlightInfoReq req = new GetFlightInfoReq();
            req.setFunction("GetPassengerInfo");
            req.setSessionId(sessionId);
            req.setCounter(counter);
            req.setBCBP(currentBcbp);
            req.setUniqueId(uniqueId);
            sendMessage(gson.toJson(req),-1,-1);
        } catch (Exception e){
            Logger.d("cannot construct flight information req json: "+e);
        }
    }

    /**
     * The argument is sent as the active flag; ReconnectSession handling passes true.
     */
    public void getBeltStatus(boolean status){
        try{
            Gson gson = new Gson();
            RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            String uniqueId = randomString.nextString();
            GetBeltStatusReq req = new GetBeltStatusReq();
            req.setFunction("GetBeltStatus");
            req.setSessionId(sessionId);
            req.setActive(status);
            req.setCounter(counter);
            req.setUniqueId(uniqueId);
            sendMessage(gson.toJson(req),-1,-1);
        } catch (Exception e){
            Logger.d("cannot construct get belt status json: "+e);
        }
    }

    /**
     * Sends json and records status for the reply handlers. A second of -1 arms no timer; any
     * other value, including 0, replaces the pending timer with one of second×1000 ms, computed in
     * int. For example, 10 gives 10000 ms. If no matching reply calls stopMonThread in that time,
     * the current screen gets a no-response alert.
     */
    public void sendMessage(String json,int status, int second){
        if (second != -1){
            if(threadTimer != null){
                threadTimer.cancel();
                threadTimer = null;
                currentThreadToken = "";
            }
            RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            currentThreadToken = randomString.nextString();
            // CountDownTimer needs a Looper on the calling thread, so timed sends must come from a
            // thread that has one, such as the main thread; the polling thread only sends with -1.
            threadTimer = new CountDownTimer(second*1000, second*1000){//long millisInFuture, long countDownInterval
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    if (currentThreadToken != ""){
                        AlertModel alertModel = new AlertModel();
                        alertModel.setAlertMsg(languageManager.err_cm_no_response_from_server);
                        alertModel.setCancelCode(-1);
                        alertModel.setCancelType("ERROR");
                        // Only the pairing, scan-passport, consent and bag-move screens get the
                        // timeout alert; on other screens it is silent.
                        if (currentViewController == SelfBagDropStatus.PAIRING_VIEW){
                            alertModel.setErrMsg("no return from server for pairing");
                            mPairingEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.SCAN_PASSPORT_VIEW){
                            alertModel.setErrMsg("no return from server for Scan passport");
                            mScanPassportEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.SECRITY_CONSENT_VIEW){
                            alertModel.setErrMsg("no return from server for security consent");
                            mSecurityConsentEventListener.onDisplayAlertEvent(alertModel);
                        } else if (currentViewController == SelfBagDropStatus.BAG_MOVE_VIEW){
                            alertModel.setErrMsg("no return from server for bag move");
                            if(mBagManipulationEventListener != null){
                                mBagManipulationEventListener.onDisplayAlertEvent(alertModel);
                            }

                        }
                    }
                }
            }.start();
        }
        // Status is stored before the send so a fast reply already sees the expected value.
        if (status != -1){
            currentStatus = status;
        }
        socketService.sendMessage(json);
    }

    /**
     * Sends free text as a Log request; unlike the session calls, it carries no session id or
     * counter.
     */
    public void logToWsg(String content){
        try{
            Gson gson = new Gson();
            RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            String uniqueId = randomString.nextString();
            LogReq req = new LogReq();
            req.setFunction("Log");
            req.setContent(content);
            req.setUniqueId(uniqueId);
            sendMessage(gson.toJson(req),-1,-1);
        } catch (Exception e){
            Logger.d("cannot construct log request json: "+e);
        }
    }

    /**
     * Errors such as unregistering twice are caught. bReceiver is not cleared, so repeated calls
     * keep reaching this catch.
     */
    public void unregisterReceiver(){
        try{
            if(bReceiver != null){
                baseApp.unregisterReceiver(bReceiver);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unbindService(){
        try{
            // Throws if startSelfBagDrop never set serviceConnection or the service is already
            // unbound; the exception is only printed.
            baseApp.unbindService(serviceConnection);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void shutdownConnection(){
        // Calls straight into the service, so the bind must have completed.
        socketService.shutdown();
    }

    /**
     * Does nothing unless both counter and sessionId are non-empty; the reply is handled in the
     * ReconnectSession case of the receiver.
     */
    public void reconnectSession(){
        try{
            if (counter != null && !counter.equals("") && sessionId != null && !sessionId.equals("")){
                Gson gson = new Gson();
                RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
                String uniqueId = randomString.nextString();
                ReconnectSessionReq req = new ReconnectSessionReq();
                req.setFunction("ReconnectSession");
                req.setSessionId(sessionId);
                req.setCounter(counter);
                req.setUniqueId(uniqueId);
                sendMessage(gson.toJson(req),-1,-1);
            }
        } catch (Exception e){
            Logger.d("cannot construct reconnect session req json: "+e);
        }
    }

    /**
     * Builds a CancelSession request with the caller's type, remarks and code; the server's reply
     * closes the socket in the CancelSession case.
     */
    public void cancelSession(String cancelType, String remarks, int cancelCode){
        try{
            Gson gson = new Gson();
            RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            String uniqueId = randomString.nextString();
            CancelSessionReq req = new CancelSessionReq();
            req.setFunction("CancelSession");
            req.setSessionId(sessionId);
            req.setCounter(counter);
            req.setCancelType(cancelType);
            req.setCancelCode(cancelCode);
            req.setRemarks(remarks);
            req.setUniqueId(uniqueId);
            sendMessage(gson.toJson(req),-1,-1);
        } catch (Exception e){
            Logger.d("cannot construct cancel session req json: "+e);
        }
    }

    /**
     * Order matters: clearing currentViewController first keeps in-flight replies away from the
     * screens, and the cancel request is sent before the socket is closed.
     */
    public void terminateSession(){
        currentViewController = -1;
        cancelSession("NORMAL", "cancel session by airline", 0);
        shutDownFlag = true;
        unbindService();
        unregisterReceiver();
        shutdownConnection();
    }

    /**
     * Disarms the response timeout; called by the receiver when the reply a screen waits for
     * arrives.
     */
    private void stopMonThread(){
        try{
            if (threadTimer != null){
                threadTimer.cancel();
                threadTimer = null;
                currentThreadToken = "";
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks shutdown, stops receiving and closes the socket, then alerts the current screen. It
     * leaves the service bound, and screens beyond the five listed get no alert.
     */
    public void connectionFail(){
        if (demoMode){
            return;
        }
        shutDownFlag = true;
        unregisterReceiver();
        socketService.shutdown();
        AlertModel alertModel = new AlertModel();
        alertModel.setAlertMsg(languageManager.err_cm_cannot_contact_server);
        alertModel.setCancelType("ERROR");
        alertModel.setCancelCode(-1);
        if (currentViewController == SelfBagDropStatus.PAIRING_VIEW){
            alertModel.setErrMsg("cannot connect to WSG for Pairing");
            mPairingEventListener.onDisplayAlertEvent(alertModel);
        }else if (currentViewController == SelfBagDropStatus.SCAN_PASSPORT_VIEW){
            alertModel.setErrMsg("cannot connect to WSG for Scan passport");
            mScanPassportEventListener.onDisplayAlertEvent(alertModel);
        } else if (currentViewController == SelfBagDropStatus.SELF_BAG_DROP_VIEW){
            alertModel.setErrMsg("cannot connect to WSG for self bag drop");
            mSelfBagDropProcessEventListener.onDisplayAlertEvent(alertModel);
        } else if (currentViewController == SelfBagDropStatus.SECRITY_CONSENT_VIEW){
            alertModel.setErrMsg("cannot connect to WSG for security consent");
            mSecurityConsentEventListener.onDisplayAlertEvent(alertModel);
        } else if (currentViewController == SelfBagDropStatus.BAG_MOVE_VIEW){
            alertModel.setErrMsg("cannot connect to WSG for bag move");
            mBagManipulationEventListener.onDisplayAlertEvent(alertModel);
        }
    }

    /**
     * Sends ExtendSession once per core; the flag is set only after the send, so a failed build
     * can be retried.
     */
    public void extendSession(){
        if (!extendSessionTime){
            try{
                Gson gson = new Gson();
                RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
                String uniqueId = randomString.nextString();
                ExtendSessionReq req = new ExtendSessionReq();
                req.setFunction("ExtendSession");
                req.setUniqueId(uniqueId);
                req.setSessionId(sessionId);
                req.setCounter(counter);
                sendMessage(gson.toJson(req),-1,-1);
                extendSessionTime = true;
            } catch (Exception e){
                Logger.d("cannot construct extend session request json: "+e);
            }
        }
    }

    /**
     * The reply reaches only the self-bag-drop or scan-bag-tag screen, which also clears the
     * timeout.
     */
    public void getSessionStatus(){
        try{
            Gson gson = new Gson();
            RandomString randomString = new RandomString(23, new SecureRandom(), "0123456789ACEFGHJKLMNPQRUVWXYabcdefhijkprstuvwx");
            String uniqueId = randomString.nextString();
            GetSessionStatusReq req = new GetSessionStatusReq();
            req.setFunction("GetSessionStatus");
            req.setSessionId(sessionId);
            req.setCounter(counter);
            req.setUniqueId(uniqueId);
            sendMessage(gson.toJson(req),-1,-1);
        } catch (Exception e){
            Logger.d("cannot construct get session status request json: "+e);
        }
    }

    /**
     * Returns "v" + versionName + " " + versionCode, for example "v1.2 15", or the empty string if
     * the package cannot be found.
     */
    public String getVersion(){
        try {
            PackageManager manager = baseApp.getPackageManager();
            PackageInfo info = manager.getPackageInfo(baseApp.getPackageName(), 0);
            return "v"+info.versionName+" "+info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
