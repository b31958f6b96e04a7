package com.miletra.mobile30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.function.AppTestSupport;
import ci.function.ShareLocation.CIShareLocationActivity;
import ci.function.ShareLocation.ShareLocationJobsTest;
import android.provider.Settings;
import androidx.test.platform.app.InstrumentationRegistry;
import ci.function.Main.CIMainActivity;

/**
 * The background location service: the share-location screen (More Services) asks for the
 * battery exemption and the location permissions; once they are granted and the member has a
 * group the service starts, keeps a notification up and sends each position to the stand-in
 * server, once per fix, however often it is started. The next start of the app starts it again for
 * the member in a group; when the user turns background location off, the next start stops it.
 * Signing out stops it (the device is in no group); signing in again starts it for the member's group.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LocationServiceJobsTest {

    /** A fresh server for each test, so the member starts without groups. */
    @Rule
    public final AppTestSupport.Server m_server = new AppTestSupport.Server();

    /** The member signs in on this device. */
    @Before
    public void device() throws Exception {
        AppTestSupport.signInOnLocationDevice(false);
    }

    static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The system's permission screen answers the request it was started with: all granted. */
    static void grantPrompt(Activity screen) {
        ShadowActivity.IntentForResult prompt = shadowOf(screen).getNextStartedActivityForResult();
        String[] names = prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertNotNull("no permission prompt", names);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        ShadowLooper.idleMainLooper();
    }

    /** The next service call the app makes (waiting for the group list it follows). */
    static Intent nextServiceCall() throws Exception {
        Intent[] call = {null};
        AppTestSupport.waitFor("a service call", () -> null != (call[0] = AppTestSupport.lastStartedService()));
        return call[0];
    }

    /**
     * From the app's start: More Services > Share location, then the three prompts granted, then
     * the member creates a group. Returns the service started.
     */
    static ServiceController<LocationService> grantPromptsOnShareLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CIShareLocationActivity list = ShareLocationJobsTest.openFromMenu();
        AppTestSupport.lastStartedService();

        // The battery-optimisation prompt: the user exempts the app.
        ShadowActivity.IntentForResult battery = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.getAction());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(list).receiveResult(battery.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        grantPrompt(list);      // location while the app is used
        grantPrompt(list);      // location all the time
        // Without a group, there is nothing to share from the background yet.
        assertEquals(LocationService.ACTION_STOP, AppTestSupport.lastStartedService().getAction());

        ShareLocationJobsTest.createGroup(list);
        Intent started = nextServiceCall();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        assertEquals(LocationService.ACTION_START, started.getAction());
        return Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void serviceStartsOnceThePromptsAreGrantedAndSendsEachPosition() throws Exception {
        ServiceController<LocationService> controller = grantPromptsOnShareLocation();
        LocationService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Tracking location", notification.extras.getString(Notification.EXTRA_TITLE));
        // The app's next start starts the running service again.
        AppTestSupport.startApp();
        controller.withIntent(nextServiceCall()).startCommand(0, 2);

        // Leaving the app (the home screen pauses) hands reporting to the service.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(((CIApplication) RuntimeEnvironment.getApplication()).CIMainActivity);
        ShadowLocationManager locations = shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE));
        locations.simulateLocation(fix(25.0797, 121.2342));
        AppTestSupport.waitFor("position on the server", () -> {
            try {
                return null != m_server.get().position(AppTestSupport.CARD_NO) && 0 != m_server.get().position(AppTestSupport.CARD_NO).get("lat").getAsDouble();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(25.0797, m_server.get().position(AppTestSupport.CARD_NO).get("lat").getAsDouble(), 1e-6);
        assertEquals(121.2342, m_server.get().position(AppTestSupport.CARD_NO).get("long").getAsDouble(), 1e-6);
        // The fix reached the server once.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, m_server.get().position(AppTestSupport.CARD_NO).get("received").getAsInt());
    }

    @Test
    public void signingOutStopsTheServiceAndSigningInStartsItForTheMembersGroup() throws Exception {
        grantPromptsOnShareLocation();
        CIMainActivity main = ((CIApplication) RuntimeEnvironment.getApplication()).CIMainActivity;
        shadowOf(main).clearNextStartedActivities();    // back on the home screen
        // Signed out, the app asks for the device's groups: it is in none, so the service stops.
        AppTestSupport.signOut(main);
        assertEquals(LocationService.ACTION_STOP, nextServiceCall().getAction());
        // Signed in again, the member's group starts it.
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        assertEquals(LocationService.ACTION_START, nextServiceCall().getAction());
    }

    @Test
    public void nothingIsSentWhileTheForegroundScreenSends() throws Exception {
        // Right after the prompts the app itself reports, so the service holds back.
        ServiceController<LocationService> controller = grantPromptsOnShareLocation();
        assertEquals("Y", CommonDataManager.getInstance().getCommonData(CommonDataManager.SHAREPREF_KEY_IS_FOREGROUND_SEND));
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(35.55, 139.78));
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        JsonObject position = m_server.get().position(AppTestSupport.CARD_NO);
        assertTrue(null == position || 35.55 != position.get("lat").getAsDouble());
    }

    @Test
    public void turningBackgroundLocationOffStopsTheServiceAtTheNextStart() throws Exception {
        ServiceController<LocationService> controller = grantPromptsOnShareLocation();
        LocationService service = controller.get();
        ShadowLocationManager locations = shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE));
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // The next start of the app starts it again for the member's group.
        AppTestSupport.startApp();
        Intent again = nextServiceCall();
        assertEquals(LocationService.ACTION_START, again.getAction());
        controller.withIntent(again).startCommand(0, 2);
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // In the system settings the user allows location only while the app is used.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        AppTestSupport.startApp();
        Intent stop = nextServiceCall();
        assertEquals(LocationService.ACTION_STOP, stop.getAction());
        controller.withIntent(stop).startCommand(0, 3);
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
