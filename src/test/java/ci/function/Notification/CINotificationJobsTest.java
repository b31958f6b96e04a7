package ci.function.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;

import static ci.function.AppTestSupport.findText;
import static ci.function.AppTestSupport.row;

/**
 * The notification centre from the home bar's notification button against the stand-in server: a
 * signed-in member's unread count, gone from the bar when he signs out; a guest's empty list; the
 * member's list, a message's detail, picking messages to delete, the travel advisories tab.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CINotificationJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** The home screen is on top again (after the screen over it closed). */
    private static void backOnTop(CIMainActivity home) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    }

    @Test
    public void homeBarShowsUnreadCount_opensMessages_detail_delete_advisories() throws Exception {
        CIMainActivity home = AppTestSupport.startApp();
        TextView bell = home.findViewById(R.id.tv_nav_right_text);
        AppTestSupport.signInThroughScreens(home, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        backOnTop(home);
        AppTestSupport.waitFor("unread count", () -> "Notifications (2)".equals(bell.getText().toString()));

        // Signed out, the guest's bar shows no count and the guest's list is empty, with no dialog
        // once both its queries are answered.
        AppTestSupport.signOut(home);
        AppTestSupport.waitFor("guest's count", () -> "Notifications".equals(bell.getText().toString()));
        bell.performClick();
        CINotificationListActivity guestList = AppTestSupport.next(home, CINotificationListActivity.class);
        AppTestSupport.waitFor("answers", () -> 0 == ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount());
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog over the guest's list", null == dialog || !dialog.isShowing());
        assertEquals(0, ((RecyclerView) guestList.findViewById(R.id.rv_content)).getAdapter().getItemCount());
        guestList.finish();
        AppTestSupport.signInThroughScreens(home, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        backOnTop(home);
        AppTestSupport.waitFor("unread count again", () -> "Notifications (2)".equals(bell.getText().toString()));

        bell.performClick();
        CINotificationListActivity list = AppTestSupport.next(home, CINotificationListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        AppTestSupport.waitFor("messages", () -> null != findText(rv, "Trip reminder"));
        assertNotNull(AppTestSupport.texts(rv), findText(rv, "Miles added"));
        assertNull("another member's message", findText(rv, "Welcome"));

        // A message opens its detail; an unread one for a result, so the list reloads.
        row(findText(rv, "Trip reminder")).findViewById(R.id.layout_notification).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CINotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("LoadCustomHTML", detail.getStringExtra("NotificationType"));
        assertEquals("Your flight to Tokyo leaves on 15 January.", detail.getStringExtra("NotificationUrl"));
        Robolectric.buildActivity(CINotificationDetailActivity.class, detail).setup();

        // Edit -> delete -> the picker offers "Select all" on its bar; pick "Miles added" -> confirm.
        list.findViewById(R.id.tv_nav_edit).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(menu.getListView().getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        CINotifySelectItemActivity select = AppTestSupport.next(list, CINotifySelectItemActivity.class);
        TextView selectAll = select.findViewById(R.id.tv_nav_right_text);
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        assertEquals(select.getString(R.string.electronic_periodical_nav_bar_all_select), selectAll.getText().toString());
        RecyclerView rvSelect = select.findViewById(R.id.rv_content);
        row(findText(rvSelect, "Miles added")).performClick();
        select.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.returnResult(list, select);
        AppTestSupport.waitFor("deleted", () -> null == findText(rv, "Miles added"));
        assertNotNull(findText(rv, "Trip reminder"));

        // The travel advisories tab lists the advisories in place of the messages.
        list.findViewById(R.id.fl_select).findViewById(R.id.rl_right_bg).performClick();
        RecyclerView advisories = list.findViewById(R.id.rv_travel_alert);
        assertEquals(View.VISIBLE, advisories.getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        AppTestSupport.waitFor("advisories", () -> null != findText(advisories, "Typhoon season"));

        // Back home, the bar counts what is still unread: nothing.
        list.finish();
        backOnTop(home);
        AppTestSupport.waitFor("count read", () -> "Notifications".equals(bell.getText().toString()));
    }
}
