/*
 * Drives quick sign-in through Robolectric screens. quickLoginOn signs the member in, builds the
 * settings screen, switches quick login on and accepts the terms screen, which leaves the
 * graphic-lock row visible. From there the fingerprint test enrols through the SDK page that
 * touchFingerprint drives with Robolectric's fingerprint manager, signs out, and signs in from the
 * login screen after two rejected fingers. The pattern test cancels one SDK page, then draws the
 * same pattern twice on a second one. Results show up after asynchronous work, so both tests wait
 * for dialogs and finishing screens rather than checking them at once.
 */
package ci.function.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import ci.function.Core.CIApplication;
import ci.function.Login.CILoginActivity;
import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import ci.function.quickLogin.CIBioLoginDialogViewActivity;
import ci.function.quickLogin.SDKPageActivity;
import android.widget.TextView;
import org.robolectric.shadow.api.Shadow;

/**
 * Quick sign-in: a signed-in member turns it on in its settings (agreeing to its terms) and sets a
 * fingerprint or a pattern; signed out from the side menu, the member signs in again from the
 * login screen with the fingerprint alone. The device's fingerprint reader is Robolectric's
 * fingerprint manager. No screen of the app opens the settings screen, so the tests start it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIQuickLoginJobsTest {

    /**
     * As a class rule, one server instance is started for the class and serves both tests, not a
     * fresh one per test.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * The fingerprint page the SDK opened from this screen, with an enrolled finger laid on it;
     * the messages given first are what each finger the reader does not know brings (each confirmed).
     */
    private static void touchFingerprint(Activity from, String... wrongFingerMessages) throws InterruptedException {
        // The SDK page must already have been started from the given screen; the fingerprint
        // callbacks below go to the listener that this page registered.
        SDKPageActivity sdk = AppTestSupport.next(from, SDKPageActivity.class);
        FingerprintManager fm = (FingerprintManager) sdk.getSystemService(Context.FINGERPRINT_SERVICE);
        // The shadow behind the framework manager is what lets the test fire authentication
        // failures and successes by hand.
        ShadowFingerprintManager reader = (ShadowFingerprintManager) Shadow.extract(fm);
        // Messages are checked in the order given. The login test passes two messages, so it
        // causes two failed reads, each confirmed, and then one success.
        for (String strWrongFingerMessage : wrongFingerMessages) {
            reader.authenticationFails();
            // The next failure is fired only after the alert for this one has shown and been
            // confirmed, so the alerts cannot pile up or arrive out of order.
            waitForDialog(strWrongFingerMessage);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        }
        // A good read closes the SDK page, and the assertion after it checks that.
        reader.authenticationSucceeds();
        assertTrue(sdk.isFinishing());
    }

    /** A signed-in member's settings, quick login switched on and its terms agreed to. */
    private static CIQuickLoginSettingActivity quickLoginOn(CIMainActivity main) throws Exception {
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        // setup() takes the settings screen through create, start and resume, so its views and
        // switch are live before the test touches them.
        CIQuickLoginSettingActivity settings = Robolectric.buildActivity(CIQuickLoginSettingActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.switch1)).setChecked(true);
        // Checking the switch opens the terms screen; nothing changes in settings until those
        // terms are agreed to.
        CIBioLoginDialogViewActivity terms = AppTestSupport.next(settings, CIBioLoginDialogViewActivity.class);
        assertNotNull(AppTestSupport.findText(terms.getWindow().getDecorView(), terms.getString(R.string.bio_login_dialog_content)));
        AppTestSupport.tap(AppTestSupport.findText(terms.getWindow().getDecorView(), terms.getString(R.string.bio_login_dialog_confirm)));
        assertTrue(terms.isFinishing());
        // The graphic-lock row is visible only once the terms are agreed, and the pattern test
        // taps it next.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlayout_quick_login_graphic).getVisibility());
        return settings;
    }

    private static void waitForDialog(String strText) throws InterruptedException {
        // The null check comes first because no dialog may have shown yet. The latest dialog is
        // looked up again in the second check, so a dialog that replaces it between polls is still
        // read.
        AppTestSupport.waitFor(strText, () -> null != ShadowDialog.getLatestDialog()
                && null != AppTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), strText));
    }

    /** Draws a pattern through these nodes (0-8, row by row) on the graphic lock. */
    private static void draw(SDKPageActivity sdk, int... nodes) {
        // Inside the lock's first child, child 1 holds three row groups of three node views each;
        // draw() reaches nodes through that nesting.
        ViewGroup lock = (ViewGroup) ((ViewGroup) sdk.findViewById(R.id.llGraphicLockContent)).getChildAt(0);
        int[] origin = new int[2];
        // The lock's own window position is taken away from each node's window position, giving
        // the lock-relative coordinates that its dispatchTouchEvent expects.
        lock.getLocationInWindow(origin);
        long t = SystemClock.uptimeMillis();
        // There is one more pass than there are nodes. Math.min makes the last pass reuse the
        // final node, so the UP event is sent on it.
        for (int i = 0; i <= nodes.length; i++) {
            int n = nodes[Math.min(i, nodes.length - 1)];
            // Node n lies in row n / 3 and column n % 3; for example node 5 is row 1, column 2.
            View node = ((ViewGroup) ((ViewGroup) lock.getChildAt(1)).getChildAt(n / 3)).getChildAt(n % 3);
            int[] at = new int[2];
            node.getLocationInWindow(at);
            // For the pattern 0,1,2,5,8,7 this sends DOWN on 0, MOVE on 1, 2, 5, 8 and 7, and UP
            // again on 7.
            int action = 0 == i ? MotionEvent.ACTION_DOWN : nodes.length == i ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    at[0] - origin[0] + node.getWidth() / 2f, at[1] - origin[1] + node.getHeight() / 2f, 0));
        }
    }

    @Test
    public void fingerprintSetUpThenUsedToSignIn() throws Exception {
        // The permission, the reader and one enrolled finger are set before the app starts, so
        // every later check sees a device that can use fingerprints.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FingerprintManager fm = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadowFm = (ShadowFingerprintManager) Shadow.extract(fm);
        shadowFm.setIsHardwareDetected(true);
        shadowFm.setDefaultFingerprints(1);

        CIMainActivity main = AppTestSupport.startApp();
        CIQuickLoginSettingActivity settings = quickLoginOn(main);
        settings.findViewById(R.id.rlayout_quick_login_fingerprint).performClick();
        touchFingerprint(settings);
        // This success alert appears only after the enrolment read has been accepted.
        waitForDialog(settings.getString(R.string.more_quick_login_setting_fingerprint_lock_alert_sign_up_success));

        // Signed out from the side menu, the login screen offers quick login.
        AppTestSupport.signOut(main);
        main.findViewById(R.id.btn_login).performClick();
        CILoginActivity login = AppTestSupport.next(main, CILoginActivity.class);
        // The quick login button shows on the login screen only because a fingerprint was enrolled
        // earlier in this test.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_quick_login).getVisibility());
        login.findViewById(R.id.btn_quick_login).performClick();
        touchFingerprint(login, "That does not match. 2 tries left.", "That does not match. 1 try left.");
        AppTestSupport.waitFor("quick login", login::isFinishing);
        // The login result has to be handed back to main before the signed-in state can show
        // there.
        AppTestSupport.returnResult(main, login);
        assertTrue(CIApplication.getLoginInfo().GetLoginStatus());
        assertEquals(AppTestSupport.CARD_NO, ((TextView) main.findViewById(R.id.tv_card_number)).getText().toString());
    }

    @Test
    public void patternSetUpByDrawingItTwice_cancelLeavesItOff() throws Exception {
        CIQuickLoginSettingActivity settings = quickLoginOn(AppTestSupport.startApp());
        settings.findViewById(R.id.rlayout_quick_login_graphic).performClick();
        SDKPageActivity sdk = AppTestSupport.next(settings, SDKPageActivity.class);
        // Cancelling closes the SDK page without setting a pattern, so the graphic row stays
        // unselected.
        AppTestSupport.tap(AppTestSupport.findText(sdk.getWindow().getDecorView(), sdk.getString(R.string.cancel)));
        assertTrue(sdk.isFinishing());
        assertFalse(settings.findViewById(R.id.img_graphic).isSelected());

        settings.findViewById(R.id.rlayout_quick_login_graphic).performClick();
        SDKPageActivity set = AppTestSupport.next(settings, SDKPageActivity.class);
        draw(set, 0, 1, 2, 5, 8, 7);
        // After the first draw the hint asks for the pattern again to confirm it; the page stays
        // open.
        assertEquals(set.getString(R.string.quick_login_graphic_lock_hint_sign_up_check),
                ((TextView) set.findViewById(R.id.tvGraphicLockHint)).getText().toString());
        draw(set, 0, 1, 2, 5, 8, 7);
        // A matching second draw completes sign-up and closes the page.
        assertTrue(set.isFinishing());
        waitForDialog(settings.getString(R.string.more_quick_login_setting_graphic_lock_alert_sign_up_success));
        assertTrue(settings.findViewById(R.id.img_graphic).isSelected());
    }
}
