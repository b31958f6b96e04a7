package ci.function.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.miletra.mobile30.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ci.function.Main.item.BCBPData;
import ci.function.Main.item.BCBPItem;

/**
 * Self bag drop entry: the boarding passes go to the bag drop SDK as a BCBPList and a session
 * starts with the app's credentials; without them only a warning shows and confirming closes.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIBaggageDropJobsTest {

    /** A one-leg boarding pass in the IATA bar-coded boarding pass layout. */
    private static final String BCBP = "M1LIN/MEI             EQX7P2L TPENRTCI 0100 015Y032A0001 100";

    @Test
    public void bagDropStartsWithBoardingPasses() {
        List<BCBPItem> items = new ArrayList<>();
        items.add(new BCBPItem(BCBP));
        String strJson = new Gson().toJson(new BCBPData(items));
        assertTrue(strJson, strJson.contains("\"BCBPList\":[{\"BCBP\":\"M1LIN/MEI"));

        // the kiosk connection itself is the bag drop SDK's own job; here the service is not bound
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
                org.robolectric.RuntimeEnvironment.getApplication(), com.obvonia.ssbd.service.WebSocketService.class));
        Intent intent = new Intent().putExtra("APP_ID", "app").putExtra("APP_KEY", "key").putExtra("BOARDING_LIST", strJson);
        BaggageDropActivity activity = Robolectric.buildActivity(BaggageDropActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        com.obvonia.ssbd.SelfBagDropCore core = com.obvonia.ssbd.SelfBagDropCore.getInstance();
        assertEquals(activity, core.baseApp);
        assertEquals(BCBP, core.bcbpList.get(0));
    }

    @Test
    public void bagDropRefusedWithoutCredentials() {
        BaggageDropActivity activity = Robolectric.buildActivity(BaggageDropActivity.class, new Intent().putExtra("APP_ID", "app")).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
