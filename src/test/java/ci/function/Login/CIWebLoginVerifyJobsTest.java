package ci.function.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import ci.function.ScraTestSupport;
import ci.ui.TextField.Base.CITextFieldFragment;
import stubs.wsserver.WSStandInServer;

/**
 * Confirming a web sign-in with a scanned code: the member's name and birth date, checked by the
 * stand-in server, give the code to type on the web page.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIWebLoginVerifyJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    private static CITextFieldFragment field(CIWebLoginVerifyActivity activity, int containerId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c.getId() == containerId) {
                    return (CITextFieldFragment) c;
                }
            }
        }
        throw new AssertionError("no field");
    }

    @Test
    public void scannedCodeWithMatchingMemberGivesVerifyCode_missingNameIsRefused() throws Exception {
        // As the scanner opens it for a code framed by "OTP".
        Intent intent = new Intent();
        intent.putExtra("Login_Otp_Scan_Qrcode", "OTP7F3A9OTP");
        CIWebLoginVerifyActivity activity = Robolectric.buildActivity(CIWebLoginVerifyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.btn_send).performClick();
        assertTrue(ScraTestSupport.latestDialogText().startsWith(activity.getString(R.string.please_input_field).split("%")[0]));

        field(activity, R.id.fl_first_name).setText("MEI");
        field(activity, R.id.fl_last_name).setText("LIN");
        field(activity, R.id.fl_birthday).setText("1985-03-12");
        activity.findViewById(R.id.btn_send).performClick();
        ScraTestSupport.waitFor("verify code", () -> null != activity.findViewById(R.id.tv_verify_code)
                && ((TextView) activity.findViewById(R.id.tv_verify_code)).getText().length() > 0);
        assertNotNull(activity.findViewById(R.id.btn_ok));
    }
}
