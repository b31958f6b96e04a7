package ci.function.Checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import ci.function.AppTestSupport;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.object.CIProgressDialog;

/**
 * Online check-in from My Trips > Check in (menu id 1002) against the stand-in server: the
 * booking's passengers are offered to choose from, the passport scan stops at the reader's licence
 * check, each passenger's card is filled through its pickers and fields, the check-in is refused while the declaration is
 * unticked or a card incomplete, then sends each card's APIS with the gender that card shows, and the e-wallet shows the
 * boarding passes with the seats given at check-in, a deleted one again once its check-in is cancelled and done again.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CICheckInJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    static View card(CICheckInActivity activity) {
        return card(activity, 0);
    }

    /** The card of the i-th passenger, laid out. */
    static View card(CICheckInActivity activity, int i) {
        RecyclerView rv = activity.findViewById(R.id.rv_check_in_apis);
        // the user scrolls to the card; a phone's screen holds less than one card
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 360, 560);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Taps a picker field of the i-th card, picks the list row and closes the picker as the user leaves it. */
    static void pick(CICheckInActivity activity, int i, int fieldId, int listId, String strRow) {
        card(activity, i).findViewById(fieldId).performClick();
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
        AppTestSupport.returnResult(activity, picker.get());
        picker.pause().stop().destroy();
        shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The APIS the stand-in server kept for this passenger (what EditAPIS sent). */
    private static JsonObject keptApis(String strPnr, String strFirst, String strLast) throws Exception {
        return SERVER.get().passenger(strPnr, strFirst, strLast).getAsJsonObject("APIS");
    }

    /**
     * Fills the i-th card as its passenger does: the passport through the pickers and fields (the
     * gender left as the card shows it unless one is given), residence, contacts, the address in the
     * USA (the journey ends in Los Angeles) and the emergency contact.
     */
    private static void fillCard(CICheckInActivity activity, int i, String strDocument, int genderId,
                                 String strPhone, String strEmail, String strStreet, String strEmergency, String strEmergencyPhone) {
        pick(activity, i, R.id.edit_text_document_type, R.id.activity_list_view_sign_up_select_menu, "Passport");
        ((EditText) card(activity, i).findViewById(R.id.edit_text_document_number)).setText(strDocument);
        AppTestSupport.pickDate(card(activity, i).findViewById(R.id.edit_text_date_of_expiry), 2031, 4, 31);
        AppTestSupport.pickDate(card(activity, i).findViewById(R.id.edit_text_birthday), 1990, 10, 2);
        pick(activity, i, R.id.edit_text_country_of_issuance, R.id.lv_menu, "Taiwan");
        pick(activity, i, R.id.edit_text_sign_up_nationality, R.id.lv_menu, "Taiwan");
        if (0 != genderId) {
            card(activity, i).findViewById(genderId).performClick();
        }
        pick(activity, i, R.id.edit_text_resident_country, R.id.lv_menu, "Taiwan");
        pick(activity, i, R.id.edit_text_address_nationality, R.id.lv_apis_document_type, "California");
        pick(activity, i, R.id.edit_text_emergency_nationality, R.id.lv_menu, "Taiwan");
        View form = card(activity, i);
        assertEquals("2031-05-31", text(form, R.id.edit_text_date_of_expiry));
        assertEquals("California", text(form, R.id.edit_text_address_nationality));
        ((EditText) form.findViewById(R.id.edit_text_phone)).setText(strPhone);
        ((EditText) form.findViewById(R.id.edit_text_email_address)).setText(strEmail);
        ((EditText) form.findViewById(R.id.edit_text_city_county_district)).setText("Los Angeles");
        ((EditText) form.findViewById(R.id.edit_text_street)).setText(strStreet);
        ((EditText) form.findViewById(R.id.edit_text_zip_code)).setText("90045");
        ((EditText) form.findViewById(R.id.edit_text_emergency_name)).setText(strEmergency);
        ((EditText) form.findViewById(R.id.edit_text_emergency_phone)).setText(strEmergencyPhone);
    }

    /** What the stand-in kept for this passenger: document, gender, phone, e-mail, street, emergency name and phone. */
    private static String kept(String strFirst) throws Exception {
        JsonObject apis = keptApis("ZK4M9T", strFirst, "CHEN");
        JsonObject leg = apis.getAsJsonArray("Itinerary_Info").get(0).getAsJsonObject();
        JsonObject document = leg.getAsJsonArray("Apis_Info").get(0).getAsJsonObject();
        JsonObject doca = leg.getAsJsonObject("Doca_Info");
        return String.join(" ", document.get("Document_No").getAsString(), document.get("Pax_Sex").getAsString(),
                apis.get("Phone_Number1").getAsString(), apis.get("EMail").getAsString(), doca.get("Traveler_Address").getAsString(),
                doca.get("Emergency_Last_name").getAsString(), doca.get("Emergency_Phone").getAsString());
    }

    /** Taps the card's document type and takes the first saved document; returns how many were offered. */
    static int pickSavedDocument(CICheckInActivity activity) {
        card(activity).findViewById(R.id.edit_text_document_type).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<Activity> picker = Robolectric.buildActivity(classOf(intent), intent).setup();
        ListView saved = picker.get().findViewById(R.id.lv_apis_list_saved);
        saved.performItemClick(null, 0, 0);
        AppTestSupport.returnResult(activity, picker.get());
        picker.pause().stop().destroy();
        shadowOf(activity).getNextStartedActivityForResult();
        return saved.getCount();
    }

    /** The screen class a started intent names. */
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Check in, after the member's trips are looked at, as the home screen offers them. */
    static CICheckInActivity openCheckIn(CIMainActivity main) throws Exception {
        Activity trips = AppTestSupport.openMenuRow(main, 1101);
        AppTestSupport.waitFor("trips", () -> !CIPNRStatusManager.getInstance(null).getAllTripData().isEmpty());
        trips.finish();
        return AppTestSupport.openMenuRow(main, 1002);
    }

    @Test
    public void checkInBothPassengers() throws Exception {
        AppTestSupport.forgetStoredBookings();
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, "BB7654321", "Secret#22");
        final CICheckInActivity activity = openCheckIn(main);

        // both passengers of the booking are offered, and both are kept
        AppTestSupport.waitFor("passengers", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = choice.getListView();
        assertEquals(2, names.getCount());
        assertEquals("YU CHEN", names.getItemAtPosition(1));
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_check_in_apis)).getAdapter().getItemCount());
        assertEquals("KAI CHEN", text(card(activity, 0), R.id.tv_name));
        assertEquals("YU CHEN", text(card(activity, 1), R.id.tv_name));

        // KAI, checked in at the airport, and YU, not, cancelled together: refused, and KAI stays checked in
        JsonObject kai = SERVER.get().passenger("ZK4M9T", "KAI", "CHEN");
        kai.addProperty("Is_Check_In", "Y");
        activity.findViewById(R.id.btn_check_in_cancel).performClick();
        AppTestSupport.waitFor("refusal", () -> null == activity.getProgressDialog());
        assertEquals("YU CHEN is not checked in.", AppTestSupport.latestDialogText());
        assertEquals("Y", kai.get("Is_Check_In").getAsString());

        // not before the health declaration is ticked, nor with the cards incomplete
        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        assertFalse(activity.findViewById(R.id.btn_check_in_confirm).isEnabled());
        activity.findViewById(R.id.rlayout_checkbox).performClick();
        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        assertTrue(AppTestSupport.latestDialogText(), AppTestSupport.latestDialogText()
                .contains(activity.getString(R.string.inquiry_input_box_date_of_birth_hint)));

        // the passport scan stops at the document reader's licence check: no scan comes back
        card(activity).findViewById(R.id.iv_camera).performClick();
        Intent scanIntent = shadowOf(activity).getNextStartedActivity();
        ActivityController<Activity> scan = Robolectric.buildActivity(classOf(scanIntent), scanIntent).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(OCRActivity.class, scan.get().getClass());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan.get()).getResultCode());
        assertFalse(shadowOf(scan.get()).getResultIntent().hasExtra("doc_no"));
        scan.pause().stop().destroy();
        shadowOf(activity).getNextStartedActivityForResult();

        // KAI's card keeps the gender it shows (male), YU's is switched to female
        fillCard(activity, 0, "300000002", 0, "886987654321", "kai.chen@example.com", "1 WORLD WAY", "LIN", "886917654321");
        fillCard(activity, 1, "309988776", R.id.radio_female, "886988776655", "yu.chen@example.com", "2 OCEAN PARK", "WANG", "886918776655");
        assertTrue(((RadioButton) card(activity, 0).findViewById(R.id.radio_male)).isChecked());
        assertTrue(((RadioButton) card(activity, 1).findViewById(R.id.radio_female)).isChecked());

        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        AppTestSupport.waitFor("check-in", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("CheckInResult", false));
        assertEquals(activity.getString(R.string.check_in_success), AppTestSupport.latestDialogText());
        assertFalse(activity.findViewById(R.id.btn_check_in_confirm).isEnabled());
        // the stand-in got each card's own data
        assertEquals("300000002 M 886987654321 kai.chen@example.com 1 WORLD WAY LIN 886917654321", kept("KAI"));
        assertEquals("309988776 F 886988776655 yu.chen@example.com 2 OCEAN PARK WANG 886918776655", kept("YU"));

        // the boarding passes follow in the e-wallet: KAI with the seat given at check-in, YU with hers
        CIBoardingPassEWalletFragment fragment = walletShowingYu(main);
        String strPasses = AppTestSupport.texts(AppTestSupport.row(AppTestSupport.findText(fragment.getView(), "YU CHEN")));
        assertTrue(strPasses, strPasses.matches(".*\\[KAI CHEN\\].*\\[31A\\].*\\[YU CHEN\\].*\\[41C\\].*"));

        // KAI's pass deleted, the check-in cancelled and done again: the wallet, opened only then, shows his pass on 31A again
        shadowOf(fragment.getActivity()).getNextStartedActivity();   // the pass's pop-up
        AppTestSupport.deletePassThroughScreens(fragment.getActivity(), "KAI CHEN");
        fragment.getActivity().finish();
        activity.findViewById(R.id.btn_check_in_cancel).performClick();
        AppTestSupport.waitFor("cancellation", () -> !shadowOf(activity).getResultIntent().getBooleanExtra("CheckInResult", true));
        activity.findViewById(R.id.btn_check_in_confirm).performClick();
        AppTestSupport.waitFor("check-in again", () -> shadowOf(activity).getResultIntent().getBooleanExtra("CheckInResult", false));
        activity.finish();
        fragment = walletShowingYu(main);
        strPasses = AppTestSupport.texts(AppTestSupport.row(AppTestSupport.findText(fragment.getView(), "YU CHEN")));
        assertTrue(strPasses, strPasses.matches(".*\\[KAI CHEN\\].*\\[31A\\].*\\[YU CHEN\\].*\\[41C\\].*"));
    }

    /** The e-wallet, once YU's boarding pass shows. */
    private static CIBoardingPassEWalletFragment walletShowingYu(CIMainActivity main) throws Exception {
        CIBoardingPassEWalletFragment fragment = AppTestSupport.openWallet(main);
        AppTestSupport.waitFor("boarding pass", () -> null != fragment.getView()
                && null != AppTestSupport.findText(fragment.getView(), "YU CHEN"));
        return fragment;
    }

    @Test
    public void cancelCheckInTakesThePassAway() throws Exception {
        // MEI LIN is checked in on her flight to Tokyo
        AppTestSupport.forgetStoredBookings();
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        final CICheckInActivity activity = openCheckIn(main);
        AppTestSupport.waitFor("her card", () -> 1 == ((RecyclerView) activity.findViewById(R.id.rv_check_in_apis)).getAdapter().getItemCount());
        assertEquals("MEI LIN", text(card(activity), R.id.tv_name));

        activity.findViewById(R.id.btn_check_in_cancel).performClick();
        AppTestSupport.waitFor("cancellation", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("CheckInResult", true));
        assertEquals(activity.getString(R.string.check_in_cancel_success), AppTestSupport.latestDialogText());
        // a second cancel is refused: she is no longer checked in
        activity.findViewById(R.id.btn_check_in_cancel).performClick();
        AppTestSupport.waitFor("refusal", () -> null == activity.getProgressDialog());
        assertEquals("MEI LIN is not checked in.", AppTestSupport.latestDialogText());

        // the e-wallet, once the server has answered, has no boarding pass for her
        activity.finish();
        final CIContainerActivity wallet = AppTestSupport.openMenuRow(main, 1100);
        AppTestSupport.waitFor("the wallet's answer", () -> ShadowDialog.getLatestDialog() instanceof CIProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(wallet.findViewById(R.id.tv_boarding_pass_empty).isShown());
        assertNull(AppTestSupport.findText(wallet.findViewById(R.id.rv_boarding_pass_list), "MEI LIN"));
    }
}
