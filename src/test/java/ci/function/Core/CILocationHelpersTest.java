package ci.function.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ci.function.Core.Location.GpsReceiver;
import ci.function.Core.Location.SLocationUtils;

/** The location helpers, with the Robolectric location manager as the device's location. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class CILocationHelpersTest {

    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void bestLastFixPrefersNewerThenMoreAccurate() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertNull(SLocationUtils.getLastBestLocation(manager));

        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 100_000L, 5f));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 110_000L, 300f));
        // 10 s newer wins even though it is less accurate.
        assertEquals(LocationManager.NETWORK_PROVIDER, SLocationUtils.getLastBestLocation(manager).getProvider());

        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 102_000L, 300f));
        // Within 5 s the far more accurate fix is kept.
        assertEquals(LocationManager.GPS_PROVIDER, SLocationUtils.getLastBestLocation(manager).getProvider());
    }

    @Test
    public void providerSwitchReachesCallbackAfterShortDelay() {
        final int[] calls = {0};
        GpsReceiver receiver = new GpsReceiver(() -> calls[0]++);
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(0, calls[0]);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, calls[0]);
        app.unregisterReceiver(receiver);
    }
}
