/*
 * Drives the personal-discount screens under Robolectric, from the main activity through sign-in,
 * menu row 1304, the car booking form, its consent screen and the web launch that carries the
 * form. Each started activity is read from the launching activity's shadow and built by hand, so
 * every step depends on the click before it having queued the intent read next. The tests share a
 * class-wide server rule and a WebView shadow that records posts in static fields. openCarBooking
 * signs in and returns a set-up booking screen, so a test that retrieves a booking must do so
 * before calling it.
 */
package ci.function.CoBrandedCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.mobile30.R;

import java.util.Set;
import java.util.TreeSet;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import ci.function.BookTicket.CISelectDepartureAirportNewActivity;
import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import android.widget.AdapterView;
import ci.function.CoBrandedCard.item.CIBookingCarFormItem;
import ci.ui.WebView.CIWithoutInternetActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Personal discounts (More Services > Discount messages, item 1304) for a member signed in through the app: the co-branded card from the
 * stand-in server, an info popup, and car booking with consent, whose form goes to the booking
 * address set for this machine (never the fixed address in the code).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIPartnerOffersJobsTest {

    /**
     * Started once for the class; its port is later compared with the web URL's port, so the
     * booking address the app builds must point at this server.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * The recording shadow is applied to this test only, so only here does a WebView post end up
     * in PostingWebView's fields.
     */
    @Test
    @Config(shadows = PostingWebView.class)
    public void retrievedTripPrefillsCarBooking_consentSendsFormToStandIn() throws Exception {
        // A booking retrieved by PNR from My Trips > Check-in (nobody signed in yet).
        CIMainActivity main = AppTestSupport.startApp();
        // The booking is retrieved on the same main activity that openCarBooking later signs in
        // on; this retrieved trip is what fills the car form.
        AppTestSupport.retrieveMeiLinsBooking(main);

        CIBookingCarActivity car = openCarBooking(main);
        // The trip fills the form; the member books the outbound transfer only.
        car.findViewById(R.id.iv_choice_out).performClick();
        // With only the outbound transfer chosen, Next queues the consent screen;
        // getNextStartedActivity also removes that intent, so the later call on the booking
        // screen's shadow sees the web launch instead.
        car.findViewById(R.id.btn_next).performClick();
        Intent consentIntent = shadowOf(car).getNextStartedActivity();
        assertEquals(CICoBrandedCardConsentActivity.class.getName(), consentIntent.getComponent().getClassName());
        CICoBrandedCardConsentActivity consent = Robolectric.buildActivity(CICoBrandedCardConsentActivity.class, consentIntent).setup().get();
        // Confirm starts out unclickable and only ticking the checkbox makes it clickable, which
        // the two assertions check in that order.
        assertTrue("agree needs the box ticked", !consent.findViewById(R.id.imgbtn_Confirm).isClickable());
        consent.findViewById(R.id.imgbtn_checkbox).performClick();
        assertTrue(consent.findViewById(R.id.imgbtn_Confirm).isClickable());
        consent.findViewById(R.id.imgbtn_Confirm).performClick();
        // The web launch is queued on the booking screen, not on the consent screen, so it is read
        // from car's shadow.
        Intent web = shadowOf(car).getNextStartedActivity();
        Uri url = Uri.parse(web.getStringExtra("Webview_URL"));
        assertEquals("127.0.0.1", url.getHost());
        assertEquals(SERVER.get().getPort(), url.getPort());
        assertEquals("/api/ait/init", url.getPath());
        // The form data travels as a serialized extra; its departure airport comes from the
        // retrieved trip.
        assertEquals("TPE", ((CIBookingCarFormItem) web.getSerializableExtra("Webview_Form_Data")).data.get("airportCodeDep"));

        // The web page posts the form; sent on as its web view sends it, the stand-in answers with the booking page.
        Robolectric.buildActivity(CIWithoutInternetActivity.class, web).setup();
        // Setting up the web activity makes its WebView call postUrl, which the shadow only
        // stores; postPage then sends that stored URL and body to the server and returns the
        // answer. The fields hold only the latest post.
        String strPage = AppTestSupport.postPage(PostingWebView.s_strUrl, PostingWebView.s_body);
        // The page is expected to list each posted field as "key: value" in a list item, so
        // finding the airport line shows the body arrived intact.
        assertTrue(strPage, strPage.contains("<li>airportCodeDep: TPE</li>"));
    }

    /** The web view's post, kept (the host's web view sends nothing). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read the post without a handle on the shadow instance Robolectric
         * creates for the WebView.
         */
        static String s_strUrl;
        static byte[] s_body;

        /**
         * Replacing postUrl means the page is never loaded; the URL and bytes are kept and nothing
         * else happens.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            s_strUrl = url;
            s_body = postData;
        }
    }

    /**
     * Signs in directly, without a retrieved booking, and checks the card data, the info popup,
     * the outbound links and a refused car form.
     */
    @Test
    public void cardInfoInfoPopupAndEmptyCarBookingRefused() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        CIPersonalDiscountActivity discount = AppTestSupport.openMenuRow(main, 1304);
        // The null check lets the wait poll before the card layout exists; it ends once the card
        // number from the server is shown.
        AppTestSupport.waitFor("card info", () -> null != discount.findViewById(R.id.tv_card_no)
                && "AA1234567".equals(((TextView) discount.findViewById(R.id.tv_card_no)).getText().toString()));
        assertTrue(((TextView) discount.findViewById(R.id.tv_total_mileage)).getText().toString().contains("52340"));

        // The question icon opens the info screen with a mode in Activity_data; reading it with
        // default 0 means a missing extra fails the comparison.
        discount.findViewById(R.id.iv_question_total_mileage).performClick();
        Intent info = shadowOf(discount).getNextStartedActivity();
        assertEquals(CIPersonalDiscountInfoActivity.MODEL_QUESTION_INFO_1, info.getIntExtra("Activity_data", 0));
        CIPersonalDiscountInfoActivity popup = Robolectric.buildActivity(CIPersonalDiscountInfoActivity.class, info).setup().get();
        assertTrue(((TextView) popup.findViewById(R.id.tv_info)).getText().toString()
                .startsWith(popup.getString(R.string.cobranded_personal_discount_info1)));

        // The co-branded menu rows ask before leaving the app for the bank's or the booking page.
        AdapterView<?> sub = discount.findViewById(R.id.gv_sub);
        // Item 1 of the sub grid asks first; only after the dialog's confirm does the ACTION_VIEW
        // intent to the bank page appear. getChildAt needs the grid to have laid out at least two
        // children.
        sub.performItemClick(sub.getChildAt(1), 1, sub.getAdapter().getItemId(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        Intent bank = shadowOf(discount).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        assertEquals("/creditcard/cobrand/exchange/index.html", bank.getData().getPath());
        AdapterView<?> head = discount.findViewById(R.id.gv_head);
        // The head grid's first item goes through the same confirm dialog before its outbound view
        // intent is queued.
        head.performItemClick(head.getChildAt(0), 0, head.getAdapter().getItemId(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        assertEquals("/eRetailInterface/CoBrand.aspx", shadowOf(discount).getNextStartedActivity().getData().getPath());

        discount.findViewById(R.id.btn_booking_car).performClick();
        Intent booking = shadowOf(discount).getNextStartedActivity();
        // The booking screen receives the signed-in member's name as an extra and shows it in its
        // title.
        assertEquals("MEI LIN", booking.getStringExtra("Login_UserName"));
        CIBookingCarActivity car = Robolectric.buildActivity(CIBookingCarActivity.class, booking).setup().get();
        // Idling the main looper runs the work the booking screen posted during setup before its
        // title is read.
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) car.findViewById(R.id.tv_title)).getText().toString().contains("MEI LIN"));

        // A form with a field left empty is refused (a booking retrieved earlier fills the rest).
        car.findViewById(R.id.iv_choice_out).performClick();
        // Empties only the first EditText of the outbound flight field, so exactly one field is
        // left empty when Next is pressed.
        AppTestSupport.firstEditText(car.findViewById(R.id.flayout_out_content).findViewById(R.id.flayout_flight)).setText("");
        car.findViewById(R.id.btn_next).performClick();
        assertEquals(car.getString(R.string.cobranded_personal_discount_booking_car_error_msg), AppTestSupport.latestDialogText());

    }

    /**
     * Both transfers chosen: the departure and the arrival airport of the form are both TPE, the
     * arrival taken from where the return flight lands.
     */
    @Test
    public void bothTransfersSendTheReturnFlightsArrivalAirport() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.retrieveMeiLinsBooking(main);
        CIBookingCarActivity car = openCarBooking(main);
        // Both transfers as the trip fills them: the return car waits where NRT-TPE lands.
        car.findViewById(R.id.iv_choice_both).performClick();
        car.findViewById(R.id.btn_next).performClick();
        CICoBrandedCardConsentActivity consent = Robolectric.buildActivity(CICoBrandedCardConsentActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
        consent.findViewById(R.id.imgbtn_checkbox).performClick();
        consent.findViewById(R.id.imgbtn_Confirm).performClick();
        CIBookingCarFormItem form = (CIBookingCarFormItem) shadowOf(car).getNextStartedActivity().getSerializableExtra("Webview_Form_Data");
        assertEquals("TPE", form.data.get("airportCodeDep"));
        assertEquals("TPE", form.data.get("airportCodeArr"));
    }

    /**
     * No booking is retrieved here, so the airport is picked through the search screen the car
     * form opens.
     */
    @Test
    public void carAirportSearchOffersTaiwanAirportsOnly() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        CIBookingCarActivity car = openCarBooking(main);
        car.findViewById(R.id.iv_choice_out).performClick();
        // A search typed on the car's airport screen lists Taiwan's airports only.
        car.findViewById(R.id.flayout_out_content).findViewById(R.id.flayout_airport).findViewById(R.id.edit_text).performClick();
        CISelectDepartureAirportNewActivity airports = AppTestSupport.next(car, CISelectDepartureAirportNewActivity.class);
        AppTestSupport.waitFor("areas", () -> null != ((ExpandableListView) airports.findViewById(R.id.AreaSelectListView)).getExpandableListAdapter());
        ((EditText) airports.findViewById(R.id.et_search)).setText("International");
        ListView found = airports.findViewById(R.id.search_list_view);
        // A TreeSet sorts the codes and drops duplicate rows, so the result reads "[KHH, TPE]"
        // whatever order or repeats the list has.
        Set<String> codes = new TreeSet<>();
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            // getView(i, null, found) builds each row from the adapter, so rows count even if the
            // list has not laid them out.
            codes.add(((TextView) found.getAdapter().getView(i, null, found).findViewById(R.id.tv_city_abbreviation)).getText().toString());
        }
        assertEquals("[KHH, TPE]", codes.toString());
    }

    /** Signs in as AA, opens More Services > Discount messages and its Book a car: the booking screen. */
    private static CIBookingCarActivity openCarBooking(CIMainActivity main) throws Exception {
        // Signs in on the given main activity; a booking retrieved on it beforehand stays in place
        // for the form.
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        CIPersonalDiscountActivity discount = AppTestSupport.openMenuRow(main, 1304);
        // Waits on the member's name, the value the booking screen receives, before tapping Book a
        // car.
        AppTestSupport.waitFor("card info", () -> "MEI LIN".equals(((TextView) discount.findViewById(R.id.tv_name)).getText().toString()));
        discount.findViewById(R.id.btn_booking_car).performClick();
        // The booking activity is built from the intent the discount screen queued, then the
        // looper is idled so its posted setup work has run.
        CIBookingCarActivity car = Robolectric.buildActivity(CIBookingCarActivity.class, shadowOf(discount).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return car;
    }
}
