package ci.function.Checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import ci.function.Core.CIApplication;

/**
 * Check-in of a flight to Hong Kong from My Trips > Check in: before the check-in is sent the
 * Hong Kong notice asks to be read (its box ticked), then shows its second page, and its last
 * button hands back to the check-in, which is then sent. The card takes the passport saved under
 * Travel documents, gender and residence included.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIHKGNoticeJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Test
    public void hongKongNoticeIsReadBeforeCheckIn() throws Exception {
        // a device no one is signed in on, with no booking stored; ANN WU saves her passport first
        CIApplication.getLoginInfo().SetLoginStatus(false);
        AppTestSupport.forgetStoredBookings();
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.savePassportThroughScreens(main, "ANN", "WU", main.getString(R.string.female), "300000003");
        AppTestSupport.signInThroughScreens(main, "CC2468135", "Harbour#7");
        final CICheckInActivity activity = CICheckInJobsTest.openCheckIn(main);
        RecyclerView cards = activity.findViewById(R.id.rv_check_in_apis);
        AppTestSupport.waitFor("her card", () -> 1 == cards.getAdapter().getItemCount());

        // the saved passport fills the card, her gender and residence too; the contacts are typed
        assertEquals(1, CICheckInJobsTest.pickSavedDocument(activity));
        View card = CICheckInJobsTest.card(activity);
        assertEquals("300000003", ((TextView) card.findViewById(R.id.edit_text_document_number)).getText().toString());
        assertEquals("1990-11-02", ((TextView) card.findViewById(R.id.edit_text_birthday)).getText().toString());
        assertTrue(((RadioButton) card.findViewById(R.id.radio_female)).isChecked());
        assertEquals("Taiwan", ((TextView) card.findViewById(R.id.edit_text_resident_country)).getText().toString());
        ((EditText) CICheckInJobsTest.card(activity).findViewById(R.id.edit_text_phone)).setText("886955123456");
        ((EditText) CICheckInJobsTest.card(activity).findViewById(R.id.edit_text_email_address)).setText("ann.wu@example.com");
        activity.findViewById(R.id.rlayout_checkbox).performClick();

        // Check in opens the Hong Kong notice first
        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        OpenHKGEntollmentSDKNotice notice = AppTestSupport.next(activity, OpenHKGEntollmentSDKNotice.class);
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
        AppTestSupport.returnResult(activity, notice);

        AppTestSupport.waitFor("check-in", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("CheckInResult", false));
        assertEquals(activity.getString(R.string.check_in_success), AppTestSupport.latestDialogText());
    }
}
