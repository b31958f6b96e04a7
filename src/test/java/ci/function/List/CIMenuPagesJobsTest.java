package ci.function.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import ci.function.Core.CIConstructionFragment;
import ci.function.ElectronicPublication.CIEPeriodicalActivity;
import ci.function.Login.CILoginActivity;
import ci.function.Login.CILoginVerifyOTPActivity;
import ci.function.Main.CIMainActivity;
import ci.function.MemberProgram.CIMemberProgramFragment;
import ci.function.PersonalDetail.ElectronicTicket.CIElectronicTicketDetailActivity;
import ci.function.PersonalDetail.ElectronicTicket.CIEletronicTicketFragment;
import ci.function.AppTestSupport;
import ci.function.Setting.CILawPrivacyPolicyFragment;
import ci.ui.WebView.CIWithoutInternetActivity;

import static ci.function.AppTestSupport.findText;
import static ci.function.AppTestSupport.row;
import ci.function.CreditCardOffers.CICreditCardOffersFragment;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowDialog;

/**
 * Menu rows from the home screen that open pages in the container screens: the member programme,
 * the e-tickets, the page under construction, the legal pages, the credit-card offers, the
 * voucher, Wi-Fi on board and Sky Boutique pages; the My Trips and More Services menus as listed.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIMenuPagesJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> clazz) {
        ShadowLooper.idleMainLooper();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
        assertNotNull(clazz.getSimpleName() + " not placed", f);
        assertTrue(clazz.getSimpleName() + " hidden", f.isVisible());
        return clazz.cast(f);
    }

    @Test
    public void memberPagesOpenInTheContainer() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);

        shown((FragmentActivity) AppTestSupport.openMenuRow(main, 1104), CIMemberProgramFragment.class);

        // E-tickets (More Services > Travel information > E-ticket): the member's tickets, their
        // airports named from the station list the app loaded at its start.
        CIContainerActivity tickets = AppTestSupport.openMenuRow(main, 1004);
        shown(tickets, CIEletronicTicketFragment.class);
        RecyclerView rvTickets = tickets.findViewById(R.id.rlv_ticketlist);
        String strTicket = tickets.getString(R.string.ticket_number) + " 2971234567890";
        AppTestSupport.waitFor("tickets", () -> null != findText(rvTickets, strTicket));
        assertNotNull(AppTestSupport.texts(rvTickets), findText(rvTickets, "Taipei(TPE)"));
        AppTestSupport.tap(findText(rvTickets, strTicket));
        CIElectronicTicketDetailActivity ticket = AppTestSupport.next(tickets, CIElectronicTicketDetailActivity.class);
        assertNotNull(findText(ticket.getWindow().getDecorView(), "Taipei(TPE)"));
        // the flight's booking class, as the booking holds it
        assertNotNull(findText(ticket.getWindow().getDecorView(), "B"));

        CIContainerActivity miles = AppTestSupport.openMenuRow(main, 1102);
        shown(miles, CIConstructionFragment.class);
        assertNotNull(findText(miles.getWindow().getDecorView(), miles.getString(R.string.construction_message)));
    }

    @Test
    public void legalPagesAndCreditCardOffers() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        CIContainerActivity legal = AppTestSupport.openMenuRow(main, 1009);
        shown(legal, CILawPrivacyPolicyFragment.class);
        RecyclerView rv = legal.findViewById(R.id.rv);
        String strTitle = legal.getString(R.string.privacy_policy_title);
        row(findText(rv, strTitle)).findViewById(R.id.rlayout_bg).performClick();
        Intent web = shadowOf(legal).getNextStartedActivity();
        assertEquals(CIWithoutInternetActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(legal.getString(R.string.privacy_policy_url), web.getStringExtra("Webview_URL"));

        // Credit-card offers (Discount messages > 1306): each bank's row opens its page in the in-app web view.
        CIContainerActivity offers = AppTestSupport.openMenuRow(main, 1306);
        shown(offers, CICreditCardOffersFragment.class);
        offers.findViewById(R.id.rlayout_ktc).performClick();
        Intent bank = shadowOf(offers).getNextStartedActivity();
        assertEquals(CIWithoutInternetActivity.class.getName(), bank.getComponent().getClassName());
        assertTrue(bank.getStringExtra("Webview_URL").length() > 0);
    }

    /** My Trips lists the boarding passes once; More Services' "Cancel all trips" opens its page. */
    @Test
    public void menusListEachRowOnceAndCancelAllTripsOpens() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        main.findViewById(R.id.tv_tab_my_trips).performClick();
        RecyclerView trips = main.getSupportFragmentManager().findFragmentByTag(CIMyTripsListFragment.class.getSimpleName())
                .getView().findViewById(R.id.rlvlist);
        String strPasses = main.getString(R.string.menu_title_boarding_pass_ewallet);
        assertNotNull(findText(trips, strPasses));   // lays every row out
        int count = 0;
        for (int i = 0; i < trips.getChildCount(); i++) {
            count += null != findText(trips.getChildAt(i), strPasses) ? 1 : 0;
        }
        assertEquals(trips.getAdapter().getItemCount(), trips.getChildCount());
        assertEquals(1, count);

        CIWithoutInternetActivity page = AppTestSupport.openMenuRow(main, 1016);
        assertEquals(main.getString(R.string.cancell_all_trips_url), page.getIntent().getStringExtra("Webview_URL"));
    }

    /** Taps the row of a More Services classification page that asks first, checks its question and confirms; returns the page. */
    private static CIContainerForClassificationActivity confirmRow(int iClassification, int iRow, int iQuestion) throws Exception {
        CIContainerForClassificationActivity page = AppTestSupport.openMenuRow(AppTestSupport.startApp(), iClassification);
        ShadowLooper.idleMainLooper();
        AppTestSupport.tap(findText(page.findViewById(R.id.rlvlist), page.getString(iRow)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(page.getString(iQuestion), AppTestSupport.latestDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return page;
    }

    @Test
    public void voucherRowAsksThenOpensTheVoucherPage() throws Exception {
        CIContainerForClassificationActivity offers = confirmRow(10001, R.string.base_menu_cobranded_card_ticket,
                R.string.open_cobranded_card_ticket_web_alert);
        Intent web = shadowOf(offers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("127.0.0.1", web.getData().getHost());
    }

    /** More Services > Service and shopping > Wi-Fi on board asks, then opens the Wi-Fi page in the app. */
    @Test
    public void wifiOnBoardAsksThenOpensItsPage() throws Exception {
        CIContainerForClassificationActivity shopping = confirmRow(10000, R.string.tab_wifi_onboard, R.string.wifi_onboard_alert);
        CIWithoutInternetActivity page = AppTestSupport.next(shopping, CIWithoutInternetActivity.class);
        assertNotNull(findText(page.findViewById(R.id.toolbar), page.getString(R.string.tab_wifi_onboard)));
        assertEquals(page.getString(R.string.tab_wifi_onboard_url), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A row tapped on a More Services classification page, and the page left at once: nothing starts from the gone page. */
    @Test
    public void classificationPageLeftRightAfterATap() throws Exception {
        ActivityController<CIContainerForClassificationActivity> offers = AppTestSupport.openMenuRowController(AppTestSupport.startApp(), 10001);
        ShadowLooper.idleMainLooper();
        AppTestSupport.tap(findText(offers.get().findViewById(R.id.rlvlist), offers.get().getString(R.string.tab_credit_card_cooperation)));
        offers.get().onBackPressed();
        offers.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(offers.get()).getNextStartedActivity());
    }

    /** A More Services row tapped, and the home screen turned at once: the page is not opened from the old screen. */
    @Test
    public void moreServicesTurnedRightAfterATap() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        main.findViewById(R.id.tv_tab_more_services).performClick();
        AppTestSupport.tap(findText(main.findViewById(R.id.fl_home_content), main.getString(R.string.base_menu_service_shopping)));
        main.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Intent i; null != (i = shadowOf(main).getNextStartedActivity()); ) {
            assertNotEquals(CIContainerForClassificationActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    /** E-Publications asks a signed-out user to log in; the home screen turned meanwhile, the login still opens the publications. */
    @Test
    public void ePublicationsLoginAnsweredAfterTheHomeScreenTurned() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        CILoginActivity login = AppTestSupport.openMenuRow(main, 1023);
        main.recreate();
        ShadowLooper.idleMainLooper();
        CIMainActivity turned = (CIMainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(a -> a instanceof CIMainActivity).findFirst().get();
        shadowOf(turned).getNextStartedActivity();   // the first-run guide, left open, shown again
        ((EditText) login.findViewById(R.id.et_card_no)).setText(AppTestSupport.CARD_NO);
        ((EditText) login.findViewById(R.id.et_password)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        CILoginVerifyOTPActivity otp = AppTestSupport.follow(login, CILoginVerifyOTPActivity.class);
        AppTestSupport.enterSentCode(otp);
        AppTestSupport.returnResult(login, otp);
        AppTestSupport.waitFor("login", login::isFinishing);
        AppTestSupport.returnResult(turned, login);
        // The publications screen is not built: it would set the SDK up for this test's servers.
        AppTestSupport.waitFor("the publications", () -> null != shadowOf(turned).peekNextStartedActivity());
        assertEquals(CIEPeriodicalActivity.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
    }

    /** More Services > Service and shopping > Sky Boutique opens the boutique with the shop's app id, which the app asks for first. */
    @Test
    public void skyBoutiqueOpensWithTheShopsAppId() throws Exception {
        SERVER.get().startHttp(8080);   // where the app asks for the app id (ui_eshopping_appid_url)
        CIWithoutInternetActivity page = AppTestSupport.openMenuRow(AppTestSupport.startApp(), 1006);
        assertNotNull(findText(page.findViewById(R.id.toolbar), page.getString(R.string.base_menu_sky_boutique)));
        assertEquals(page.getString(R.string.neweshopping_url) + "?appid=ESHOP-STANDIN-01",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
