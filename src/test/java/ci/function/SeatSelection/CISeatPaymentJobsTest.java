package ci.function.SeatSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import ci.function.Main.CIMainActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.function.AppTestSupport;
import ci.ws.Models.entities.CICCPageResp;

/**
 * A paid exit-row seat from a trip's detail (home screen > My Trips tab > My Trips > the trip),
 * against the stand-in server: the seat map makes the typed seat an exit-row seat with its price,
 * which leads through the exit-row readme and check, the cost check and the card page to the
 * result; a card the page answers "unpaid" sends no payment, the passenger goes back to the trip
 * with the seat as it was, and the seat held for him is free again for another passenger.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CISeatPaymentJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** Types the seat on the trip's detail and answers the exit-row readme and check; returns the check. */
    private static CISelectSeatExitRowCheckActivity chooseExitRowSeat(CIMyTripsDetialActivity detail, String strSeat) {
        ((EditText) detail.findViewById(R.id.et_trip_detail_seat)).setText(strSeat);
        detail.findViewById(R.id.btn_trip_detail_seat).performClick();
        // The readme opens over the exit-row check.
        CISelectSeatExitRowReadmeActivity readme = AppTestSupport.next(detail, CISelectSeatExitRowReadmeActivity.class);
        CISelectSeatExitRowCheckActivity check = AppTestSupport.next(detail, CISelectSeatExitRowCheckActivity.class);
        readme.findViewById(R.id.btn_agree).performClick();
        for (int id : new int[]{R.id.v_q1, R.id.v_q2, R.id.v_q3}) {
            check.findViewById(id).findViewById(R.id.tv_select_right).performClick();
        }
        return check;
    }

    /**
     * Goes on from the exit-row check through the cost check, which names the passenger and tells of
     * no seat taken, to the card page, where a card is submitted; returns the payment screen.
     */
    private static CISelectSeattPaymentInfoActivity pay(CISelectSeatExitRowCheckActivity check, String strName, boolean bPaid) throws Exception {
        check.findViewById(R.id.btn_next).performClick();
        CISelectSeatCheckCostActivity cost = AppTestSupport.follow(check, CISelectSeatCheckCostActivity.class);
        assertEquals("USD 80", ((TextView) cost.findViewById(R.id.tvCost)).getText().toString());
        String strCost = AppTestSupport.texts(cost.getWindow().getDecorView());
        assertTrue(strCost, strCost.contains("[" + strName + "]"));
        assertFalse(strCost, strCost.contains("taken"));
        cost.findViewById(R.id.btn_next).performClick();
        CISelectSeattPaymentInfoActivity pay = AppTestSupport.follow(cost, CISelectSeattPaymentInfoActivity.class);
        assertEquals("USD 80", ((TextView) pay.findViewById(R.id.tvCost)).getText().toString());
        // The stand-in's card page charges no card, so the test marks the payment made (or not). The
        // page the web view loaded, given a card, reports "success" or "unpaid" with a JavaScript
        // alert; the host's web view loads no page, so the test posts the card there and hands the
        // alert's word to the app.
        if (bPaid) {
            SERVER.get().markPaid(((CICCPageResp) pay.getIntent().getSerializableExtra("InquiryCCPageResp")).Token);
        }
        String strPage = AppTestSupport.postPage(shadowOf((WebView) pay.findViewById(R.id.ciwebview)).getLastLoadedUrl(),
                "card=4111111111111111&expiry=12%2F30".getBytes(StandardCharsets.UTF_8));
        pay.m_webviewlistener.onJsAlert(null, "", strPage.replaceAll("(?s).*alert\\('(\\w+)'\\).*", "$1"), new JsResult(r -> { }));
        return pay;
    }

    @Test
    public void paidExitRowSeatShowsInTheTrip() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        final CIMyTripsDetialActivity detail = AppTestSupport.openTripDetail(main, "TPE → NRT");

        CISelectSeatExitRowCheckActivity check = chooseExitRowSeat(detail, "40a");
        CISelectSeatResultActivity result = AppTestSupport.follow(pay(check, "MEI LIN", true), CISelectSeatResultActivity.class);
        result.findViewById(R.id.btn_seat_result_done).performClick();
        // The screens after the check pass one intent on and forward their result to the detail,
        // which started the check; Robolectric finds the request by the intent it started.
        Intent started = check.getIntent().setClass(detail, CISelectSeatExitRowCheckActivity.class);
        shadowOf(detail).receiveResult(started, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertEquals("40A", ((TextView) detail.findViewById(R.id.tv_trip_detail_seat_result)).getText().toString());
        AppTestSupport.waitFor("the paid seat in the passenger list", () -> ((TextView) detail
                .findViewById(R.id.tv_trip_detail_passengers)).getText().toString().startsWith("MEI LIN, seat 40A,"));
    }

    @Test
    public void unpaidSeatIsRefusedAndNotGiven() throws Exception {
        AppTestSupport.forgetStoredBookings();
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, "BB7654321", "Secret#22");
        CIMyTripsDetialActivity detail = AppTestSupport.openTripDetail(main, "TPE → LAX");

        // 40B is held for KAI CHEN until it is paid; the token was never marked paid, so the card page
        // answers "unpaid", no payment is sent and he goes back.
        CISelectSeattPaymentInfoActivity pay = pay(chooseExitRowSeat(detail, "40B"), "KAI CHEN", false);
        assertNull(pay.getProgressDialog());
        pay.onBackPressed();
        // CLEAR_TOP brings the single-top detail back with the new intent; the trip stays, the seat unpaid.
        Intent back = shadowOf(pay).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, detail.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        ReflectionHelpers.callInstanceMethod(detail, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        assertEquals("CI 0006", ((TextView) detail.findViewById(R.id.tv_trip_detail_flight)).getText().toString());
        // the trip opened again asks the server: KAI CHEN still has no seat
        detail.finish();
        assertEquals("KAI CHEN, seat not chosen, No meal selected\nYU CHEN, seat 41C, No meal selected", ((TextView) AppTestSupport
                .openTripDetail(main, "TPE → LAX").findViewById(R.id.tv_trip_detail_passengers)).getText().toString());
        // the hold is freed: YU CHEN, whose booking MEI LIN, signed in after KAI, adds by her name, is not told 40B is taken
        // (KAI signed in would have his card's answer rename the stored booking after him)
        AppTestSupport.signOut(main);
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        AppTestSupport.addTrip(main, "ZK4M9T", "YU", "CHEN");
        pay(chooseExitRowSeat(AppTestSupport.openTripDetail(main, "TPE → LAX"), "40B"), "YU CHEN", false);
    }
}
