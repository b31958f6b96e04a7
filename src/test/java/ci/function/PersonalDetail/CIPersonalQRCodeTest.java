/*
 * Runs under Robolectric with native graphics, so the QR image is drawn with real pixels that
 * ZXing can decode. Each card check follows the same path: open the member detail row, move the
 * ViewPager2 to a page with page, then tap that page's QR area and read the next activity.
 * readQRCode turns the shown bitmap back into text, so the test checks the code's content rather
 * than its image. The sign-out and second sign-in reuse the same main activity, so the second half
 * depends on state left by the first.
 */
package ci.function.PersonalDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miletra.mobile30.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import ci.function.List.CIContainerActivity;
import ci.function.Main.CIMainActivity;
import ci.function.PersonalDetail.QRCode.CIPersonalQRCodeActivity;
import ci.function.AppTestSupport;

/**
 * Member details (side menu) of a member signed in through the app: the card pager holds the
 * personal, VIP and corporate cards that sign-in returned; the personal card's QR code reads back.
 * The next member to sign in sees only his own cards.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CIPersonalQRCodeTest {

    /**
     * As a class rule it wraps every test in this class, so the server is shared by all of them.
     */
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /** The card page the pager shows, after a swipe to it. */
    private static Fragment page(CIContainerActivity detail, ViewPager2 pager, int i) {
        // Passing false skips the smooth scroll, and idling the main looper lets the adapter
        // attach the page's fragment before it is looked up.
        pager.setCurrentItem(i, false);
        ShadowLooper.idleMainLooper();
        // The pages are child fragments of the list fragment, so they are found through its child
        // fragment manager and not the activity's.
        Fragment list = detail.getSupportFragmentManager().findFragmentByTag(CIPersonalListFragment.class.getSimpleName());
        // FragmentStateAdapter tags each page "f" plus the adapter's item id, so the tag is built
        // from getItemId(i) rather than from the position.
        return list.getChildFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(i));
    }

    private static String readQRCode(Activity qr) throws Exception {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable would make this cast
        // throw.
        Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // Room for one ARGB int per pixel, so a 300 by 300 image needs 90000 entries.
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        // The stride equals the width, so the rows are packed with no gaps.
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // decode throws when it finds no QR code, and that fails the test instead of returning
        // null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
    }

    @Test
    public void cardsFromSignIn_personalQRCodeReadsBack() throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        CIContainerActivity detail = AppTestSupport.openMenuRow(main, 1103);
        ShadowLooper.idleMainLooper();
        ViewPager2 pager = detail.findViewById(R.id.view_pager);
        // Three pages, one for each card this member got from sign-in.
        assertEquals(3, pager.getAdapter().getItemCount());

        Fragment personal = page(detail, pager, 0);
        assertEquals("Gold", ((TextView) personal.getView().findViewById(R.id.tv_card_type)).getText().toString());
        personal.getView().findViewById(R.id.ll_qrcode).performClick();
        CIPersonalQRCodeActivity qr = AppTestSupport.next(detail, CIPersonalQRCodeActivity.class);
        assertEquals("AA1234567/LIN/MEI/GOLD", readQRCode(qr));

        Fragment vip = page(detail, pager, 1);
        vip.getView().findViewById(R.id.ll_qrcode).performClick();
        CIPersonalQRCodeActivity vipQr = AppTestSupport.next(detail, CIPersonalQRCodeActivity.class);
        assertEquals("VIP-0042", ((TextView) vipQr.findViewById(R.id.tv_info)).getText().toString());

        Fragment corporate = page(detail, pager, 2);
        assertNotNull(AppTestSupport.findText(corporate.getView(), "Harbour Trading Co."));

        // After AA signs out, BB (no VIP or corporate card) sees his own card and QR code only.
        detail.finish();
        AppTestSupport.signOut(main);
        AppTestSupport.signInThroughScreens(main, "BB7654321", "Secret#22");
        CIContainerActivity detailBB = AppTestSupport.openMenuRow(main, 1103);
        ShadowLooper.idleMainLooper();
        ViewPager2 pagerBB = detailBB.findViewById(R.id.view_pager);
        assertEquals(1, pagerBB.getAdapter().getItemCount());
        page(detailBB, pagerBB, 0).getView().findViewById(R.id.ll_qrcode).performClick();
        assertEquals("BB7654321/CHEN/KAI/EMER", readQRCode(AppTestSupport.next(detailBB, CIPersonalQRCodeActivity.class)));
    }
}
