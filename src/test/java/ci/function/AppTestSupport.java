package ci.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.miletra.mobile30.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.service.WebSocketService;
import com.obvonia.ssbd.ui.PairingFlow.BagAttachedActivity;
import com.obvonia.ssbd.ui.PairingFlow.PairingActivity;
import com.obvonia.ssbd.ui.PairingFlow.ScanPassportActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.ScanBagTagActivity;
import com.obvonia.ssbd.ui.SelfBagDropProcessFlow.SecurityConsentActivity;

import org.jmrtd.PassportService;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.MRZInfo;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ci.function.Core.CIApplication;
import ci.function.ElectronicPublication.CIEPeriodicalActivity;
import ci.function.HomePage.CIHomePageGuidActivity;
import ci.function.Login.CILoginActivity;
import ci.function.Login.CILoginVerifyOTPActivity;
import ci.function.Main.BaggageDropActivity;
import ci.function.Main.CIMainActivity;
import ci.function.Main.item.SideMenuItem;
import ci.function.Start.CIStartActivity;
import ci.ui.define.ViewIdDef;
import ci.ws.Models.entities.CILoginReq;
import stubs.chip.PassportChip;
import stubs.kiosk.KioskServer;
import stubs.wsserver.WSStandInServer;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import ci.function.BoardingPassEWallet.CIBoardingPassEWalletFragment;
import ci.function.BoardingPassEWallet.CIDeleteBoardingPassActivity;
import ci.function.List.CIContainerActivity;
import ci.function.BookTicket.CISelectDepartureAirportNewActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.function.SettingApis.CIAPISDocmuntTypeSelectMenuActivity;
import ci.function.SettingApis.CIApisListActivity;
import ci.function.SettingApis.CIPersonalAddAPISActivity;
import ci.function.Signup.CINationalitySelectMenuActivity;
import ci.ui.object.CIPNRStatusManager;
import ci.ws.cores.CICertificateManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tornemex.paxsdk.internal.repository.PaxDatabase;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Shared steps of the screen tests: the stand-in server, and the app used from its start as a user does. */
public final class AppTestSupport {

    /** Seed member of the stand-in server and its password. */
    public static final String CARD_NO = "AA1234567";
    public static final String PASSWORD = "Passw0rd!";

    private AppTestSupport() {
    }

    public static WSStandInServer startServer() throws Exception {
        WSStandInServer server = WSStandInServer.start(0);
        System.setProperty("ci.ws.host", server.getHost());
        System.setProperty("ci.bookingcar.url", "https://" + server.getHost() + "/api/ait/init");
        System.setProperty("javax.net.ssl.trustStore", WSStandInServer.exportTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", WSStandInServer.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getProxyPort()));
        // The app and the JVM keep the TLS context of their first call; a home screen made before
        // this server was up has called out already, so both are built again with this trust store.
        Field ssl = CICertificateManager.class.getDeclaredField("s_sslContext");
        ssl.setAccessible(true);
        ssl.set(null, null);
        SSLContext.setDefault(CICertificateManager.getSSLContext());
        HttpsURLConnection.setDefaultSSLSocketFactory(CICertificateManager.getSSLContext().getSocketFactory());
        return server;
    }

    /** The stand-in server for one test class: {@code @ClassRule public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();} */
    public static final class Server extends ExternalResource {
        private WSStandInServer m_server;

        @Override
        protected void before() throws Exception {
            m_server = startServer();
        }

        @Override
        protected void after() {
            m_server.stop();
        }

        public WSStandInServer get() {
            return m_server;
        }
    }

    /** Posts a form to a page of the stand-in server, as a web view sends it; returns the page that comes back. */
    public static String postPage(String url, byte[] body) throws IOException {
        HttpsURLConnection post = (HttpsURLConnection) new URL(url).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(body);
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds, for up to about 120 s (a loaded two-core machine is slow). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The message of the alert dialog shown last. */
    public static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        TextView tv = dialog.findViewById(R.id.tv_alert_content);
        return tv.getText().toString();
    }

    /** The view under root showing exactly this text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof RecyclerView) {
            // lay every row out, not just the ones the screen's height shows
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 40000);
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under the view, for failure messages. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The list row holding this view. */
    public static View row(View view) {
        View v = view;
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A device with no booking stored: the stored trips of earlier tests in this JVM are deleted. */
    public static void forgetStoredBookings() {
        CIPNRStatusManager.getInstance(null).deleteTripDataByPNR(
                new ArrayList<>(CIPNRStatusManager.getInstance(null).getAllPNRData().keySet()));
    }

    /**
     * A guest retrieves MEI LIN's booking QX7P2L by its reference from My Trips > Check-in; check-in
     * then asks for a booking again and the user goes back.
     */
    public static void retrieveMeiLinsBooking(CIMainActivity main) throws Exception {
        CILoginActivity retrieve = openMenuRow(main, 1002);
        retrieveBooking(retrieve, "QX7P2L", "MEI", "LIN");
        returnResult(main, retrieve);
        waitForDelayedScreen("check-in asks again", main);
        next(main, CILoginActivity.class).finish();
    }

    /** The first-run guide the home screen of the last startApp opened (and startApp closed), or null. */
    public static Intent s_guide;

    /**
     * Saves a passport as a user does under More Services > Travel documents: the add row, the
     * Passport type, then the form (names, the gender by its word, born 1990-11-02, Taiwan as
     * residence, nationality and issuing country, valid until 2031-05-31) and Save. Returns the
     * Travel documents list that shows next.
     */
    public static CIApisListActivity savePassportThroughScreens(CIMainActivity main,
            String first, String last, String gender, String number) throws Exception {
        CIApisListActivity list = openMenuRow(main, 1303);
        list.findViewById(R.id.rl_add_apis).performClick();
        CIAPISDocmuntTypeSelectMenuActivity types = next(list, CIAPISDocmuntTypeSelectMenuActivity.class);
        ListView lv = types.findViewById(R.id.lv_apis_document_type);
        waitFor("document types", () -> lv.getCount() > 0);
        lv.performItemClick(null, 0, 0);
        CIPersonalAddAPISActivity form = next(types, CIPersonalAddAPISActivity.class);
        firstEditText(form.findViewById(R.id.flayout_firstname)).setText(first);
        firstEditText(form.findViewById(R.id.flayout_lastname)).setText(last);
        tap(findText(form.findViewById(R.id.v_gender), gender));
        pickDate(firstEditText(form.findViewById(R.id.flayout_birthday)), 1990, 10, 2);
        for (int id : new int[]{R.id.flayout_nationality, R.id.flayout_country, R.id.flayout_issue_country}) {
            firstEditText(form.findViewById(id)).performClick();
            Activity countries = next(form, CINationalitySelectMenuActivity.class);
            ListView lvCountry = countries.findViewById(R.id.lv_menu);
            int row = 0;
            while (!"Taiwan".equals(String.valueOf(lvCountry.getItemAtPosition(row)))) {
                row++;
            }
            lvCountry.performItemClick(null, row, row);
            returnResult(form, countries);
        }
        firstEditText(form.findViewById(R.id.flayout_doc_no)).setText(number);
        pickDate(firstEditText(form.findViewById(R.id.flayout_date)), 2031, 4, 31);
        form.findViewById(R.id.btn_finish).performClick();
        return next(form, CIApisListActivity.class);
    }

    /** Taps a date field and sets this day (month from 0) in the picker it opens. */
    public static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * An online device (a validated network, as WorkManager's network constraint on the usage
     * events' upload asks). With clearPublications, the e-publication SDK's Room database, a static
     * singleton, is emptied of what earlier test classes in this JVM stored from their own content server.
     */
    public static void onlineDevice(boolean clearPublications) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        if (clearPublications) {
            Thread clear = new Thread(() -> PaxDatabase.Companion.getDatabase(context, false).clearAllTables());
            clear.start();
            clear.join();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * A location-sharing device: GPS on and the device's own id. Allowed, the user has let the app
     * use the location, in the background too, and has exempted it from battery optimisation.
     */
    public static void locationDevice(boolean bAllowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        if (bAllowed) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        }
    }

    /** A location-sharing device (locationDevice), and the member, signed out by the test before, signed in from the app's start. */
    public static void signInOnLocationDevice(boolean bAllowed) throws Exception {
        locationDevice(bAllowed);
        CIApplication.getLoginInfo().SetLoginStatus(false);
        signInThroughScreens(startApp(), CARD_NO, PASSWORD);
    }

    /** More Services > E-Publications (menu row 1023), once its catalog, the first page, lists this title. */
    public static ActivityController<CIEPeriodicalActivity> openEPublications(CIMainActivity main, String title) throws Exception {
        ActivityController<CIEPeriodicalActivity> catalog = openMenuRowController(main, 1023);
        waitFor("the catalog rows", () -> null != findText(catalog.get().findViewById(R.id.svContent), title));
        return catalog;
    }

    /** The last service start the app asked for (those before it are used up). */
    public static Intent lastStartedService() {
        Intent last = null;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); null != i;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            last = i;
        }
        return last;
    }

    /** A picture file of a QR code holding this text, as a photo of the code would be. */
    public static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        Bitmap code = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                code.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return picture(code);
    }

    /** A picture file (PNG) of this bitmap. */
    public static File picture(Bitmap bitmap) throws IOException {
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** On the QR scan screen, taps Choose and picks this picture in the photo picker, which hands it back through the media provider. */
    public static void pickPicture(Activity scan, File picture) {
        scan.findViewById(R.id.clChoose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1");
        shadowOf(scan.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** Starts the app from its launcher and returns the home screen it opens, with the first-run guide closed. */
    public static CIMainActivity startApp() throws InterruptedException {
        CIStartActivity start = Robolectric.buildActivity(CIStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper())
                .idleFor(Duration.ofMillis(CIStartActivity.START_DELAY_TIME));
        int iServices = shadowOf(start.getApplication()).getAllStartedServices().size();
        CIMainActivity main = next(start, CIMainActivity.class);
        // The home screen asks for the member's location-sharing groups; their answer starts or
        // stops the background location service (an answer left in flight would reach a later test).
        waitFor("the group list's answer", () -> shadowOf(start.getApplication()).getAllStartedServices().size() > iServices);
        Intent guide = shadowOf(main).peekNextStartedActivity();
        s_guide = null;
        if (null != guide && CIHomePageGuidActivity.class.getName().equals(guide.getComponent().getClassName())) {
            s_guide = shadowOf(main).getNextStartedActivity();
        }
        return main;
    }

    /** The screen that `from` started next, which must be of this class, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> clazz) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps the nearest tappable view holding this view (a list row, a button). */
    public static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners()) {
            assertNotNull("nothing tappable holds " + view, v.getParent());
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The login screen, as the side menu's Log in opens it from the home screen. */
    public static CILoginActivity openLogin(CIMainActivity main) {
        main.findViewById(R.id.img_left_menu).performClick();
        main.findViewById(R.id.btn_login).performClick();
        return next(main, CILoginActivity.class);
    }

    /**
     * Signs a member in as a user does: the home bar's menu button, Log in in the side menu, card
     * number and password, then the code sent to the member's e-mail address (the code screen does
     * not show it: the step takes the code the app received with the send, from the screen's login
     * request). Returns when the home screen has the login result.
     */
    public static void signInThroughScreens(CIMainActivity main, String cardNo, String password) throws Exception {
        CILoginActivity login = openLogin(main);
        ((EditText) login.findViewById(R.id.et_card_no)).setText(cardNo);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        CILoginVerifyOTPActivity otp = follow(login, CILoginVerifyOTPActivity.class);
        enterSentCode(otp);
        returnResult(login, otp);
        waitFor("login", login::isFinishing);
        returnResult(main, login);
        assertTrue("not signed in", CIApplication.getLoginInfo().GetLoginStatus());
    }

    /**
     * On the code screen: sends the code, types the one the app received with the send (the screen
     * does not show it: it is taken from the screen's login request) and taps Verify. Returns the
     * request, which names where the code went.
     */
    public static CILoginReq enterSentCode(CILoginVerifyOTPActivity otp) throws Exception {
        otp.findViewById(R.id.btn_send_verify_code).performClick();
        waitFor("code sent", () -> !otp.findViewById(R.id.btn_send_verify_code).isEnabled());
        Field field = otp.getClass().getDeclaredField("m_LoginReq");
        field.setAccessible(true);
        CILoginReq req = (CILoginReq) field.get(otp);
        firstEditText(otp.findViewById(R.id.fl_validatecode)).setText(req.otp_code);
        otp.findViewById(R.id.btn_verify).performClick();
        return req;
    }

    /** Signs the member out as a user does: the side menu's Log out, confirmed. */
    public static void signOut(CIMainActivity main) throws InterruptedException {
        main.findViewById(R.id.img_left_menu).performClick();
        main.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        waitFor("signed out", () -> !CIApplication.getLoginInfo().GetLoginStatus());
    }

    /**
     * In the boarding pass wallet: the bar's Delete, the passenger's pass ticked on the delete
     * screen, its Delete (1) and the confirmation's delete button; back in the wallet.
     */
    public static void deletePassThroughScreens(Activity wallet, String strName) {
        TextView button = wallet.findViewById(R.id.tv_nav_garbage);
        assertTrue(button.isShown() && wallet.getString(R.string.base_nav_delete).equals(button.getText().toString()));
        button.performClick();
        CIDeleteBoardingPassActivity delete = next(wallet, CIDeleteBoardingPassActivity.class);
        View pax = findText(delete.findViewById(R.id.rl_boarding_pass), strName);
        while (null == pax.findViewById(R.id.imgbtn_checkbox)) {
            pax = (View) pax.getParent();
        }
        pax.findViewById(R.id.imgbtn_checkbox).performClick();
        TextView deleteButton = delete.findViewById(R.id.btn_delete);
        assertEquals(String.format(delete.getString(R.string.my_tryp_delete_with_count), 1), deleteButton.getText().toString());
        deleteButton.performClick();
        assertEquals(delete.getString(R.string.boarding_pass_delete_msg_content), latestDialogText());
        // The dialog's delete button is its cancel button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_cancel).performClick();
        returnResult(wallet, delete);
    }

    public static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens menu item iId the way a user does from the home screen: the side menu's member rows,
     * the My Trips and More Services tabs' rows, and the rows of a More Services classification
     * page. Returns the screen the row starts, created and shown.
     */
    public static <T extends Activity> T openMenuRow(CIMainActivity main, int iId) throws Exception {
        return (T) openMenuRowController(main, iId).get();
    }

    /** The boarding pass e-wallet (menu id 1100), as its screen shows it. */
    public static CIBoardingPassEWalletFragment openWallet(CIMainActivity main) throws Exception {
        CIContainerActivity activity = openMenuRow(main, 1100);
        return (CIBoardingPassEWalletFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CIBoardingPassEWalletFragment.class.getSimpleName());
    }

    /** As openMenuRow, returning the screen's controller (to pause and resume it as others cover it). */
    public static <T extends Activity> ActivityController<T> openMenuRowController(CIMainActivity main, int iId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ViewIdDef def = ViewIdDef.getInstance(context);
        Activity from = main;
        int[] memberRows = {R.id.rl_manage_miles, R.id.rl_member_detail,
                R.id.rl_member_program, R.id.rl_mile_statement};
        if (null != def.getListSideMenuItemIndex(def.getMemberList(), iId)) {
            main.findViewById(R.id.img_left_menu).performClick();
            main.findViewById(memberRows[iId - 1102]).performClick();
        } else if (null != def.getListSideMenuItemIndex(def.getMyTripList(), iId)) {
            main.findViewById(R.id.tv_tab_my_trips).performClick();
            tapRow(main, def.getListSideMenuItemIndex(def.getMyTripList(), iId));
        } else if (null != def.getListSideMenuItemIndex(def.getMoreServicesList(), iId)) {
            main.findViewById(R.id.tv_tab_more_services).performClick();
            tapRow(main, def.getListSideMenuItemIndex(def.getMoreServicesList(), iId));
        } else {
            int[] classes = {10000, 10001, 10002, 10003};
            List<ArrayList<SideMenuItem>> lists = Arrays.asList(def.getServiceAndShoppingList(),
                    def.getDiscountMessageList(), def.getTravelInfoList(), def.getWebResourceList());
            for (int i = 0; i < classes.length && from == main; i++) {
                SideMenuItem item = def.getListSideMenuItemIndex(lists.get(i), iId);
                if (null != item) {
                    from = openMenuRow(main, classes[i]);
                    tapRow(from, item);
                }
            }
            assertNotNull("no menu row " + iId, from != main ? from : null);
        }
        waitForDelayedScreen("screen of menu item " + iId, from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** Adds a booking by its reference and a passenger's name with My Trips' "add trip" (menu row 1101). */
    public static void addTrip(CIMainActivity main, String pnr, String firstName, String lastName) throws Exception {
        Activity trips = openMenuRow(main, 1101);
        trips.findViewById(R.id.btn_my_trips_add).performClick();
        retrieveBooking(next(trips, CILoginActivity.class), pnr, firstName, lastName);
        trips.finish();
    }

    /** On the retrieve form: the booking's reference and a passenger's name, then Retrieve, until the form closes. */
    private static void retrieveBooking(CILoginActivity retrieve, String pnr, String firstName, String lastName) throws InterruptedException {
        ((EditText) retrieve.findViewById(R.id.et_pnr)).setText(pnr);
        ((EditText) retrieve.findViewById(R.id.et_first_name)).setText(firstName);
        ((EditText) retrieve.findViewById(R.id.et_last_name)).setText(lastName);
        retrieve.findViewById(R.id.btn_retrieve).performClick();
        waitFor("booking retrieved", retrieve::isFinishing);
    }

    /**
     * Opens My Trips (menu row 1101) and the trip row showing this route; returns the trip's
     * detail once its passengers and seat map are in.
     */
    public static CIMyTripsDetialActivity openTripDetail(CIMainActivity main, String route) throws Exception {
        Activity trips = openMenuRow(main, 1101);
        waitFor("trip " + route, () -> null != findText(trips.findViewById(R.id.rv_my_trips), route));
        tap(findText(trips.findViewById(R.id.rv_my_trips), route));
        CIMyTripsDetialActivity detail = next(trips, CIMyTripsDetialActivity.class);
        waitFor("trip detail", () -> null == detail.getProgressDialog()
                && ((TextView) detail.findViewById(R.id.tv_trip_detail_passengers)).length() > 0);
        return detail;
    }

    /** Taps the visible list row showing this menu item's name. */
    private static void tapRow(Activity activity, SideMenuItem item) {
        String name = activity.getString(item.iNameResId);
        View found = null;
        for (View v : visibleLists(activity.getWindow().getDecorView(), new ArrayList<>())) {
            found = null != found ? found : findText(v, name);
        }
        assertNotNull("no row \"" + name + "\" on " + activity.getClass().getSimpleName(), found);
        tap(found);
    }

    private static List<View> visibleLists(View view, List<View> lists) {
        if (!view.isShown()) {
            return lists;
        }
        if (view instanceof RecyclerView) {
            lists.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
        return lists;
    }

    /** Taps the airport field in this frame of the form; returns the airport screen it opens, its areas listed. */
    public static Activity openAirports(Activity form, int iField) throws InterruptedException {
        form.findViewById(iField).findViewById(R.id.edit_text).performClick();
        Activity airports = next(form, CISelectDepartureAirportNewActivity.class);
        waitFor("areas", () -> listShown(airports, R.id.AreaSelectListView));
        return airports;
    }

    /** Picks this airport for the form's airport field in this frame from the A to Z list of the airport screen. */
    public static void pickAirportFromAToZ(Activity form, int iField, String code) throws InterruptedException {
        Activity airports = openAirports(form, iField);
        airports.findViewById(R.id.rl_right_bg).performClick();
        waitFor("A to Z", () -> listShown(airports, R.id.expandableListView));
        assertTrue("no airport " + code, tapListRow(airports.findViewById(R.id.expandableListView), code));
        returnResult(form, airports);
        // the screen's question for the device's location, left unanswered
        while (null != shadowOf(form).peekNextStartedActivity()
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(shadowOf(form).peekNextStartedActivity().getAction())) {
            shadowOf(form).getNextStartedActivity();
        }
    }

    private static boolean listShown(Activity picker, int iList) {
        ExpandableListView list = picker.findViewById(iList);
        return null != list && null != list.getExpandableListAdapter() && list.getExpandableListAdapter().getGroupCount() > 0;
    }

    /**
     * Taps the row showing this text in the lists under view (each laid out whole), the innermost
     * list first; the screen is not let lay itself out between taps, as a nested list it lays out
     * anew starts collapsed.
     */
    public static boolean tapListRow(View view, String text) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (tapListRow(row, text)) {
                    return true;
                }
                if (null != findText(row, text)) {
                    int iPosition = list.getPositionForView(row);
                    list.performItemClick(row, iPosition, list.getItemIdAtPosition(iPosition));
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapListRow(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper and its clock until `from` has started a screen (menus and notices start theirs after a delay). */
    public static void waitForDelayedScreen(String what, Activity from) throws InterruptedException {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return null != shadowOf(from).peekNextStartedActivity();
        });
    }

    /** The screen that `from` starts next, waited for, created and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> clazz) throws Exception {
        waitFor(clazz.getSimpleName(), () -> null != shadowOf(from).peekNextStartedActivity());
        return next(from, clazz);
    }

    /** The passport chip the tapped tag talks to (a test class using it takes both shadows below in its @Config). */
    public static PassportChip s_chip;

    @Implements(IsoDep.class)
    public static class ChipIsoDep extends ChipTagTechnology {
        @Implementation
        protected byte[] transceive(byte[] data) {
            return s_chip.transceive(data);
        }

        @Implementation
        protected void setTimeout(int timeout) {
        }

        @Implementation
        protected int getMaxTransceiveLength() {
            return 261;
        }

        @Implementation
        protected boolean isExtendedLengthApduSupported() {
            return false;
        }
    }

    @Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
    public static class ChipTagTechnology {
        private boolean connected;

        @Implementation
        protected void connect() {
            connected = true;
        }

        @Implementation
        protected void close() {
            connected = false;
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }
    }

    /** The pairing QR code the kiosk stand-in's unit shows. */
    public static final String BAG_DROP_QR = "SBD-UNIT-07";

    /**
     * The kiosk stand-in for each test ({@code @Rule public final AppTestSupport.Kiosk KIOSK = new AppTestSupport.Kiosk();}),
     * set as the bag drop's and the travel-document reader's gateway, on a bag-drop device; after the test the bag drop's socket is closed.
     */
    public static final class Kiosk extends ExternalResource {
        private KioskServer m_kiosk;

        @Override
        protected void before() throws Exception {
            m_kiosk = new KioskServer(BAG_DROP_QR);
            m_kiosk.start(0);
            System.setProperty("ssbd.gateway.url", m_kiosk.url());
            System.setProperty("sbd.gateway.url", m_kiosk.documentUrl());
            bagDropDevice();
        }

        @Override
        protected void after() {
            if (null != SelfBagDropCore.getInstance()) {
                SelfBagDropCore.shutDownFlag = true;
                SelfBagDropCore.getInstance().shutdownConnection();
            }
            m_kiosk.stop();
            System.clearProperty("ssbd.gateway.url");
            System.clearProperty("sbd.gateway.url");
        }

        public KioskServer get() {
            return m_kiosk;
        }
    }

    /** A device for the bag drop: camera allowed, NFC on, and the kiosk connection's service bound. */
    private static void bagDropDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        WebSocketService service = Robolectric.setupService(WebSocketService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class), service.onBind(new Intent()));
    }

    /** The bag drop's session pairs with the kiosk's unit by its QR code and opens the passport step. */
    public static ScanPassportActivity pairedPassportScreen(BaggageDropActivity drop) throws Exception {
        PairingActivity pairing = follow(drop, PairingActivity.class);
        pairing.handleResult(new Result(BAG_DROP_QR, null, null, BarcodeFormat.QR_CODE));
        return follow(pairing, ScanPassportActivity.class);
    }

    /** The bag drop's alert dialog, once shown. */
    public static AlertDialog bagDropAlert() throws InterruptedException {
        waitFor("alert", () -> null != ShadowAlertDialog.getLatestAlertDialog() && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The bag drop pairs, its passport step refuses the pass with this message, and OK closes the bag drop. */
    public static void assertPassRefused(BaggageDropActivity drop, String message) throws Exception {
        pairedPassportScreen(drop);
        AlertDialog alert = bagDropAlert();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("bag drop closed", drop::isFinishing);
    }

    /** Taps on the bag drop's passport screen a chip holding onChip's DG1, protected (bac) by BAC with onChip's key or open. */
    public static void tapPassportChip(ScanPassportActivity screen, MRZInfo onChip, boolean bac) throws Exception {
        Map<Short, byte[]> files = new HashMap<>();
        files.put(PassportService.EF_COM, new COMFile("1.7", "4.0.0", new int[]{COMFile.EF_DG1_TAG}).getEncoded());
        files.put(PassportService.EF_DG1, new DG1File(onChip).getEncoded());
        s_chip = bac ? new PassportChip(files, onChip.getDocumentNumber(), onChip.getDateOfBirth(), onChip.getDateOfExpiry())
                : new PassportChip(files);
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0);
        screen.onNewIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    /** Ticks both boxes of the bag drop's security consent (Continue is off until then) and taps Continue. */
    public static void agreeToSecurityConsent(SecurityConsentActivity consent) {
        Button confirm = consent.findViewById(com.obvonia.ssbd.R.id.btnConfirm);
        assertTrue(!confirm.isEnabled());
        ((CheckBox) consent.findViewById(com.obvonia.ssbd.R.id.btnAgreementCheckBox1)).setChecked(true);
        ((CheckBox) consent.findViewById(com.obvonia.ssbd.R.id.btnAgreementCheckBox2)).setChecked(true);
        confirm.performClick();
    }

    /** Agrees to the consent, waits on the bag-on-belt screen for the bag tag, taps Continue: the bag tag scan screen. */
    public static ScanBagTagActivity bagTagScreen(SecurityConsentActivity consent) throws Exception {
        agreeToSecurityConsent(consent);
        BagAttachedActivity attached = follow(consent, BagAttachedActivity.class);
        Button cont = attached.findViewById(com.obvonia.ssbd.R.id.btnContinue);
        waitFor("bag tag", cont::isEnabled);
        cont.performClick();
        return follow(attached, ScanBagTagActivity.class);
    }
}
