package ci.function.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowFingerprintManager;

import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.function.Login.CILoginActivity;
import ci.function.ScraTestSupport;
import ci.function.quickLogin.SDKPageActivity;
import stubs.wsserver.WSStandInServer;

/**
 * Quick (fingerprint) sign-in: a signed-in member sets it up on the settings screen, signs out,
 * and signs in again from the login screen with the fingerprint alone. The device's fingerprint
 * reader is Robolectric's fingerprint manager.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIQuickLoginJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    /** The fingerprint page the SDK opened from this screen, with an enrolled finger laid on it. */
    private static void touchFingerprint(Activity from) {
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(SDKPageActivity.class.getName(), page.getComponent().getClassName());
        SDKPageActivity sdk = Robolectric.buildActivity(SDKPageActivity.class, page).setup().get();
        FingerprintManager fm = (FingerprintManager) sdk.getSystemService(Context.FINGERPRINT_SERVICE);
        ((ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(fm)).authenticationSucceeds();
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void fingerprintSetUpThenUsedToSignIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FingerprintManager fm = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadowFm = (ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(fm);
        shadowFm.setIsHardwareDetected(true);
        shadowFm.setDefaultFingerprints(1);

        ScraTestSupport.signInMember();
        CIQuickLoginSettingActivity settings = Robolectric.buildActivity(CIQuickLoginSettingActivity.class).setup().get();
        settings.findViewById(R.id.rlayout_quick_login_fingerprint).performClick();
        touchFingerprint(settings);
        ScraTestSupport.waitFor("bio token", () -> ScraTestSupport.findText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? settings.getWindow().getDecorView()
                        : org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                settings.getString(R.string.more_quick_login_setting_fingerprint_lock_alert_sign_up_success)) != null);
        String strSmid = CommonDataManager.getInstance().getCommonData(CommonDataManager.SHAREPREF_KEY_SMID);
        assertFalse(strSmid.isEmpty());

        // Signed out, the login screen offers quick login; the fingerprint signs the member in.
        CIApplication.getLoginInfo().SetLoginStatus(false);
        CILoginActivity login = ScraTestSupport.route(1103).open();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_quick_login).getVisibility());
        login.findViewById(R.id.btn_quick_login).performClick();
        touchFingerprint(login);
        ScraTestSupport.waitFor("quick login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(CIApplication.getLoginInfo().GetLoginStatus());
        assertEquals(ScraTestSupport.CARD_NO, CIApplication.getLoginInfo().GetUserMemberCardNo());
    }
}
