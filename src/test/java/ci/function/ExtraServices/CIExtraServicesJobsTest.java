package ci.function.ExtraServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.List.CIContainerActivity;
import ci.function.ScraTestSupport;
import ci.ui.WebView.CIWithoutInternetActivity;
import stubs.wsserver.WSStandInServer;

/**
 * Extra services (My Trips > Extra services, menu id 1005): the tabbed page shows the purchase
 * list, whose card opens the service's page.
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
        final CIContainerActivity activity = ScraTestSupport.openMenuRow(ScraTestSupport.startApp(), 1005);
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
}
