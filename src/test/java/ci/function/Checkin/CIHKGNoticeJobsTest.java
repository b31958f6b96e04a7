package ci.function.Checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import ci.function.Main.CIMainActivity;
import ci.function.ScraTestSupport;
import ci.ui.object.CIPNRStatusManager;
import stubs.wsserver.WSStandInServer;

/**
 * Check-in of a flight to Hong Kong from My Trips > Check in: before the check-in is sent the
 * Hong Kong notice asks to be read (its box ticked), then shows its second page, and its last
 * button hands back to the check-in, which is then sent.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIHKGNoticeJobsTest {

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
    public void hongKongNoticeIsReadBeforeCheckIn() throws Exception {
        // a device no one is signed in on
        ci.function.Core.CIApplication.getLoginInfo().SetLoginStatus(false);
        CIMainActivity main = ScraTestSupport.startApp();
        // the document and country lists the card offers come from the server after the start
        ScraTestSupport.waitFor("APIS lists", () -> !ci.ws.Presenter.CIAPISPresenter.getInstance().fetchAllApisList().isEmpty());
        ScraTestSupport.signInThroughScreens(main, "CC2468135", "Harbour#7");
        Activity trips = ScraTestSupport.openMenuRow(main, 1101);
        ScraTestSupport.waitFor("trips", () -> !CIPNRStatusManager.getInstance(null).getAllTripData().isEmpty());
        trips.finish();
        final CICheckInActivity activity = ScraTestSupport.openMenuRow(main, 1002);
        ShadowLooper.idleMainLooper();

        // the card's data (filling the card through its pickers is the check-in test's job)
        APISHolder holder = ((APISItemAdapter) ((RecyclerView) activity.findViewById(R.id.rv_check_in_apis)).getAdapter()).getApisEntity().get(0);
        ci.ws.Models.entities.CICheckInApisEntity apis = holder.getArApisDefault().get(0);
        apis.Pax_Birth = "1988-07-21";
        apis.Resident_Country = "TWN";
        apis.Nationality = "TWN";
        apis.Document_Type = "P";
        apis.Document_No = "300000003";
        apis.Issue_Country = "TWN";
        apis.Docuemnt_Eff_Date = "2032-04-30";
        holder.getCiConnectInfoDefault().Phone_Number1 = "886955123456";
        holder.getCiConnectInfoDefault().EMail = "ann.wu@example.com";
        activity.findViewById(R.id.rlayout_checkbox).performClick();

        // Check in opens the Hong Kong notice first
        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        OpenHKGEntollmentSDKNotice notice = ScraTestSupport.next(activity, OpenHKGEntollmentSDKNotice.class);
        Button button = notice.findViewById(R.id.btn_confirmHKGSDK);
        CheckBox read = notice.findViewById(R.id.cb_iKnow);
        assertEquals(notice.getString(R.string.confirm), button.getText().toString());
        // not before the box is ticked
        button.performClick();
        assertFalse(notice.isFinishing());
        assertEquals(notice.getString(R.string.hkg_notice_head), ((TextView) notice.findViewById(R.id.tv_headNotice)).getText().toString());
        read.performClick();
        button.performClick();
        // the second page, without the box
        assertEquals(notice.getString(R.string.HKG_detail), ((TextView) notice.findViewById(R.id.tv_bodyNotice)).getText().toString());
        assertEquals(notice.getString(R.string.next), button.getText().toString());
        assertEquals(View.GONE, read.getVisibility());
        assertFalse(notice.isFinishing());
        button.performClick();
        ScraTestSupport.returnResult(activity, notice);

        ScraTestSupport.waitFor("check-in", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("CheckInResult", false));
        assertEquals(activity.getString(R.string.check_in_success), ScraTestSupport.latestDialogText());
    }
}
