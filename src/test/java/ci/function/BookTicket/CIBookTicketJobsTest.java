package ci.function.BookTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.FlightStatus.CISelectDateActivity;
import ci.function.Main.CIMainActivity;
import ci.function.ScraTestSupport;
import ci.ui.WebView.CIWithoutInternetActivity;

/**
 * Booking from the home tab bar's book-ticket item, against the stand-in server: the departure is
 * picked by area (area, country, airport) and the arrival from the A to Z list of the airport
 * screen, the date from the date screen, and the booking page opens with the route and date.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIBookTicketJobsTest {

    @ClassRule
    public static final ScraTestSupport.Server SERVER = new ScraTestSupport.Server();

    /** Taps the airport field in this frame of the form and returns the airport screen it opens. */
    private static CISelectDepartureAirportNewActivity openAirports(Activity book, int iField) {
        book.findViewById(iField).findViewById(R.id.edit_text).performClick();
        return ScraTestSupport.next(book, CISelectDepartureAirportNewActivity.class);
    }

    private static boolean listShown(Activity picker, int iList) {
        ExpandableListView list = picker.findViewById(iList);
        return null != list && null != list.getExpandableListAdapter() && list.getExpandableListAdapter().getGroupCount() > 0;
    }

    /**
     * Taps the row showing this text in the lists under view (each laid out whole), the innermost
     * list first; the screen is not let lay itself out between taps, as a nested list it lays out
     * anew starts collapsed.
     */
    private static boolean tapListRow(View view, String text) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (tapListRow(row, text)) {
                    return true;
                }
                if (null != ScraTestSupport.findText(row, text)) {
                    int iPosition = list.getPositionForView(row);
                    list.performItemClick(row, iPosition, list.getItemIdAtPosition(iPosition));
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapListRow(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void bookTicketFromHomeTab() throws Exception {
        CIMainActivity main = ScraTestSupport.startApp();
        TextView tab = main.findViewById(R.id.tv_tab_book_ticket);
        assertEquals(main.getString(R.string.menu_title_book_ticket), tab.getText().toString());
        tab.performClick();
        CIBookTicketActivity book = ScraTestSupport.next(main, CIBookTicketActivity.class);
        // no search before both airports are picked
        book.findViewById(R.id.btn_book_ticket_search).performClick();
        assertEquals(book.getString(R.string.book_ticket_select_airport), ScraTestSupport.latestDialogText());

        // Departure by area: the areas hold their countries, the countries their airports.
        final CISelectDepartureAirportNewActivity from = openAirports(book, R.id.fl_book_ticket_from);
        ScraTestSupport.waitFor("areas", () -> listShown(from, R.id.AreaSelectListView));
        View fromList = from.findViewById(R.id.AreaSelectListView);
        assertTrue(tapListRow(fromList, "Taiwan"));
        assertTrue(tapListRow(fromList, "Taiwan (臺灣)"));
        assertTrue(tapListRow(fromList, "TPE"));
        ScraTestSupport.returnResult(book, from);

        // Arrival from the A to Z list of the airports reachable from TPE.
        final CISelectDepartureAirportNewActivity to = openAirports(book, R.id.fl_book_ticket_to);
        ScraTestSupport.waitFor("areas", () -> listShown(to, R.id.AreaSelectListView));
        to.findViewById(R.id.rl_right_bg).performClick();
        ScraTestSupport.waitFor("A to Z", () -> listShown(to, R.id.expandableListView));
        assertTrue(tapListRow(to.findViewById(R.id.expandableListView), "NRT"));
        ScraTestSupport.returnResult(book, to);

        // Leaving the date screen keeps the day it shows selected.
        book.findViewById(R.id.tv_book_ticket_depart_date).performClick();
        CISelectDateActivity date = ScraTestSupport.next(book, CISelectDateActivity.class);
        date.findViewById(R.id.img_back).performClick();
        ScraTestSupport.returnResult(book, date);
        String strDate = ((TextView) book.findViewById(R.id.tv_book_ticket_depart_date)).getText().toString();
        assertFalse(strDate.isEmpty());

        book.findViewById(R.id.btn_book_ticket_search).performClick();
        Intent web = shadowOf(book).getNextStartedActivity();
        assertEquals(CIWithoutInternetActivity.class.getName(), web.getComponent().getClassName());
        String strUrl = web.getStringExtra("Webview_URL");
        assertTrue(strUrl, strUrl.contains("from=TPE") && strUrl.contains("to=NRT") && strUrl.contains("depart=" + strDate));
    }
}
