package ci.function.FlightStatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.FlightStatus.MultiDays.CIFlightResultMultiDaysActivity;
import ci.function.ScraTestSupport;
import ci.function.Shortcuts.CIShortcutsActivity;
import stubs.wsserver.WSStandInServer;

/**
 * Flight status from its shortcut: a flight number search on the stand-in server opens the
 * multi-day result (one page per day), and a flight of a day opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIFlightStatusJobsTest {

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
    public void flightStatusByFlight() throws Exception {
        Intent shortcut = new Intent();
        shortcut.putExtra(CIShortcutsActivity.KEY_SHORTCUTS_TYPE, CIShortcutsActivity.FLIGHTSTAUS);
        shortcut.putExtra(CIShortcutsActivity.KEY_TITLE, "Status");
        final CIShortcutsActivity activity = Robolectric.buildActivity(CIShortcutsActivity.class, shortcut).setup().get();
        CIFlightStatusFragment fragment = (CIFlightStatusFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CIFlightStatusFragment.class.getSimpleName());
        assertNotNull(fragment);
        View_click(fragment, R.id.rl_right_bg);
        ((EditText) fragment.getView().findViewById(R.id.et_flight_status_flight_no)).setText("ci 100");
        fragment.getView().findViewById(R.id.btn_flight_status_search).performClick();
        final Intent[] started = new Intent[1];
        ScraTestSupport.waitFor("flight status", () -> null != (started[0] = shadowOf(activity).getNextStartedActivity()));
        assertEquals(CIFlightResultMultiDaysActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("ByFlight", started[0].getStringExtra(CIFlightResultMultiDaysActivity.BUNDEL_PARA_FLIGHT_MODE));

        CIFlightResultMultiDaysActivity result = Robolectric.buildActivity(CIFlightResultMultiDaysActivity.class, started[0]).setup().get();
        ViewPager pager = result.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("CI 0100", ((TextView) result.findViewById(R.id.tv_airlineNum)).getText().toString());

        // the detail of the day's first flight, as the result card sends it
        String strDay = new com.google.gson.Gson().toJson(new com.google.gson.JsonParser().parse(started[0]
                .getStringExtra(CIFlightResultMultiDaysActivity.BUNDEL_PARA_FLIGHT_DATA)).getAsJsonArray().get(1)
                .getAsJsonObject().getAsJsonObject("flight_info_by_date").get("flight_info"));
        Intent detail = new Intent().putExtra("position", 0).putExtra("data", strDay).putExtra("view_type", 100);
        CIFlightResultDetialActivity detailActivity = Robolectric.buildActivity(CIFlightResultDetialActivity.class, detail).setup().get();
        String strText = ((TextView) detailActivity.findViewById(R.id.tv_flight_detail)).getText().toString();
        assertTrue(strText, strText.contains("Flight_Number: 0100") && strText.contains("Arrival_Station: NRT"));
        android.provider.Settings.Secure.putString(detailActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "dev-1");
        detailActivity.findViewById(R.id.btn_flight_detail_track).performClick();
        ScraTestSupport.waitFor("tracking", () -> !detailActivity.findViewById(R.id.btn_flight_detail_track).isEnabled());
    }

    private static void View_click(CIFlightStatusFragment fragment, int id) {
        android.view.View v = new android.view.View(fragment.getContext());
        v.setId(id);
        fragment.onItemClick(v);
    }

    @Test
    public void flightNumberRules() {
        assertArrayEquals(new String[]{"CI", "5"}, CIFlightStatusFragment.splitFlightNo("ci0005"));
        assertArrayEquals(new String[]{"CI", "100"}, CIFlightStatusFragment.splitFlightNo("100"));
        assertArrayEquals(new String[]{"AE", "791"}, CIFlightStatusFragment.splitFlightNo("AE 791"));
        assertNull(CIFlightStatusFragment.splitFlightNo(""));
        assertNull(CIFlightStatusFragment.splitFlightNo("CI12345"));
        assertNull(CIFlightResultDetialActivity.getFlight("[{\"a\":1}]", 3));
    }
}
