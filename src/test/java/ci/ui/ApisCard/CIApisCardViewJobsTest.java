/*
 * Puts one address straight into the APIS database, saves two passports through the app's screens,
 * and then checks the list activity those saves end on: the row count and text, the intent each
 * row starts, and the Edit and Delete actions on the second passport's card. Every started intent
 * is read off the shadow before the next click, because getNextStartedActivity takes the intent
 * out of the queue it reads from.
 */
package ci.ui.ApisCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import ci.function.SettingApis.CIAPISDocmuntTypeSelectMenuActivity;
import ci.function.SettingApis.CIApisDbManager;
import ci.function.SettingApis.CIApisInfoActivity;
import ci.function.SettingApis.CIApisListActivity;
import ci.function.SettingApis.CIApisListSingleActivity;
import ci.function.SettingApis.CIPersonalAddAPISActivity;
import ci.ws.Models.entities.CIApisEntity;

/**
 * The Travel documents list's card (menu id 1303): one row per person with that person's
 * documents and one row for the addresses, each opening its own list, and the add row opening the
 * document types; a document's card offers Edit and Delete by their words, and Delete (confirmed)
 * takes the document off the list.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIApisCardViewJobsTest {

    /**
     * As a ClassRule, the server is shared by every test in the class.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @Test
    public void rowsOpenTheirLists() throws Exception {
        // an address saved earlier, then two passports saved through the add screen
        CIApisDbManager db = CIApisDbManager.getInstance(RuntimeEnvironment.getApplication());
        // The address is written to the database directly, so it is already there when the list
        // first loads.
        CIApisEntity address = new CIApisEntity();
        address.addr_state = "CA";
        address.addr_city = "Los Angeles";
        address.addr_street = "1 World Way";
        address.addr_zipcode = "90045";
        db.insertAdress(address);
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.savePassportThroughScreens(main, "AN", "LIN", main.getString(R.string.male), "300000011");
        // The second save returns the list activity it ends on, and both passports show on that
        // list, so the first call's return value is not kept.
        CIApisListActivity list = AppTestSupport.savePassportThroughScreens(main, "MEI", "WU", main.getString(R.string.female), "300000012");
        LinearLayout apis = list.findViewById(R.id.ll_apis_list);
        LinearLayout addresses = list.findViewById(R.id.ll_address_list);
        // There are two rows, one per person, each holding that person's documents; the list's
        // texts serve as the failure message.
        assertEquals(AppTestSupport.texts(apis), 2, apis.getChildCount());
        // The test expects rows in save order, so MEI WU, saved second, is at index 1.
        assertEquals("MEI WU", ((TextView) apis.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("TaiwanPassport", ((TextView) apis.getChildAt(1).findViewById(R.id.tvContent)).getText().toString());
        // The stored state code CA is shown as its full name, California.
        assertEquals("California", ((TextView) addresses.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());

        // The person row starts the single-person list and passes the first name in the
        // APIS_First_Name extra.
        apis.getChildAt(1).performClick();
        Intent person = shadowOf(list).getNextStartedActivity();
        assertEquals(CIApisListSingleActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("MEI", person.getStringExtra("APIS_First_Name"));
        addresses.getChildAt(0).performClick();
        Intent address2 = shadowOf(list).getNextStartedActivity();
        // The address row's intent carries the ADDRESS filter value under APIS_Select_Filter.
        assertEquals(CIPersonalAddAPISActivity.CIFilterListAPISType.ADDRESS, address2.getSerializableExtra("APIS_Select_Filter"));
        list.findViewById(R.id.rl_add_apis).performClick();
        assertEquals(CIAPISDocmuntTypeSelectMenuActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // MEI WU's passport card: Edit opens the form, Delete asks and takes it off the list
        CIApisListSingleActivity mei = Robolectric.buildActivity(CIApisListSingleActivity.class, person).setup().get();
        ((ListView) mei.findViewById(R.id.lv_apis_list)).performItemClick(null, 0, 0);
        // The item click at position 0 opens the first document's card, and next builds the
        // activity that mei started.
        CIApisInfoActivity card = AppTestSupport.next(mei, CIApisInfoActivity.class);
        // Edit and Delete are found by their displayed words inside the card area, so the tapped
        // view depends on those string resources.
        AppTestSupport.tap(AppTestSupport.findText(card.findViewById(R.id.fl_my_apis), card.getString(R.string.edit)));
        assertEquals(CIPersonalAddAPISActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.tap(AppTestSupport.findText(card.findViewById(R.id.fl_my_apis), card.getString(R.string.delete_apis_delete)));
        // Delete asks first, and only confirming the alert removes the document and returns to the
        // list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        // The list built after the delete holds one row, AN LIN's, because MEI WU had no other
        // document.
        LinearLayout left = AppTestSupport.next(card, CIApisListActivity.class).findViewById(R.id.ll_apis_list);
        assertEquals(AppTestSupport.texts(left), 1, left.getChildCount());
    }
}
