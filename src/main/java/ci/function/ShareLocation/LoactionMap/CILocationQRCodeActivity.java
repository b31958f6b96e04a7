/*
 * Shows a shared-location group's QR code full screen. It draws the code over a blurred background
 * bitmap, shows the group and creator names, and runs a minutes:seconds countdown until the code
 * expires. initialLayoutComponent reads the intent extras, fills the text views and starts the
 * countdown from the response's exp_time. setTextSizeAndLayoutParams scales the views and then
 * renders QRCode_tag at the scaled image width, so it relies on m_strQRcodeContent, which only
 * initialLayoutComponent sets. onDestroy cancels the timer and recycles the background bitmap.
 */
package ci.function.ShareLocation.LoactionMap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ci.function.Main.BaseActivity;
import ci.function.ShareLocation.CILocationManager;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.ImageHandle;
import ci.ws.Models.entities.CIInquiryGPSQRCodeResp;

import com.miletra.mobile30.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CILocationQRCodeActivity extends BaseActivity {

    private LinearLayout m_llBackground = null;
    private ImageView m_ivQRCode = null;
    private ImageView m_ivLogo = null;
    private ImageButton m_ibtnClose = null;
    private TextView m_tvTime = null;

    /**
     * Background bitmap taken from the "LocationBackground" extra; it is recycled in onDestroy, so
     * nothing may draw it afterwards.
     */
    private Bitmap m_bitmapBlur = null;
    /**
     * ARGB colours for set and unset QR modules.
     */
    private final int BLACK = 0xff000000;
    private final int WHITE = 0xFFFFFFFF;

    /**
     * Created on the first startCountDown call and reused by later calls; cancelled in onDestroy.
     */
    private CountDownTimer m_countDownTimer;

    /**
     * Whole QR response from the "LocationQRCode" extra: QRCode_tag is encoded into the image and
     * exp_time drives the countdown.
     */
    private CIInquiryGPSQRCodeResp m_strQRcodeContent = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cilocation_qrcode;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected void initialLayoutComponent() {
        Bundle bundle = getIntent().getExtras();
        m_bitmapBlur = bundle.getParcelable("LocationBackground");
        m_strQRcodeContent = (CIInquiryGPSQRCodeResp)bundle.getSerializable("LocationQRCode");
        // The team name comes from CILocationManager's current group info, not from the intent.
        String strTeamName = CILocationManager.getInstance(this).getGroupInfo().groupname;
        // An absent extra yields an empty string, so the view is left blank.
        String strCreatePerson = bundle.getString("LocationCreatePersonName","");

        RelativeLayout rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        m_llBackground = (LinearLayout) findViewById(R.id.ll_bg);
        m_ivQRCode = (ImageView) findViewById(R.id.iv_qrcode);
        m_ivLogo = (ImageView) findViewById(R.id.iv_logo);
        m_ibtnClose = (ImageButton) findViewById(R.id.ibtn_close);
        m_ibtnClose.setOnClickListener(view -> finish());
        m_tvTime = (TextView) findViewById(R.id.tv_time);
        TextView tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_group_name.setText(strTeamName);
        TextView tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_person_name.setText(strCreatePerson);

        Drawable drawable = new BitmapDrawable(m_Context.getResources(), m_bitmapBlur);
        rl_bg.setBackground(drawable);

        // changeTime gives the seconds left until exp_time; startCountDown replaces a negative
        // value with 3600.
        int time = changeTime();
        startCountDown(time);
    }

    @Override
    protected void setOnParameterAndListener() {

    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef){
        viewScaleDef.selfAdjustAllView(m_llBackground);

        LinearLayout ll_layout1 = (LinearLayout) findViewById(R.id.ll_layout1);
        ll_layout1.setMinimumHeight(viewScaleDef.getLayoutHeight(50.0));
        LinearLayout ll_layout3 = (LinearLayout) findViewById(R.id.ll_layout3);
        ll_layout3.setMinimumHeight(viewScaleDef.getLayoutHeight(50.0));

        RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) m_ibtnClose.getLayoutParams();
        paramsClose.height = viewScaleDef.getLayoutMinUnit(40.0);
        paramsClose.width = viewScaleDef.getLayoutMinUnit(40.0);
        paramsClose.bottomMargin = viewScaleDef.getLayoutMinUnit(25.0);

        LinearLayout.LayoutParams paramsQR = (LinearLayout.LayoutParams) m_ivQRCode.getLayoutParams();
        paramsQR.height = viewScaleDef.getLayoutMinUnit(186.7);
        paramsQR.width = viewScaleDef.getLayoutMinUnit(186.7);
        // The scaled width doubles as the requested QR size, so the generated matrix is sized to
        // the image view.
        int qr = paramsQR.width;
        LinearLayout.LayoutParams paramsLogo = (LinearLayout.LayoutParams) m_ivLogo.getLayoutParams();
        paramsLogo.height = viewScaleDef.getLayoutMinUnit(18.0);
        paramsLogo.width = viewScaleDef.getLayoutMinUnit(125.0);

        // encodeToQRCode returns null when encoding fails, which leaves the image view empty.
        m_ivQRCode.setImageBitmap(encodeToQRCode(m_strQRcodeContent.QRCode_tag, qr));
    }

    /**
     * Builds a square QR bitmap, asking the writer for width by width; the final size is taken
     * from the returned matrix.
     */
    private Bitmap encodeToQRCode(String message, int width) {
        BitMatrix result = null;
        try {
            // Reinterpreting the UTF-8 bytes as ISO-8859-1 maps each byte to one char, so the
            // writer's default byte encoding emits the original UTF-8 bytes unchanged.
            message = new String(message.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
            result = new MultiFormatWriter().encode(message,
                    BarcodeFormat.QR_CODE, width, width);
        } catch (WriterException e) {
            return null;
        }
        int width1 = result.getWidth();
        int height = result.getHeight();
        // Row-major buffer: module (x, y) lands at y * width1 + x, e.g. (3, 2) in a 200-wide
        // matrix is index 403.
        int[] pixels = new int[width1 * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width1;
            for (int x = 0; x < width1; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        // RGB_565 holds no alpha, which is enough for pure black and white modules.
        Bitmap bitmap = Bitmap.createBitmap(width1, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width1, 0, 0, width1, height);
        return bitmap;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message message) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountDown();
        ImageHandle.recycleBitmap(m_bitmapBlur);
        System.gc();
    }


    /**
     * Parses exp_time as yyyyMMdd'T'HH:mm:ss in the device's default time zone and returns the
     * whole seconds until then. For example, 90 seconds ahead gives 90. An empty or unparseable
     * value gives 3600, and a time already past gives a negative number.
     */
    private int changeTime(){
        int timer = 3600;
        if(!TextUtils.isEmpty(m_strQRcodeContent.exp_time)){
            try {
                SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.getDefault());
                Date date = sdf.parse(m_strQRcodeContent.exp_time);
                Date now = new Date();
                long diff = date.getTime() - now.getTime();
                long days = diff / (1000 * 60 * 60 * 24);
                long hours = diff / (1000 * 60 * 60);
                long minutes = diff / (1000 * 60);
                long second = diff / (1000);
                // Integer division truncates, so 90,500 ms becomes 90 seconds.
                timer = (int)(diff / (1000));
            }
            catch(Exception pe)
            {
                timer = 3600;
            }
        }
        return timer;
    }

    /**
     * Only the first call uses time; negative values become 3600. Later calls cancel and restart
     * the existing timer with its original duration.
     */
    public void startCountDown(int time) {
        if(m_countDownTimer == null){
            if(time < 0){
                time = 3600;
            }
            // The 1000L literal makes the multiplication long, so large second counts cannot
            // overflow int.
            long countDownTimes = time * 1000L;
            m_countDownTimer = new CountDownTimer(countDownTimes, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, 125,000 ms gives 125 seconds, shown as 2 minutes 5 seconds;
                    // minutes are not capped, so 3600 seconds shows 60 minutes.
                    long sec = (millisUntilFinished / 1000);
                    long minutes = sec / 60;
                    long seconds = sec % 60;

                    String strShowTime = String.format(Locale.getDefault(), getString(R.string.share_location_valid_time), minutes, seconds);
                    m_tvTime.setText(strShowTime);
                }
                @Override
                public void onFinish() {
                    // Writes zero explicitly because the last onTick may leave a nonzero value on
                    // screen.
                    String strShowTime = String.format(Locale.getDefault(), getString(R.string.share_location_valid_time), 0, 0);
                    m_tvTime.setText(strShowTime);
                }
            };
        }
        else{
            m_countDownTimer.cancel();
        }
        m_countDownTimer.start();
    }

    /**
     * Does nothing when no timer has been created yet.
     */
    public void stopCountDown() {
        if (m_countDownTimer != null) {
            m_countDownTimer.cancel();
        }
    }
}
