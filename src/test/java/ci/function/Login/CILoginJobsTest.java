/*
 * Checks, under Robolectric, that the login screen and the forget-password screen refuse
 * incomplete or malformed input before sending anything. Each test starts the app, opens the login
 * screen through AppTestSupport, fills fields with type, clicks a button, then reads the latest
 * dialog's text and checks that the screen did not finish. The SERVER class rule answers the calls
 * the home screen makes when it starts, for every test in the class.
 */
package ci.function.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.AppTestSupport;

/**
 * Sign-in and account recovery screens from the side menu's Log in: the rules they check before
 * anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CILoginJobsTest {

    /** The home screen calls out at its start (its group list), to the stand-in and not the real host. */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Casts the view found by id to EditText, so an id that is absent from the activity, or that
     * belongs to another kind of view, fails the test with an exception rather than an assertion.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginNeedsPasswordAndBookingSearchNeedsAllFields() throws Exception {
        CILoginActivity login = AppTestSupport.openLogin(AppTestSupport.startApp());
        // Only the card number is filled, so the blank password alone has to produce the must-fill
        // message.
        type(login, R.id.et_card_no, "WA1234567");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.please_fill_all_text_field_that_must_to_fill), AppTestSupport.latestDialogText());
        assertFalse(login.isFinishing());

        // This link swaps the member form for the booking-retrieval form; the two isShown checks
        // prove the swap happened.
        login.findViewById(R.id.tv_to_retrieve).performClick();
        assertTrue(login.findViewById(R.id.ll_retrieve).isShown());
        assertFalse(login.findViewById(R.id.ll_member_login).isShown());
        type(login, R.id.et_pnr, "ABC123");
        login.findViewById(R.id.btn_retrieve).performClick();
        assertEquals(login.getString(R.string.please_fill_all_text_field_that_must_to_fill), AppTestSupport.latestDialogText());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgetPasswordRejectsImpossibleAndFutureBirthDates() throws Exception {
        CILoginActivity login = AppTestSupport.openLogin(AppTestSupport.startApp());
        login.findViewById(R.id.tv_forget_password).performClick();
        CIForgetPasswordActivity forget = AppTestSupport.next(login, CIForgetPasswordActivity.class);
        type(forget, R.id.et_card_no, "WA1234567");
        type(forget, R.id.et_first_name, "MEI");
        type(forget, R.id.et_last_name, "LIN");
        // The dates are an impossible calendar day, a date in the future and a month without its
        // leading zero; each must give date_format_error, and strDate is passed as the assertion
        // message so a failure names the date.
        for (String strDate : new String[]{"1990-02-30", "2999-01-01", "1990-2-28"}) {
            type(forget, R.id.et_birth_date, strDate);
            forget.findViewById(R.id.btn_send).performClick();
            assertEquals(strDate, forget.getString(R.string.date_format_error), AppTestSupport.latestDialogText());
        }
    }
}
