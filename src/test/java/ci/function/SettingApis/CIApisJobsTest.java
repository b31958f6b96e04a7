/*
 * Adds an address through the travel-documents screens: the menu row, the document-type menu, the
 * address form with its state and nationality pickers, and back to the list. Each screen is taken
 * from the one that started it, and the test hands each picker's result back to the form by hand.
 */
package ci.function.SettingApis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.miletra.mobile30.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import ci.function.Checkin.OCRActivity;
import ci.function.AppTestSupport;
import ci.ui.TextField.CIApisDocmuntTextFieldFragment;
import ci.ws.Presenter.CIAPISPresenter;
import android.widget.LinearLayout;
import ci.function.Signup.CINationalitySelectMenuActivity;

/**
 * Travel documents (More Services > Travel information > Travel documents, menu id 1303) against
 * the stand-in server: adding an address lists the document types on the menu's first open, takes
 * the state from its picker, saves and shows the address on the list.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIApisJobsTest {

    /**
     * Being a class rule, one server instance serves this class.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Test
    public void addAddressFromTravelDocuments() throws Exception {
        CIApisListActivity list = AppTestSupport.openMenuRow(AppTestSupport.startApp(), 1303);
        list.findViewById(R.id.rl_add_apis).performClick();
        final CIAPISDocmuntTypeSelectMenuActivity types = AppTestSupport.next(list, CIAPISDocmuntTypeSelectMenuActivity.class);
        // the types are there on the menu's first open
        final ListView lv = types.findViewById(R.id.lv_apis_document_type);
        // The types arrive asynchronously, so the test waits for the list to fill. It then expects
        // exactly three types, with "Address" at position 1.
        AppTestSupport.waitFor("document types", () -> lv.getCount() > 0);
        assertEquals(3, lv.getCount());
        assertEquals("Address", lv.getItemAtPosition(1));
        // The row view is passed as null, while the position and id are both 1, which selects the
        // Address row.
        lv.performItemClick(null, 1, 1);
        CIPersonalAddAPISActivity form = AppTestSupport.next(types, CIPersonalAddAPISActivity.class);

        // the state comes from the state picker, the rest is typed
        AppTestSupport.firstEditText(form.findViewById(R.id.flayout_address_city_stat)).performClick();
        CIApisStateSelectMenuActivity states = AppTestSupport.next(form, CIApisStateSelectMenuActivity.class);
        // The state picker uses the same list id as the type menu.
        ListView lvState = states.findViewById(R.id.lv_apis_document_type);
        assertEquals("California", lvState.getItemAtPosition(0));
        lvState.performItemClick(null, 0, 0);
        // The form shows the state only after the picker's result has been delivered to it.
        AppTestSupport.returnResult(form, states);
        assertEquals("California", AppTestSupport.firstEditText(form.findViewById(R.id.flayout_address_city_stat)).getText().toString());
        AppTestSupport.firstEditText(form.findViewById(R.id.flayout_address_county)).setText("Los Angeles");
        AppTestSupport.firstEditText(form.findViewById(R.id.flayout_address_street)).setText("1 World Way");
        AppTestSupport.firstEditText(form.findViewById(R.id.flayout_address_zipcode)).setText("90045");
        AppTestSupport.firstEditText(form.findViewById(R.id.flayout_phone)).setText("886912345678");
        AppTestSupport.firstEditText(form.findViewById(R.id.flayout_email)).setText("mei.lin@example.com");
        AppTestSupport.firstEditText(form.findViewById(R.id.flayout_emergency_name)).setText("LIN");
        AppTestSupport.firstEditText(form.findViewById(R.id.flayout_emergency_nationality)).performClick();
        CINationalitySelectMenuActivity countries = AppTestSupport.next(form, CINationalitySelectMenuActivity.class);
        ListView lvCountry = countries.findViewById(R.id.lv_menu);
        // The first country row is picked, whichever country it is; the test only needs some
        // nationality filled in.
        lvCountry.performItemClick(null, 0, 0);
        AppTestSupport.returnResult(form, countries);
        AppTestSupport.firstEditText(form.findViewById(R.id.flayout_emergency_phone)).setText("886911111111");
        // The finish button is looked up inside the container because the id alone might match
        // another view.
        form.findViewById(R.id.container).findViewById(R.id.btn_finish).performClick();

        // back on the list, the address has its row
        CIApisListActivity back = AppTestSupport.next(form, CIApisListActivity.class);
        LinearLayout address = (LinearLayout) back.findViewById(R.id.ll_address_list);
        // Exactly one address row is expected. If the check fails, the message shows the texts
        // that are in the list.
        assertEquals(AppTestSupport.texts(address), 1, address.getChildCount());
    }
}
