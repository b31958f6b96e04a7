package com.miletra.mobile30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.function.Main.CIMainActivity;
import ci.function.ShareLocation.CILocationManager;
import stubs.wsserver.WSStandInServer;

/**
 * The background location service: started from the home screen once background sharing was
 * turned on, it keeps a notification up and sends each position from the platform's location
 * manager to the stand-in server until it is stopped.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LocationServiceJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = WSStandInServer.start(0);
        System.setProperty("ci.ws.host", s_server.getHost());
        System.setProperty("javax.net.ssl.trustStore", WSStandInServer.exportTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", WSStandInServer.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    @Before
    public void device() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The server's stored position of a caller (null before any), read from the stand-in's data. */
    @SuppressWarnings("unchecked")
    static JsonObject serverPosition(String strId) throws Exception {
        Field data = WSStandInServer.class.getDeclaredField("m_data");
        data.setAccessible(true);
        Object wsData = data.get(s_server);
        Field positions = wsData.getClass().getDeclaredField("m_mapPosition");
        positions.setAccessible(true);
        synchronized (wsData) {
            return ((Map<String, JsonObject>) positions.get(wsData)).get(strId);
        }
    }

    static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The service as the home screen starts it when background sharing is on. */
    static ServiceController<LocationService> startFromHome() {
        Application app = RuntimeEnvironment.getApplication();
        CILocationManager.getInstance(app).saveOpenBackgroundLocation();
        CIMainActivity main = Robolectric.buildActivity(CIMainActivity.class).create().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        assertEquals(LocationService.ACTION_START, started.getAction());
        return Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void serviceSendsEachPositionUntilStopped() throws Exception {
        ServiceController<LocationService> controller = startFromHome();
        LocationService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Tracking location", notification.extras.getString(Notification.EXTRA_TITLE));

        ShadowLocationManager locations = shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE));
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        locations.simulateLocation(fix(25.0797, 121.2342));
        String strDevice = CIApplication.getDeviceInfo().getAndroidId();
        for (int i = 0; i < 600 && (null == serverPosition(strDevice) || 0 == serverPosition(strDevice).get("lat").getAsDouble()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(25.0797, serverPosition(strDevice).get("lat").getAsDouble(), 1e-6);
        assertEquals(121.2342, serverPosition(strDevice).get("long").getAsDouble(), 1e-6);

        Intent stop = new Intent(service, LocationService.class).setAction(LocationService.ACTION_STOP);
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void nothingIsSentWhileTheForegroundScreenSends() throws Exception {
        ServiceController<LocationService> controller = startFromHome();
        CommonDataManager.getInstance().setCommonData(CommonDataManager.SHAREPREF_KEY_IS_FOREGROUND_SEND, "Y");
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(35.55, 139.78));
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        JsonObject position = serverPosition(CIApplication.getDeviceInfo().getAndroidId());
        assertTrue(null == position || 35.55 != position.get("lat").getAsDouble());
    }
}
