package ci.function.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import ci.function.CoBrandedCard.CIPersonalDiscountActivity;
import ci.function.Core.CIConstructionFragment;
import ci.function.MemberProgram.CIMemberProgramFragment;
import ci.function.PersonalDetail.CIPersonalListFragment;
import ci.function.PersonalDetail.QRCode.CIPersonalQRCodeActivity;
import ci.function.ScraTestSupport;
import ci.function.Setting.CILawPrivacyPolicyFragment;
import ci.ui.WebView.CIWithoutInternetActivity;
import stubs.wsserver.WSStandInServer;

import static ci.function.ScraTestSupport.findText;
import static ci.function.ScraTestSupport.row;

/**
 * Menu items that open pages in the container screens: the member's card with its QR code, the
 * member programme, the page under construction, the legal pages and a classification list.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIMenuPagesJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> clazz) {
        ShadowLooper.idleMainLooper();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
        assertNotNull(clazz.getSimpleName() + " not placed", f);
        assertTrue(clazz.getSimpleName() + " hidden", f.isVisible());
        return clazz.cast(f);
    }

    @Test
    public void memberPagesOpenInTheContainer() throws Exception {
        ScraTestSupport.signInMember();

        CIContainerActivity detail = ScraTestSupport.route(1103).open();
        shown(detail, CIPersonalListFragment.class);
        ScraTestSupport.waitFor("card", () -> null != findText(detail.getWindow().getDecorView(), ScraTestSupport.CARD_NO));
        detail.findViewById(R.id.ll_qrcode).performClick();
        Intent qr = shadowOf(detail).getNextStartedActivity();
        assertEquals(CIPersonalQRCodeActivity.class.getName(), qr.getComponent().getClassName());

        shown((FragmentActivity) ScraTestSupport.route(1104).open(), CIMemberProgramFragment.class);

        // E-tickets (1004): the member's tickets from the service, with their airports named
        // from the station list the app keeps (downloaded here as the airport pickers do).
        final boolean[] stations = {false};
        ci.ws.Presenter.CIInquiryFlightStationPresenter.getInstance(new ci.ws.Presenter.CIInquiryFlightStationPresenter.CallBack() {
            public void showProgress() { }
            public void hideProgress() { }
            public void onStationDownloadSuccess() { stations[0] = true; }
            public void onStationDownloadError(String c, String m) { }
        }, null).InquiryFlightStationFromWS();
        ScraTestSupport.waitFor("stations", () -> stations[0]);
        CIContainerActivity tickets = ScraTestSupport.route(1004).open();
        shown(tickets, ci.function.PersonalDetail.ElectronicTicket.CIEletronicTicketFragment.class);
        RecyclerView rvTickets = tickets.findViewById(R.id.rlv_ticketlist);
        String strTicket = tickets.getString(R.string.ticket_number) + " 2971234567890";
        ScraTestSupport.waitFor("tickets", () -> null != findText(rvTickets, strTicket));

        CIContainerActivity miles = ScraTestSupport.route(1102).open();
        shown(miles, CIConstructionFragment.class);
        assertNotNull(findText(miles.getWindow().getDecorView(), miles.getString(R.string.construction_message)));
    }

    @Test
    public void legalPagesAndClassificationList() {
        CIContainerActivity legal = ScraTestSupport.route(1009).open();
        shown(legal, CILawPrivacyPolicyFragment.class);
        RecyclerView rv = legal.findViewById(R.id.rv);
        String strTitle = legal.getString(R.string.privacy_policy_title);
        row(findText(rv, strTitle)).findViewById(R.id.rlayout_bg).performClick();
        Intent web = shadowOf(legal).getNextStartedActivity();
        assertEquals(CIWithoutInternetActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(legal.getString(R.string.privacy_policy_url), web.getStringExtra("Webview_URL"));

        // Credit-card offers (1306): each bank's row opens its page in the in-app web view.
        CIContainerActivity offers = ScraTestSupport.route(1306).open();
        shown(offers, ci.function.CreditCardOffers.CICreditCardOffersFragment.class);
        offers.findViewById(R.id.rlayout_ktc).performClick();
        Intent bank = shadowOf(offers).getNextStartedActivity();
        assertEquals(CIWithoutInternetActivity.class.getName(), bank.getComponent().getClassName());
        assertTrue(bank.getStringExtra("Webview_URL").length() > 0);

        ScraTestSupport.Route route = ScraTestSupport.route(10001);
        assertEquals(CIContainerForClassificationActivity.class, route.clazz);
        CIContainerForClassificationActivity list = route.open();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = list.findViewById(R.id.rlvlist);
        row(findText(menu, list.getString(R.string.base_menu_personal_discount))).findViewById(R.id.root).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);   // the list opens pages after a short delay
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CIPersonalDiscountActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void voucherRowAsksThenOpensTheVoucherPage() throws Exception {
        ci.function.Main.CIMainActivity main = ScraTestSupport.startApp();
        CIContainerForClassificationActivity offers = ScraTestSupport.openMenuRow(main, 10001);
        ShadowLooper.idleMainLooper();
        ScraTestSupport.tap(findText(offers.findViewById(R.id.rlvlist), offers.getString(R.string.base_menu_cobranded_card_ticket)));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        Intent web = shadowOf(offers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("127.0.0.1", web.getData().getHost());
    }
}
