package ci.function.MyTrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.List.CIContainerActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.function.ScraTestSupport;
import ci.ui.object.CIPNRStatusManager;
import stubs.wsserver.WSStandInServer;

/**
 * My trips from the menu (id 1101) for a signed-in member, against the stand-in server: the
 * member's bookings are fetched by card, listed, a trip opens its detail, and the garbage button
 * opens trip deletion with the listed itineraries.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIMyTripsJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    @Test
    public void memberTripsListDetailAndDelete() throws Exception {
        ScraTestSupport.signInMember();
        ScraTestSupport.Route route = ScraTestSupport.route(1101);
        assertEquals(CIContainerActivity.class, route.clazz);
        final CIContainerActivity activity = route.open();
        final CIMyTripsFragment fragment = (CIMyTripsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CIMyTripsFragment.class.getSimpleName());
        assertNotNull(fragment);
        final RecyclerView rv = fragment.getView().findViewById(R.id.rv_my_trips);
        ScraTestSupport.waitFor("trips by card", () -> null != rv.getAdapter() && rv.getAdapter().getItemCount() > 0);
        assertEquals(CIMyTripsFragment.MyTripsMode.CI_MEMBER, fragment.getMyTripsMode());
        assertTrue(CIPNRStatusManager.getInstance(null).getAllTripData().size() > 0);

        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        assertNotNull(holder);
        String strRoute = ((TextView) holder.itemView.findViewById(R.id.tv_my_trips_route)).getText().toString();
        holder.itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CIMyTripsDetialActivity.class.getName(), detail.getComponent().getClassName());
        CIMyTripsDetialActivity detailActivity = Robolectric.buildActivity(CIMyTripsDetialActivity.class, detail).setup().get();
        assertEquals(strRoute, ((TextView) detailActivity.findViewById(R.id.tv_trip_detail_route)).getText().toString());

        fragment.onClickDelete();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(CIDeletTripsActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals(rv.getAdapter().getItemCount(), ((java.util.ArrayList) delete.getSerializableExtra("TripDeleteInfo")).size());
    }
}
