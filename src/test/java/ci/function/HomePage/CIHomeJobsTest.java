package ci.function.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ci.function.Core.CIApplication;
import ci.function.Main.CIMainActivity;
import ci.function.ScraTestSupport;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.object.AppInfo;
import stubs.wsserver.WSStandInServer;

import static ci.function.ScraTestSupport.findText;

/** The home screen: the member card in the side menu with sign-out, the home card, the guide. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIHomeJobsTest {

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
    public void memberCardShowsSignedInMemberAndSignOutClearsIt() throws Exception {
        ScraTestSupport.signInMember();
        CIMainActivity home = Robolectric.buildActivity(CIMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = home.getWindow().getDecorView();
        assertNotNull(ScraTestSupport.texts(root), findText(root, ScraTestSupport.CARD_NO));
        assertEquals(2, ((ViewFlipper) home.findViewById(R.id.viewFlipper)).getDisplayedChild());

        home.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        ScraTestSupport.waitFor("signed out", () -> !CIApplication.getLoginInfo().GetLoginStatus());
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewFlipper) home.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(View.GONE, home.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void withoutBookingHomeShowsDiscoveryCard() {
        CIMainActivity home = Robolectric.buildActivity(CIMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.btn_discovery).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        while (null != web && !CIWithoutInternetActivity.class.getName().equals(web.getComponent().getClassName())) {
            web = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(web);
        assertEquals(CIMainNoTicketFragment.getDiscoveryUrl(), web.getStringExtra("Webview_URL"));
    }

    @Test
    public void guidePagesAdvanceAndTheLastClosesForGood() {
        // As the home screen opens it, over a blurred picture of itself.
        Intent intent = new Intent();
        intent.putExtra("Bg_Bitmap", android.graphics.Bitmap.createBitmap(36, 64, android.graphics.Bitmap.Config.ARGB_8888));
        CIHomePageGuidActivity guide = Robolectric.buildActivity(CIHomePageGuidActivity.class, intent).setup().get();
        ViewFlipper pages = guide.findViewById(R.id.viewFlipper);
        int count = pages.getChildCount();
        assertTrue(count > 1);
        for (int i = 1; i < count; i++) {
            guide.findViewById(R.id.btn_close).performClick();
            assertEquals(i, pages.getDisplayedChild());
            assertFalse(guide.isFinishing());
        }
        guide.findViewById(R.id.btn_close).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(AppInfo.getInstance(guide).GetIsOpenTeaching());
    }
}
