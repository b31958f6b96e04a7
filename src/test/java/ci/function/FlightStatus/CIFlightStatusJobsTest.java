/*
 * Exercises flight status as its launcher shortcut opens it, searching by route and by flight
 * number against the class's shared server. Both searches land on the multi-day result activity. A
 * row is found by scanning every ListView in its window and keeping a match only from a shown
 * list, since the view pager also holds the other days' pages. The flight number path also checks
 * input refusal, the page count, and opening a row's detail. From there the track button is tapped
 * and the test waits until it is disabled.
 */
package ci.function.FlightStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ci.function.FlightStatus.MultiDays.CIFlightResultMultiDaysActivity;
import ci.function.AppTestSupport;
import ci.function.Shortcuts.CIShortcutsActivity;
import android.provider.Settings;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * Flight status from its launcher shortcut, against the stand-in server: a route search shows the
 * route's flights; a flight number search opens the multi-day result (one page per day, today's
 * shown) whose rows show each flight, and a row opens the flight's detail, from which the flight
 * is tracked.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIFlightStatusJobsTest {

    /**
     * Class rule: one server for the whole class, shared by both tests.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** Flight status as its launcher shortcut's intent (res/xml/shortcuts.xml) opens it. */
    private static CIShortcutsActivity openFromShortcut() {
        // The shortcut type extra selects the flight status screen; the constant's name is used as
        // it stands.
        Intent shortcut = new Intent().putExtra(CIShortcutsActivity.KEY_SHORTCUTS_TYPE, CIShortcutsActivity.FLIGHTSTAUS)
                .putExtra(CIShortcutsActivity.KEY_TITLE, "Flight status");
        // setup() runs the activity through create, start and resume, so its views are ready to be
        // clicked.
        return Robolectric.buildActivity(CIShortcutsActivity.class, shortcut).setup().get();
    }

    /** The flight row showing this text on the result's day shown, or null. */
    private static View shownRow(CIFlightResultMultiDaysActivity result, String strRow) {
        // Only a shown list counts, so a row with the same text on another day's page in the view
        // pager is not returned.
        for (ListView l : lists(result.getWindow().getDecorView(), new ArrayList<>())) {
            if (l.isShown() && null != AppTestSupport.findText(l, strRow)) {
                // The matching view inside the list is returned, not the list itself, so the
                // caller can walk up to the row.
                return AppTestSupport.findText(l, strRow);
            }
        }
        return null;
    }

    @Test
    public void flightStatusByRoute() throws Exception {
        final CIShortcutsActivity activity = openFromShortcut();
        AppTestSupport.pickAirportFromAToZ(activity, R.id.fl_flight_status_from, "TPE");
        AppTestSupport.pickAirportFromAToZ(activity, R.id.fl_flight_status_to, "HKG");
        activity.findViewById(R.id.btn_flight_status_search).performClick();
        CIFlightResultMultiDaysActivity result = AppTestSupport.follow(activity, CIFlightResultMultiDaysActivity.class);
        // An English-locale yyyy-MM-dd date keeps the expected row text independent of the device
        // locale, and the result's shown day is today.
        String strToday = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // The row string is built from the same format resource the screen uses, filled with
        // carrier, number, from, to, date, departure, arrival and status.
        String strRow = result.getString(R.string.ui_timetable_flight_row, "CI", "0601", "TPE", "HKG", strToday, "07:50", "09:45", "On time");
        assertNotNull("no row " + strRow + " in " + AppTestSupport.texts(result.getWindow().getDecorView()), shownRow(result, strRow));
    }

    @Test
    public void flightStatusByFlight() throws Exception {
        final CIShortcutsActivity activity = openFromShortcut();
        // The right-hand tab switches the form to search by flight number.
        activity.findViewById(R.id.rl_right_bg).performClick();
        // a flight number of five digits is refused
        ((EditText) activity.findViewById(R.id.et_flight_status_flight_no)).setText("CI12345");
        activity.findViewById(R.id.btn_flight_status_search).performClick();
        assertEquals(activity.getString(R.string.flight_status_input_flight_no), AppTestSupport.latestDialogText());
        ((EditText) activity.findViewById(R.id.et_flight_status_flight_no)).setText("ci 100");
        activity.findViewById(R.id.btn_flight_status_search).performClick();
        CIFlightResultMultiDaysActivity result = AppTestSupport.follow(activity, CIFlightResultMultiDaysActivity.class);
        // Three pages, one per day, with today's on show.
        assertEquals(3, ((ViewPager) result.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("CI 0100", ((TextView) result.findViewById(R.id.tv_airlineNum)).getText().toString());

        String strToday = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        String strRow = result.getString(R.string.ui_timetable_flight_row, "CI", "0100", "TPE", "NRT", strToday, "08:30", "12:40", "On time");
        View row = shownRow(result, strRow);
        assertNotNull("no row " + strRow + " in " + AppTestSupport.texts(result.getWindow().getDecorView()), row);
        View item = row;
        // Walks up from the matched text to the list's direct child, whose parent is then the
        // ListView that holds the row.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView list = (ListView) item.getParent();
        // getPositionForView accepts any descendant of a row, so the matched text view gives the
        // row's adapter position.
        int iPosition = list.getPositionForView(row);
        // performItemClick calls the list's item click listener as a real tap would, which starts
        // the detail activity.
        list.performItemClick(row, iPosition, list.getItemIdAtPosition(iPosition));

        final CIFlightResultDetialActivity detail = AppTestSupport.next(result, CIFlightResultDetialActivity.class);
        assertEquals(detail.getString(R.string.flight_status_detail, "CI", "0100", "TPE", strToday, "08:30", "NRT", strToday, "12:40", "On time"),
                ((TextView) detail.findViewById(R.id.tv_flight_detail)).getText().toString());
        // A fixed Android ID is written before the track tap, so tracking runs with a known device
        // id.
        Settings.Secure.putString(detail.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        detail.findViewById(R.id.btn_flight_detail_track).performClick();
        // The track button turning disabled is taken as the sign that tracking went through.
        AppTestSupport.waitFor("tracking", () -> !detail.findViewById(R.id.btn_flight_detail_track).isEnabled());
    }

    /**
     * Collects every ListView in the tree depth-first into the given list and returns that same
     * list. A ListView's own children are not searched.
     */
    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
