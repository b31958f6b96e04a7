package ci.function.ExtraServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.CheckInCounter.CICheckInCounterActivity;
import ci.function.List.CIContainerActivity;
import ci.function.ScraTestSupport;
import ci.ui.WebView.CIWithoutInternetActivity;
import stubs.wsserver.WSStandInServer;

/**
 * Extra services (menu id 1005): the tabbed page shows the purchase list, whose card opens the
 * service's page; check-in counters (menu id 1020) list the stand-in server's airports.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIExtraServicesJobsTest {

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
    public void extraServicesFromMenu() throws Exception {
        ScraTestSupport.Route route = ScraTestSupport.route(1005);
        assertEquals(CIContainerActivity.class, route.clazz);
        final CIContainerActivity activity = route.open();
        final CITabStyleExtraServicesFragment tabs = (CITabStyleExtraServicesFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CITabStyleExtraServicesFragment.class.getSimpleName());
        assertNotNull(tabs);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        ScraTestSupport.waitFor("purchase tab", () -> null != tabs.getChildFragmentManager().findFragmentByTag("CIExtraServicesFragment"));
        CIExtraServicesFragment purchase = (CIExtraServicesFragment) tabs.getChildFragmentManager().findFragmentByTag("CIExtraServicesFragment");
        ScraTestSupport.waitFor("purchase view", () -> null != purchase.getView());
        RecyclerView rv = purchase.getView().findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        holder.itemView.findViewById(R.id.rlayout_bg).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CIWithoutInternetActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getString(R.string.extra_services_extra_baggage_link), web.getStringExtra("Webview_URL"));
    }

    @Test
    public void checkInCountersFromMenu() throws Exception {
        ScraTestSupport.Route route = ScraTestSupport.route(1020);
        assertEquals(CICheckInCounterActivity.class, route.clazz);
        CICheckInCounterActivity activity = route.open();
        final RecyclerView areas = activity.findViewById(R.id.rl_area);
        ScraTestSupport.waitFor("counters", () -> null != areas.getAdapter() && areas.getAdapter().getItemCount() > 0);
        assertTrue(areas.getAdapter().getItemCount() > 0);
    }
}
