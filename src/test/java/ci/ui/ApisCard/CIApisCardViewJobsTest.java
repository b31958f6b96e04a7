package ci.ui.ApisCard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ci.ui.ApisCard.item.CIApisCardViewItem;

/**
 * The APIS list screen's card: one row per person and per address, and each tap reports its row.
 */
@RunWith(RobolectricTestRunner.class)
public class CIApisCardViewJobsTest {

    private final StringBuilder m_clicks = new StringBuilder();

    @Test
    public void rowsShowTheItemsAndReportTheirPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CIApisCardView card = new CIApisCardView(activity);
        card.setMyApisView();
        card.uiSetOnParameterAndListener(new CIApisCardView.OnPersonalApisCardViewListener() {
            public void OnAddressClick(int position) { m_clicks.append("A").append(position); }
            public void OnPersonalAPISDetailClick(int position) { m_clicks.append("P").append(position); }
            public void OnAddPersonalAPISClick() { m_clicks.append("+"); }
        });
        card.setData(new ArrayList<>(Arrays.asList(new CIApisCardViewItem("AN LIN", "Passport", "AN", "LIN"),
                        new CIApisCardViewItem("MEI WU", "ID card", "MEI", "WU"))),
                new ArrayList<>(Arrays.asList(new CIApisCardViewItem("Address", "California"))));

        LinearLayout apis = (LinearLayout) card.findViewById(R.id.ll_apis_list);
        LinearLayout address = (LinearLayout) card.findViewById(R.id.ll_address_list);
        assertEquals(2, apis.getChildCount());
        assertEquals("MEI WU", ((TextView) apis.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        apis.getChildAt(1).performClick();
        address.getChildAt(0).performClick();
        card.findViewById(R.id.rl_add_apis).performClick();
        assertEquals("P1A0+", m_clicks.toString());
    }
}
