package ci.function.BoardingPassEWallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.j256.ormlite.table.TableUtils;
import com.miletra.mobile30.R;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ci.function.Core.CIApplication;
import ci.function.List.CIContainerActivity;
import ci.function.Login.CILoginActivity;
import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import ci.ui.TextField.Base.CIRandomImageTextFieldFragment;
import ci.ws.Models.entities.CIInquiryBoardPassDBEntity;
import android.app.Dialog;
import android.text.TextUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Boarding pass e-wallet (My Trips > Boarding pass, menu id 1100) for a signed-in member, against
 * the stand-in server: the passes show with their barcode, the background theme, the coupons and
 * the extra services per flight; a pass deleted on the delete screen leaves the wallet; a pass
 * saved to the wallet is kept by the wallet service; a member's passes and coupons leave the device
 * when he logs out; the group tab refuses a wrong code, keeps its picture for the next try and then
 * lists the group's passes.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIBoardingPassJobsTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** The device is online, so the wallet asks the server. */
    @Before
    public void online() throws Exception {
        AppTestSupport.onlineDevice(false);
    }

    /** A pass deleted here would stay out of the wallet in later tests of this JVM. */
    @After
    public void forgetStoredPasses() throws Exception {
        TableUtils.clearTable(CIApplication.getDbManager().getConnectionSource(), CIInquiryBoardPassDBEntity.class);
    }

    private static CIBoardingPassEWalletFragment openWallet() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        return AppTestSupport.openWallet(main);
    }

    @Test
    public void boardingPassesCouponsAndExtraServices() throws Exception {
        final CIBoardingPassEWalletFragment wallet = openWallet();
        final CIContainerActivity activity = (CIContainerActivity) wallet.getActivity();
        AppTestSupport.waitFor("boarding pass", () -> null != AppTestSupport.findText(wallet.getView(), "MEI LIN"));
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(CIBoardingWithPopupActivity.class.getName(), popup.getComponent().getClassName());
        View card = AppTestSupport.row(AppTestSupport.findText(wallet.getView(), "MEI LIN"));
        LinearLayout paxRows = card.findViewById(R.id.ll_bp_pax);
        // the barcode a gate reader scans carries her flight's booking class, B, after the day of the year
        Bitmap barcode = ((BitmapDrawable) ((ImageView) paxRows.getChildAt(0).findViewById(R.id.iv_bp_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        String strBcbp = new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels)))).getText();
        assertTrue(strBcbp, strBcbp.startsWith("M1LIN/MEI") && strBcbp.contains("TPENRT") && strBcbp.contains("015B032A"));
        // drawn with the background theme kept since the app's start
        assertNotNull(((ImageView) card.findViewById(R.id.iv_bp_theme_top)).getDrawable());
        assertTrue(card.getBackground() instanceof BitmapDrawable);

        AppTestSupport.waitFor("coupons and extra services", () -> null != AppTestSupport.findText(wallet.getView(),
                "MEI LIN: Extra baggage 23kg (60 USD)"));
        assertNotNull(AppTestSupport.findText(wallet.getView(), "Lounge pass (CP2027001), valid until 2027-12-31"));
        assertNotNull(AppTestSupport.findText(wallet.getView(), "0100 TPE → NRT 2027-01-15"));

        // saved to the wallet: the link to open, and the pass kept by the wallet service as the app updated it
        paxRows.getChildAt(0).findViewById(R.id.btn_bp_save_wallet).performClick();
        final Intent[] save = new Intent[1];
        AppTestSupport.waitFor("wallet save link", () -> null != (save[0] = shadowOf(activity).getNextStartedActivity()));
        assertEquals(Intent.ACTION_VIEW, save[0].getAction());
        assertTrue(save[0].getDataString(), save[0].getDataString().contains("/save/"));
        URL url = new URL("https://" + SERVER.get().getHost() + "/walletobjects/v1/flightObject/stand-in.flight.0100.2027-01-15.QX7P2L.1");
        try (InputStream in = url.openStream()) {
            String strObject = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(strObject, strObject.contains("classReference") && strObject.contains("\"seatClass\":\"B\""));
        }
    }

    /** The member card saved again after his miles changed: the wallet service holds it, and its class, with the miles now. */
    @Test
    public void memberCardSavedAgainHoldsTheMilesNow() throws Exception {
        String strWallet = "https://" + SERVER.get().getHost() + "/walletobjects/v1/";
        AppTestSupport.postPage(strWallet + "loyaltyObject", ("{\"id\":\"stand-in.loyalty.gold.AA1234567\","
                + "\"classId\":\"stand-in.loyalty.gold\",\"loyaltyPoints\":{\"balance\":{\"string\":\"40000\"}}}").getBytes(StandardCharsets.UTF_8));
        final CIBoardingPassEWalletFragment wallet = openWallet();
        wallet.getView().findViewById(R.id.btn_ewallet_member_card).performClick();
        final Intent[] save = new Intent[1];
        AppTestSupport.waitFor("wallet save link", () -> null != (save[0] = shadowOf(wallet.getActivity()).getNextStartedActivity())
                && Intent.ACTION_VIEW.equals(save[0].getAction()));
        try (InputStream in = new URL(strWallet + "loyaltyObject/stand-in.loyalty.gold.AA1234567").openStream()) {
            String strObject = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(strObject, strObject.contains("\"52340\""));
        }
        new URL(strWallet + "loyaltyClass/stand-in.loyalty.gold").openStream().close();
    }

    /**
     * The bar's Delete opens the delete screen; the pass ticked there and deleted leaves the wallet,
     * and stays out of it when the wallet opens again and the server still lists it. The other
     * passenger later given that seat gets his pass, and so does the first one once back on it.
     * Another member's wallet opened in between leaves the deleted pass out.
     */
    @Test
    public void passDeletedThroughTheDeleteScreenLeavesTheWallet() throws Exception {
        checkedIn("KAI", "31A");
        checkedIn("YU", "41C");
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, "BB7654321", "Secret#22");
        final CIBoardingPassEWalletFragment wallet = AppTestSupport.openWallet(main);
        CIContainerActivity activity = (CIContainerActivity) wallet.getActivity();
        AppTestSupport.waitFor("boarding pass", () -> null != AppTestSupport.findText(wallet.getView(), "KAI CHEN"));
        shadowOf(activity).getNextStartedActivity();   // the pass's pop-up
        AppTestSupport.deletePassThroughScreens(activity, "KAI CHEN");
        assertNull(AppTestSupport.texts(wallet.getView()), AppTestSupport.findText(wallet.getView(), "KAI CHEN"));

        CIBoardingPassEWalletFragment again = reopen(wallet);
        assertNull(AppTestSupport.texts(again.getView()), AppTestSupport.findText(again.getView(), "KAI CHEN"));
        // another member's wallet opened in between: back as BB, KAI's pass stays out
        AppTestSupport.signOut(main);
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        again = reopen(again);
        assertNotNull(AppTestSupport.findText(again.getView(), "MEI LIN"));
        AppTestSupport.signOut(main);
        AppTestSupport.signInThroughScreens(main, "BB7654321", "Secret#22");
        again = reopen(again);
        assertNull(AppTestSupport.texts(again.getView()), AppTestSupport.findText(again.getView(), "KAI CHEN"));
        // KAI moved to 33C, YU given 31A: YU's pass shows on it
        checkedIn("KAI", "33C");
        checkedIn("YU", "31A");
        again = reopen(again);
        View yu = AppTestSupport.findText(again.getView(), "YU CHEN");
        assertEquals("31A", ((TextView) ((View) yu.getParent()).findViewById(R.id.tv_bp_pax_seat)).getText().toString());
        // KAI back on 31A: the pass issued again shows
        checkedIn("YU", "41C");
        checkedIn("KAI", "31A");
        assertNotNull(AppTestSupport.findText(reopen(again).getView(), "KAI CHEN"));
    }

    /** MEI has seat 32A on both flights of QX7P2L: her pass deleted on one flight leaves her pass on the other. */
    @Test
    public void passDeletedOnOneFlightLeavesTheOtherFlightsPass() throws Exception {
        JsonObject seats = SERVER.get().passenger("QX7P2L", "MEI", "LIN").getAsJsonObject("Seats");
        seats.addProperty("0101/2027-01-22", "32A");
        try {
            final CIBoardingPassEWalletFragment wallet = openWallet();
            CIContainerActivity activity = (CIContainerActivity) wallet.getActivity();
            AppTestSupport.waitFor("boarding passes", () -> null != AppTestSupport.findText(wallet.getView(), "MEI LIN"));
            shadowOf(activity).getNextStartedActivity();   // the pass's pop-up
            AppTestSupport.deletePassThroughScreens(activity, "MEI LIN");
            assertNotNull(AppTestSupport.texts(wallet.getView()), AppTestSupport.findText(wallet.getView(), "MEI LIN"));
        } finally {
            seats.remove("0101/2027-01-22");
        }
    }

    private static final String BB_COUPON = "Lounge pass (CP2027003), valid until 2027-12-31";

    /**
     * A member's passes and coupons leave the device with him: after BB logs out, a guest online is
     * asked to log in rather than shown KAI's pass, and AA's wallet offline shows none of BB's.
     */
    @Test
    public void signedOutMembersPassesLeaveTheDevice() throws Exception {
        AppTestSupport.forgetStoredBookings();
        checkedIn("KAI", "31A");
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, "BB7654321", "Secret#22");
        final CIBoardingPassEWalletFragment wallet = AppTestSupport.openWallet(main);
        AppTestSupport.waitFor("KAI's pass and BB's coupon", () -> null != AppTestSupport.findText(wallet.getView(), "KAI CHEN")
                && null != AppTestSupport.findText(wallet.getView(), BB_COUPON));
        shadowOf(wallet.getActivity()).getNextStartedActivity();   // the pass's pop-up
        wallet.getActivity().finish();
        AppTestSupport.signOut(main);
        Activity guest = AppTestSupport.openMenuRow(main, 1100);
        assertTrue(AppTestSupport.texts(guest.getWindow().getDecorView()), guest instanceof CILoginActivity);
        guest.finish();

        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        shadowOf(cm).setActiveNetworkInfo(null);
        View offline = AppTestSupport.openWallet(main).getView();
        assertNull(AppTestSupport.texts(offline), AppTestSupport.findText(offline, "KAI CHEN"));
        assertNull(AppTestSupport.texts(offline), AppTestSupport.findText(offline, BB_COUPON));
    }

    /** A passenger of ZK4M9T checked in at the airport on flight 0006, in this seat. */
    private static void checkedIn(String strFirst, String strSeat) {
        JsonObject pax = SERVER.get().passenger("ZK4M9T", strFirst, "CHEN");
        pax.addProperty("Is_Check_In", "Y");
        pax.getAsJsonObject("Seats").addProperty("0006/2027-02-03", strSeat);
    }

    /** The wallet opened again from the main screen, once the server's answer is in. */
    private static CIBoardingPassEWalletFragment reopen(CIBoardingPassEWalletFragment wallet) throws Exception {
        wallet.getActivity().finish();
        CIBoardingPassEWalletFragment again = AppTestSupport.openWallet(((CIApplication) RuntimeEnvironment.getApplication()).CIMainActivity);
        AppTestSupport.waitFor("server's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(again.getActivity()).getNextStartedActivity();   // the pass's pop-up
        return again;
    }

    @Test
    public void groupBoardingPassAfterWrongCode() throws Exception {
        final CIBoardingPassEWalletFragment wallet = openWallet();
        wallet.getView().findViewById(R.id.rl_right_bg).performClick();
        AppTestSupport.waitFor("group form", () -> null != captchaField(wallet.getChildFragmentManager())
                && !TextUtils.isEmpty(captchaField(wallet.getChildFragmentManager()).getImgGuid()));
        View form = wallet.getView();
        CIRandomImageTextFieldFragment captcha = captchaField(wallet.getChildFragmentManager());
        AppTestSupport.firstEditText(form.findViewById(R.id.fl_pnr)).setText("QX7P2L");
        AppTestSupport.firstEditText(form.findViewById(R.id.fl_lastname)).setText("LIN");
        AppTestSupport.firstEditText(form.findViewById(R.id.fl_firstname)).setText("MEI");
        AppTestSupport.firstEditText(form.findViewById(R.id.fl_passpord)).setText("300000001");
        String strGuid = captcha.getImgGuid();
        // the code the picture shows, as the user reads it
        String strCode = SERVER.get().captchaCode(strGuid);

        // a wrong code: refused, and the same picture stays for the next try
        AppTestSupport.firstEditText(form.findViewById(R.id.fl_verifycoderandomImage)).setText("0000".equals(strCode) ? "1111" : "0000");
        final Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitFor("refusal", () -> ShadowDialog.getLatestDialog() != before);
        assertEquals("The verification code is incorrect.", AppTestSupport.latestDialogText());
        assertEquals(strGuid, captcha.getImgGuid());

        AppTestSupport.firstEditText(form.findViewById(R.id.fl_verifycoderandomImage)).setText(strCode);
        form.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitFor("group boarding passes", () -> null != AppTestSupport.findText(wallet.getView(), "MEI LIN"));
        assertEquals(View.VISIBLE, wallet.getView().findViewById(R.id.rl_otherlogin).getVisibility());
    }

    private static CIRandomImageTextFieldFragment captchaField(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            CIRandomImageTextFieldFragment found = (f instanceof CIRandomImageTextFieldFragment)
                    ? (CIRandomImageTextFieldFragment) f : captchaField(f.getChildFragmentManager());
            if (null != found) {
                return found;
            }
        }
        return null;
    }
}
