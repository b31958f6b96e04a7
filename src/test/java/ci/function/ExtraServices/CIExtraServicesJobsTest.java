/*
 * Drives the Extra services screens end to end against the class's shared server. They are reached
 * from menu row 1005 or from a trip detail's button, and both show the same tabbed fragment. The
 * tabs helper finds that fragment by its simple class name and lets the main looper run until the
 * refund tab's child fragment exists. That child is the sign that both tab pages are in. The tests
 * then tap a purchase card and check the web screen's URL, tap the refund tab before the pages
 * exist, or fill the refund form, post it and read the page that comes back.
 */
package ci.function.ExtraServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import java.nio.charset.StandardCharsets;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.List.CIContainerActivity;
import ci.function.Main.CIMainActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.function.AppTestSupport;
import ci.ui.WebView.CIWithoutInternetActivity;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;

/**
 * Extra services (My Trips > Extra services, menu id 1005, or a trip detail's Extra services
 * button): the tabbed page shows the purchase list, whose card opens the service's page, and the
 * refund tab, whose ticket and name go to the stand-in's refund page.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIExtraServicesJobsTest {

    /**
     * As a class rule, one server runs around the whole class, so every test here talks to the
     * same instance.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** Opens Extra services from the menu; returns its tabbed page once both tabs are in. */
    private static CITabStyleExtraServicesFragment openTabs() throws Exception {
        return tabs(AppTestSupport.openMenuRow(AppTestSupport.startApp(), 1005));
    }

    /** The tabbed page of this Extra services screen, once both tabs are in. */
    private static CITabStyleExtraServicesFragment tabs(FragmentActivity activity) throws Exception {
        // The tabbed fragment is registered under its simple class name, both in the menu's
        // container activity and in the trip detail's activity, so one lookup serves both.
        final CITabStyleExtraServicesFragment tabs = (CITabStyleExtraServicesFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CITabStyleExtraServicesFragment.class.getSimpleName());
        assertNotNull(tabs);
        // Running 500 ms of the main looper covers the delay before the tab pages are added, so
        // the wait below normally succeeds at once.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The refund tab's fragment being present is the condition taken to mean both tabs are in.
        AppTestSupport.waitFor("tabs", () -> null != tabs.getChildFragmentManager().findFragmentByTag("CIRefundEntranceFragment"));
        return tabs;
    }

    @Test
    public void extraServicesFromMenu() throws Exception {
        final CITabStyleExtraServicesFragment tabs = openTabs();
        final CIContainerActivity activity = (CIContainerActivity) tabs.getActivity();
        CIExtraServicesFragment purchase = (CIExtraServicesFragment) tabs.getChildFragmentManager().findFragmentByTag("CIExtraServicesFragment");
        AppTestSupport.waitFor("purchase view", () -> null != purchase.getView());
        RecyclerView rv = purchase.getView().findViewById(R.id.rv);
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls the holder at position 0 would be null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Position 0 is the first purchase card, and its link is expected to be the extra baggage
        // page.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        holder.itemView.findViewById(R.id.rlayout_bg).performClick();
        // The card's click only records the started intent under Robolectric. The shadow hands it
        // back so its target and extras can be checked.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CIWithoutInternetActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getString(R.string.extra_services_extra_baggage_link), web.getStringExtra("Webview_URL"));
    }

    @Test
    public void extraServicesFromTripDetail() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        // Trips are only listed for a signed-in member, so the trip detail can only be reached
        // after sign-in.
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        CIMyTripsDetialActivity detail = AppTestSupport.openTripDetail(main, "TPE → NRT");
        detail.findViewById(R.id.btn_trip_detail_extra_services).performClick();
        CIExtraServiceActivity page = AppTestSupport.next(detail, CIExtraServiceActivity.class);
        // The same tabs helper applies here because this activity hosts the tabbed fragment under
        // the same tag as the menu's container.
        View shown = tabs(page).getView();
        assertTrue(shown.isShown());
        assertNotNull(AppTestSupport.findText(page.findViewById(R.id.toolbar), page.getString(R.string.menu_title_extra_services)));
        // The purchase list's extra baggage title may appear only after loading, so the test waits
        // for it instead of asserting at once.
        AppTestSupport.waitFor("purchase list", () -> null != AppTestSupport.findText(shown,
                page.getString(R.string.extra_service_title_extra_baggage)));
    }

    @Test
    public void refundTabTappedAtOnceShowsTheRefundPage() throws Exception {
        // openTabs is not used here, because its 500 ms wait would let the tab pages in before the
        // tap this test needs to make early.
        FragmentActivity activity = AppTestSupport.openMenuRow(AppTestSupport.startApp(), 1005);
        CITabStyleExtraServicesFragment tabs = (CITabStyleExtraServicesFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CITabStyleExtraServicesFragment.class.getSimpleName());
        // The tab bar is in, the tabs' pages (added 100 ms after the page shows) not yet.
        ShadowLooper.idleMainLooper();
        // rl_right_bg is the right-hand tab, the refund tab. It is tapped while its page is not
        // yet added.
        tabs.getView().findViewById(R.id.rl_right_bg).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Passing means the early tap was not lost: once the delayed pages are added, the refund
        // page is the one visible.
        assertTrue(tabs.getChildFragmentManager().findFragmentByTag("CIRefundEntranceFragment").isVisible());
    }

    @Test
    public void refundTabSendsTheTicketToTheRefundPage() throws Exception {
        CITabStyleExtraServicesFragment tabs = openTabs();
        tabs.getView().findViewById(R.id.rl_right_bg).performClick();
        View refund = tabs.getChildFragmentManager().findFragmentByTag("CIRefundEntranceFragment").getView();
        // The three input fragments hold, in order, the ticket number, the first name and the last
        // name. firstEditText reaches the edit text inside each.
        AppTestSupport.firstEditText(refund.findViewById(R.id.fragment1)).setText("2971234567890");
        AppTestSupport.firstEditText(refund.findViewById(R.id.fragment2)).setText("MEI");
        AppTestSupport.firstEditText(refund.findViewById(R.id.fragment3)).setText("LIN");
        refund.findViewById(R.id.btn_retrieve).performClick();
        // Retrieving starts the web screen. Its intent carries both the target URL and the form
        // data to post.
        Intent page = AppTestSupport.next(tabs.getActivity(), CIWithoutInternetActivity.class).getIntent();
        // The page's web view posts the form there; the test reads what comes back as it would.
        String html = AppTestSupport.postPage(page.getStringExtra("Webview_URL"), page.getStringExtra("Webview_Post_Data").getBytes(StandardCharsets.UTF_8));
        // The returned page must confirm the refund of that purchase for the same ticket number
        // typed in above.
        assertTrue(html, html.contains("Extra baggage 23kg (60 USD) on ticket 2971234567890 is refunded."));
    }
}
