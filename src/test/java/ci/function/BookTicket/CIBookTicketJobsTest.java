package ci.function.BookTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.FlightStatus.CISelectDateActivity;
import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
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
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Test
    public void bookTicketFromHomeTab() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        TextView tab = main.findViewById(R.id.tv_tab_book_ticket);
        assertEquals(main.getString(R.string.menu_title_book_ticket), tab.getText().toString());
        tab.performClick();
        CIBookTicketActivity book = AppTestSupport.next(main, CIBookTicketActivity.class);
        // no search before both airports are picked
        book.findViewById(R.id.btn_book_ticket_search).performClick();
        assertEquals(book.getString(R.string.book_ticket_select_airport), AppTestSupport.latestDialogText());

        // Departure by area: the areas hold their countries, the countries their airports.
        Activity from = AppTestSupport.openAirports(book, R.id.fl_book_ticket_from);
        View fromList = from.findViewById(R.id.AreaSelectListView);
        assertTrue(AppTestSupport.tapListRow(fromList, "Taiwan"));
        assertTrue(AppTestSupport.tapListRow(fromList, "Taiwan (臺灣)"));
        assertTrue(AppTestSupport.tapListRow(fromList, "TPE"));
        AppTestSupport.returnResult(book, from);

        // Arrival from the A to Z list of the airports reachable from TPE.
        AppTestSupport.pickAirportFromAToZ(book, R.id.fl_book_ticket_to, "NRT");

        // Leaving the date screen keeps the day it shows selected.
        book.findViewById(R.id.tv_book_ticket_depart_date).performClick();
        CISelectDateActivity date = AppTestSupport.next(book, CISelectDateActivity.class);
        date.findViewById(R.id.img_back).performClick();
        AppTestSupport.returnResult(book, date);
        String strDate = ((TextView) book.findViewById(R.id.tv_book_ticket_depart_date)).getText().toString();
        assertFalse(strDate.isEmpty());

        book.findViewById(R.id.btn_book_ticket_search).performClick();
        Intent web = shadowOf(book).getNextStartedActivity();
        assertEquals(CIWithoutInternetActivity.class.getName(), web.getComponent().getClassName());
        String strUrl = web.getStringExtra("Webview_URL");
        assertTrue(strUrl, strUrl.contains("from=TPE") && strUrl.contains("to=NRT") && strUrl.contains("depart=" + strDate));
    }
}
