package ci.function.SettingApis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.miletra.mobile30.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.HashSet;

import ci.function.Checkin.OCRActivity;
import ci.function.ScraTestSupport;
import ci.ui.TextField.CIApisDocmuntTextFieldFragment;
import ci.ws.Models.entities.CIApisDocmuntTypeEntity;
import ci.ws.Presenter.CIAPISPresenter;
import stubs.wsserver.WSStandInServer;

/**
 * Travel documents (menu id 1303): adding one from the list picks its type (types from the
 * stand-in server) and opens the add screen for it; a form's type and state pickers return the
 * pick; the passport scan stops at the document reader's licence check.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIApisJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    @Before
    public void loadApisLists() throws Exception {
        ScraTestSupport.waitFor("APIS lists", () -> !CIAPISPresenter.getInstance().fetchAllApisList().isEmpty());
    }

    @Test
    public void addTravelDocumentFromList() {
        assertEquals(CIApisListActivity.class, ScraTestSupport.route(1303).clazz);
        Bundle bundle = new Bundle();
        bundle.putSerializable("APIS_TYPE", CIApisDocmuntTextFieldFragment.EType.Personal);
        bundle.putSerializable("APIS_From", CIAPISDocmuntTypeSelectMenuActivity.CIFromAPISType.APIS_LIST);
        bundle.putSerializable("APIS_Select_Filter", CIPersonalAddAPISActivity.CIFilterListAPISType.BOTH_APIS_ADDR);
        CIAPISDocmuntTypeSelectMenuActivity picker = Robolectric.buildActivity(CIAPISDocmuntTypeSelectMenuActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        ListView lv = picker.findViewById(R.id.lv_apis_document_type);
        assertEquals(3, lv.getAdapter().getCount());
        lv.performItemClick(lv, 0, 0);
        Intent add = shadowOf(picker).getNextStartedActivity();
        assertEquals(CIPersonalAddAPISActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("P", add.getStringExtra("DOCUMUNT_TYPE"));
        assertEquals(CIPersonalAddAPISActivity.CIPersonalAddAPISType.ADD_MY_APIS, add.getSerializableExtra("APIS_Is_Edit"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void typeAndStatePickersReturnThePick() {
        HashSet<String> filter = new HashSet<>();
        filter.add("A");
        Intent intent = new Intent().putExtra("ActivityFilterList", filter).putExtra("position", 2)
                .putExtra("APIS_From", CIAPISDocmuntTypeSelectMenuActivity.CIFromAPISType.APIS_EDIT);
        CIAPISDocmuntTypeSelectMenuActivity picker = Robolectric.buildActivity(CIAPISDocmuntTypeSelectMenuActivity.class, intent).setup().get();
        ListView lv = picker.findViewById(R.id.lv_apis_document_type);
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(lv, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("C", shadowOf(picker).getResultIntent().getStringExtra("DOCUMUNT_TYPE"));
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("position", -1));

        CIApisStateSelectMenuActivity states = Robolectric.buildActivity(CIApisStateSelectMenuActivity.class,
                new Intent().putExtra("position", 0)).setup().get();
        ListView lvState = states.findViewById(R.id.lv_apis_document_type);
        assertTrue(lvState.getAdapter().getCount() > 0);
        lvState.performItemClick(lvState, 0, 0);
        assertFalse(shadowOf(states).getResultIntent().getStringExtra("STATE_CODE").isEmpty());
    }

    @Test
    public void passportScanStopsAtLicenceCheck() {
        Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        bundle.putString("name", "MEI LIN");
        bundle.putString("documentType", "P");
        OCRActivity ocr = Robolectric.buildActivity(OCRActivity.class, new Intent().putExtras(bundle)).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // the licence is refused: the reader stays uninitialised, no scan result is set and the
        // loading dialog is left up
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ocr).getResultCode());
        assertEquals(null, shadowOf(ocr).getResultIntent());
    }

    @Test
    public void stationsAndDocumentFilterRules() {
        assertTrue(CIAPISDef.bIsHKGStation("hkg"));
        assertTrue(CIAPISDef.bIsTWNStation("TPE") && CIAPISDef.bIsUSAStation("LAX") && CIAPISDef.bIsCANStation("YVR"));
        assertFalse(CIAPISDef.bIsCNStation("NRT") || CIAPISDef.bIsTWNStation(null));
        ArrayList<CIApisDocmuntTypeEntity> all = new ArrayList<>();
        all.add(new CIApisDocmuntTypeEntity("P", ""));
        all.add(new CIApisDocmuntTypeEntity("C", "CAN"));
        all.add(new CIApisDocmuntTypeEntity("C", "USA"));
        HashSet<CIApisDocmuntTypeEntity> select = new HashSet<>();
        select.add(new CIApisDocmuntTypeEntity("C", "USA"));
        assertEquals("USA", CIAPISDocmuntTypeSelectMenuActivity.filterTypes(all, null, select).get(0).issued_country);
        assertEquals(1, CIAPISDocmuntTypeSelectMenuActivity.filterTypes(all, null, select).size());
        assertEquals(3, CIAPISDocmuntTypeSelectMenuActivity.filterTypes(all, null, null).size());
    }
}
