package ci.function.Checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import ci.function.ScraTestSupport;
import ci.ws.Models.entities.CICheckInApisEntity;
import ci.ws.Models.entities.CICheckInPax_InfoEntity;
import ci.ws.Models.entities.CICheckInPax_ItineraryInfoEntity;
import stubs.wsserver.WSStandInServer;

/**
 * Online check-in (menu id 1002) against the stand-in server: refused before the health
 * declaration is ticked and while the APIS card is incomplete; with the card filled the passenger
 * is checked in and the menu gets the result; cancel check-in undoes it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CICheckInJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    /** The document and country lists the APIS card offers come from the server first. */
    @org.junit.Before
    public void loadApisLists() throws Exception {
        ScraTestSupport.waitFor("APIS lists", () -> !ci.ws.Presenter.CIAPISPresenter.getInstance().fetchAllApisList().isEmpty());
    }

    private static String lastDialogText(Activity activity) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.TextView tv = dialog.findViewById(R.id.tv_alert_content);
        return null == tv ? "" : tv.getText().toString();
    }

    @Test
    public void checkInAndCancel() throws Exception {
        ScraTestSupport.signInMember();
        assertEquals(CICheckInActivity.class, ScraTestSupport.route(1002).clazz);

        CICheckInPax_InfoEntity pax = new CICheckInPax_InfoEntity();
        pax.Pnr_Id = "QX7P2L";
        pax.First_Name = "MEI";
        pax.Last_Name = "LIN";
        CICheckInPax_ItineraryInfoEntity leg = new CICheckInPax_ItineraryInfoEntity();
        leg.Departure_Station = "TPE";
        leg.Arrival_Station = "NRT";
        leg.Departure_Date = "2027-01-15";
        pax.Itinerary_Info.add(leg);
        ArrayList<CICheckInPax_InfoEntity> list = new ArrayList<>();
        list.add(pax);
        Intent intent = new Intent().putExtra("CheckInFlightList", list);
        final CICheckInActivity activity = Robolectric.buildActivity(CICheckInActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_check_in_apis);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.btn_check_in_confirm).isEnabled());

        activity.findViewById(R.id.rlayout_checkbox).performClick();
        assertTrue(activity.findViewById(R.id.btn_check_in_confirm).isEnabled());
        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        assertTrue(lastDialogText(activity), lastDialogText(activity).contains(activity.getString(R.string.inquiry_input_box_date_of_birth_hint)));

        APISHolder holder = ((APISItemAdapter) rv.getAdapter()).getApisEntity().get(0);
        CICheckInApisEntity apis = holder.getArApisDefault().get(0);
        apis.Pax_Birth = "1985-03-12";
        apis.Resident_Country = "TWN";
        apis.Nationality = "TWN";
        apis.Document_Type = "P";
        apis.Document_No = "300000001";
        apis.Issue_Country = "TWN";
        apis.Docuemnt_Eff_Date = "2030-01-01";
        holder.getCiConnectInfoDefault().Phone_Number1 = "886912345678";
        holder.getCiConnectInfoDefault().EMail = "mei.lin@example.com";
        while (holder.getArApisDefault().size() > 1) {
            holder.getArApisDefault().remove(1);
        }
        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        ScraTestSupport.waitFor("check-in", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("CheckInResult", false));
        assertFalse(activity.findViewById(R.id.btn_check_in_confirm).isEnabled());

        activity.findViewById(R.id.btn_check_in_cancel).performClick();
        ScraTestSupport.waitFor("cancel check-in",
                () -> !shadowOf(activity).getResultIntent().getBooleanExtra("CheckInResult", true));
        assertTrue(activity.findViewById(R.id.btn_check_in_confirm).isEnabled());
    }

    @Test
    public void checkInRefusedForUnknownBooking() throws Exception {
        CICheckInPax_InfoEntity pax = new CICheckInPax_InfoEntity();
        pax.Pnr_Id = "NOPNR1";
        pax.First_Name = "A";
        pax.Last_Name = "B";
        ArrayList<CICheckInPax_InfoEntity> list = new ArrayList<>();
        list.add(pax);
        final CICheckInActivity activity = Robolectric.buildActivity(CICheckInActivity.class,
                new Intent().putExtra("CheckInFlightList", list)).setup().get();
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_check_in_cancel).performClick();
        ScraTestSupport.waitFor("refusal", () -> ShadowDialog.getLatestDialog() != before && !lastDialogText(activity).isEmpty());
        assertTrue(lastDialogText(activity), lastDialogText(activity).contains("No booking"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
