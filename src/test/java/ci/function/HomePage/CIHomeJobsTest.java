package ci.function.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import ci.function.Core.CIApplication;
import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import ci.function.ShareLocation.ShareLocationJobsTest;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.object.CIPNRStatusManager;

import static ci.function.AppTestSupport.findText;

/**
 * The home screen from the app's start: the side menu's sign-in and sign-out, mile statement and
 * member photo, the home card, the guide.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIHomeJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Back closes the home screen and the launcher opens a new one in the same process: its side
     * menu still signs the member in and out (the side menu keeps the first screen's listener).
     */
    @Test
    public void sideMenuSignsInAndOutOnTheHomeScreenOpenedAgain() throws Exception {
        AppTestSupport.startApp().finish();
        CIMainActivity home = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(home, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        View root = home.getWindow().getDecorView();
        assertNotNull(AppTestSupport.texts(root), findText(root, AppTestSupport.CARD_NO));
        assertEquals(2, ((ViewFlipper) home.findViewById(R.id.viewFlipper)).getDisplayedChild());

        AppTestSupport.signOut(home);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewFlipper) home.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(View.GONE, home.findViewById(R.id.btn_logout).getVisibility());
        assertEquals("", CIApplication.getLoginInfo().GetQrCode());
    }

    /**
     * A booking a guest retrieved from My Trips > Check-in whose flight leaves within 24 h puts the check-in card on
     * the home tab; the member who owns it signing in, opening My Trips and signing out leaves both there.
     */
    @Test
    public void retrievedBookingGivesTheCheckInCardAndStaysAfterItsMemberSignsOut() throws Exception {
        // The stand-in's clock: six and a half hours before flight 0100 of QX7P2L leaves.
        System.setProperty("stubs.wsserver.now", "2027-01-15T02:00:00Z");
        try {
            CIMainActivity home = AppTestSupport.startApp();
            AppTestSupport.retrieveMeiLinsBooking(home);
            AppTestSupport.signInThroughScreens(home, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
            assertEquals("QX7P2L", checkInCardAfterMyTrips(home, "TPE → NRT", 2));
            AppTestSupport.signOut(home);
            // the home screen is on top again
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            home.findViewById(R.id.tv_tab_home).performClick();

            Fragment card = home.getSupportFragmentManager().findFragmentByTag("HomeCard");
            assertTrue(card instanceof CIMainCheckInFragment);
            assertTrue(card.isVisible());
            assertEquals("QX7P2L", ((TextView) card.getView().findViewById(R.id.tv_pnr)).getText().toString());
            card.getView().findViewById(R.id.btn_check_in).performClick();
            Intent web = webScreen(home);
            assertEquals(CIMainCheckInFragment.getWebOnlineCheckInUrl("QX7P2L", "MEI", "LIN"), web.getStringExtra("Webview_URL"));
        } finally {
            System.clearProperty("stubs.wsserver.now");
            ArrayList<String> pnrs = new ArrayList<>();
            pnrs.add("QX7P2L");
            CIPNRStatusManager.getInstance(null).deleteTripDataByPNR(pnrs);
        }
    }

    /**
     * A signed-in member's nearest trip (My Trips brings the member's bookings in) gives the home
     * card; signing out takes the member's trips off the device, so the next member's My Trips
     * and home card hold only his own.
     */
    @Test
    public void memberTripGivesTheHomeCardAndLeavesWithTheMember() throws Exception {
        // The stand-in's clock: six and a half hours before flight 0100 of AA's QX7P2L leaves.
        System.setProperty("stubs.wsserver.now", "2027-01-15T02:00:00Z");
        try {
            AppTestSupport.forgetStoredBookings();
            CIMainActivity home = AppTestSupport.startApp();
            AppTestSupport.signInThroughScreens(home, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
            assertEquals("QX7P2L", checkInCardAfterMyTrips(home, "TPE → NRT", 2));

            AppTestSupport.signOut(home);
            assertTrue(home.getSupportFragmentManager().findFragmentByTag("HomeCard") instanceof CIMainNoTicketFragment);

            // Three hours and forty minutes before flight 0006 of BB's ZK4M9T leaves.
            System.setProperty("stubs.wsserver.now", "2027-02-03T20:00:00Z");
            AppTestSupport.signInThroughScreens(home, "BB7654321", "Secret#22");
            assertEquals("ZK4M9T", checkInCardAfterMyTrips(home, "TPE → LAX", 1));
        } finally {
            System.clearProperty("stubs.wsserver.now");
            AppTestSupport.forgetStoredBookings();
        }
    }

    /** Opens My Trips, which lists the member's segments (this route among them), then the home tab: the booking of its check-in card. */
    private static String checkInCardAfterMyTrips(CIMainActivity home, String route, int iSegments) throws Exception {
        // Back from the sign-in screens the home screen shows again; then My Trips covers it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        Activity trips = AppTestSupport.openMenuRow(home, 1101);
        AppTestSupport.waitFor("trip " + route, () -> null != findText(trips.findViewById(R.id.rv_my_trips), route));
        assertEquals(AppTestSupport.texts(trips.findViewById(R.id.rv_my_trips)), iSegments,
                ((RecyclerView) trips.findViewById(R.id.rv_my_trips)).getAdapter().getItemCount());
        trips.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        home.findViewById(R.id.tv_tab_home).performClick();
        Fragment card = home.getSupportFragmentManager().findFragmentByTag("HomeCard");
        assertTrue(String.valueOf(card), card instanceof CIMainCheckInFragment && card.isVisible());
        return ((TextView) card.getView().findViewById(R.id.tv_pnr)).getText().toString();
    }

    /** The side menu's Mile statement shows the signed-in member's statement from the server. */
    @Test
    public void mileStatementFromTheSideMenu() throws Exception {
        CIMainActivity home = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(home, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        CIWithoutInternetActivity statement = AppTestSupport.openMenuRow(home, 1105);
        assertNotNull(findText(statement.findViewById(R.id.toolbar), statement.getString(R.string.menu_title_mile_statement)));
        String strPage = shadowOf((WebView) statement.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(strPage, strPage.contains("MEI LIN") && strPage.contains("Miles: 52340"));
    }

    /** The member's photo in the side menu, tapped: the gallery's picture takes its place, and is there at the next start. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShareLocationJobsTest.DeviceStandIns.Pictures.class)
    public void memberPhotoPickedFromTheGallery() throws Exception {
        CIMainActivity home = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(home, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        // The device's gallery, holding a red picture.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));

        home.findViewById(R.id.img_left_menu).performClick();
        ImageView photo = home.findViewById(R.id.iv_userphoto_dynasty);
        photo.performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(Color.RED, centre(photo));
        assertEquals(Color.RED, centre(AppTestSupport.startApp().findViewById(R.id.iv_userphoto_dynasty)));
    }

    /** The colour at the middle of the picture an image view shows. */
    private static int centre(ImageView view) {
        assertTrue(String.valueOf(view.getDrawable()), view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertNotNull("no picture shown", shown);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void withoutBookingHomeShowsDiscoveryCard() throws Exception {
        CIMainActivity home = AppTestSupport.startApp();
        home.findViewById(R.id.btn_discovery).performClick();
        Intent web = webScreen(home);
        assertEquals(CIMainNoTicketFragment.getDiscoveryUrl(), web.getStringExtra("Webview_URL"));
    }

    @Test
    public void guidePagesAdvanceAndTheLastClosesForGood() throws Exception {
        // The guide the home screen opens at the first start, over a blurred picture of itself.
        AppTestSupport.startApp();
        CIHomePageGuidActivity guide = Robolectric.buildActivity(CIHomePageGuidActivity.class, AppTestSupport.s_guide).setup().get();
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
        AppTestSupport.startApp();
        assertNull(AppTestSupport.s_guide);
    }

    /** The web screen the card's button started: with no internet, CIWithoutInternetActivity. */
    private static Intent webScreen(CIMainActivity home) {
        Intent web = shadowOf(home).getNextStartedActivity();
        while (null != web && !CIWithoutInternetActivity.class.getName().equals(web.getComponent().getClassName())) {
            web = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(web);
        return web;
    }
}
