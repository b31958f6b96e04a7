package ci.function;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ci.function.Core.CIApplication;
import ci.function.List.CISelsctMenuManager;
import ci.function.Main.item.SideMenuItem;
import ci.ui.define.ViewIdDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.CILoginInfo;
import ci.ws.Models.entities.CILoginReq;
import ci.ws.Models.entities.CILoginResp;
import ci.ws.Presenter.CILoginWSPresenter;
import ci.ws.Presenter.Listener.CILoginWSListener;
import stubs.wsserver.WSStandInServer;

/** Shared steps of the screen tests: the stand-in server, menu routes and a signed-in member. */
public final class ScraTestSupport {

    /** Seed member of the stand-in server and the password hash the app sends for it. */
    public static final String CARD_NO = "AA1234567";
    public static final String PASSWORD_MD5 = "47b7bfb65fa83ac9a71dcb0f6296bb6e";
    public static final String EMAIL = "mei.lin@example.com";

    private ScraTestSupport() {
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
        return server;
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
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
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        android.widget.TextView tv = dialog.findViewById(com.miletra.mobile30.R.id.tv_alert_content);
        return tv.getText().toString();
    }

    /** The view under root showing exactly this text, or null. */
    public static android.view.View findText(android.view.View view, String text) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            // lay every row out, not just the ones the screen's height shows
            view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(40000, android.view.View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 40000);
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under the view, for failure messages. */
    public static String texts(android.view.View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            sb.append('[').append(((android.widget.TextView) view).getText()).append(']');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The list row holding this view. */
    public static android.view.View row(android.view.View view) {
        android.view.View v = view;
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }

    /** Where the menu manager sends a menu item: screen class, request code and intent. */
    public static final class Route {
        public Class clazz;
        public int requestCode;
        public Intent intent;

        public <T extends Activity> T open() {
            assertNotNull("the item opens no screen", clazz);
            intent.setClass(RuntimeEnvironment.getApplication(), clazz);
            return (T) Robolectric.buildActivity(clazz, intent).setup().get();
        }
    }

    public static SideMenuItem menuItem(int iId) {
        Context context = RuntimeEnvironment.getApplication();
        ViewIdDef def = ViewIdDef.getInstance(context);
        List<SideMenuItem> all = new ArrayList<>();
        all.addAll(def.getMemberList());
        all.addAll(def.getMyTripList());
        all.addAll(def.getMoreServicesList());
        all.addAll(def.getServiceAndShoppingList());
        all.addAll(def.getDiscountMessageList());
        all.addAll(def.getTravelInfoList());
        all.addAll(def.getWebResourceList());
        for (SideMenuItem item : all) {
            if (item.iId == iId) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + iId);
    }

    public static Route route(int iId) {
        final Route route = new Route();
        CISelsctMenuManager.getInstance(new CISelsctMenuManager.OnSelsctMenuListener() {
            @Override
            public void showProgressDialog() {
            }

            @Override
            public void hideProgressDialog() {
            }

            @Override
            public void toActivity(Class clazz, int requestCode, Intent intent) {
                route.clazz = clazz;
                route.requestCode = requestCode;
                route.intent = intent;
            }

            @Override
            public void showDialog(CIAlertDialog alertDialog) {
            }
        }).SelectMenu(RuntimeEnvironment.getApplication(), menuItem(iId));
        return route;
    }

    /**
     * Signs the seed member in through the login presenter (code sent to the e-mail address) and
     * fills the login info as the login screen does.
     */
    public static void signInMember() throws Exception {
        final CILoginReq req = new CILoginReq();
        req.user_id = CARD_NO;
        req.password = PASSWORD_MD5;
        final CILoginResp[] done = new CILoginResp[1];
        final String[] error = new String[1];
        CILoginWSListener listener = new CILoginWSListener() {
            @Override
            public void onInquirySuccess(String c, String m, String e, String p) {
            }

            @Override
            public void onInquiryError(String c, String m) {
            }

            @Override
            public void onInquiryLoginOTPSuccess(String c, String m, String code) {
                req.otp_code = code;
                req.verify_content = EMAIL;
                CILoginWSPresenter.getInstance(this).LoginFromWS(req);
            }

            @Override
            public void onInquiryLoginOTPError(String c, String m) {
                error[0] = m;
            }

            @Override
            public void onInquiryOTPContentSuccess(String c, String m, CILoginResp r) {
            }

            @Override
            public void onInquiryOTPContentError(String c, String m) {
            }

            @Override
            public void onLoginSuccess(String c, String m, CILoginResp r) {
                done[0] = r;
            }

            @Override
            public void onLoginError(String c, String m) {
                error[0] = m;
            }

            @Override
            public void onSocialLoginSuccess(String c, String m, CILoginResp r) {
            }

            @Override
            public void onSocialLoginError(String c, String m) {
            }

            @Override
            public void showProgress() {
            }

            @Override
            public void hideProgress() {
            }
        };
        CILoginWSPresenter.getInstance(listener).InquiryLoginOTPFromWS("E", EMAIL);
        waitFor("member login", () -> null != done[0] || null != error[0]);
        assertNotNull(error[0], done[0]);
        CILoginInfo info = CIApplication.getLoginInfo();
        info.SetUserMemberCardNo(done[0].card_no);
        info.SetUserFirstName(done[0].first_name);
        info.SetUserLastName(done[0].last_name);
        info.SetCardType(done[0].card_type);
        info.SetMemberToken(done[0].member_token);
        info.SetLoginType(CILoginInfo.LOGIN_TYPE_DYNASTY_FLYER);
        info.SetLoginStatus(true);
    }
}
