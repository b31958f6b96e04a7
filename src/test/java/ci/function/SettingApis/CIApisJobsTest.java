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
import ci.function.ScraTestSupport;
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

    @ClassRule
    public static final ScraTestSupport.Server SERVER = new ScraTestSupport.Server();

    @Test
    public void addAddressFromTravelDocuments() throws Exception {
        CIApisListActivity list = ScraTestSupport.openMenuRow(ScraTestSupport.startApp(), 1303);
        list.findViewById(R.id.rl_add_apis).performClick();
        final CIAPISDocmuntTypeSelectMenuActivity types = ScraTestSupport.next(list, CIAPISDocmuntTypeSelectMenuActivity.class);
        // the types are there on the menu's first open
        final ListView lv = types.findViewById(R.id.lv_apis_document_type);
        ScraTestSupport.waitFor("document types", () -> lv.getCount() > 0);
        assertEquals(3, lv.getCount());
        assertEquals("Address", lv.getItemAtPosition(1));
        lv.performItemClick(null, 1, 1);
        CIPersonalAddAPISActivity form = ScraTestSupport.next(types, CIPersonalAddAPISActivity.class);

        // the state comes from the state picker, the rest is typed
        ScraTestSupport.firstEditText(form.findViewById(R.id.flayout_address_city_stat)).performClick();
        CIApisStateSelectMenuActivity states = ScraTestSupport.next(form, CIApisStateSelectMenuActivity.class);
        ListView lvState = states.findViewById(R.id.lv_apis_document_type);
        assertEquals("California", lvState.getItemAtPosition(0));
        lvState.performItemClick(null, 0, 0);
        ScraTestSupport.returnResult(form, states);
        assertEquals("California", ScraTestSupport.firstEditText(form.findViewById(R.id.flayout_address_city_stat)).getText().toString());
        ScraTestSupport.firstEditText(form.findViewById(R.id.flayout_address_county)).setText("Los Angeles");
        ScraTestSupport.firstEditText(form.findViewById(R.id.flayout_address_street)).setText("1 World Way");
        ScraTestSupport.firstEditText(form.findViewById(R.id.flayout_address_zipcode)).setText("90045");
        ScraTestSupport.firstEditText(form.findViewById(R.id.flayout_phone)).setText("886912345678");
        ScraTestSupport.firstEditText(form.findViewById(R.id.flayout_email)).setText("mei.lin@example.com");
        ScraTestSupport.firstEditText(form.findViewById(R.id.flayout_emergency_name)).setText("LIN");
        ScraTestSupport.firstEditText(form.findViewById(R.id.flayout_emergency_nationality)).performClick();
        CINationalitySelectMenuActivity countries = ScraTestSupport.next(form, CINationalitySelectMenuActivity.class);
        ListView lvCountry = countries.findViewById(R.id.lv_menu);
        lvCountry.performItemClick(null, 0, 0);
        ScraTestSupport.returnResult(form, countries);
        ScraTestSupport.firstEditText(form.findViewById(R.id.flayout_emergency_phone)).setText("886911111111");
        form.findViewById(R.id.container).findViewById(R.id.btn_finish).performClick();

        // back on the list, the address has its row
        CIApisListActivity back = ScraTestSupport.next(form, CIApisListActivity.class);
        LinearLayout address = (LinearLayout) back.findViewById(R.id.ll_address_list);
        assertEquals(ScraTestSupport.texts(address), 1, address.getChildCount());
    }
}
