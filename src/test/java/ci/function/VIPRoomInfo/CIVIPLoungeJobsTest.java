/*
 * Drives the lounge list from the app's start through menu row 1021, waits for the lounge rows
 * from the server, and then checks one lounge's facilities dialog, text filtering and owner
 * filtering, in that order, on the same list. Each step leaves the list unfiltered for the next,
 * so the last assertions see only the owner filter's effect.
 */
package ci.function.VIPRoomInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ci.function.AppTestSupport;
import ci.ui.dialog.CIVIPLoungeInfoDialog;

import static ci.function.AppTestSupport.findText;
import static ci.function.AppTestSupport.row;

/**
 * VIP lounges (More Services > Travel information, item 1021), loaded from the stand-in server: a
 * lounge's facilities dialog, filtering by text and owner.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIVIPLoungeJobsTest {

    /**
     * As a ClassRule, one server serves every test in the class; it starts before the first test
     * and stops after the last.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Test
    public void loungesLoad_lounge_facilities_filterByTextAndOwner() throws Exception {
        CIVIPRoomInfoActivity lounges = AppTestSupport.openMenuRow(AppTestSupport.startApp(), 1021);
        RecyclerView rv = lounges.findViewById(R.id.rv_content);
        // The rows arrive asynchronously, so waitFor polls until the first lounge's row appears
        // rather than asserting at once.
        AppTestSupport.waitFor("lounges", () -> null != findText(rv, "Stand-in Lounge T1"));
        assertNotNull(findText(rv, "Partner Lounge Narita"));

        // A lounge shows its details (a tap opens a collapsed one); their facilities button opens
        // the facilities dialog.
        View lounge = row(findText(rv, "Stand-in Lounge T1"));
        // The tap happens only while the details are hidden, so the test works whether or not the
        // lounge starts expanded.
        if (View.VISIBLE != lounge.findViewById(R.id.rl_detail).getVisibility()) {
            lounge.findViewById(R.id.rl_simple_content).performClick();
        }
        assertEquals(View.VISIBLE, lounge.findViewById(R.id.rl_detail).getVisibility());
        lounge.findViewById(R.id.btn_service_info).performClick();
        // getLatestDialog returns the dialog shown most recently, so it must be read right after
        // the button click.
        Dialog facilities = ShadowDialog.getLatestDialog();
        assertTrue(facilities instanceof CIVIPLoungeInfoDialog);
        assertNotNull(findText(facilities.findViewById(R.id.ll_infoList), "Shower"));
        facilities.findViewById(R.id.btn_cancel).performClick();

        EditText search = lounges.findViewById(R.id.et_search);
        search.setText("Narita");
        // Idling the main looper runs the work queued by the text change, so the list is filtered
        // before it is read; the list's texts serve as the failure message.
        ShadowLooper.idleMainLooper();
        assertNull(AppTestSupport.texts(rv), findText(rv, "Stand-in Lounge T1"));
        assertNotNull(findText(rv, "Partner Lounge Narita"));
        // Clearing the search brings back the full list, so the owner filter below is checked on
        // its own.
        search.setText("");
        ShadowLooper.idleMainLooper();

        // The selector, opened from the bar, returns "own lounges only".
        lounges.findViewById(R.id.tv_nav_vip_select).performClick();
        // Robolectric records the request instead of starting the selector, so the test builds the
        // selector from the recorded intent and hands its result back with receiveResult.
        ShadowActivity.IntentForResult select = shadowOf(lounges).getNextStartedActivityForResult();
        assertEquals(228, select.requestCode);
        CISelectVIPActivity selector = Robolectric.buildActivity(CISelectVIPActivity.class, select.intent).setup().get();
        RecyclerView owners = selector.findViewById(R.id.rl_owner);
        row(findText(owners, "Own lounges")).findViewById(R.id.rl_area).performClick();
        selector.findViewById(R.id.btn_ok).performClick();
        // receiveResult delivers the selector's result intent to the list with code 110, and
        // idling the looper lets the list filter again before it is read.
        shadowOf(lounges).receiveResult(select.intent, 110, shadowOf(selector).getResultIntent());
        ShadowLooper.idleMainLooper();

        // With only the owner filter active, the own lounge stays and the partner lounge is gone.
        assertNotNull(findText(rv, "Stand-in Lounge T1"));
        assertNull(findText(rv, "Partner Lounge Narita"));
    }
}
