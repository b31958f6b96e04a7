package ci.function.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.miletra.mobile30.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import ci.function.ShareLocation.CIShareLocationActivity;
import ci.function.ShareLocation.ScanQRCode.CILocationScanQRCodeActivity;
import ci.function.ShareLocation.ShareLocationJobsTest;
import ci.ui.dialog.CIAlertDialog;
import com.google.mlkit.common.sdkinternal.MlKitContext;

/**
 * Confirming a web sign-in: the code the web page shows is scanned on the location-sharing scan
 * screen (a picked picture holding it), the member's name and birth date, checked by the stand-in
 * server against its pending web sign-ins, give the code to type on the web page, and OK goes home.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = {ShareLocationJobsTest.DeviceStandIns.Scanner.class, ShareLocationJobsTest.DeviceStandIns.Pictures.class})
public class CIWebLoginVerifyJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** The user lets the app use the location (not the camera: a picture is picked instead). */
    @Before
    public void device() {
        AppTestSupport.locationDevice(true);
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
    }

    /** From the app's start, More Services > Share location, its scan screen, and the picture picked there. */
    private static CIWebLoginVerifyActivity scanPicture(String strCode) throws Exception {
        CIShareLocationActivity list = ShareLocationJobsTest.openFromMenu();
        list.findViewById(R.id.tv_nav_scan).performClick();
        CILocationScanQRCodeActivity scan = AppTestSupport.next(list, CILocationScanQRCodeActivity.class);

        AppTestSupport.pickPicture(scan, AppTestSupport.qrPicture(strCode));
        return AppTestSupport.follow(scan, CIWebLoginVerifyActivity.class);
    }

    private static void fill(CIWebLoginVerifyActivity verify, String strFirst, String strLast) {
        AppTestSupport.firstEditText(verify.findViewById(R.id.fl_first_name)).setText(strFirst);
        AppTestSupport.firstEditText(verify.findViewById(R.id.fl_last_name)).setText(strLast);
        AppTestSupport.pickDate(AppTestSupport.firstEditText(verify.findViewById(R.id.fl_birthday)), 1985, 2, 12);
    }

    @Test
    public void scannedWebSignInIsConfirmedByNameAndBirthDateThenHome() throws Exception {
        CIWebLoginVerifyActivity verify = scanPicture("OTP7F3A9OTP");

        verify.findViewById(R.id.btn_send).performClick();
        assertTrue(AppTestSupport.latestDialogText().startsWith(verify.getString(R.string.please_input_field).split("%")[0]));

        fill(verify, "MEI", "LIN");
        verify.findViewById(R.id.btn_send).performClick();
        AppTestSupport.waitFor("verify code", () -> null != verify.findViewById(R.id.tv_verify_code)
                && ((TextView) verify.findViewById(R.id.tv_verify_code)).getText().length() > 0);

        verify.findViewById(R.id.btn_ok).performClick();
        Intent home = shadowOf(verify).getNextStartedActivity();
        assertEquals(CIMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(0 != (home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void codeNoWebPageIsWaitingForIsRefused() throws Exception {
        CIWebLoginVerifyActivity verify = scanPicture("OTP0000OTP");
        fill(verify, "MEI", "LIN");
        verify.findViewById(R.id.btn_send).performClick();
        AppTestSupport.waitFor("refusal", () -> ShadowDialog.getLatestDialog() instanceof CIAlertDialog
                && AppTestSupport.latestDialogText().startsWith("This sign-in code"));
        assertFalse(verify.isFinishing());
    }

    /** The screen turned while the details are checked: the refusal of the first check does not reach the old screen, the turned one checks again. */
    @Test
    public void refusalArrivingAfterTheScreenTurned() throws Exception {
        CIWebLoginVerifyActivity verify = scanPicture("OTP0000OTP");
        fill(verify, "MEI", "LIN");
        verify.findViewById(R.id.btn_send).performClick();
        verify.recreate();
        ShadowLooper.idleMainLooper();
        CIWebLoginVerifyActivity turned = (CIWebLoginVerifyActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(a -> a instanceof CIWebLoginVerifyActivity).findFirst().get();
        fill(turned, "MEI", "LIN");
        turned.findViewById(R.id.btn_send).performClick();
        AppTestSupport.waitFor("refusal", () -> ShadowDialog.getLatestDialog() instanceof CIAlertDialog
                && AppTestSupport.latestDialogText().startsWith("This sign-in code"));
        assertFalse(turned.isFinishing());
    }
}
