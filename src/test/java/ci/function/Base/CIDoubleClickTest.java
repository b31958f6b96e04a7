/*
 * Checks the double-click guard: after a pause a first call is not a double click, an immediate
 * repeat is, and a call after another pause is not again.
 */
package ci.function.Base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Config;


/** The double-click guard. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class CIDoubleClickTest {

    @Test
    public void secondClickWithinHalfASecondIsFiltered() throws Exception {
        // Pausing first keeps any earlier guard call from making this first check count as a
        // double click.
        Thread.sleep(600);
        assertFalse(DoubleClickUtil.isDoubleClick());
        // No sleep before this call, so it follows the previous one at once and must be flagged.
        assertTrue(DoubleClickUtil.isDoubleClick());
        Thread.sleep(600);
        assertFalse(DoubleClickUtil.isDoubleClick());
    }
}
