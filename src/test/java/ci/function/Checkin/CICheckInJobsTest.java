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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ci.function.BoardingPassEWallet.CIBoardingPassEWalletFragment;
import ci.function.List.CIContainerActivity;
import ci.function.Main.CIMainActivity;
import ci.function.ScraTestSupport;
import ci.function.SettingApis.CIApisDbManager;
import ci.ui.object.CIPNRStatusManager;
import ci.ws.Models.entities.CIApisEntity;
import stubs.wsserver.WSStandInServer;

/**
 * Online check-in from My Trips > Check in (menu id 1002) against the stand-in server: the
 * booking's passengers are offered to choose from, the passport scan stops at the reader's licence
 * check, the card takes a saved passport and the rest through its pickers and fields, the check-in is refused while the declaration is unticked or the
 * card incomplete, then sends the card's APIS, and the e-wallet shows the boarding pass with the
 * seat given at check-in.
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

    /** The passenger saved a passport under Travel documents earlier. */
    static void savePassport(String strFirstName, String strLastName, String strNo, String strBirthday) {
        CIApisEntity passport = new CIApisEntity();
        passport.doc_type = "P";
        passport.doc_no = strNo;
        passport.doc_expired_date = "2031-05-31";
        passport.issue_country = "TWN";
        passport.nationality = "TWN";
        passport.birthday = strBirthday;
        passport.first_name = strFirstName;
        passport.last_name = strLastName;
        CIApisDbManager.getInstance(RuntimeEnvironment.getApplication()).insertApis(passport);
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
    public void checkInChosenPassengerWithSavedPassport() throws Exception {
        // KAI CHEN saved his passport under Travel documents earlier
        ScraTestSupport.forgetStoredBookings();
        savePassport("KAI", "CHEN", "300000002", "1990-11-02");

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

        // the saved passport fills the document part of the card
        assertEquals(1, pickSavedDocument(activity));
        View filled = card(activity);
        assertEquals("300000002", text(filled, R.id.edit_text_document_number));
        assertEquals("2031-05-31", text(filled, R.id.edit_text_date_of_expiry));
        assertEquals("1990-11-02", text(filled, R.id.edit_text_birthday));
        assertEquals("Taiwan", text(filled, R.id.edit_text_sign_up_nationality));
        assertEquals("Taiwan", text(filled, R.id.edit_text_country_of_issuance));

        // the rest through the card's pickers and fields: residence, contacts, the address in the
        // USA (the journey ends in Los Angeles) and the emergency contact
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
