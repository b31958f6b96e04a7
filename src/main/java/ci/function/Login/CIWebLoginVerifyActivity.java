/*
 * Hosts web-login verification. A QR code value read from the launching intent is exposed to an
 * input fragment. When that fragment reports a code, a success fragment built from the code and
 * its data replaces it in the same container. The first fragment appears without animation, while
 * later ones slide in. The background bitmap loaded in initialLayoutComponent is released in
 * onDestroy.
 */
package ci.function.Login;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.ImageHandle;
import ci.ui.view.NavigationBar;

public class CIWebLoginVerifyActivity extends BaseActivity
{
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
    {
        @Override
        public Boolean GetToolbarType() {
            return  false;
        }

        @Override
        public String GetTitle() {
            return CIWebLoginVerifyActivity.this.m_Context.getString(R.string.member_web_login_get_code);
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener()
    {
        @Override
        public void onBackClick() {
            CIWebLoginVerifyActivity.this.finish() ;
        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onLeftMenuClick() {

        }
    };

    /**
     * Gives the input fragment the QR code value captured in onCreate. It is null if the intent
     * had no such extra.
     */
    private CIWebLoginVerifyInputFragment.onWebLoginVerifyInputParameter m_onWebLoginVerifyInputParameter = new CIWebLoginVerifyInputFragment.onWebLoginVerifyInputParameter() {
        @Override
        public String GetQRCode() {
            return m_qrcode;
        }
    };

    /**
     * A new success fragment is created for each reported code rather than reused.
     */
    private CIWebLoginVerifyInputFragment.onWebLoginVerifyCodeListner m_onWebLoginVerifyCodeListner = new CIWebLoginVerifyInputFragment.onWebLoginVerifyCodeListner() {
        @Override
        public void onGetCode(String code, String data) {
            CIWebLoginVerifySuccessFragment webLoginVerifySuccessFragment = CIWebLoginVerifySuccessFragment.newInstance(code,data);
            ChangeFragment(webLoginVerifySuccessFragment);
        }
    } ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Read before super.onCreate so the value is present for any setup that runs inside it.
        // The field's null initializer runs at construction, so it cannot overwrite this value.
        this.m_qrcode = getIntent().getStringExtra("Login_Otp_Scan_Qrcode");
        super.onCreate(savedInstanceState);
    }

    private String m_qrcode = null ;

    private Bitmap m_bitmap = null;
    private RelativeLayout m_rlBg = null;
    private FrameLayout m_flContent = null;
    private NavigationBar m_Navigationbar = null;

    private CIWebLoginVerifyInputFragment m_WebLoginVerifyInputFragmen = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_content;
    }

    @Override
    protected void initialLayoutComponent()
    {
        m_rlBg = (RelativeLayout) findViewById(R.id.rl_bg) ;
        m_bitmap = ImageHandle.getLocalBitmap(m_Context,R.drawable.bg_login, 1);
        BitmapDrawable drawable = new BitmapDrawable(m_Context.getResources(), m_bitmap) ;
        m_rlBg.setBackground(drawable);
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar) ;
        m_flContent = (FrameLayout) findViewById(com.obvonia.ssbd.R.id.container) ;
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener()
    {
        this.m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        // The fragment is stored before ChangeFragment runs, because ChangeFragment compares
        // against it to choose the animation.
        this.m_WebLoginVerifyInputFragmen = new CIWebLoginVerifyInputFragment();
        this.m_WebLoginVerifyInputFragmen.uiSetParameterListener(m_onWebLoginVerifyCodeListner,m_onWebLoginVerifyInputParameter);
        ChangeFragment(m_WebLoginVerifyInputFragmen);
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    protected void ChangeFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Identity check on the stored input fragment. The initial fragment appears without
        // animation, and any other, such as the success fragment, slides in from the right.
        if (fragment != this.m_WebLoginVerifyInputFragmen){
            transaction.setCustomAnimations(R.anim.anim_right_in, R.anim.anim_left_out);
        }
        transaction.replace(m_flContent.getId(), fragment, fragment.getTag());
        // commitAllowingStateLoss keeps the switch from failing when the code callback arrives
        // after the state was saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }


    @Override
    protected void onDestroy()
    {
        // The background is cleared before its bitmap is recycled, so the view no longer
        // references it.
        if(this.m_rlBg != null)
            this.m_rlBg.setBackground(null);

        if(this.m_bitmap != null)
            ImageHandle.recycleBitmap(m_bitmap);

        System.gc();
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Reverse of the slide used when fragments enter, played whenever the activity finishes.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }
}
