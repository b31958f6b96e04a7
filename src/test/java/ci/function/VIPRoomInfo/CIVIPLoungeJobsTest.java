package ci.function.VIPRoomInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ci.function.ScraTestSupport;
import stubs.wsserver.WSStandInServer;

import static ci.function.ScraTestSupport.findText;
import static ci.function.ScraTestSupport.row;

/** VIP lounges from the menu (item 1021), loaded from the stand-in server, filtered by text and owner. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIVIPLoungeJobsTest {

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
    public void loungesLoadThenFilterByTextAndOwner() throws Exception {
        ScraTestSupport.Route route = ScraTestSupport.route(1021);
        assertEquals(CIVIPRoomInfoActivity.class, route.clazz);
        CIVIPRoomInfoActivity lounges = route.open();
        RecyclerView rv = lounges.findViewById(R.id.rv_content);
        ScraTestSupport.waitFor("lounges", () -> null != findText(rv, "Stand-in Lounge T1"));
        assertNotNull(findText(rv, "Partner Lounge Narita"));

        EditText search = lounges.findViewById(R.id.et_search);
        search.setText("Narita");
        ShadowLooper.idleMainLooper();
        assertNull(ScraTestSupport.texts(rv), findText(rv, "Stand-in Lounge T1"));
        assertNotNull(findText(rv, "Partner Lounge Narita"));
        search.setText("");
        ShadowLooper.idleMainLooper();

        // The selector, opened from the bar, returns "own lounges only".
        lounges.findViewById(R.id.tv_nav_vip_select).performClick();
        ShadowActivity.IntentForResult select = shadowOf(lounges).getNextStartedActivityForResult();
        assertEquals(228, select.requestCode);
        CISelectVIPActivity selector = Robolectric.buildActivity(CISelectVIPActivity.class, select.intent).setup().get();
        RecyclerView owners = selector.findViewById(R.id.rl_owner);
        row(findText(owners, "Own lounges")).findViewById(R.id.rl_area).performClick();
        selector.findViewById(R.id.btn_ok).performClick();
        shadowOf(lounges).receiveResult(select.intent, 110, shadowOf(selector).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertNotNull(findText(rv, "Stand-in Lounge T1"));
        assertNull(findText(rv, "Partner Lounge Narita"));
    }
}
