/*
 * Drives the sign-up screens under Robolectric with real taps, typed text and list picks, and
 * checks the dialog text, error text or drawable that each step shows. All four tests share one
 * class-level server, and each test calls AppTestSupport.startApp before reaching
 * CISimpleSignUpActivity, from the side menu or from the login screen. The type and pick helpers
 * fill form fields by container id. Each screen the main flow leaves is handed back with
 * AppTestSupport.returnResult, in the reverse of the order it was opened. That flow reads the
 * e-mailed code from the verify screen by reflection, then signs in with the card number that the
 * success screen shows.
 */
package ci.function.Signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import ci.function.Core.CIApplication;
import ci.function.Login.CILoginActivity;
import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ws.Models.entities.CISignUpReq;
import ci.ui.dialog.CIAlertDialog;
import java.lang.reflect.Field;

/**
 * Sign-up from the side menu against the stand-in server: the form with its pickers and terms box,
 * the code sent to the e-mail address, the success screen with the new card number, and the new
 * member signing in; the terms links; the form refused when empty.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CISignUpJobsTest {

    /**
     * JUnit requires a class rule to be a public static field, and this one is set up once and
     * used by every test in the class.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Writes into the first EditText inside the field container with this id; setText replaces the
     * old text, so typing into the same field again (as with the passwords) overwrites it.
     */
    private static void type(Activity activity, int fieldId, String text) {
        AppTestSupport.firstEditText(activity.findViewById(fieldId)).setText(text);
    }

    /** Taps a field that opens a full-page list and picks the row with this name. */
    private static void pick(Activity activity, int fieldId, Class<? extends Activity> menu, String name) {
        AppTestSupport.firstEditText(activity.findViewById(fieldId)).performClick();
        Activity list = AppTestSupport.next(activity, menu);
        ListView lv = list.findViewById(R.id.lv_menu);
        // Rows are matched by String.equals on the adapter item, so the name must match exactly,
        // case included; every matching row is clicked, and if no row matches, no row is clicked.
        for (int i = 0; i < lv.getCount(); i++) {
            if (name.equals(lv.getItemAtPosition(i))) {
                lv.performItemClick(null, i, i);
            }
        }
        // Called after the list click so the list screen's result goes back to the form that
        // opened it.
        AppTestSupport.returnResult(activity, list);
    }

    private static CISimpleSignUpActivity openSignUp(CIMainActivity main) {
        // The sign-up button sits in the side menu, so the menu must be opened before the button
        // is clicked.
        main.findViewById(R.id.img_left_menu).performClick();
        main.findViewById(R.id.btn_signup).performClick();
        return AppTestSupport.next(main, CISimpleSignUpActivity.class);
    }

    @Test
    public void newMemberSignsUpFromSideMenuThenSignsIn() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        CISimpleSignUpActivity signUp = openSignUp(main);
        // The first field opens a popup rather than a new screen, so the row is picked from the
        // application's latest popup window.
        AppTestSupport.firstEditText(signUp.findViewById(R.id.fragment1)).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_select)).performItemClick(null, 0, 0);
        pick(signUp, R.id.fragment2, CINationalitySelectMenuActivity.class, "Japan");
        type(signUp, R.id.fragment3, "YUKI");
        // A one-letter last name is marked wrong as the user moves on.
        String strFormat = signUp.getString(R.string.member_login_input_correvt_format_msg);
        type(signUp, R.id.fragment4, "S");
        // Focus goes into the last name and then out to the e-mail field, which lets the format
        // check run; the error is then read from the TextInputLayout inside fragment4.
        AppTestSupport.firstEditText(signUp.findViewById(R.id.fragment4)).requestFocus();
        AppTestSupport.firstEditText(signUp.findViewById(R.id.fragment7)).requestFocus();
        assertEquals(strFormat, String.valueOf(((TextInputLayout) signUp.findViewById(R.id.fragment4).findViewById(R.id.text_input_layout)).getError()));
        type(signUp, R.id.fragment4, "SATO");
        AppTestSupport.pickDate(AppTestSupport.firstEditText(signUp.findViewById(R.id.fragment5)), 1992, 4, 20);
        type(signUp, R.id.fragment7, "yuki.sato@example.com");
        type(signUp, R.id.fragment8, "81");
        type(signUp, R.id.fragment9, "9012345678");
        type(signUp, R.id.fragment10, "sakura2024");
        type(signUp, R.id.fragment11, "sakura2024");
        pick(signUp, R.id.fragment_address_country, CIAddressSelectMenuActivity.class, "Japan");
        pick(signUp, R.id.fragment_Nearest_Area, CIAddressSelectMenuActivity.class, "Osaka");
        type(signUp, R.id.fragment_address6, "5300001");

        // A password without a capital letter is refused.
        signUp.findViewById(R.id.btn_signup).performClick();
        // The password is refused with the same format message as the short last name, so the same
        // string is compared.
        assertEquals(strFormat, AppTestSupport.latestDialogText());
        type(signUp, R.id.fragment10, "Sakura2024");
        type(signUp, R.id.fragment11, "Sakura2024");

        // The terms must be accepted first; the box is tapped and shows it is ticked.
        signUp.findViewById(R.id.btn_signup).performClick();
        assertEquals(signUp.getString(R.string.not_check_agree), AppTestSupport.latestDialogText());
        signUp.findViewById(R.id.iv_Terms_and_Conditions).performClick();
        // getCreatedFromResId shows which resource the drawable came from, so this proves the box
        // was redrawn as ticked.
        assertEquals(R.drawable.btn_checkbox_on, shadowOf(((ImageView) signUp.findViewById(R.id.iv_Terms_and_Conditions)).getDrawable()).getCreatedFromResId());
        signUp.findViewById(R.id.btn_signup).performClick();

        // The code sent to the e-mail address; a wrong one is refused.
        CIVerifyValidationActivity verify = AppTestSupport.next(signUp, CIVerifyValidationActivity.class);
        // m_simpleSignupReq is private, so it is read by reflection; its otp_code is filled in
        // later, which is why waitFor polls until the code is neither null nor empty.
        Field req = CIVerifyValidationActivity.class.getDeclaredField("m_simpleSignupReq");
        req.setAccessible(true);
        AppTestSupport.waitFor("code sent", () -> {
            try {
                return null != ((CISignUpReq) req.get(verify)).otp_code && !((CISignUpReq) req.get(verify)).otp_code.isEmpty();
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked IllegalAccessException, so the exception is
                // wrapped in an unchecked one.
                throw new IllegalStateException(e);
            }
        });
        // The test expects this value to differ from the code that was sent, so the error dialog
        // must appear.
        type(verify, R.id.fl_validatecode, "000000x");
        verify.findViewById(R.id.btn_verify).performClick();
        assertEquals(verify.getString(R.string.member_password_input_validatecode_error), AppTestSupport.latestDialogText());
        // The field is read again so that the real code is typed over the wrong one.
        type(verify, R.id.fl_validatecode, ((CISignUpReq) req.get(verify)).otp_code);
        verify.findViewById(R.id.btn_verify).performClick();
        AppTestSupport.returnResult(signUp, verify);

        // The alert joins the names as "YUKI SATO", while the success screen writes them as "YUKI,
        // SATO".
        AppTestSupport.waitFor("signed up", () -> ShadowDialog.getLatestDialog() instanceof CIAlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && AppTestSupport.latestDialogText().startsWith("YUKI SATO"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        CISignUpSuccessActivity success = AppTestSupport.next(signUp, CISignUpSuccessActivity.class);
        assertEquals("YUKI, SATO", ((TextView) success.findViewById(R.id.tv_user_name)).getText().toString());
        // The greedy ".* " removes everything up to and including the last space; for example,
        // "Card No. 12345" becomes "12345".
        String strCard = ((TextView) success.findViewById(R.id.tv_card_no)).getText().toString().replaceAll(".* ", "");
        success.findViewById(R.id.btn_confirm).performClick();
        // The success screen and then the sign-up screen are returned in turn, leaving the main
        // screen on top for sign-in.
        AppTestSupport.returnResult(signUp, success);
        AppTestSupport.returnResult(main, signUp);

        // The new member signs in; the side menu shows the member's card.
        AppTestSupport.signInThroughScreens(main, strCard, "Sakura2024");
        // The card number comes back both from the stored login info and in the side menu text,
        // and the card image is drawn as a bitmap.
        assertEquals(strCard, CIApplication.getLoginInfo().GetUserMemberCardNo());
        assertEquals(strCard, ((TextView) main.findViewById(R.id.tv_card_number)).getText().toString());
        assertTrue(((ImageView) main.findViewById(R.id.iv_card)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void termsTextLinksOpenTheTermsAndTheStatement() throws Exception {
        CISimpleSignUpActivity signUp = openSignUp(AppTestSupport.startApp());
        TextView terms = signUp.findViewById(R.id.tv_Terms_and_Conditions);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The visible terms text must hold exactly two links and no slash character.
        assertEquals(2, links.length);
        assertFalse(text.toString().contains("/"));

        // The first link opens the terms list, which must show the qualifications title.
        links[0].onClick(terms);
        CITermsAndConditionsActivity list = AppTestSupport.next(signUp, CITermsAndConditionsActivity.class);
        assertTrue(null != AppTestSupport.findText(list.getWindow().getDecorView(), list.getString(R.string.Qualifications_title)));
        links[1].onClick(terms);
        CIWithoutInternetActivity web = AppTestSupport.next(signUp, CIWithoutInternetActivity.class);
        // The second link opens a web screen whose intent carries the terms URL under the
        // "Webview_URL" extra.
        assertEquals(signUp.getString(R.string.sign_up_trem_and_conditions_url), web.getIntent().getStringExtra("Webview_URL"));
    }

    /** With one promotion box unticked, the master box (shown unticked) ticks them all again. */
    @Test
    public void masterPromotionBoxTicksAllAgainAfterOneIsUnticked() throws Exception {
        CISimpleSignUpActivity signUp = openSignUp(AppTestSupport.startApp());
        // The master row is tapped, then the first promotion row, then the master row again; after
        // that, all three boxes must show the ticked drawable.
        signUp.findViewById(R.id.ll_Receive_promotion_email).performClick();
        signUp.findViewById(R.id.ll_Receive_promotion_email_first).performClick();
        signUp.findViewById(R.id.ll_Receive_promotion_email).performClick();
        for (int id : new int[]{R.id.iv_Receive_promotion_email, R.id.iv_Receive_promotion_email_first, R.id.iv_Receive_promotion_email_second}) {
            assertEquals(R.drawable.btn_checkbox_on, shadowOf(((ImageView) signUp.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void signUpFromLoginRefusesEmptyForm() throws Exception {
        // The login screen is reached through the menu row with id 1103, and from there the
        // sign-up link is tapped.
        CILoginActivity login = AppTestSupport.openMenuRow(AppTestSupport.startApp(), 1103);
        login.findViewById(R.id.tv_sign_up).performClick();
        CISimpleSignUpActivity signUp = AppTestSupport.next(login, CISimpleSignUpActivity.class);
        signUp.findViewById(R.id.btn_signup).performClick();
        // An empty first name fails the name format check, which comes first.
        assertEquals(signUp.getString(R.string.sign_up_eng_name_format_incorrect), AppTestSupport.latestDialogText());
        // After the refused submit, the sign-up screen must stay open rather than finish.
        assertFalse(signUp.isFinishing());
    }
}
