package ci.function.MyTrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;


import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import ci.function.Main.CIMainActivity;
import ci.function.MyTrips.Detail.CICorpCardActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.function.AppTestSupport;
import ci.ui.dialog.CIAlertDialog;

/**
 * A member's corporate number for a flight (My Trips > trip > corporate card) against the stand-in
 * server: the agreement box enables Confirm, the number is stored for the flight, and the same
 * number again on that flight is refused.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CICorpCardJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** The corporate card screen of the member's first trip, entered with the number and the box ticked. */
    private static CICorpCardActivity corpCard(CIMyTripsDetialActivity detail, String strNumber) throws InterruptedException {
        detail.findViewById(R.id.btn_trip_detail_corp_card).performClick();
        CICorpCardActivity corp = AppTestSupport.next(detail, CICorpCardActivity.class);
        ((EditText) corp.findViewById(R.id.et_corpsn)).setText(strNumber);
        assertFalse(corp.findViewById(R.id.imgbtn_Confirm).isEnabled());
        corp.findViewById(R.id.imgbtn_checkbox).performClick();
        corp.findViewById(R.id.imgbtn_Confirm).performClick();
        AppTestSupport.waitFor("answer", () -> ShadowDialog.getLatestDialog() instanceof CIAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return corp;
    }

    @Test
    public void memberAddsCorporateNumberToFlightOnce() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        // the member's flight, once its passengers and seat map are in (their progress would cover the answer)
        CIMyTripsDetialActivity detail = AppTestSupport.openTripDetail(main, "TPE → NRT");

        CICorpCardActivity corp = corpCard(detail, "ab12cd34");
        assertEquals("AB12CD34", ((EditText) corp.findViewById(R.id.et_corpsn)).getText().toString());
        assertEquals(corp.getString(R.string.card_corp_edit_success), AppTestSupport.latestDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        assertTrue(corp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(corp).getResultCode());

        CICorpCardActivity again = corpCard(detail, "AB12CD34");
        assertEquals("This service code is already on the flight.", AppTestSupport.latestDialogText());
        assertFalse(again.isFinishing());
    }
}
