/*
 * Checks CILocationManager's distance wording and its time conversion against the application's
 * own strings. The default time zone is put back after each test, because the time test changes
 * it.
 */
package ci.function.ShareLocation;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.miletra.mobile30.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** The rules the group screens rest on: how far a member is, and the close time between local time and GMT. */
@RunWith(RobolectricTestRunner.class)
public class CILocationManagerTest {

    /**
     * JUnit makes a new instance for each test, so this holds the zone as it was before the test
     * ran.
     */
    private final TimeZone m_zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(m_zone);
    }

    @Test
    public void distanceIsNearbyThenMetresThenKilometres() {
        Context app = RuntimeEnvironment.getApplication();
        CILocationManager manager = CILocationManager.getInstance(app);
        manager.setSelfLocation(25.0, 121.0);
        // A shift of 0.00005° of latitude counts as nearby. 0.005° is shown in metres (554), and
        // 0.1° in kilometres with one decimal place (11.1).
        assertEquals(app.getString(R.string.share_location_around_you), manager.getDistanceWording(25.00005, 121.0));
        assertEquals(String.format(app.getString(R.string.share_location_meters), "554"), manager.getDistanceWording(25.005, 121.0));
        assertEquals(String.format(app.getString(R.string.share_location_kilometers), "11.1"), manager.getDistanceWording(25.1, 121.0));
    }

    @Test
    public void closeTimeGoesToGmtAndBack() {
        // Taipei is GMT+8, so 12:00 local time becomes 04:00 GMT. Going the other way, 16:30 GMT
        // becomes 00:30 on the next day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        CILocationManager manager = CILocationManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("2027-01-14 04:00", manager.changeTimeToGMT0("2027-01-14", "12:00"));
        assertEquals("2027-01-15 00:30", manager.changeTimeToLocalGMT("2027-01-14", "16:30:00"));
        // Text that is no date comes back as given.
        assertEquals("soon 12:00", manager.changeTimeToGMT0("soon", "12:00"));
    }
}
