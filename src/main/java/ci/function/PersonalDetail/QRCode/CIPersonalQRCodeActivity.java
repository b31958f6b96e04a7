/*
 * Shows a member's QR code full screen over the blurred screenshot ("Bg_Bitmap") of the card page
 * that opened it. "Personal_QRCode" is drawn as a QR code with zxing. A VIP card
 * ("Personal_QRCode_IsVIP") adds its card number, a corporate card ("Personal_QRCode_IsCorp") its
 * airline and company name. A tap on the close icon or the background closes it with a fade.
 */
package ci.function.PersonalDetail.QRCode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;

public class CIPersonalQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Side length, in pixels, of the square bitmap drawn for the code.
     */
    private static final int QRCODE_SIZE = 480;

    private RelativeLayout m_rlBg = null;
    private ImageView m_ivQRCode = null;
    private ImageView m_ivClose = null;
    private TextView m_tvInfo = null;
    /**
     * Kept so onDestroy can release the bitmap this activity created.
     */
    private Bitmap m_bmpQRCode = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_personal_qrcode;
    }

    @Override
    protected void initialLayoutComponent() {
        m_rlBg = (RelativeLayout) findViewById(R.id.rl_bg);
        m_ivQRCode = (ImageView) findViewById(R.id.iv_qrcode);
        m_ivClose = (ImageView) findViewById(R.id.iv_close);
        m_tvInfo = (TextView) findViewById(R.id.tv_info);

        Bundle bundle = getIntent().getExtras();
        // Without extras the screen shows only the bare layout: no background, no code and no info
        // text.
        if (null == bundle) {
            return;
        }
        Bitmap bmpBg = bundle.getParcelable("Bg_Bitmap");
        if (null != bmpBg) {
            m_rlBg.setBackground(new BitmapDrawable(getResources(), bmpBg));
        }
        // An empty or missing code string gives null, and the image view then keeps whatever the
        // layout gives it.
        m_bmpQRCode = createQRCode(bundle.getString("Personal_QRCode", ""), QRCODE_SIZE);
        if (null != m_bmpQRCode) {
            m_ivQRCode.setImageBitmap(m_bmpQRCode);
        }
        // The VIP flag wins: when both flags are set only the VIP card number is shown, and when
        // neither is set the info text is left untouched.
        if (bundle.getBoolean("Personal_QRCode_IsVIP", false)) {
            m_tvInfo.setText(bundle.getString("Personal_QRCode_VIP_CardNo", ""));
        } else if (bundle.getBoolean("Personal_QRCode_IsCorp", false)) {
            // Airline name on the first line, company name on the second.
            m_tvInfo.setText(bundle.getString("Personal_QRCode_Corp_Airliner", "") + "\n"
                    + bundle.getString("Personal_QRCode_Corp_Name", ""));
        }
    }

    /** Draws the text as a black-on-white QR code; null when there is nothing to draw. */
    public static Bitmap createQRCode(String strContent, int iSize) {
        if (TextUtils.isEmpty(strContent)) {
            return null;
        }
        try {
            // The loops below read only the first iSize columns and rows of the returned matrix,
            // one output pixel per entry.
            BitMatrix matrix = new QRCodeWriter().encode(strContent, BarcodeFormat.QR_CODE, iSize, iSize);
            // Pixels are laid out row by row at index y times iSize plus x. For 480 that is
            // 230,400 entries, and the point at x 3, y 2 lands at 963.
            int[] pixels = new int[iSize * iSize];
            for (int y = 0; y < iSize; y++) {
                for (int x = 0; x < iSize; x++) {
                    // A set module becomes black and every other pixel white, giving an opaque
                    // image.
                    pixels[y * iSize + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, iSize, iSize, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener() {
        m_ivClose.setOnClickListener(this);
        m_rlBg.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    public void onClick(View v) {
        // The close icon and the background share this handler, so a tap on either ends the screen
        // with a fade-out and no enter animation for the page beneath.
        finish();
        overridePendingTransition(0, R.anim.anim_alpha_out);
    }

    @Override
    protected void onDestroy() {
        // The views let go of both bitmaps before the QR bitmap is recycled, so nothing draws a
        // recycled bitmap during teardown.
        m_rlBg.setBackground(null);
        m_ivQRCode.setImageBitmap(null);
        if (null != m_bmpQRCode) {
            m_bmpQRCode.recycle();
        }
        super.onDestroy();
    }
}
