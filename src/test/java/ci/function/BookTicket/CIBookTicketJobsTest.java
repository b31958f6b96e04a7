package ci.function.BookTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.Calendar;

import ci.function.ScraTestSupport;
import ci.function.Shortcuts.CIShortcutsActivity;
import ci.ui.WebView.CIWithoutInternetActivity;
import stubs.wsserver.WSStandInServer;

/**
 * Booking from the booking shortcut: the departure and arrival airports are picked by search in
 * the airport screen (stations from the stand-in server, the pick kept as a recent one), the
 * form is checked and the booking page opens with the route and date.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIBookTicketJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    /** Opens the airport screen as the airport field does and picks the first search hit. */
    private static Intent pickAirport(boolean bTo, String strFrom, String strKeyword) throws Exception {
        Intent intent = new Intent();
        intent.putExtra(CISelectDepartureAirportNewActivity.IS_TO_FRAGMENT, bTo);
        intent.putExtra(CISelectDepartureAirportNewActivity.IAIT, strFrom);
        intent.putExtra(CISelectDepartureAirportNewActivity.ESOURCE, CIBookTicketFragment.ESOURCE_BOOK_TICKET);
        ActivityController<CISelectDepartureAirportNewActivity> controller =
                Robolectric.buildActivity(CISelectDepartureAirportNewActivity.class, intent).setup();
        final CISelectDepartureAirportNewActivity activity = controller.get();
        ScraTestSupport.waitFor("stations", () -> null != activity.getSupportFragmentManager().getFragments());
        Thread.sleep(500);
        ((EditText) activity.findViewById(R.id.et_search)).setText(strKeyword);
        final ListView list = activity.findViewById(R.id.search_list_view);
        ScraTestSupport.waitFor("search hits", () -> null != list.getAdapter() && list.getAdapter().getCount() > 0);
        list.performItemClick(list, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void bookTicketFromShortcut() throws Exception {
        Intent from = pickAirport(false, null, "TPE");
        assertEquals("TPE", from.getStringExtra(CISelectDepartureAirportNewActivity.IAIT));
        Intent to = pickAirport(true, "TPE", "NRT");
        assertEquals("NRT", to.getStringExtra(CISelectDepartureAirportNewActivity.IAIT));
        // the pick is kept as the first recent airport
        assertEquals("NRT", org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("PREF_DEMO_V2", 0).getString("abbreviation0", ""));

        Intent shortcut = new Intent();
        shortcut.putExtra(CIShortcutsActivity.KEY_SHORTCUTS_TYPE, CIShortcutsActivity.BOOKTICKTES);
        shortcut.putExtra(CIShortcutsActivity.KEY_TITLE, "Book");
        CIShortcutsActivity activity = Robolectric.buildActivity(CIShortcutsActivity.class, shortcut).setup().get();
        CIBookTicketFragment fragment = (CIBookTicketFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CIBookTicketFragment.class.getSimpleName());
        assertNotNull(fragment);
        // both airports come back from the airport screen into the form's fields
        java.util.List<androidx.fragment.app.Fragment> fields = fragment.getChildFragmentManager().getFragments();
        fields.get(0).onActivityResult(100, Activity.RESULT_OK, from);
        fields.get(1).onActivityResult(100, Activity.RESULT_OK, to);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        fragment.onActivityResult(CIBookTicketFragment.REQUEST_CODE_DEPART_DATE, Activity.RESULT_OK,
                new Intent().putExtra("date", day.getTimeInMillis()));
        fragment.getView().findViewById(R.id.btn_book_ticket_search).performClick();

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CIWithoutInternetActivity.class.getName(), web.getComponent().getClassName());
        String strUrl = web.getStringExtra("Webview_URL");
        assertTrue(strUrl, strUrl.contains("from=TPE") && strUrl.contains("to=NRT")
                && strUrl.contains("depart=" + CIBookTicketFragment.formatDate(day.getTimeInMillis())));
    }

    @Test
    public void bookingFormRules() {
        long lDay = CIBookTicketFragment.parseDate("2027-01-15");
        assertEquals(R.string.book_ticket_select_airport, CIBookTicketFragment.checkForm("", "NRT", lDay, 0));
        assertEquals(R.string.book_ticket_same_airport, CIBookTicketFragment.checkForm("TPE", "TPE", lDay, 0));
        assertEquals(R.string.book_ticket_select_date, CIBookTicketFragment.checkForm("TPE", "NRT", 0, 0));
        assertEquals(R.string.book_ticket_return_before_depart, CIBookTicketFragment.checkForm("TPE", "NRT", lDay,
                CIBookTicketFragment.parseDate("2027-01-14")));
        assertEquals(0, CIBookTicketFragment.checkForm("TPE", "NRT", lDay, CIBookTicketFragment.parseDate("2027-01-22")));
    }
}
