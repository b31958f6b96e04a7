package ci.function.Signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.function.Login.CILoginActivity;
import ci.function.ScraTestSupport;
import ci.ws.Presenter.CIInquiryAddressPresenter;
import stubs.wsserver.WSStandInServer;

/** Sign-up as reached from the login screen and the menu, with its pickers and success step. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CISignUpJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    static void pick(Activity menu, String name) {
        ListView lv = menu.findViewById(R.id.lv_menu);
        for (int i = 0; i < lv.getCount(); i++) {
            if (name.equals(lv.getItemAtPosition(i))) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void signUpFromLoginRefusesEmptyForm_successStepClosesWithOk() {
        CILoginActivity login = ScraTestSupport.route(1103).open();
        login.findViewById(R.id.tv_sign_up).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(212, started.requestCode);
        CISimpleSignUpActivity signUp = Robolectric.buildActivity(CISimpleSignUpActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        signUp.findViewById(R.id.btn_signup).performClick();
        // An empty first name fails the name format check, which comes first.
        assertEquals(signUp.getString(R.string.sign_up_eng_name_format_incorrect), ScraTestSupport.latestDialogText());
        assertFalse(signUp.isFinishing());

        // The success step, as the sign-up screen opens it after the service accepted the member.
        Intent success = new Intent();
        success.putExtra("Login_UserName", "MEI, LIN");
        success.putExtra("Login_UserAcc", "CC0000001");
        success.putExtra("Login_UserPw", "secret");
        success.putExtra("Menu_ViewId", 1103);
        CISignUpSuccessActivity done = Robolectric.buildActivity(CISignUpSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertEquals("CC0000001", CommonDataManager.getInstance().getCommonData(CommonDataManager.SHAREPREF_KEY_LAST_LOGIN_CARD_NO));
        assertEquals(1103, shadowOf(done).getResultIntent().getIntExtra("Menu_ViewId", 0));
    }

    @Test
    public void countryThenAreaPickersFollowEachOther() {
        Intent intent = new Intent();
        intent.putExtra("hint", "Country");
        intent.putExtra("Activity_Mode", CIAddressSelectMenuActivity.EMode.SimpleCountry);
        CIAddressSelectMenuActivity countries = Robolectric.buildActivity(CIAddressSelectMenuActivity.class, intent).setup().get();
        pick(countries, "Japan");
        assertEquals("JP", shadowOf(countries).getResultIntent().getStringExtra("CODE"));

        CIInquiryAddressPresenter.getInstance().setCountryCode("JP");
        intent.putExtra("Activity_Mode", CIAddressSelectMenuActivity.EMode.SimpleCurrArea);
        CIAddressSelectMenuActivity areas = Robolectric.buildActivity(CIAddressSelectMenuActivity.class, intent).setup().get();
        assertEquals(2, ((ListView) areas.findViewById(R.id.lv_menu)).getCount());
        pick(areas, "Osaka");
        assertEquals("OSA", shadowOf(areas).getResultIntent().getStringExtra("CODE"));
        assertEquals("Osaka", shadowOf(areas).getResultIntent().getStringExtra("VALUE"));
    }

    @Test
    public void signedInNonMemberIsOfferedMembership() {
        CIApplication.getLoginInfo().SetLoginStatus(true);
        CIApplication.getLoginInfo().SetLoginType("FACEBOOK");
        ScraTestSupport.Route route = ScraTestSupport.route(1103);
        assertEquals(CIBecomeDynastyFlyerActivity.class, route.clazz);
        assertEquals(212, route.requestCode);
        CIBecomeDynastyFlyerActivity become = route.open();
        become.findViewById(R.id.btn_join).performClick();
        ShadowActivity.IntentForResult signUp = shadowOf(become).getNextStartedActivityForResult();
        assertEquals(CISimpleSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertTrue(signUp.intent.getBooleanExtra("IsSocialCombine", false));
        shadowOf(become).receiveResult(signUp.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(become).getResultCode());
        assertEquals(1103, shadowOf(become).getResultIntent().getIntExtra("Menu_ViewId", 0));
    }

    @Test
    public void termsLinkOfTheSignUpFormOpensTheTerms() throws Exception {
        CILoginActivity login = ScraTestSupport.openMenuRow(ScraTestSupport.startApp(), 1103);
        login.findViewById(R.id.tv_sign_up).performClick();
        CISimpleSignUpActivity signUp = ScraTestSupport.next(login, CISimpleSignUpActivity.class);
        android.widget.TextView terms = signUp.findViewById(R.id.tv_Terms_and_Conditions);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) terms.getText())
                .getSpans(0, terms.getText().length(), android.text.style.ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(terms);
        CITermsAndConditionsActivity page = ScraTestSupport.next(signUp, CITermsAndConditionsActivity.class);
        assertTrue(null != ScraTestSupport.findText(page.getWindow().getDecorView(), page.getString(R.string.Qualifications_title)));
    }
}
