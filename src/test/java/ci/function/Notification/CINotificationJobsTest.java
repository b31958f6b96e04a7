package ci.function.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ci.function.ScraTestSupport;

import static ci.function.ScraTestSupport.findText;
import static ci.function.ScraTestSupport.row;
import stubs.wsserver.WSStandInServer;

/**
 * The notification center of a signed-in member against the stand-in server: the list, a message's
 * detail, and picking messages to delete.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CINotificationJobsTest {

    private static WSStandInServer s_server;

    @BeforeClass
    public static void startServer() throws Exception {
        s_server = ScraTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        s_server.stop();
    }

    @Test
    public void listShowsMemberMessages_detailOpens_pickedMessageIsDeleted() throws Exception {
        ScraTestSupport.signInMember();
        CINotificationListActivity list = Robolectric.buildActivity(CINotificationListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        ScraTestSupport.waitFor("messages", () -> null != findText(rv, "Trip reminder"));
        assertNotNull(ScraTestSupport.texts(rv), findText(rv, "Miles added"));
        assertNull("another member's message", findText(rv, "Welcome"));

        // A message opens its detail; an unread one for a result, so the list reloads.
        row(findText(rv, "Trip reminder")).findViewById(R.id.layout_notification).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CINotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("LoadCustomHTML", detail.getStringExtra("NotificationType"));
        assertEquals("Your flight to Tokyo leaves on 15 January.", detail.getStringExtra("NotificationUrl"));
        Robolectric.buildActivity(CINotificationDetailActivity.class, detail).setup();

        // Edit -> delete -> pick "Miles added" -> confirm.
        list.findViewById(R.id.tv_nav_edit).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(menu.getListView().getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CINotifySelectItemActivity.class.getName(), pick.intent.getComponent().getClassName());
        CINotifySelectItemActivity select = Robolectric.buildActivity(CINotifySelectItemActivity.class, pick.intent).setup().get();
        RecyclerView rvSelect = select.findViewById(R.id.rv_content);
        row(findText(rvSelect, "Miles added")).performClick();
        select.findViewById(R.id.btn_ok).performClick();
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        ScraTestSupport.waitFor("deleted", () -> null == findText(rv, "Miles added"));
        assertNotNull(findText(rv, "Trip reminder"));
    }
}
