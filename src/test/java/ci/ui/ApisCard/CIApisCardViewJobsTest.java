package ci.ui.ApisCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import ci.function.ScraTestSupport;
import ci.function.SettingApis.CIAPISDocmuntTypeSelectMenuActivity;
import ci.function.SettingApis.CIApisDbManager;
import ci.function.SettingApis.CIApisListActivity;
import ci.function.SettingApis.CIApisListSingleActivity;
import ci.function.SettingApis.CIPersonalAddAPISActivity;
import ci.ws.Models.entities.CIApisEntity;
import stubs.wsserver.WSStandInServer;

/**
 * The Travel documents list's card (menu id 1303): one row per person with that person's
 * documents and one row for the addresses, each opening its own list, and the add row opening the
 * document types.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIApisCardViewJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    private static CIApisEntity document(String strFirst, String strLast, String strNo) {
        CIApisEntity entity = new CIApisEntity();
        entity.doc_type = "P";
        entity.doc_no = strNo;
        entity.doc_expired_date = "2031-05-31";
        entity.issue_country = "TWN";
        entity.nationality = "TWN";
        entity.first_name = strFirst;
        entity.last_name = strLast;
        return entity;
    }

    @Test
    public void rowsOpenTheirLists() throws Exception {
        // two passports and an address saved earlier
        CIApisDbManager db = CIApisDbManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertApis(document("AN", "LIN", "300000011"));
        db.insertApis(document("MEI", "WU", "300000012"));
        CIApisEntity address = new CIApisEntity();
        address.addr_state = "CA";
        address.addr_city = "Los Angeles";
        address.addr_street = "1 World Way";
        address.addr_zipcode = "90045";
        db.insertAdress(address);

        CIApisListActivity list = ScraTestSupport.openMenuRow(ScraTestSupport.startApp(), 1303);
        LinearLayout apis = list.findViewById(R.id.ll_apis_list);
        LinearLayout addresses = list.findViewById(R.id.ll_address_list);
        assertEquals(ScraTestSupport.texts(apis), 2, apis.getChildCount());
        assertEquals("MEI WU", ((TextView) apis.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("TaiwanPassport", ((TextView) apis.getChildAt(1).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("California", ((TextView) addresses.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());

        apis.getChildAt(1).performClick();
        Intent person = shadowOf(list).getNextStartedActivity();
        assertEquals(CIApisListSingleActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("MEI", person.getStringExtra("APIS_First_Name"));
        addresses.getChildAt(0).performClick();
        Intent address2 = shadowOf(list).getNextStartedActivity();
        assertEquals(CIPersonalAddAPISActivity.CIFilterListAPISType.ADDRESS, address2.getSerializableExtra("APIS_Select_Filter"));
        list.findViewById(R.id.rl_add_apis).performClick();
        assertEquals(CIAPISDocmuntTypeSelectMenuActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
