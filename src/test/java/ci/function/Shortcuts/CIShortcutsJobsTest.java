package ci.function.Shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import ci.function.FlightStatus.CIFlightStatusFragment;

/** A launcher shortcut (res/xml/shortcuts.xml) opens its feature page in the shortcut screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIShortcutsJobsTest {

    @Test
    public void flightStatusShortcutOpensFlightStatusPage() {
        // The intent the launcher builds from the "flightstatus" shortcut.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(CIShortcutsActivity.KEY_SHORTCUTS_TYPE, CIShortcutsActivity.FLIGHTSTAUS);
        intent.putExtra(CIShortcutsActivity.KEY_TITLE, "Flight status");
        CIShortcutsActivity activity = Robolectric.buildActivity(CIShortcutsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CIFlightStatusFragment) {
                page = f;
            }
        }
        assertNotNull(page);
        assertTrue(page.isVisible());
    }
}
