package ci.function.PersonalDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miletra.mobile30.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import ci.function.PersonalDetail.QRCode.CIPersonalQRCodeActivity;

/** The member QR code page as the VIP card page opens it: the code drawn with zxing reads back. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CIPersonalQRCodeTest {

    @Test
    public void vipCardQrCodeReadsBackAndShowsCardNumber() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("Personal_QRCode", "M1LIN/MEI AA1234567 GOLD");
        intent.putExtra("Personal_QRCode_IsVIP", true);
        intent.putExtra("Personal_QRCode_VIP_CardNo", "VIP-0042");
        CIPersonalQRCodeActivity activity = Robolectric.buildActivity(CIPersonalQRCodeActivity.class, intent).setup().get();

        Bitmap bmp = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
        assertEquals("M1LIN/MEI AA1234567 GOLD", read);
        assertEquals("VIP-0042", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());

        assertNull(CIPersonalQRCodeActivity.createQRCode("", 100));
    }
}
