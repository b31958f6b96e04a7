package ci.function.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ci.function.PersonalDetail.CIPersonalProfileChangePasswordActivity;
import ci.function.ScraTestSupport;

/**
 * Sign-in and account recovery screens: the rules they check before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CILoginJobsTest {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginWithEmptyPasswordWarnsAndStays() {
        // As the menu opens it for a member page when nobody is signed in.
        Intent intent = new Intent();
        intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.BASE.name());
        intent.putExtra("Menu_ViewId", 1105);
        CILoginActivity activity = Robolectric.buildActivity(CILoginActivity.class, intent).setup().get();
        type(activity, R.id.et_card_no, "WA1234567");
        activity.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.please_fill_all_text_field_that_must_to_fill), ScraTestSupport.latestDialogText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void retrieveModeShowsBookingFormAndNeedsAllFields() {
        Intent intent = new Intent();
        intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_RETRIEVE.name());
        CILoginActivity activity = Robolectric.buildActivity(CILoginActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.ll_retrieve).isShown());
        assertFalse(activity.findViewById(R.id.ll_member_login).isShown());

        type(activity, R.id.et_pnr, "ABC123");
        activity.findViewById(R.id.btn_retrieve).performClick();
        assertEquals(activity.getString(R.string.please_fill_all_text_field_that_must_to_fill), ScraTestSupport.latestDialogText());
    }

    @Test
    public void forgetPasswordRejectsImpossibleBirthDate() {
        CIForgetPasswordActivity activity = Robolectric.buildActivity(CIForgetPasswordActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        type(activity, R.id.et_card_no, "WA1234567");
        type(activity, R.id.et_first_name, "MEI");
        type(activity, R.id.et_last_name, "LIN");
        type(activity, R.id.et_birth_date, "1990-02-30");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.date_format_error), ScraTestSupport.latestDialogText());

        assertTrue(CIForgetPasswordFragment.isBirthDate("1990-02-28"));
        assertFalse(CIForgetPasswordFragment.isBirthDate("2999-01-01"));
        assertFalse(CIForgetPasswordFragment.isBirthDate("1990-2-28"));
    }

    @Test
    public void newPasswordMustBeTypedTwiceAlike() {
        Intent intent = new Intent();
        intent.putExtra("CARNO", "WA1234567");
        intent.putExtra("TIMESTAMP", "20261217063000");
        intent.putExtra("VALIDATECODE", "123456");
        CIPersonalProfileChangePasswordActivity activity =
                Robolectric.buildActivity(CIPersonalProfileChangePasswordActivity.class, intent).setup().get();
        type(activity, R.id.et_new_password, "secret1");
        type(activity, R.id.et_confirm_password, "secret2");
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(activity.getString(R.string.password_confirm_not_match), ScraTestSupport.latestDialogText());
    }
}
