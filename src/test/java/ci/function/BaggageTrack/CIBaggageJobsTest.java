package ci.function.BaggageTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.List.CIContainerActivity;
import ci.function.AppTestSupport;
import ci.function.Core.CIApplication;

/**
 * Baggage tracking (More Services > Baggage tracking, menu id 1008) against the stand-in server: with no bag on file the tracking
 * card opens the manual search, which refuses an incomplete form and a wrong tag number, finds the bag by name and tag
 * and lists it; the next visit finds the saved bag directly.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIBaggageJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    private static void clickTracking(CIBaggageTrackingFragment fragment) {
        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlayout_bg).performClick();
    }

    @Test
    public void trackBaggage() throws Exception {
        // a guest with no bag and no booking on file
        CIApplication.getLoginInfo().SetLoginStatus(false);
        CIApplication.getBaggageInfo().setBaggageList(null);
        AppTestSupport.forgetStoredBookings();
        final CIContainerActivity activity = AppTestSupport.openMenuRow(AppTestSupport.startApp(), 1008);
        CIBaggageTrackingFragment fragment = (CIBaggageTrackingFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CIBaggageTrackingFragment.class.getSimpleName());
        clickTracking(fragment);
        Intent find = shadowOf(activity).getNextStartedActivity();
        assertEquals(CIFindMyBaggageActivity.class.getName(), find.getComponent().getClassName());

        final CIFindMyBaggageActivity search = Robolectric.buildActivity(CIFindMyBaggageActivity.class, find).setup().get();
        search.findViewById(R.id.btn_baggage_search).performClick();
        assertEquals(search.getString(R.string.baggage_input_all_fields), AppTestSupport.latestDialogText());
        ((EditText) search.findViewById(R.id.et_baggage_first_name)).setText("Mei");
        ((EditText) search.findViewById(R.id.et_baggage_last_name)).setText("Lin");
        ((EditText) search.findViewById(R.id.et_baggage_number)).setText("12-34");
        search.findViewById(R.id.btn_baggage_search).performClick();
        assertEquals(search.getString(R.string.baggage_number_format_error), AppTestSupport.latestDialogText());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_baggage_number)).setText("ci123456");
        search.findViewById(R.id.btn_baggage_search).performClick();
        final Intent[] list = new Intent[1];
        AppTestSupport.waitFor("bag found", () -> null != (list[0] = shadowOf(search).getNextStartedActivity()));
        CIBaggageTrackingListActivity listActivity = Robolectric.buildActivity(CIBaggageTrackingListActivity.class, list[0]).setup().get();
        LinearLayout lines = listActivity.findViewById(R.id.ll_baggage_list);
        assertEquals(2, lines.getChildCount());
        assertTrue(((TextView) lines.getChildAt(0)).getText().toString().startsWith("TPE → NRT"));

        // the found bag is on file now, so the card asks the server and lists it directly
        clickTracking(fragment);
        final Intent[] again = new Intent[1];
        AppTestSupport.waitFor("saved bag", () -> null != (again[0] = shadowOf(activity).getNextStartedActivity()));
        assertEquals(CIBaggageTrackingListActivity.class.getName(), again[0].getComponent().getClassName());
    }
}
