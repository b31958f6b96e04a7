/*
 * Runs a self bag-drop session end to end under Robolectric against a kiosk server that a JUnit
 * rule supplies to each test. The flow goes from the app's bag-drop screen through pairing, the
 * passport chip, security consent and bag-tag scanning. Each test configures the kiosk in setUp or
 * before the step under test, then drives the screens through AppTestSupport helpers that chain
 * one step into the next: startSession, pairedPassportScreen, consentScreen, bagTagScreen.
 * Assertions check the alert text against LanguageManager strings or the JSON messages the kiosk
 * received. The session core is a process-wide singleton reached through
 * SelfBagDropCore.getInstance, and its static shutDownFlag is shared with it.
 */
package com.obvonia.ssbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import ci.function.Main.BaggageDropActivity;
import ci.function.AppTestSupport;
import com.obvonia.ssbd.common.config.LanguageManager;
import com.obvonia.ssbd.ui.PairingFlow.PairingActivity;
import com.obvonia.ssbd.ui.PairingFlow.ScanPassportActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.ScanBagTagActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SecurityConsentActivity;

import net.sf.scuba.data.Gender;

import org.jmrtd.lds.icao.MRZInfo;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import stubs.kiosk.KioskServer;

/**
 * The bag-drop session jobs through SelfBagDropCore and its screens, against the kiosk gateway
 * stand-in on 127.0.0.1 and a passport chip stand-in behind IsoDep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.ChipIsoDep.class, AppTestSupport.ChipTagTechnology.class})
public class SelfBagDropSessionTest {
    // The pass used by every session; its passenger name text is what assertFailDialog expects in
    // the fail dialog's description.
    static final String BCBP = "M1CHAN/TAI MAN MR     EABC123 HKGTPECI 0920 349Y012A0025 100";
    // Put on file at the kiosk by pairedPassportScreen; tests derive faulty variants with
    // String.replace, and tests expecting a successful read pair it with passport("K12345678").
    static final String MRZ = "P<HKGCHAN<<TAI<MAN<<<<<<<<<<<<<<<<<<<<<<<<<<K123456784HKG9001011M3312315<<<<<<<<<<<<<<00";

    @Rule
    public final AppTestSupport.Kiosk m_kioskRule = new AppTestSupport.Kiosk();
    // Taken from the rule in setUp, so each test configures a fresh server before any screen
    // opens.
    private KioskServer kiosk;
    // Set by startSession, or directly in sessionWithoutPassShowsWarning; later checked for a
    // started screen or for finishing.
    private BaggageDropActivity host;

    @Before
    public void setUp() {
        kiosk = m_kioskRule.get();
        kiosk.setScaleWeight(18.4);
        // the pass's flight, CI 920 on 15 Dec at 09:20, leaves in 140 minutes
        kiosk.addFlight("CI 920", "09:20");
        // expiredPassportFailsVerificationAndCancelsSession moves this clock forward before its
        // session starts.
        kiosk.setNow(LocalDateTime.parse("2026-12-15T07:00"));
    }

    /** Opens the app's bag-drop screen with this pass, as the member page does; it starts the session. */
    private BaggageDropActivity startSession(String bcbp) {
        // The pass is spliced unescaped into the JSON list, so it must contain no quote or
        // backslash.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaggageDropActivity.class)
                .putExtra("BOARDING_LIST", "{\"BCBPList\":[{\"BCBP\":\"" + bcbp + "\"}]}")
                .putExtra("APP_ID", "ssbd-test-app").putExtra("APP_KEY", "ssbd-test-key");
        // setup() runs create, start and resume, so the session begins before this returns.
        host = Robolectric.buildActivity(BaggageDropActivity.class, intent).setup().get();
        return host;
    }

    /** With this document on file at the kiosk, the session for BCBP pairs and opens the passport step. */
    private ScanPassportActivity pairedPassportScreen(String onFile) throws Exception {
        // Added before the session starts, so the document is on file when pairing asks for it.
        kiosk.addDocument(onFile);
        return AppTestSupport.pairedPassportScreen(startSession(BCBP));
    }

    // Compared against LanguageManager strings to tell which error the alert shows.
    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static MRZInfo passport(String docNo) {
        return passport(docNo, "331231");
    }

    // Everything but the document number and expiry is fixed; the one-argument form uses "331231"
    // for the expiry.
    private static MRZInfo passport(String docNo, String expiry) {
        return new MRZInfo("P<", "HKG", "CHAN", "TAI MAN", docNo, "HKG", "900101", Gender.MALE, expiry, "");
    }

    @Test
    public void wrongQrCodeShowsPairingFailure() throws Exception {
        PairingActivity pairing = AppTestSupport.follow(startSession(BCBP), PairingActivity.class);
        // The QR's pairInfo value is not the unit the kiosk expects; the second assertion shows
        // the app forwards that value as QrCode.
        pairing.handleResult(new Result("http://unit.example/pair?pairInfo=SBD-UNIT-99", null, null, BarcodeFormat.QR_CODE));
        assertEquals(LanguageManager.err_pg_pairing_unsuccess, message(AppTestSupport.bagDropAlert()));
        assertTrue(kiosk.received().stream().anyMatch(m -> m.contains("\"QrCode\":\"SBD-UNIT-99\"")));
    }

    @Test
    public void unansweredPairingTimesOut() throws Exception {
        PairingActivity pairing = AppTestSupport.follow(startSession(BCBP), PairingActivity.class);
        // Turned off before the scan, so the pairing request itself goes unanswered.
        kiosk.setAnswering(false);
        pairing.handleResult(new Result(AppTestSupport.BAG_DROP_QR, null, null, BarcodeFormat.QR_CODE));
        // Advancing the looper clock 21 seconds makes the no-response alert fire only if the
        // timeout is at most that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(LanguageManager.err_cm_no_response_from_server, message(AppTestSupport.bagDropAlert()));
    }

    /** The kiosk refuses, as a closed drop, a pass whose flight its board lacks. */
    @Test
    public void passOfFlightOffTheBoardIsRefused() throws Exception {
        // Changing the flight number in the pass leaves a flight the kiosk board lacks.
        AppTestSupport.assertPassRefused(startSession(BCBP.replace("CI 0920", "CI 0921")), LanguageManager.err_sp_flight_bag_drop_closed);
    }

    @Test
    public void sessionEndsWhenSocketDoesNotOpen() throws Exception {
        // a gateway that takes the connection but never answers the WebSocket handshake
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Port 0 gives a free port and a backlog of 1 is enough for one connect; the app reads
            // this property for the gateway address.
            System.setProperty("ssbd.gateway.url", "ws://127.0.0.1:" + silent.getLocalPort() + "/FRSMobileGateway/SBD");
            startSession(BCBP);
            AppTestSupport.waitFor("time-out dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The session core ends itself rather than moving on; no next screen is started.
            assertTrue(SelfBagDropCore.shutDownFlag);
            assertEquals(null, shadowOf(host).getNextStartedActivity());
        }
    }

    /** A member with no boarding pass is told so, instead of waiting for a screen that never opens. */
    @Test
    public void sessionWithoutPassShowsWarning() throws Exception {
        // An empty BCBPList, with the same credentials startSession uses.
        host = Robolectric.buildActivity(BaggageDropActivity.class, new Intent(RuntimeEnvironment.getApplication(), BaggageDropActivity.class)
                .putExtra("BOARDING_LIST", "{\"BCBPList\":[]}").putExtra("APP_ID", "ssbd-test-app").putExtra("APP_KEY", "ssbd-test-key")).setup().get();
        AppTestSupport.waitFor("warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /** A request made while the socket is down goes once, at the first reconnect, and not again at the next one. */
    @Test
    public void droppedConnectionIsReopenedAndSessionResumed() throws Exception {
        pairedPassportScreen(MRZ);
        SelfBagDropCore core = SelfBagDropCore.getInstance();
        kiosk.dropConnections();
        // Waiting until a reconnect has been counted ensures the socket is known to be down before
        // the request is made.
        AppTestSupport.waitFor("connection loss", () -> core.wsgReconnectCount > 0);
        core.getBeltBaggageWeight();
        // The exact JSON is kept so later receipts can be matched by equality and counted.
        String kept = core.lastSendJsonReqStr;
        AppTestSupport.waitFor("reconnect and belt refresh", () -> resumed(1));
        // One second of looper time lets the queued request go out after the belt refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.waitFor("kept request", () -> kiosk.received().contains(kept));
        kiosk.dropConnections();
        AppTestSupport.waitFor("second reconnect", () -> resumed(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A marker sent after the second reconnect; once it arrives, the count below cannot be low
        // just because delivery is still pending.
        core.logToWsg("after the second reconnect");
        AppTestSupport.waitFor("log", () -> kiosk.received().stream().anyMatch(m -> m.contains("after the second reconnect")));
        assertEquals(1, kiosk.received().stream().filter(kept::equals).count());
    }

    /** The session was resumed this many times, the last time followed by a belt refresh. */
    private boolean resumed(int times) {
        // Counts down times for each ReconnectSession carrying the current session id and
        // remembers the last such index. For example, received [Reconnect, GetBeltStatus,
        // Reconnect] with times 2 gives times 0 and last 2, and no GetBeltStatus follows, so it
        // returns false.
        List<String> received = kiosk.received();
        int last = -1;
        for (int i = 0; i < received.size(); i++) {
            if (received.get(i).contains("\"Function\":\"ReconnectSession\"") && received.get(i).contains(SelfBagDropCore.getInstance().sessionId)) {
                last = i;
                times--;
            }
        }
        // The && short-circuit keeps subList from running with last at -1 when no reconnect was
        // found and times is above zero.
        return times == 0 && received.subList(last, received.size()).stream().anyMatch(m -> m.contains("\"Function\":\"GetBeltStatus\""));
    }

    /** The session runs out while the passport is read; the consent step's first request tells so. */
    @Test
    public void expiredSessionRaisesAlertOnScreen() throws Exception {
        ScanPassportActivity scan = pairedPassportScreen(MRZ);
        // Sessions expire before the chip is tapped, so the consent step's first request meets an
        // expired session.
        kiosk.expireSessions();
        AppTestSupport.tapPassportChip(scan, passport("K12345678"), true);
        AppTestSupport.follow(scan, SecurityConsentActivity.class);
        assertEquals(LanguageManager.err_cm_session_expired, message(AppTestSupport.bagDropAlert()));
    }

    @Test
    public void chipOfAnotherDocumentIsRefused() throws Exception {
        ScanPassportActivity scan = pairedPassportScreen(MRZ);
        AppTestSupport.tapPassportChip(scan, passport("K99999999"), false);    // open chip: its DG1 is compared with the MRZ
        assertFailDialog(scan);
        AppTestSupport.tapPassportChip(scan, passport("K99999999"), true);     // BAC chip: the MRZ key does not open it
        assertFailDialog(scan);
    }

    private static void assertFailDialog(ScanPassportActivity scan) throws Exception {
        // The wait requires lblDescription because another dialog may be the latest one showing
        // first.
        AppTestSupport.waitFor("fail dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lblDescription) != null);
        TextView description = ShadowDialog.getLatestDialog().findViewById(R.id.lblDescription);
        assertTrue(description.getText().toString().contains("CHAN/TAI MAN MR"));
        // Dismissing makes the next call's isShowing check wait for a dialog shown again.
        ShadowDialog.getLatestDialog().dismiss();
        // A refused chip keeps the user on the passport step.
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }

    /** The document the kiosk has on file has a wrong check digit for its number. */
    @Test
    public void invalidMrzFromKioskIsRefusedBeforeReading() throws Exception {
        ScanPassportActivity scan = pairedPassportScreen(MRZ.replace("K123456784", "K123456785"));
        AppTestSupport.tapPassportChip(scan, passport("K12345678"), true);
        assertEquals(LanguageManager.err_sp_invalid_td, message(AppTestSupport.bagDropAlert()));
    }

    // The chip is tapped with BAC (true), as in the successful read paths above.
    private SecurityConsentActivity consentScreen(String onFile, MRZInfo onChip) throws Exception {
        ScanPassportActivity scan = pairedPassportScreen(onFile);
        AppTestSupport.tapPassportChip(scan, onChip, true);
        return AppTestSupport.follow(scan, SecurityConsentActivity.class);
    }

    @Test
    public void wrongBagTagAsksForRescan() throws Exception {
        ScanBagTagActivity tagScan = AppTestSupport.bagTagScreen(consentScreen(MRZ, passport("K12345678")));
        // An ITF tag the kiosk does not match to this pass.
        tagScan.handleResult(new Result("0297999999", null, null, BarcodeFormat.ITF));
        assertEquals(LanguageManager.err_sb_scan_bag_tag_not_match_retry, message(AppTestSupport.bagDropAlert()));
    }

    /** The passport runs out on 30 Jun 2035; the kiosk's clock says 15 Dec 2035. */
    @Test
    public void expiredPassportFailsVerificationAndCancelsSession() throws Exception {
        // Set before the session starts, so verification sees this date.
        kiosk.setNow(LocalDateTime.parse("2035-12-15T07:00"));
        // The on-file expiry and the chip's expiry are changed together, so the document still
        // matches and only the expiry fails.
        SecurityConsentActivity consent = consentScreen(MRZ.replace("3312315", "3506307"), passport("K12345678", "350630"));
        AppTestSupport.agreeToSecurityConsent(consent);
        AlertDialog alert = AppTestSupport.bagDropAlert();
        assertEquals(LanguageManager.err_sp_verify_passport_fail, message(alert));
        // Confirming the alert triggers the fail callback, which finishes the host and sends the
        // ERROR cancel awaited below.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor("fail callback", () -> host.isFinishing());
        AppTestSupport.waitFor("cancel", () -> kiosk.received().stream().anyMatch(m -> m.contains("\"CancelType\":\"ERROR\"") && m.contains("-5001")));
    }
}
