package ci.function.SeatSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import ci.function.MealSelection.item.CIMealResultEntity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.function.ScraTestSupport;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import stubs.wsserver.WSStandInServer;

/**
 * Seats and meals from a trip's detail, against the stand-in server: a seat is allocated and the
 * result screen hands it back to the detail; an exit-row seat goes through the exit-row readme and
 * check; an empty seat is refused; the chosen meal shows in the detail.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CISeatSelectionJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    private static CIMyTripsDetialActivity openDetail(String strMeal) {
        CITripListResp_Itinerary itinerary = new CITripListResp_Itinerary();
        itinerary.Pnr_Id = "QX7P2L";
        itinerary.Segment_Number = "1";
        itinerary.Airlines = "CI";
        itinerary.Flight_Number = "0100";
        itinerary.Departure_Station = "TPE";
        itinerary.Arrival_Station = "NRT";
        itinerary.Departure_Date = "2027-01-15";
        CITripListResp trip = new CITripListResp();
        trip.PNR_Id = "QX7P2L";
        trip.First_Name = "MEI";
        trip.Last_Name = "LIN";
        CIMealResultEntity meal = new CIMealResultEntity();
        meal.strName = strMeal;
        Intent intent = new Intent().putExtra(CIMyTripsDetialActivity.EXTRA_ITINERARY, itinerary)
                .putExtra(CIMyTripsDetialActivity.EXTRA_TRIP, trip).putExtra(CIMyTripsDetialActivity.EXTRA_MEAL_RESULT, meal);
        return Robolectric.buildActivity(CIMyTripsDetialActivity.class, intent).setup().get();
    }

    @Test
    public void seatAllocatedAndMealShown() throws Exception {
        final CIMyTripsDetialActivity detail = openDetail("Vegetarian vegan meal");
        assertEquals("Vegetarian vegan meal", ((TextView) detail.findViewById(R.id.tv_trip_detail_meal)).getText().toString());

        ((EditText) detail.findViewById(R.id.et_trip_detail_seat)).setText("31c");
        detail.findViewById(R.id.btn_trip_detail_seat).performClick();
        final Intent[] started = new Intent[1];
        ScraTestSupport.waitFor("seat allocation", () -> null != (started[0] = shadowOf(detail).getNextStartedActivity()));
        assertEquals(CISelectSeatResultActivity.class.getName(), started[0].getComponent().getClassName());

        CISelectSeatResultActivity result = Robolectric.buildActivity(CISelectSeatResultActivity.class, started[0]).setup().get();
        result.findViewById(R.id.btn_seat_result_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        ArrayList<CIPassengerSeatItem> seats = (ArrayList<CIPassengerSeatItem>) shadowOf(result).getResultIntent().getSerializableExtra("SelectSeatInfo");
        assertEquals("31C", seats.get(0).m_strPassengerSeat);
        shadowOf(detail).receiveResult(started[0], Activity.RESULT_OK, shadowOf(result).getResultIntent());
        assertEquals("31C", ((TextView) detail.findViewById(R.id.tv_trip_detail_seat_result)).getText().toString());
    }

    @Test
    public void exitRowSeatGoesThroughReadmeAndCheck() {
        CIMyTripsDetialActivity detail = openDetail("");
        assertEquals(detail.getString(R.string.trip_detail_no_meal), ((TextView) detail.findViewById(R.id.tv_trip_detail_meal)).getText().toString());
        detail.findViewById(R.id.btn_trip_detail_seat).performClick();
        android.app.Dialog refusal = ShadowDialog.getLatestDialog();
        assertNotNull("an empty seat is refused", refusal);
        assertEquals(detail.getString(R.string.trip_detail_input_seat),
                ((TextView) refusal.findViewById(R.id.tv_alert_content)).getText().toString());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        ((EditText) detail.findViewById(R.id.et_trip_detail_seat)).setText("40A");
        ((CheckBox) detail.findViewById(R.id.cb_trip_detail_exit_row)).setChecked(true);
        detail.findViewById(R.id.btn_trip_detail_seat).performClick();
        Intent readme = shadowOf(detail).getNextStartedActivity();
        Intent check = shadowOf(detail).getNextStartedActivity();
        assertEquals(CISelectSeatExitRowCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("Y", check.getStringExtra("ExitRow"));
        assertEquals(CISelectSeatExitRowReadmeActivity.class.getName(), readme.getComponent().getClassName());
        CISelectSeatExitRowReadmeActivity readmeActivity = Robolectric.buildActivity(CISelectSeatExitRowReadmeActivity.class, readme).setup().get();
        readmeActivity.findViewById(R.id.btn_agree).performClick();
        assertTrue(readmeActivity.isFinishing());
        CISelectSeatExitRowCheckActivity checkActivity = Robolectric.buildActivity(CISelectSeatExitRowCheckActivity.class, check).setup().get();
        assertEquals(1, ((android.widget.LinearLayout) checkActivity.findViewById(R.id.llayout_passager)).getChildCount());
    }
}
