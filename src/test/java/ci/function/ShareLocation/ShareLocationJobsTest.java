package ci.function.ShareLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ci.function.AppTestSupport.follow;
import static ci.function.AppTestSupport.next;
import static ci.function.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import ci.function.Core.CIApplication;
import ci.function.Main.CIMainActivity;
import ci.function.ShareLocation.LoactionMap.CILocationMapActivity;
import ci.function.ShareLocation.LoactionMap.CILocationQRCodeActivity;
import ci.function.ShareLocation.ScanQRCode.CILocationScanQRCodeActivity;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.dialog.CIAlertDialog;
import ci.ws.Models.entities.CIInquiryGPSGroupListResp;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import ci.function.AppTestSupport;
import ci.ui.ShareLocation.CIInviteDialog;
import ci.ui.ShareLocation.CISlideSwitchView;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.zxing.ReaderException;
import com.miletra.mobile30.LocationService;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.GraphicsMode;

/**
 * Group location sharing from the side menu against the stand-in server: the member creates a
 * group for one of the flights; the leader invites by QR code, a traveller joins by scanning it
 * (a picture file stands in for the camera) and the leader approves; members on the map; group
 * settings; closing the group.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = {ShareLocationJobsTest.DeviceStandIns.PlayServices.class, ShareLocationJobsTest.DeviceStandIns.MapFragment.class, ShareLocationJobsTest.DeviceStandIns.Icons.class,
        ShareLocationJobsTest.DeviceStandIns.Camera.class, ShareLocationJobsTest.DeviceStandIns.Scanner.class, ShareLocationJobsTest.DeviceStandIns.Pictures.class})
public class ShareLocationJobsTest {

    /** A fresh server for each test, so each starts without groups. */
    @Rule
    public final AppTestSupport.Server m_server = new AppTestSupport.Server();

    /** The member signs in on this device. */
    @Before
    public void device() throws Exception {
        CILocationManager.m_Instance = null;
        AppTestSupport.signInOnLocationDevice(true);
    }

    static void member(boolean bLoggedIn) {
        CIApplication.getLoginInfo().SetLoginStatus(bLoggedIn);
    }

    static View row(Activity activity, int id, int position) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The member creates a group from the list and is back on the list, which shows it. */
    public static void createGroup(CIShareLocationActivity list) throws Exception {
        CICreateGroupActivity create = fillCreateForm(list, "2027-01-14", "12:00");
        create.findViewById(R.id.btn_create_group).performClick();
        waitFor("group created", create::isFinishing);
        list.onResume();
        waitFor("list refresh", () -> rows(list, R.id.rvContent) == 1);
    }

    /** The leader's map screen of a new group, opened from the group list. */
    static ActivityController<CILocationMapActivity> leaderOpensNewGroup() throws Exception {
        CIShareLocationActivity list = openFromMenu();
        createGroup(list);
        row(list, R.id.rvContent, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CILocationMapActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<CILocationMapActivity> map = Robolectric.buildActivity(CILocationMapActivity.class, open).setup();
        waitFor("members on the map", () -> rows(map.get(), R.id.rvContent) == 1);
        // The map's first position poll (on its timer thread) must be answered before the QR code is
        // asked for: an answer landing after it would take the "back from the QR code" reload early.
        waitFor("first position poll", () -> ((TextView) row(map.get(), R.id.rvContent, 0).findViewById(R.id.tvUpdateTime)).length() > 0);
        shadowOf(map.get()).clearNextStartedActivities();
        return map;
    }

    static CITextFieldFragment field(FragmentActivity activity, int id) {
        return (CITextFieldFragment) activity.getSupportFragmentManager().findFragmentById(id);
    }

    static int rows(Activity activity, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        return adapter.getItemCount();
    }

    /**
     * The share-location screen, opened from the app's start: More Services > Share location,
     * agreeing to the location notice when it is asked.
     */
    public static CIShareLocationActivity openFromMenu() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        shadowOf(main).clearNextStartedActivities();
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.tv_tab_more_services).performClick();
        AppTestSupport.tap(AppTestSupport.findText(main.findViewById(R.id.fl_home_content),
                main.getString(R.string.base_menu_share_location)));
        Dialog notice = ShadowDialog.getLatestDialog();
        if (before != notice && null != notice && notice.isShowing()) {
            notice.findViewById(R.id.btn_alert_confirm).performClick();
        }
        AppTestSupport.waitForDelayedScreen("share location", main);
        CIShareLocationActivity list = AppTestSupport.next(main, CIShareLocationActivity.class);
        waitFor("group list", () -> null == list.getProgressDialog());
        return list;
    }

    /** Fills the create-group form for the member's first flight; returns the form. */
    static CICreateGroupActivity fillCreateForm(CIShareLocationActivity list, String strDate, String strTime) throws Exception {
        list.findViewById(R.id.tv_nav_add).performClick();
        CICreateGroupActivity create = next(list, CICreateGroupActivity.class);
        field(create, R.id.fl_my_nickname).setText("Mei");
        field(create, R.id.fl_group_name).setText("Tokyo trip");
        assertFalse(create.findViewById(R.id.btn_create_group).isEnabled());

        // The flight comes from the flight picker, filled from the member's trips on the server.
        CITextFieldFragment flight = field(create, R.id.fl_group_flight);
        flight.onClick(flight.getView());
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(CIGroupChooseFlightActivity.class.getName(), pick.intent.getComponent().getClassName());
        CIGroupChooseFlightActivity choose = Robolectric.buildActivity(CIGroupChooseFlightActivity.class, pick.intent).setup().get();
        RecyclerView rv = choose.findViewById(R.id.rv_content);
        waitFor("flights", () -> rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        choose.findViewById(R.id.btn_confirm).performClick();
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        ShadowLooper.idleMainLooper();

        field(create, R.id.fl_group_close_date).setText(strDate);
        field(create, R.id.fl_group_close_time).setText(strTime);
        assertTrue(create.findViewById(R.id.btn_create_group).isEnabled());
        return create;
    }

    static ShadowActivity.IntentForResult s_scanIntent;

    /** Opens the scanner from the list's scan button and gives it the picture as the photo picked. */
    static CILocationScanQRCodeActivity scanPicture(CIShareLocationActivity list, File picture) {
        list.findViewById(R.id.tv_nav_scan).performClick();
        s_scanIntent = shadowOf(list).getNextStartedActivityForResult();
        CILocationScanQRCodeActivity scan = Robolectric.buildActivity(CILocationScanQRCodeActivity.class, s_scanIntent.intent).setup().get();
        AppTestSupport.pickPicture(scan, picture);
        return scan;
    }

    /** The scanner's alert that the code belongs to no valid group, waited for. */
    static void refused(CILocationScanQRCodeActivity scan) throws InterruptedException {
        waitFor("refusal", () -> ShadowDialog.getLatestDialog() instanceof CIAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(scan.getString(R.string.share_location_no_valid_group),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString());
    }

    /** The map's fragment after a second of polls. */
    static Fragment settled(FragmentActivity map) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return map.getSupportFragmentManager().findFragmentById(R.id.fl_map);
    }

    /** Drawn with the platform's own text measuring (native graphics), so a cut title shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberCreatesGroupForFlightFromMenu() throws Exception {
        CIShareLocationActivity list = openFromMenu();
        assertEquals(View.VISIBLE, list.findViewById(R.id.clEmpty).getVisibility());
        // The empty list's hint names the button that adds a group; the title is shown whole.
        String strAdd = ((TextView) list.findViewById(R.id.tv_nav_add)).getText().toString();
        assertTrue(((TextView) list.findViewById(R.id.tvEmptyContent)).getText().toString().startsWith("Tap " + strAdd + " "));
        TextView title = list.findViewById(R.id.tv_navigation_title);
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        // The chosen "Create group" tab shows its label in the tab colour on its white background.
        TextView createTab = list.findViewById(R.id.tvCreate);
        assertTrue(createTab.isSelected());
        assertEquals(list.getColor(R.color.french_blue), createTab.getCurrentTextColor());

        // Turning SOS on is sent to the server, and the notice bar shows.
        ((CISlideSwitchView) list.findViewById(R.id.ssvSOS)).toggle();
        waitFor("SOS sent", () -> View.VISIBLE == list.findViewById(R.id.clToast).getVisibility());

        CICreateGroupActivity create = fillCreateForm(list, "2027-01-14", "12:00");
        // The whole form has room: the close date and time and the Create button are laid out.
        for (int id : new int[]{R.id.fl_group_close_date, R.id.fl_group_close_time, R.id.btn_create_group}) {
            assertTrue(create.findViewById(id).getHeight() > 0);
        }
        create.findViewById(R.id.btn_create_group).performClick();
        waitFor("group created", create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // Back on the list, the refresh shows the new group under the created tab, and the
        // background location service starts for it.
        list.onResume();
        waitFor("list refresh", () -> rows(list, R.id.rvContent) == 1);
        CIInquiryGPSGroupListResp.Groups group = CILocationManager.getInstance(list).getGroupList(true).get(0);
        assertEquals("Tokyo trip", group.trip_name);
        assertEquals("1 person", ((TextView) row(list, R.id.rvContent, 0).findViewById(R.id.tvPersonNum)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.clEmpty).getVisibility());
        assertEquals(LocationService.ACTION_START, AppTestSupport.lastStartedService().getAction());
    }

    @Test
    public void closeTimeOutsideTheFlightWindowIsRefused() throws Exception {
        CIShareLocationActivity list = openFromMenu();
        CICreateGroupActivity create = fillCreateForm(list, "2027-03-30", "12:00");
        create.findViewById(R.id.btn_create_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(create.getString(R.string.share_location_create_team_fail_content),
                ((TextView) dialog.findViewById(R.id.tv_alert_content)).getText().toString());
        assertFalse(create.isFinishing());
    }

    /** A group whose close time (2027-01-14 12:00) has passed is closed: not listed, and its QR code refused. */
    @Test
    public void groupPastItsCloseTimeIsClosed() throws Exception {
        CILocationMapActivity map = leaderOpensNewGroup().get();
        map.findViewById(R.id.ivAdd).performClick();
        CILocationQRCodeActivity qr = follow(map, CILocationQRCodeActivity.class);
        File picture = AppTestSupport.picture(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
        System.setProperty("stubs.wsserver.now", "2027-01-16T00:00:00Z");
        try {
            CIShareLocationActivity list = openFromMenu();
            assertEquals(0, rows(list, R.id.rvContent));
            MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
            refused(scanPicture(list, picture));
        } finally {
            System.clearProperty("stubs.wsserver.now");
        }
    }

    /** The leader shows the QR code, a traveller without a card joins by scanning it, the leader approves. */
    static void travellerJoinsByQrCode(ActivityController<CILocationMapActivity> controller) throws Exception {
        CILocationMapActivity map = controller.get();
        assertEquals(1, DeviceStandIns.s_markers.size());
        assertEquals("1 person", ((TextView) map.findViewById(R.id.tvHeaderNum)).getText().toString());

        // The leader shows the group's QR code, drawn with zxing.
        map.findViewById(R.id.ivAdd).performClick();
        CILocationQRCodeActivity qr = follow(map, CILocationQRCodeActivity.class);
        // Its validity counts down from under an hour, in minutes and seconds.
        String strValid = ((TextView) qr.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(strValid, strValid.matches("Valid for [0-5]\\d:[0-5]\\d"));
        File picture = AppTestSupport.picture(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());

        // A traveller without a card scans it from a picture and joins under a nickname. (ML Kit is
        // started as its content provider starts it in the app.)
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        member(false);
        CIShareLocationActivity list = openFromMenu();
        CILocationScanQRCodeActivity scan = scanPicture(list, picture);
        waitFor("invitation", () -> ShadowDialog.getLatestDialog() instanceof CIInviteDialog);
        Dialog invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.etName)).setText("Kai");
        invite.findViewById(R.id.btn_agree).performClick();
        waitFor("joined", scan::isFinishing);
        shadowOf(list).receiveResult(s_scanIntent.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        list.onResume();
        waitFor("joined tab", () -> rows(list, R.id.rvContent) == 1);
        assertEquals(View.VISIBLE, row(list, R.id.rvContent, 0).findViewById(R.id.tvVerifying).getVisibility());
        // The traveller's background location service starts with the group joined.
        assertEquals(LocationService.ACTION_START, AppTestSupport.lastStartedService().getAction());

        // The leader's next refresh lists the traveller waiting for approval; approving puts them on the map.
        member(true);
        controller.pause().resume();
        waitFor("request to join", () -> rows(map, R.id.rvContent) == 2);
        // The map's polls list the waiting traveller too, so the map is not rebuilt at each poll.
        Fragment shown = settled(map);
        assertSame(shown, settled(map));
        View pending = row(map, R.id.rvContent, 1);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.clBtn).getVisibility());
        pending.findViewById(R.id.btn_confirm).performClick();
        waitFor("approved", () -> DeviceStandIns.s_markers.size() == 2);
    }

    @Test
    public void leaderInvitesByQrCodeAndTravellerJoinsByScanning() throws Exception {
        ActivityController<CILocationMapActivity> controller = leaderOpensNewGroup();
        CILocationMapActivity map = controller.get();
        travellerJoinsByQrCode(controller);

        // The leader takes the traveller out of the group again.
        map.findViewById(R.id.ivEdit).performClick();
        CIEditMemberActivity edit = next(map, CIEditMemberActivity.class);
        assertFalse(edit.findViewById(R.id.btn_quit).isEnabled());
        row(edit, R.id.rvContent, 0).findViewById(R.id.iv_checkbox).performClick();
        edit.findViewById(R.id.btn_quit).performClick();
        waitFor("member removed", edit::isFinishing);
        controller.pause().resume();
        waitFor("one member left", () -> rows(map, R.id.rvContent) == 1);
    }

    @Test
    public void travellerLeavesGroup() throws Exception {
        ActivityController<CILocationMapActivity> leader = leaderOpensNewGroup();
        travellerJoinsByQrCode(leader);

        member(false);
        CIShareLocationActivity list = openFromMenu();
        list.findViewById(R.id.tvJoin).performClick();
        waitFor("joined tab", () -> rows(list, R.id.rvContent) == 1);
        row(list, R.id.rvContent, 0).performClick();
        CILocationMapActivity map = next(list, CILocationMapActivity.class);
        waitFor("members on the map", () -> rows(map, R.id.rvContent) == 2);
        map.findViewById(R.id.tv_nav_setting).performClick();
        CIGroupSettingActivity setting = Robolectric.buildActivity(CIGroupSettingActivity.class,
                shadowOf(map).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.btn_close).getVisibility());
        shadowOf(setting).clearNextStartedActivities();
        setting.findViewById(R.id.btn_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        waitFor("left", () -> null != shadowOf(setting).peekNextStartedActivity());
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(CIShareLocationActivity.class.getName(), back.getComponent().getClassName());
        // In no group any more, the traveller's background location service stops.
        CIShareLocationActivity left = Robolectric.buildActivity(CIShareLocationActivity.class, back).setup().get();
        waitFor("group list", () -> null == left.getProgressDialog());
        assertEquals(LocationService.ACTION_STOP, AppTestSupport.lastStartedService().getAction());

        member(true);
        leader.pause().resume();
        waitFor("one member left", () -> rows(leader.get(), R.id.rvContent) == 1);
    }

    @Test
    public void scanningACodeOfNoGroupIsRefused() throws Exception {
        File picture = AppTestSupport.qrPicture("QR-NOT-ISSUED");
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        CILocationScanQRCodeActivity scan = scanPicture(openFromMenu(), picture);
        refused(scan);
        assertFalse(scan.isFinishing());
    }

    /** A picked code that holds nothing is passed over: the next picture, a code of no group, is still checked. */
    @Test
    public void emptyCodeLeavesScanningOn() throws Exception {
        ByteMatrix empty = Encoder.encode("", ErrorCorrectionLevel.L).getMatrix();
        Bitmap code = Bitmap.createBitmap(4 * empty.getWidth() + 32, 4 * empty.getHeight() + 32, Bitmap.Config.ARGB_8888);
        code.eraseColor(0xffffffff);
        for (int y = 0; y < code.getHeight() - 32; y++) {
            for (int x = 0; x < code.getWidth() - 32; x++) {
                if (1 == empty.get(x / 4, y / 4)) {
                    code.setPixel(16 + x, 16 + y, 0xff000000);
                }
            }
        }
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        CILocationScanQRCodeActivity scan = scanPicture(openFromMenu(), AppTestSupport.picture(code));
        ShadowLooper.idleMainLooper();
        AppTestSupport.pickPicture(scan, AppTestSupport.qrPicture("QR-NOT-ISSUED"));
        refused(scan);
    }

    /** Taps the setting's row, fills the screen it opens, confirms there and hands its result back. */
    private static <T extends FragmentActivity> void setThroughScreen(CIGroupSettingActivity setting, int iRow, Class<T> clazz, Consumer<T> fill) throws InterruptedException {
        setting.findViewById(iRow).performClick();
        ShadowActivity.IntentForResult open = shadowOf(setting).getNextStartedActivityForResult();
        T screen = Robolectric.buildActivity(clazz, open.intent).setup().get();
        fill.accept(screen);
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor(clazz.getSimpleName() + " confirmed", screen::isFinishing);
        shadowOf(setting).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    /** The back key, like the toolbar's back arrow, tells the map that the group was renamed. */
    @Test
    public void backKeyAfterRenameReportsTheChange() throws Exception {
        CILocationMapActivity map = leaderOpensNewGroup().get();
        map.findViewById(R.id.tv_nav_setting).performClick();
        CIGroupSettingActivity setting = Robolectric.buildActivity(CIGroupSettingActivity.class,
                shadowOf(map).getNextStartedActivityForResult().intent).setup().get();
        setThroughScreen(setting, R.id.cl_groupName, CISettingGroupNameActivity.class, name -> field(name, R.id.fl_group_name).setText("Osaka trip"));
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        assertEquals(CILocationMapActivity.RESULT_SETTING_CHANGE, shadowOf(setting).getResultCode());
    }

    @Test
    public void leaderRenamesGroupAndNicknameThenClosesGroup() throws Exception {
        CILocationMapActivity map = leaderOpensNewGroup().get();
        map.findViewById(R.id.tv_nav_setting).performClick();
        ShadowActivity.IntentForResult open = shadowOf(map).getNextStartedActivityForResult();
        CIGroupSettingActivity setting = Robolectric.buildActivity(CIGroupSettingActivity.class, open.intent).setup().get();
        assertEquals("Tokyo trip", ((TextView) setting.findViewById(R.id.tv_groupName)).getText().toString());
        assertEquals(View.GONE, setting.findViewById(R.id.btn_quit).getVisibility());

        setThroughScreen(setting, R.id.cl_groupName, CISettingGroupNameActivity.class, name -> field(name, R.id.fl_group_name).setText("Osaka trip"));
        assertEquals("Osaka trip", ((TextView) setting.findViewById(R.id.tv_groupName)).getText().toString());

        setThroughScreen(setting, R.id.cl_nickname, CISettingNicknameActivity.class, nick -> field(nick, R.id.fl_nickname).setText("Captain"));
        assertEquals("Captain", ((TextView) setting.findViewById(R.id.tv_nickname)).getText().toString());

        setThroughScreen(setting, R.id.cl_groupCloseTime, CISettingGroupCloseTimeActivity.class, time -> {
            ShadowLooper.idleMainLooper();
            field(time, R.id.fl_group_close_date).setText("2027-01-14");
            field(time, R.id.fl_group_close_time).setText("18:00");
        });
        assertEquals("2027-01-14 18:00", ((TextView) setting.findViewById(R.id.tv_groupCloseTime)).getText().toString());

        // Closing asks first, then the server drops the group and the list opens empty.
        shadowOf(setting).clearNextStartedActivities();
        setting.findViewById(R.id.btn_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        waitFor("closed", () -> null != shadowOf(setting).peekNextStartedActivity());
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(CIShareLocationActivity.class.getName(), back.getComponent().getClassName());
        CIShareLocationActivity list = Robolectric.buildActivity(CIShareLocationActivity.class, back).setup().get();
        waitFor("group list", () -> null == list.getProgressDialog());
        assertEquals(0, rows(list, R.id.rvContent));
        // With no group left, the background location service is stopped, and the app's next
        // start leaves it stopped.
        assertEquals(LocationService.ACTION_STOP, AppTestSupport.lastStartedService().getAction());
        AppTestSupport.startApp();
        Intent[] atStart = {null};
        waitFor("the service at the start", () -> null != (atStart[0] = AppTestSupport.lastStartedService()));
        assertEquals(LocationService.ACTION_STOP, atStart[0].getAction());
    }

    /*
     * Stand-ins, for Robolectric runs only, of the parts of Google Play services the location screens
     * use that need the device's Play services app (the map engine, the Play services check) or native
     * code (ML Kit's barcode decoder): a map that records the markers it is given, and a QR decoder
     * (zxing) for the picture that stands in for the camera frames. Only the calls the screens make.
     */
    public static class DeviceStandIns {

        /** Positions of the markers the map was last given, as "lat,lng". */
        public static final List<String> s_markers = Collections.synchronizedList(new ArrayList<String>());

        @Implements(GoogleApiAvailability.class)
        public static class PlayServices {
            @Implementation
            protected int isGooglePlayServicesAvailable(Context context) {
                return 0;
            }
        }

        @Implements(SupportMapFragment.class)
        public static class MapFragment {
            @Implementation
            protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
                return new FrameLayout(inflater.getContext());
            }

            @Implementation
            protected void getMapAsync(OnMapReadyCallback callback) {
                s_markers.clear();
                GoogleMap map = new GoogleMap(delegate(IGoogleMapDelegate.class));
                new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
            }
        }

        @Implements(BitmapDescriptorFactory.class)
        public static class Icons {
            @Implementation
            protected static BitmapDescriptor fromBitmap(Bitmap bitmap) {
                return new BitmapDescriptor(ObjectWrapper.wrap(bitmap));
            }
        }

        @Implements(CameraUpdateFactory.class)
        public static class Camera {
            @Implementation
            protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
                return update(latLng);
            }

            @Implementation
            protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
                return update(bounds);
            }

            private static CameraUpdate update(Object target) {
                try {
                    Constructor<CameraUpdate> c = CameraUpdate.class.getDeclaredConstructor(IObjectWrapper.class);
                    c.setAccessible(true);
                    return c.newInstance(ObjectWrapper.wrap(target));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /** The map's and each marker's engine side: records added markers, compares markers by identity. */
        @SuppressWarnings("unchecked")
        static <T> T delegate(Class<T> type) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
                Class<?> ret = method.getReturnType();
                if (null != args && 1 == args.length && args[0] instanceof MarkerOptions) {
                    LatLng p = ((MarkerOptions) args[0]).getPosition();
                    s_markers.add(p.latitude + "," + p.longitude);
                    return delegate(ret);
                }
                if (boolean.class == ret) {
                    return null != args && 1 == args.length && proxy == args[0];
                }
                if (int.class == ret) {
                    return System.identityHashCode(proxy);
                }
                if (float.class == ret) {
                    return 0f;
                }
                return null;
            });
        }

        /** Reads a picture from the media provider as the platform does (Robolectric's own answers a blank one). */
        @Implements(MediaStore.Images.Media.class)
        public static class Pictures {
            @Implementation
            protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
                try (InputStream in = cr.openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in);
                }
            }
        }

        @Implements(BarcodeScanning.class)
        public static class Scanner {
            @Implementation
            protected static BarcodeScanner getClient(BarcodeScannerOptions options) {
                return (BarcodeScanner) Proxy.newProxyInstance(BarcodeScanner.class.getClassLoader(), new Class[]{BarcodeScanner.class}, (proxy, method, args) -> {
                    if (!"process".equals(method.getName())) {
                        return null;
                    }
                    Bitmap bitmap = ((InputImage) args[0]).getBitmapInternal();
                    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    List<Barcode> found = new ArrayList<>();
                    try {
                        // The picture is the code alone, as drawn; read as such, every code is found (read as a photo, about one in a thousand is not).
                        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
                        found.add(new Barcode((BarcodeSource) Proxy.newProxyInstance(BarcodeSource.class.getClassLoader(), new Class[]{BarcodeSource.class},
                                (p, m, a) -> "getRawValue".equals(m.getName()) || "getDisplayValue".equals(m.getName()) ? text
                                        : int.class == m.getReturnType() ? Barcode.FORMAT_QR_CODE : null)));
                    } catch (ReaderException e) {
                        // no QR code in the picture
                    }
                    return Tasks.forResult(found);
                });
            }
        }
    }
}
