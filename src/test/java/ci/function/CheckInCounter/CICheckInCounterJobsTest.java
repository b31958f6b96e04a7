/*
 * Opens the check-in counters from the home menu, waits for the server's counters and regions to
 * load, then taps the Japan region twice to see the counter list narrow to Japan and widen back.
 */
package ci.function.CheckInCounter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import ci.function.AppTestSupport;

import static ci.function.AppTestSupport.findText;
import static ci.function.AppTestSupport.row;

/** Check-in counters (More Services > Travel information, item 1020) from the stand-in server, narrowed by region. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CICheckInCounterJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Test
    public void regionTapNarrowsTheCountersAndTappedAgainWidens() throws Exception {
        CICheckInCounterActivity counters = AppTestSupport.openMenuRow(AppTestSupport.startApp(), 1020);
        RecyclerView info = counters.findViewById(R.id.rl_area_info);
        RecyclerView regions = counters.findViewById(R.id.rl_area);
        // Both lists fill asynchronously, so the test waits for Taiwan's counters and the Japan
        // region row before tapping.
        AppTestSupport.waitFor("counters", () -> null != findText(info, "Taipei Taoyuan") && null != findText(regions, "Japan"));

        // The tap goes to the rl_area view inside the row holding "Japan", not to the text view
        // itself.
        row(findText(regions, "Japan")).findViewById(R.id.rl_area).performClick();
        // Runs the posted main-thread work so the narrowed list is bound before it is read.
        ShadowLooper.idleMainLooper();
        // The list's texts are the failure message, showing what it held if Narita is absent.
        assertNotNull(AppTestSupport.texts(info), findText(info, "Tokyo Narita"));
        assertNull(findText(info, "Taipei Taoyuan"));

        // The row is found again before the second tap, which should undo the narrowing.
        row(findText(regions, "Japan")).findViewById(R.id.rl_area).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(info, "Taipei Taoyuan"));
    }
}
