package ci.function.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.miletra.mobile30.R;
import com.obvonia.ssbd.common.config.LanguageManager;
import com.obvonia.ssbd.ui.PairingFlow.ScanPassportActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.ScanBagTagActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SecurityConsentActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SelfBagDropProcessActivity;

import net.sf.scuba.data.Gender;

import org.jmrtd.lds.icao.MRZInfo;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import ci.function.BoardingPassEWallet.CIBoardingPassEWalletFragment;
import ci.function.BoardingPassEWallet.CIBoardingPassListFragment;
import ci.function.Core.CIApplication;
import ci.function.Main.item.BCBPData;
import ci.function.Main.item.BCBPItem;
import ci.function.AppTestSupport;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;
import ci.ws.Presenter.CIInquiryBoardPassPresenter;
import stubs.kiosk.KioskServer;

/**
 * Self bag drop, started as the README says (no menu gives it): the signed-in member's boarding
 * passes from the stand-in server go to BaggageDropActivity, whose session pairs with the kiosk
 * stand-in, inside the drop window only, and goes on through the passport chip, the security
 * consent and the bag tag to the claim tag; without the app's credentials only a warning shows.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = {AppTestSupport.ChipIsoDep.class, AppTestSupport.ChipTagTechnology.class})
public class CIBaggageDropJobsTest {

    /** The member's passport, on file at the kiosk and in its chip. */
    private static final MRZInfo PASSPORT = new MRZInfo("P<", "TWN", "LIN", "MEI", "X12345678", "TWN", "900101", Gender.FEMALE, "331231", "");

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();
    @Rule
    public final AppTestSupport.Kiosk m_kioskRule = new AppTestSupport.Kiosk();
    private KioskServer kiosk;

    @Before
    public void setUp() throws Exception {
        kiosk = m_kioskRule.get();
        kiosk.addFlight("CI 100", "08:30");
        // the member's passport is on file at the kiosk
        kiosk.addDocument(PASSPORT.toString());
        // online, so the passes are asked from the server
        AppTestSupport.onlineDevice(false);
    }

    @Test
    public void bagDropRunsTheSessionWithTheMembersPasses() throws Exception {
        CIApplication.getLoginInfo().SetLoginStatus(false);
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        // The member's boarding passes, fetched by the e-wallet (menu id 1100).
        CIBoardingPassEWalletFragment fragment = AppTestSupport.openWallet(main);
        CIBoardingPassListFragment list = (CIBoardingPassListFragment) fragment.getChildFragmentManager().getFragments().get(1);
        AppTestSupport.waitFor("list view", () -> null != list.getView());
        RecyclerView rv = list.getView().findViewById(R.id.rv_boarding_pass_list);
        AppTestSupport.waitFor("boarding passes", () -> rv.getAdapter().getItemCount() > 0);
        shadowOf(fragment.getActivity()).clearNextStartedActivities();

        // Started as the README says: the app's credentials and the passes as a BCBPData list.
        List<BCBPItem> items = new ArrayList<>();
        for (CIBoardPassResp_Itinerary itinerary : CIInquiryBoardPassPresenter.getInstance(null).InquiryBoardPassFromDB()) {
            for (CIBoardPassResp_PaxInfo pax : itinerary.Pax_Info) {
                items.add(new BCBPItem(pax.Boarding_Pass));
            }
        }
        Intent intent = new Intent(main, BaggageDropActivity.class).putExtra("APP_ID", "ssbd-test-app").putExtra("APP_KEY", "ssbd-test-key")
                .putExtra("BOARDING_LIST", new Gson().toJson(new BCBPData(items)));

        // 29 days before the flight (CI 100 leaves at 08:30 on 15 Jan, the pass's day 015) the drop is not open yet.
        kiosk.setNow(LocalDateTime.parse("2026-12-17T06:00"));
        AppTestSupport.assertPassRefused(Robolectric.buildActivity(BaggageDropActivity.class, intent).setup().get(),
                LanguageManager.err_sp_flight_not_yet_start);

        // On the morning of the flight the passport step shows the pass's passenger, flight and date.
        kiosk.setNow(LocalDateTime.parse("2027-01-15T06:00"));
        BaggageDropActivity drop = Robolectric.buildActivity(BaggageDropActivity.class, intent).setup().get();
        ScanPassportActivity scan = AppTestSupport.pairedPassportScreen(drop);
        TextView date = scan.findViewById(com.obvonia.ssbd.R.id.txtDepTime);
        AppTestSupport.waitFor("flight", () -> !date.getText().toString().isEmpty());
        assertEquals("15 Jan 2027", date.getText().toString());
        assertEquals("LIN MEI", ((TextView) scan.findViewById(com.obvonia.ssbd.R.id.txtPassengerName)).getText().toString());
        assertEquals("CI 100", ((TextView) scan.findViewById(com.obvonia.ssbd.R.id.txtFlightID)).getText().toString());

        // The passport's chip is read, the consent given, the bag put on the belt gets the tag the kiosk prints,
        // which is scanned: the claim tag shows that tag, the flight with the kiosk's date and the bag's weight,
        // and Done ends the session and closes the bag drop.
        AppTestSupport.tapPassportChip(scan, PASSPORT, true);
        kiosk.setScaleWeight(18.4);
        ScanBagTagActivity tagScan = AppTestSupport.bagTagScreen(AppTestSupport.follow(scan, SecurityConsentActivity.class));
        String tag = kiosk.printedTags().get(0);
        tagScan.handleResult(new Result(tag, null, null, BarcodeFormat.ITF));
        SelfBagDropProcessActivity done = AppTestSupport.follow(tagScan, SelfBagDropProcessActivity.class);
        ViewPager pager = done.findViewById(com.obvonia.ssbd.R.id.claimTagPager);
        AppTestSupport.waitFor("claim tag", () -> null != pager.getAdapter());
        assertEquals(tag, ((TextView) pager.findViewById(com.obvonia.ssbd.R.id.txtBarcode)).getText().toString());
        assertEquals("CI 100/ 15 Jan", ((TextView) pager.findViewById(com.obvonia.ssbd.R.id.txtFlightID)).getText().toString());
        assertEquals("18kg", ((TextView) done.findViewById(com.obvonia.ssbd.R.id.txtWeight)).getText().toString());
        done.findViewById(com.obvonia.ssbd.R.id.btnDone).performClick();
        assertTrue(drop.isFinishing());
        AppTestSupport.waitFor("session end", () -> kiosk.received().stream().anyMatch(m -> m.contains("\"CancelType\":\"NORMAL\"")));
    }

    @Test
    public void bagDropRefusedWithoutCredentials() {
        BaggageDropActivity activity = Robolectric.buildActivity(BaggageDropActivity.class, new Intent().putExtra("APP_ID", "app")).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
