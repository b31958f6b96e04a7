package ci.function.Checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ci.function.BoardingPassEWallet.CIBoardingPassEWalletFragment;
import ci.function.List.CIContainerActivity;
import ci.function.Main.CIMainActivity;
import ci.function.ScraTestSupport;
import ci.ui.object.CIPNRStatusManager;

/**
 * Online check-in from My Trips > Check in (menu id 1002) against the stand-in server: the
 * booking's passengers are offered to choose from, the passport scan stops at the reader's licence
 * check, the card is filled through its pickers and fields, the check-in is refused while the declaration is unticked or the
 * card incomplete, then sends the card's APIS with the gender the card shows, and the e-wallet shows the boarding pass with the
 * seat given at check-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CICheckInJobsTest {

    @ClassRule
    public static final ScraTestSupport.Server SERVER = new ScraTestSupport.Server();

    static View card(CICheckInActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_check_in_apis);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Taps a picker field of the card, picks the list row and closes the picker as the user leaves it. */
    static void pick(CICheckInActivity activity, int fieldId, int listId, String strRow) {
        card(activity).findViewById(fieldId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<Activity> picker = Robolectric.buildActivity(classOf(intent), intent).setup();
        ShadowLooper.idleMainLooper();
        ListView list = picker.get().findViewById(listId);
        int row = 0;
        while (row < list.getCount() && !strRow.equals(String.valueOf(list.getItemAtPosition(row)))) {
            row++;
        }
        assertTrue("no row " + strRow + " in " + picker.get().getClass().getSimpleName(), row < list.getCount());
        list.performItemClick(null, row, row);
        ScraTestSupport.returnResult(activity, picker.get());
        picker.pause().stop().destroy();
        shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The first document of the APIS the stand-in server kept for this passenger (what EditAPIS sent). */
    private static JsonObject keptDocument(String strPnr, String strFirst, String strLast) throws Exception {
        JsonObject pax = SERVER.get().passenger(strPnr, strFirst, strLast);
        return pax.getAsJsonObject("APIS").getAsJsonArray("Itinerary_Info").get(0).getAsJsonObject()
                .getAsJsonArray("Apis_Info").get(0).getAsJsonObject();
    }

    /** Taps the card's document type and takes the first saved document; returns how many were offered. */
    static int pickSavedDocument(CICheckInActivity activity) {
        card(activity).findViewById(R.id.edit_text_document_type).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<Activity> picker = Robolectric.buildActivity(classOf(intent), intent).setup();
        ListView saved = picker.get().findViewById(R.id.lv_apis_list_saved);
        saved.performItemClick(null, 0, 0);
        ScraTestSupport.returnResult(activity, picker.get());
        picker.pause().stop().destroy();
        shadowOf(activity).getNextStartedActivityForResult();
        return saved.getCount();
    }

    /** A device with no booking stored on it (earlier tests of the run leave theirs). */
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void checkInChosenPassenger() throws Exception {
        ScraTestSupport.forgetStoredBookings();
        CIMainActivity main = ScraTestSupport.startApp();
        ScraTestSupport.signInThroughScreens(main, "BB7654321", "Secret#22");
        // the member's trips are looked at first, as the home screen offers them
        Activity trips = ScraTestSupport.openMenuRow(main, 1101);
        ScraTestSupport.waitFor("trips", () -> !CIPNRStatusManager.getInstance(null).getAllTripData().isEmpty());
        trips.finish();
        final CICheckInActivity activity = ScraTestSupport.openMenuRow(main, 1002);

        // both passengers of the booking are offered; YU CHEN is left out
        ScraTestSupport.waitFor("passengers", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = choice.getListView();
        assertEquals(2, names.getCount());
        assertEquals("YU CHEN", names.getItemAtPosition(1));
        names.performItemClick(null, 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_check_in_apis)).getAdapter().getItemCount());
        assertEquals("KAI CHEN", text(card(activity), R.id.tv_name));

        // not before the health declaration is ticked, nor with the card incomplete
        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        assertFalse(activity.findViewById(R.id.btn_check_in_confirm).isEnabled());
        activity.findViewById(R.id.rlayout_checkbox).performClick();
        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        assertTrue(ScraTestSupport.latestDialogText(), ScraTestSupport.latestDialogText()
                .contains(activity.getString(R.string.inquiry_input_box_date_of_birth_hint)));

        // the passport scan stops at the document reader's licence check: no scan comes back
        card(activity).findViewById(R.id.iv_camera).performClick();
        Intent scanIntent = shadowOf(activity).getNextStartedActivity();
        ActivityController<Activity> scan = Robolectric.buildActivity(classOf(scanIntent), scanIntent).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(OCRActivity.class, scan.get().getClass());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(scan.get()).getResultIntent());
        scan.pause().stop().destroy();
        shadowOf(activity).getNextStartedActivityForResult();

        // the passport through the card's pickers and fields; the gender stays as the card shows it
        pick(activity, R.id.edit_text_document_type, R.id.activity_list_view_sign_up_select_menu, "Passport");
        ((EditText) card(activity).findViewById(R.id.edit_text_document_number)).setText("300000002");
        ScraTestSupport.pickDate(card(activity).findViewById(R.id.edit_text_date_of_expiry), 2031, 4, 31);
        ScraTestSupport.pickDate(card(activity).findViewById(R.id.edit_text_birthday), 1990, 10, 2);
        pick(activity, R.id.edit_text_country_of_issuance, R.id.lv_menu, "Taiwan");
        pick(activity, R.id.edit_text_sign_up_nationality, R.id.lv_menu, "Taiwan");
        View filled = card(activity);
        assertEquals("2031-05-31", text(filled, R.id.edit_text_date_of_expiry));
        assertEquals("1990-11-02", text(filled, R.id.edit_text_birthday));
        assertTrue(((RadioButton) filled.findViewById(R.id.radio_male)).isChecked());

        // residence, contacts, the address in the USA (the journey ends in Los Angeles) and the
        // emergency contact
        pick(activity, R.id.edit_text_resident_country, R.id.lv_menu, "Taiwan");
        pick(activity, R.id.edit_text_address_nationality, R.id.lv_apis_document_type, "California");
        pick(activity, R.id.edit_text_emergency_nationality, R.id.lv_menu, "Taiwan");
        View form = card(activity);
        assertEquals("Taiwan", text(form, R.id.edit_text_resident_country));
        assertEquals("California", text(form, R.id.edit_text_address_nationality));
        ((EditText) form.findViewById(R.id.edit_text_phone)).setText("886987654321");
        ((EditText) form.findViewById(R.id.edit_text_email_address)).setText("kai.chen@example.com");
        ((EditText) form.findViewById(R.id.edit_text_city_county_district)).setText("Los Angeles");
        ((EditText) form.findViewById(R.id.edit_text_street)).setText("1 World Way");
        ((EditText) form.findViewById(R.id.edit_text_zip_code)).setText("90045");
        ((EditText) form.findViewById(R.id.edit_text_emergency_name)).setText("CHEN");
        ((EditText) form.findViewById(R.id.edit_text_emergency_phone)).setText("886911111111");

        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        ScraTestSupport.waitFor("check-in", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("CheckInResult", false));
        assertEquals(activity.getString(R.string.check_in_success), ScraTestSupport.latestDialogText());
        assertFalse(activity.findViewById(R.id.btn_check_in_confirm).isEnabled());
        // the stand-in got the document with the gender the card showed
        assertEquals("300000002", keptDocument("ZK4M9T", "KAI", "CHEN").get("Document_No").getAsString());
        assertEquals("M", keptDocument("ZK4M9T", "KAI", "CHEN").get("Pax_Sex").getAsString());

        // the boarding pass follows in the e-wallet, with the seat given at check-in
        activity.finish();
        final CIContainerActivity wallet = ScraTestSupport.openMenuRow(main, 1100);
        CIBoardingPassEWalletFragment fragment = (CIBoardingPassEWalletFragment) wallet.getSupportFragmentManager()
                .findFragmentByTag(CIBoardingPassEWalletFragment.class.getSimpleName());
        ScraTestSupport.waitFor("boarding pass", () -> null != fragment.getView()
                && null != ScraTestSupport.findText(fragment.getView(), "KAI CHEN"));
        View pax = ScraTestSupport.row(ScraTestSupport.findText(fragment.getView(), "KAI CHEN"));
        assertNotNull(ScraTestSupport.texts(pax), ScraTestSupport.findText(pax, "31A"));
        assertEquals(null, ScraTestSupport.findText(fragment.getView(), "YU CHEN"));
    }
}
