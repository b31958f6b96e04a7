package ci.function.MyTrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import ci.function.List.CIContainerActivity;
import ci.function.Login.CILoginActivity;
import ci.function.Main.CIMainActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.function.AppTestSupport;
import ci.ui.dialog.CIAlertDialog;

/**
 * My Trips from the home screen (My Trips tab > My Trips) for a member signed in through the app,
 * against the stand-in server: every segment of the member's bookings and of a booking retrieved
 * by reference is listed, a segment opens its detail with the booking's passengers, seats and
 * meals, and the garbage button deletes a retrieved booking.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIMyTripsJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** Signs the member in, opens My Trips and retrieves ZK4M9T with "add trip"; returns My Trips. */
    private static CIContainerActivity tripsWithRetrievedBooking() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        final CIContainerActivity trips = AppTestSupport.openMenuRow(main, 1101);
        trips.findViewById(R.id.btn_my_trips_add).performClick();
        final CILoginActivity retrieve = AppTestSupport.next(trips, CILoginActivity.class);
        ((EditText) retrieve.findViewById(R.id.et_pnr)).setText("zk4m9t");
        ((EditText) retrieve.findViewById(R.id.et_first_name)).setText("Kai");
        // a name not on the booking is refused with the server's message
        ((EditText) retrieve.findViewById(R.id.et_last_name)).setText("Wang");
        retrieve.findViewById(R.id.btn_retrieve).performClick();
        AppTestSupport.waitFor("refusal", () -> ShadowDialog.getLatestDialog() instanceof CIAlertDialog
                && "No booking matches this reference and name.".equals(AppTestSupport.latestDialogText()));
        ((EditText) retrieve.findViewById(R.id.et_last_name)).setText("Chen");
        retrieve.findViewById(R.id.btn_retrieve).performClick();
        AppTestSupport.waitFor("booking retrieved", retrieve::isFinishing);
        AppTestSupport.returnResult(trips, retrieve);
        AppTestSupport.waitFor("trips listed", () -> null != row(trips, "TPE → LAX") && null != row(trips, "NRT → TPE"));
        return trips;
    }

    private static View row(CIContainerActivity trips, String route) {
        return AppTestSupport.findText(trips.findViewById(R.id.rv_my_trips), route);
    }

    @Test
    public void everySegmentListedAndDetailShowsPassengers() throws Exception {
        CIContainerActivity trips = tripsWithRetrievedBooking();
        assertNotNull(row(trips, "TPE → NRT"));

        AppTestSupport.tap(row(trips, "NRT → TPE"));
        final CIMyTripsDetialActivity detail = AppTestSupport.next(trips, CIMyTripsDetialActivity.class);
        assertEquals("CI 0101", ((TextView) detail.findViewById(R.id.tv_trip_detail_flight)).getText().toString());
        AppTestSupport.waitFor("passengers with their meal", () -> ((TextView) detail.findViewById(R.id.tv_trip_detail_passengers))
                .getText().toString().equals("MEI LIN, seat not chosen, Vegetarian vegan meal"));
    }

    @Test
    public void retrievedBookingIsDeleted() throws Exception {
        CIContainerActivity trips = tripsWithRetrievedBooking();
        trips.findViewById(R.id.tv_nav_garbage).performClick();
        CIDeletTripsActivity delete = AppTestSupport.next(trips, CIDeletTripsActivity.class);
        View booking = AppTestSupport.findText(delete.findViewById(R.id.rl_trips), "TPE to LAX");
        AppTestSupport.row(booking).findViewById(R.id.imgbtn_checkbox).performClick();
        delete.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(delete.getString(R.string.my_trip_delete_trip_content),
                ((TextView) confirm.findViewById(R.id.tv_alert_content)).getText().toString());
        // The dialog's delete button is its cancel button.
        confirm.findViewById(R.id.btn_alert_cancel).performClick();
        AppTestSupport.returnResult(trips, delete);

        assertNull(row(trips, "TPE → LAX"));
        assertNotNull(row(trips, "TPE → NRT"));
    }
}
