package ci.function.SeatSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.Main.CIMainActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.function.AppTestSupport;

/**
 * Seats from a trip's detail (home screen > My Trips tab > My Trips > the trip), for a booking the
 * signed-in member retrieved by its second passenger, against the stand-in server: the typed seat is
 * looked up in the flight's seat map, a free seat is allocated to that passenger and comes back to
 * the detail; an empty or unknown seat gets the app's message.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CISeatSelectionJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** Retrieves ZK4M9T by its second passenger, YU CHEN, with My Trips' "add trip" and opens its flight. */
    private static CIMyTripsDetialActivity openTrip() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        AppTestSupport.addTrip(main, "ZK4M9T", "YU", "CHEN");
        return AppTestSupport.openTripDetail(main, "TPE → LAX");
    }

    private static String passengers(CIMyTripsDetialActivity detail) {
        return ((TextView) detail.findViewById(R.id.tv_trip_detail_passengers)).getText().toString();
    }

    @Test
    public void freeSeatIsAllocatedAndShownInTheTrip() throws Exception {
        final CIMyTripsDetialActivity detail = openTrip();
        ((EditText) detail.findViewById(R.id.et_trip_detail_seat)).setText("33c");
        detail.findViewById(R.id.btn_trip_detail_seat).performClick();
        CISelectSeatResultActivity result = AppTestSupport.follow(detail, CISelectSeatResultActivity.class);
        assertEquals("YU CHEN", ((TextView) result.findViewById(R.id.tvName)).getText().toString());
        result.findViewById(R.id.btn_seat_result_done).performClick();
        AppTestSupport.returnResult(detail, result);

        assertEquals("33C", ((TextView) detail.findViewById(R.id.tv_trip_detail_seat_result)).getText().toString());
        AppTestSupport.waitFor("the seat in the passenger list",
                () -> passengers(detail).equals("KAI CHEN, seat not chosen, No meal selected\nYU CHEN, seat 33C, No meal selected"));
    }

    @Test
    public void emptyOrUnknownSeatGetsTheMessage() throws Exception {
        CIMyTripsDetialActivity detail = openTrip();
        detail.findViewById(R.id.btn_trip_detail_seat).performClick();
        assertEquals(detail.getString(R.string.trip_detail_input_seat), AppTestSupport.latestDialogText());

        ((EditText) detail.findViewById(R.id.et_trip_detail_seat)).setText("99z");
        detail.findViewById(R.id.btn_trip_detail_seat).performClick();
        assertEquals(detail.getString(R.string.trip_detail_seat_not_on_map, "99Z"), AppTestSupport.latestDialogText());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
