package ci.function.SeatSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsResult;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Collections;

import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.function.ScraTestSupport;
import ci.ws.Models.entities.CIAllocateSeatReq;
import ci.ws.Models.entities.CIAllocateSeatResp;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;
import ci.ws.Models.entities.CISeatInfoList;
import ci.ws.Models.entities.CISeatPaymentReq;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.Presenter.CIInquiryBoardPassPresenter;
import ci.ws.Presenter.CISelectSeatPresenter;
import ci.ws.Presenter.Listener.CIInquiryBoardPassListener;
import ci.ws.Presenter.Listener.CISelectSeatListener;
import stubs.wsserver.WSStandInServer;

/**
 * A paid exit-row seat from a trip's detail, against the stand-in server: the seat map's charge
 * leads through the exit-row check, the cost check and the payment page to the result, and the
 * paid seat shows in the next boarding-pass inquiry; a refused payment ends on the fail screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CISeatPaymentJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    private static Intent next(Activity from, Class<?> expected) throws Exception {
        final Intent[] started = new Intent[1];
        ScraTestSupport.waitFor(expected.getSimpleName(), () -> null != (started[0] = shadowOf(from).getNextStartedActivity()));
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Picks an exit-row seat on the trip's detail and pays for it; returns the payment's outcome screen. */
    private static Intent payExitRowSeat(String strPnr, String strFlight, String strDate, String strFirst, String strSeat) throws Exception {
        CITripListResp_Itinerary itinerary = new CITripListResp_Itinerary();
        itinerary.Pnr_Id = strPnr;
        itinerary.Segment_Number = "1";
        itinerary.Airlines = "CI";
        itinerary.Flight_Number = strFlight;
        itinerary.Departure_Date = strDate;
        CITripListResp trip = new CITripListResp();
        trip.First_Name = strFirst;
        Intent open = new Intent().putExtra(CIMyTripsDetialActivity.EXTRA_ITINERARY, itinerary).putExtra(CIMyTripsDetialActivity.EXTRA_TRIP, trip);
        final CIMyTripsDetialActivity detail = Robolectric.buildActivity(CIMyTripsDetialActivity.class, open).setup().get();
        ScraTestSupport.waitFor("seat map", () -> null == detail.getProgressDialog());

        ((EditText) detail.findViewById(R.id.et_trip_detail_seat)).setText(strSeat);
        ((CheckBox) detail.findViewById(R.id.cb_trip_detail_exit_row)).setChecked(true);
        detail.findViewById(R.id.btn_trip_detail_seat).performClick();
        next(detail, CISelectSeatExitRowReadmeActivity.class);
        Intent check = next(detail, CISelectSeatExitRowCheckActivity.class);
        assertEquals(80.0, check.getDoubleExtra("iTotalCharge", 0), 0);

        CISelectSeatExitRowCheckActivity checkActivity = Robolectric.buildActivity(CISelectSeatExitRowCheckActivity.class, check).setup().get();
        for (int id : new int[]{R.id.v_q1, R.id.v_q2, R.id.v_q3}) {
            checkActivity.findViewById(id).findViewById(R.id.tv_select_right).performClick();
        }
        checkActivity.findViewById(R.id.btn_next).performClick();
        Intent cost = next(checkActivity, CISelectSeatCheckCostActivity.class);

        CISelectSeatCheckCostActivity costActivity = Robolectric.buildActivity(CISelectSeatCheckCostActivity.class, cost).setup().get();
        assertEquals("USD 80", ((TextView) costActivity.findViewById(R.id.tvCost)).getText().toString());
        costActivity.findViewById(R.id.btn_next).performClick();
        Intent payInfo = next(costActivity, CISelectSeattPaymentInfoActivity.class);

        // The card page reports a paid card with a JavaScript alert.
        CISelectSeattPaymentInfoActivity payActivity = Robolectric.buildActivity(CISelectSeattPaymentInfoActivity.class, payInfo).setup().get();
        assertEquals("USD 80", ((TextView) payActivity.findViewById(R.id.tvCost)).getText().toString());
        payActivity.m_webviewlistener.onJsAlert(null, "", "success", new JsResult(r -> { }));
        final Intent[] outcome = new Intent[1];
        ScraTestSupport.waitFor("payment", () -> null != (outcome[0] = shadowOf(payActivity).getNextStartedActivity()));
        return outcome[0];
    }

    @Test
    public void paidExitRowSeatShowsInNextInquiry() throws Exception {
        Intent result = payExitRowSeat("QX7P2L", "0100", "2027-01-15", "MEI", "40a");
        assertEquals(CISelectSeatResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("USD 80", result.getStringExtra("TotalCharge"));
        CIPassengerSeatItem paid = ((ArrayList<CIPassengerSeatItem>) result.getSerializableExtra("SelectSeatInfo")).get(0);
        assertEquals("40A", paid.m_strPassengerSeat);
        assertFalse(paid.emd_num.isEmpty());
        CISelectSeatResultActivity resultActivity = Robolectric.buildActivity(CISelectSeatResultActivity.class, result).setup().get();
        resultActivity.findViewById(R.id.btn_seat_result_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(resultActivity).getResultCode());

        final CIBoardPassResp[] inquiry = new CIBoardPassResp[1];
        CIInquiryBoardPassPresenter.getInstance(new CIInquiryBoardPassListener() {
            public void showProgress() { }
            public void hideProgress() { }
            public void onSuccess(String code, String message, CIBoardPassResp resp) { inquiry[0] = resp; }
            public void onError(String code, String message) { throw new AssertionError(message); }
        }).InquiryBoardPassFromWSByPNRListAndCardNo("", "MEI", "LIN", Collections.singletonList("QX7P2L"));
        ScraTestSupport.waitFor("boarding-pass inquiry", () -> null != inquiry[0]);
        CIBoardPassResp_Itinerary flight = inquiry[0].Pnr_Info.get(0).Itinerary.get(0);
        assertEquals("0100", flight.Flight_Number);
        CIBoardPassResp_PaxInfo pax = flight.Pax_Info.get(0);
        assertEquals("40A", pax.Seat_Number);
    }

    @Test
    public void refusedPaymentGoesToFailScreen() throws Exception {
        // Another passenger of the booking takes the seat first, so the payment for it is refused.
        CIAllocateSeatReq req = new CIAllocateSeatReq();
        req.PNR_Id = "ZK4M9T";
        req.Flight_Number = "0006";
        req.Departure_Date = "2027-02-03";
        CISeatPaymentReq.Pax_Info yu = new CISeatPaymentReq.Pax_Info();
        yu.Pax_Number = "2";
        yu.Seat_Number = "41C";
        req.pax_info.add(yu);
        final CIAllocateSeatResp[] taken = new CIAllocateSeatResp[1];
        CISelectSeatPresenter.getInstance(new CISelectSeatListener() {
            public void showProgress() { }
            public void hideProgress() { }
            public void onGetSeatMapSuccess(String c, String m, CISeatInfoList list) { }
            public void onGetSeatMapError(String c, String m) { }
            public void onAllocateSeatSuccess(String c, String m, CIAllocateSeatResp resp) { taken[0] = resp; }
            public void onAllocateSeatError(String c, String m) { throw new AssertionError(m); }
        }).AllocateSeat(req);
        ScraTestSupport.waitFor("seat taken", () -> null != taken[0]);

        Intent fail = payExitRowSeat("ZK4M9T", "0006", "2027-02-03", "KAI", "41C");
        assertEquals(CISelectSeatPaymentFailActivity.class.getName(), fail.getComponent().getClassName());
        CISelectSeatPaymentFailActivity failActivity = Robolectric.buildActivity(CISelectSeatPaymentFailActivity.class, fail).setup().get();
        failActivity.findViewById(R.id.btn_next).performClick();
        assertTrue(failActivity.isFinishing());
        Intent back = shadowOf(failActivity).getNextStartedActivity();
        assertEquals(CIMyTripsDetialActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(107, back.getIntExtra("CallingView", 0));
    }
}
