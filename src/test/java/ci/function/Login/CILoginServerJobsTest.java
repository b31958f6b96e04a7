/*
 * Runs whole sign-in and recovery flows against the class-rule web-service server, moving from
 * screen to screen by taking each started Intent into the next activity through AppTestSupport's
 * next and follow. Activity results are passed back by hand with returnResult or receiveResult,
 * which plays the result round trip that Robolectric does not run by itself. Sign-in is confirmed
 * through the static CIApplication.getLoginInfo(), which every test shares. The validation code
 * that the reset flow expects is read from a private field of its fragment with field, so the
 * tests never need the e-mail it is sent to.
 */
package ci.function.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ci.function.AppTestSupport.follow;
import static ci.function.AppTestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import ci.function.Core.CIApplication;
import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import ci.function.PersonalDetail.CIPersonalProfileChangePasswordActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import ci.ui.dialog.CIAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sign-in and password recovery from the side menu, against the stand-in web-service server: a member
 * who forgot the password resets it, then signs in with card number, new password and the code
 * sent to the e-mail address, and the caller gets RESULT_OK with the login info filled.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CILoginServerJobsTest {

    /**
     * One server for the whole class, started before the first test runs and stopped after the
     * last.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Looks the name up on the runtime class only, so a field declared in a superclass throws
     * NoSuchFieldException; setAccessible lets private fields be read.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void forgottenPasswordIsResetThenMemberSignsInWithOtp() throws Exception {
        // A member page of the side menu asks for the login first.
        CIMainActivity main = AppTestSupport.startApp();
        // Row 1103 is a member-only page, so a signed-out user gets the login screen; the same id
        // comes back later as Menu_ViewId.
        CILoginActivity login = AppTestSupport.openMenuRow(main, 1103);

        // Recovery: identity -> contact confirmation -> code -> new password.
        login.findViewById(R.id.tv_forget_password).performClick();
        CIForgetPasswordActivity forget = next(login, CIForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.et_card_no)).setText("AA1234567");
        ((EditText) forget.findViewById(R.id.et_first_name)).setText("MEI");
        ((EditText) forget.findViewById(R.id.et_last_name)).setText("LIN");
        ((EditText) forget.findViewById(R.id.et_birth_date)).setText("1985-03-12");
        forget.findViewById(R.id.btn_send).performClick();

        CIPasswordResetProcessActivity reset = follow(forget, CIPasswordResetProcessActivity.class);
        // Runs the work the reset screen has posted before its button is tapped.
        ShadowLooper.idleMainLooper();
        reset.findViewById(R.id.btn_get).performClick();
        // A one-element array lets the lambda below store its find, since a local it captures must
        // stay effectively final.
        final CIInputValidateCodeFragment[] codeFragment = new CIInputValidateCodeFragment[1];
        AppTestSupport.waitFor("code page", () -> {
            for (Fragment f : reset.getSupportFragmentManager().getFragments()) {
                // Only a resumed instance counts, so a code page that has already been added but
                // is not yet showing is not taken too early.
                if (f instanceof CIInputValidateCodeFragment && f.isResumed()) {
                    codeFragment[0] = (CIInputValidateCodeFragment) f;
                }
            }
            return null != codeFragment[0];
        });
        // The code is read from the fragment's private m_parameter, which holds the code sent to
        // the member.
        String strCode = ((CIInputValidateCodeFragment.onVerifyValidateCodeParameter) field(codeFragment[0], "m_parameter")).getValidateCode();
        AppTestSupport.firstEditText(reset.findViewById(R.id.fl_validatecode)).setText(strCode);
        reset.findViewById(R.id.btn_verify).performClick();

        CIPersonalProfileChangePasswordActivity change = next(reset, CIPersonalProfileChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.et_new_password)).setText("NewSecret88");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("NewSecret89");
        // NewSecret88 against NewSecret89 must fail with the not-match message before the matching
        // pair is sent.
        change.findViewById(R.id.btn_confirm).performClick();
        assertEquals(change.getString(R.string.password_confirm_not_match), AppTestSupport.latestDialogText());
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("NewSecret88");
        change.findViewById(R.id.btn_confirm).performClick();
        // The server's confirmation arrives asynchronously, so the test polls until the latest
        // dialog is the app's alert before pressing its confirm button.
        AppTestSupport.waitFor("reset confirmed", () -> ShadowDialog.getLatestDialog() instanceof CIAlertDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_alert_confirm).performClick();
        // Confirming the reset starts the login screen again.
        Intent back = shadowOf(change).getNextStartedActivity();
        assertEquals(CILoginActivity.class.getName(), back.getComponent().getClassName());

        // Sign-in with the new password; the code goes to the member's e-mail address.
        ((EditText) login.findViewById(R.id.et_card_no)).setText("AA1234567");
        ((EditText) login.findViewById(R.id.et_password)).setText("NewSecret88");
        login.findViewById(R.id.btn_login).performClick();
        // Peek leaves the Intent in the queue so that the loop below can consume it.
        AppTestSupport.waitFor("OTP page", () -> null != shadowOf(login).peekNextStartedActivity());
        ShadowActivity.IntentForResult otpIntent = shadowOf(login).getNextStartedActivityForResult();
        // The login screen may start other activities for a result first; starts are consumed
        // until the OTP request code turns up, and running out of them gives null, so the loop
        // fails with an exception.
        while (otpIntent.requestCode != CILoginActivity.REQUEST_CODE_VERIFY_OTP) {
            otpIntent = shadowOf(login).getNextStartedActivityForResult();
        }
        // setup runs create, start and resume on the OTP screen built from the captured Intent.
        CILoginVerifyOTPActivity otp = Robolectric.buildActivity(CILoginVerifyOTPActivity.class, otpIntent.intent).setup().get();
        AppTestSupport.enterSentCode(otp);
        assertTrue(otp.isFinishing());
        // Hands the OTP screen's result to the login screen as if it had returned on its own.
        shadowOf(login).receiveResult(otpIntent.intent, Activity.RESULT_OK, shadowOf(otp).getResultIntent());

        AppTestSupport.waitFor("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Menu_ViewId carries row 1103 back to the caller; the default 0 would mean that the extra
        // was missing.
        assertEquals(1103, shadowOf(login).getResultIntent().getIntExtra("Menu_ViewId", 0));
        AppTestSupport.returnResult(main, login);
        assertTrue(CIApplication.getLoginInfo().GetLoginStatus());
        assertEquals("AA1234567", CIApplication.getLoginInfo().GetUserMemberCardNo());
        assertEquals("MEI", CIApplication.getLoginInfo().GetUserFirstName());
    }

    @Test
    public void wrongPasswordShowsTheServiceRefusal() throws Exception {
        CILoginActivity login = AppTestSupport.openLogin(AppTestSupport.startApp());
        ((EditText) login.findViewById(R.id.et_card_no)).setText("BB7654321");
        ((EditText) login.findViewById(R.id.et_password)).setText("not-the-password");
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitFor("refusal", () -> ShadowDialog.getLatestDialog() instanceof CIAlertDialog);
        // The refusal text from the server is shown word for word, and no further screen is
        // started.
        assertEquals("The member number or password is incorrect.",
                AppTestSupport.latestDialogText());
        assertTrue(null == shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void forgottenCardNumberIsFoundByNameAndBirthDate() throws Exception {
        CILoginActivity login = AppTestSupport.openLogin(AppTestSupport.startApp());
        login.findViewById(R.id.tv_forget_card_no).performClick();
        CIForgetCardNumberActivity forget = next(login, CIForgetCardNumberActivity.class);
        ((EditText) forget.findViewById(R.id.et_first_name)).setText("KAI");
        ((EditText) forget.findViewById(R.id.et_last_name)).setText("CHEN");
        ((EditText) forget.findViewById(R.id.et_birth_date)).setText("1990-11-02");
        forget.findViewById(R.id.btn_send).performClick();
        // tv_msg exists only after the reply has placed the result layout, so its presence in the
        // view tree marks the answer.
        AppTestSupport.waitFor("found", () -> null != forget.findViewById(R.id.tv_msg));
        assertEquals(forget.getString(R.string.inquiry_card_number_inquiry_successfully),
                ((TextView) forget.findViewById(R.id.tv_msg)).getText().toString());
        forget.findViewById(R.id.btn_confirm).performClick();
        // Confirming the found card number closes the screen.
        assertTrue(forget.isFinishing());
    }

    @Test
    public void codeSentToThePhoneSignsTheMemberIn() throws Exception {
        // Member Details in the side menu asks a signed-out user to log in first.
        CIMainActivity main = AppTestSupport.startApp();
        CILoginActivity login = AppTestSupport.openMenuRow(main, 1103);
        ((EditText) login.findViewById(R.id.et_card_no)).setText("BB7654321");
        ((EditText) login.findViewById(R.id.et_password)).setText("Secret#22");
        login.findViewById(R.id.btn_login).performClick();
        CILoginVerifyOTPActivity otp = AppTestSupport.follow(login, CILoginVerifyOTPActivity.class);

        // The phone choice is a row the user can see and tap; tapping it turns its radio on.
        View phone = otp.findViewById(R.id.ll_phone_verify);
        // A non-zero height shows that the row has been laid out and can be tapped, not just
        // attached.
        assertTrue(phone.isShown() && phone.getHeight() > 0);
        AppTestSupport.tap(phone);
        // getCreatedFromResId proves that the tap swapped the radio to its on drawable.
        assertEquals(R.drawable.btn_radio_on, shadowOf(((ImageView) otp.findViewById(R.id.iv_phone_verify)).getDrawable()).getCreatedFromResId());
        // The verify_content returned by enterSentCode holds the phone number the code went to,
        // which proves that the phone choice was used.
        assertEquals("886987654321", AppTestSupport.enterSentCode(otp).verify_content);
        AppTestSupport.returnResult(login, otp);
        AppTestSupport.waitFor("login", login::isFinishing);
        assertTrue(CIApplication.getLoginInfo().GetLoginStatus());
        // Signed in, the side menu goes on to the member details the user asked for.
        AppTestSupport.returnResult(main, login);
        // The main screen opens the page the user asked for after a delay, so a plain check right
        // after the result would find nothing yet.
        AppTestSupport.waitForDelayedScreen("member details", main);
        assertEquals(1103, shadowOf(main).getNextStartedActivity().getIntExtra("Menu_ViewId", 0));
    }

    @Test
    public void codeCountdownShowsTwoDigitSeconds() throws Exception {
        CILoginActivity login = AppTestSupport.openLogin(AppTestSupport.startApp());
        ((EditText) login.findViewById(R.id.et_card_no)).setText("BB7654321");
        ((EditText) login.findViewById(R.id.et_password)).setText("Secret#22");
        login.findViewById(R.id.btn_login).performClick();
        CILoginVerifyOTPActivity otp = AppTestSupport.follow(login, CILoginVerifyOTPActivity.class);
        otp.findViewById(R.id.btn_send_verify_code).performClick();
        // The send button turning disabled marks the start of the countdown, and the 55 seconds
        // below are counted from there.
        AppTestSupport.waitFor("code sent", () -> !otp.findViewById(R.id.btn_send_verify_code).isEnabled());
        // 55 seconds into the three minutes: two minutes and five seconds are left.
        ShadowLooper.idleMainLooper(55, TimeUnit.SECONDS);
        // The three minutes are 180 s, and 180 − 55 = 125 s, which is 2:05; the 5 seconds are
        // padded to "05", and the text ends with a space.
        assertEquals("2:05 ", ((TextView) otp.findViewById(R.id.tv_count_down)).getText().toString());
    }
}
