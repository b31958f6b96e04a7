package com.obvonia.ssbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import ci.function.Main.BaggageDropActivity;
import ci.function.ScraTestSupport;
import com.obvonia.ssbd.common.config.LanguageManager;
import com.obvonia.ssbd.ui.PairingFlow.PairingActivity;
import com.obvonia.ssbd.ui.PairingFlow.ScanPassportActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.ScanBagTagActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SecurityConsentActivity;

import net.sf.scuba.data.Gender;

import org.jmrtd.lds.icao.MRZInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.function.BooleanSupplier;

import stubs.kiosk.KioskServer;

/**
 * The bag-drop session jobs through SelfBagDropCore and its screens, against the kiosk gateway
 * stand-in on 127.0.0.1 and a passport chip stand-in behind IsoDep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScraTestSupport.ChipIsoDep.class, ScraTestSupport.ChipTagTechnology.class})
public class SelfBagDropSessionTest {
    static final String BCBP = "M1CHAN/TAI MAN MR     EABC123 HKGTPECI 0920 349Y012A0025 100";
    static final String MRZ = "P<HKGCHAN<<TAI<MAN<<<<<<<<<<<<<<<<<<<<<<<<<<\nK123456784HKG9001011M3312315<<<<<<<<<<<<<<00";
    static final String EXPIRED_MRZ = "P<HKGCHAN<<TAI<MAN<<<<<<<<<<<<<<<<<<<<<<<<<<\nK123456784HKG9001011M2001012<<<<<<<<<<<<<<00";
    static final String QR = "SBD-UNIT-07";

    private KioskServer kiosk;
    private BaggageDropActivity host;
    private SelfBagDropCore core;

    @Before
    public void setUp() throws Exception {
        kiosk = new KioskServer(QR);
        kiosk.start(0);
        kiosk.addDocument(MRZ.replace("\n", ""));
        kiosk.setScaleWeight(18.4);
        // the pass's flight, CI 920 on 15 Dec at 09:20, leaves in 140 minutes
        kiosk.addFlight("CI 920", "09:20");
        kiosk.setNow(LocalDateTime.parse("2026-12-15T07:00"));
        System.setProperty("ssbd.gateway.url", kiosk.url());
        ScraTestSupport.bagDropDevice();
    }

    @After
    public void tearDown() {
        if (core != null) {
            SelfBagDropCore.shutDownFlag = true;
            core.shutdownConnection();
        }
        kiosk.stop();
        System.clearProperty("ssbd.gateway.url");
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits for from to start the next screen, checks its class and opens it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Opens the app's bag-drop screen as the member page does; it starts the session. */
    private void startSession() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaggageDropActivity.class)
                .putExtra("BOARDING_LIST", "{\"BCBPList\":[{\"BCBP\":\"" + BCBP + "\"}]}")
                .putExtra("APP_ID", "ssbd-test-app").putExtra("APP_KEY", "ssbd-test-key");
        host = Robolectric.buildActivity(BaggageDropActivity.class, intent).setup().get();
        core = SelfBagDropCore.getInstance();
    }

    private ScanPassportActivity pairedPassportScreen() {
        startSession();
        PairingActivity pairing = follow(host, PairingActivity.class);
        pairing.handleResult(new Result(QR, null, null, BarcodeFormat.QR_CODE));
        return follow(pairing, ScanPassportActivity.class);
    }

    private static AlertDialog waitForAlert() {
        waitFor("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static MRZInfo passport(String docNo) {
        return passport(docNo, "331231");
    }

    private static MRZInfo passport(String docNo, String expiry) {
        return new MRZInfo("P<", "HKG", "CHAN", "TAI MAN", docNo, "HKG", "900101", Gender.MALE, expiry, "");
    }

    @Test
    public void wrongQrCodeShowsPairingFailure() {
        startSession();
        PairingActivity pairing = follow(host, PairingActivity.class);
        pairing.handleResult(new Result("http://unit.example/pair?pairInfo=SBD-UNIT-99", null, null, BarcodeFormat.QR_CODE));
        assertEquals(LanguageManager.err_pg_pairing_unsuccess, message(waitForAlert()));
        assertTrue(kiosk.received().stream().anyMatch(m -> m.contains("\"QrCode\":\"SBD-UNIT-99\"")));
    }

    @Test
    public void unansweredPairingTimesOut() {
        startSession();
        PairingActivity pairing = follow(host, PairingActivity.class);
        kiosk.setAnswering(false);
        pairing.handleResult(new Result(QR, null, null, BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
        assertEquals(LanguageManager.err_cm_no_response_from_server, message(waitForAlert()));
    }

    @Test
    public void sessionEndsWhenSocketDoesNotOpen() throws Exception {
        // a gateway that takes the connection but never answers the WebSocket handshake
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("ssbd.gateway.url", "ws://127.0.0.1:" + silent.getLocalPort() + "/FRSMobileGateway/SBD");
            startSession();
            waitFor("time-out dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(SelfBagDropCore.shutDownFlag);
            assertEquals(null, shadowOf(host).getNextStartedActivity());
        }
    }

    @Test
    public void droppedConnectionIsReopenedAndSessionResumed() {
        pairedPassportScreen();
        kiosk.dropConnections();
        waitFor("reconnect and belt refresh", () -> {
            java.util.List<String> received = kiosk.received();
            for (int i = 0; i < received.size(); i++) {
                if (received.get(i).contains("\"Function\":\"ReconnectSession\"") && received.get(i).contains(core.sessionId)) {
                    return received.subList(i, received.size()).stream().anyMatch(m -> m.contains("\"Function\":\"GetBeltStatus\""));
                }
            }
            return false;
        });
    }

    @Test
    public void expiredSessionRaisesAlertOnScreen() {
        ScanPassportActivity scan = pairedPassportScreen();
        kiosk.expireSessions();
        core.getBeltStatus(true);
        assertEquals(LanguageManager.err_cm_session_expired, message(waitForAlert()));
    }

    @Test
    public void chipOfAnotherDocumentIsRefused() throws Exception {
        ScanPassportActivity scan = pairedPassportScreen();
        ScraTestSupport.tapPassportChip(scan, passport("K99999999"), false);    // open chip: its DG1 is compared with the MRZ
        assertFailDialog(scan);
        ScraTestSupport.tapPassportChip(scan, passport("K99999999"), true);     // BAC chip: the MRZ key does not open it
        assertFailDialog(scan);
    }

    private static void assertFailDialog(Activity scan) {
        waitFor("fail dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.obvonia.ssbd.R.id.lblDescription) != null);
        TextView description = ShadowDialog.getLatestDialog().findViewById(com.obvonia.ssbd.R.id.lblDescription);
        assertTrue(description.getText().toString().contains("CHAN/TAI MAN MR"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void invalidMrzFromKioskIsRefusedBeforeReading() throws Exception {
        ScanPassportActivity scan = pairedPassportScreen();
        core.mrz = MRZ.replace("K123456784", "K123456785");
        ScraTestSupport.tapPassportChip(scan, passport("K12345678"), true);
        assertEquals(LanguageManager.err_sp_invalid_td, message(waitForAlert()));
    }

    private SecurityConsentActivity consentScreen() throws Exception {
        return consentScreen(passport("K12345678"));
    }

    private SecurityConsentActivity consentScreen(MRZInfo onChip) throws Exception {
        ScanPassportActivity scan = pairedPassportScreen();
        ScraTestSupport.tapPassportChip(scan, onChip, true);
        return follow(scan, SecurityConsentActivity.class);
    }

    @Test
    public void wrongBagTagAsksForRescan() throws Exception {
        ScanBagTagActivity tagScan = ScraTestSupport.bagTagScreen(consentScreen());
        tagScan.handleResult(new Result("0297999999", null, null, BarcodeFormat.ITF));
        assertEquals(LanguageManager.err_sb_scan_bag_tag_not_match_retry, message(waitForAlert()));
    }

    @Test
    public void expiredPassportFailsVerificationAndCancelsSession() throws Exception {
        kiosk = restartWithDocument(EXPIRED_MRZ);
        SecurityConsentActivity consent = consentScreen(passport("K12345678", "200101"));
        ScraTestSupport.agreeToSecurityConsent(consent);
        AlertDialog alert = waitForAlert();
        assertEquals(LanguageManager.err_sp_verify_passport_fail, message(alert));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("fail callback", () -> host.isFinishing());
        waitFor("cancel", () -> kiosk.received().stream().anyMatch(m -> m.contains("\"CancelType\":\"ERROR\"") && m.contains("-5001")));
    }

    private KioskServer restartWithDocument(String mrz) throws Exception {
        kiosk.stop();
        KioskServer k = new KioskServer(QR);
        k.start(0);
        k.addDocument(mrz.replace("\n", ""));
        k.setScaleWeight(18.4);
        k.addFlight("CI 920", "09:20");
        k.setNow(LocalDateTime.parse("2026-12-15T07:00"));
        System.setProperty("ssbd.gateway.url", k.url());
        return k;
    }
}
