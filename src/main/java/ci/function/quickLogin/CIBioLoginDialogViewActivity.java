/*
 * Shows a dialog-style screen asking the user to agree to biometric login, reports the choice
 * through a static callback, then closes with a fade-out. A caller stores its CallBack with
 * newInstance and launches the activity separately. The base-class hooks look up the two clickable
 * views, scale the layout and attach this class as their click listener. Because back is ignored,
 * only the agree button or the close icon ends the screen.
 */
package ci.function.quickLogin;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;

public class CIBioLoginDialogViewActivity extends BaseActivity implements View.OnClickListener
{
    private Button m_btnAgree = null;
    private ImageView m_ivClose = null;
    /**
     * Static, so it can be set before the activity exists. It keeps whatever was last passed to
     * newInstance, even after the activity finishes.
     */
    public static CallBack m_CallBack;
    public interface CallBack
    {
        void onClickDisagree();
        void onClickAgree();
    }

    /**
     * Only stores the callback and does not start the activity. Call it before launching, because
     * onClick invokes the callback directly.
     */
    public static void newInstance(CallBack oCallBack)
    {
        m_CallBack = oCallBack;
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.popupwindow_bio_login_dialog;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    protected void registerFragment(FragmentManager manager) {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    /**
     * Both fields stay null until this runs, and setOnParameterAndListener and onClick rely on
     * them.
     */
    @Override
    protected void initialLayoutComponent()
    {
        m_btnAgree = (Button) findViewById(R.id.imgbtn_Confirm);
        m_ivClose = (ImageView) findViewById(R.id.iv_close);
    }

    /**
     * Converts design-unit margins, sizes and text sizes into scaled pixels through oScaleDef.
     * Each cast requires the view's parent to be a RelativeLayout, or a ClassCastException is
     * thrown.
     */
    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef oScaleDef)
    {
        RelativeLayout.LayoutParams oRlParams;
        oRlParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_info).getLayoutParams();
        oRlParams.topMargin    = oScaleDef.getLayoutHeight(67);
        oRlParams.bottomMargin = oScaleDef.getLayoutHeight(35);
        oRlParams.rightMargin  = oScaleDef.getLayoutWidth(14);
        oRlParams.leftMargin   = oScaleDef.getLayoutWidth(14);

        oRlParams = (RelativeLayout.LayoutParams) findViewById(R.id.tv_info).getLayoutParams();
        oRlParams.topMargin    = oScaleDef.getLayoutHeight(30);
        oRlParams.rightMargin  = oScaleDef.getLayoutWidth(10);
        oRlParams.leftMargin   = oScaleDef.getLayoutWidth(10);
        oScaleDef.setTextSize(21, (TextView) findViewById(R.id.tv_info));

        oRlParams = (RelativeLayout.LayoutParams) findViewById(R.id.sv_content).getLayoutParams();
        oRlParams.topMargin    = oScaleDef.getLayoutHeight(7.7);
        oRlParams.bottomMargin = oScaleDef.getLayoutHeight(22.7);
        oRlParams.rightMargin  = oScaleDef.getLayoutWidth(25.7);
        oRlParams.leftMargin   = oScaleDef.getLayoutWidth(25.7);
        oScaleDef.setTextSize(16, (TextView) findViewById(R.id.tv_content));

        oRlParams = (RelativeLayout.LayoutParams) findViewById(R.id.imgbtn_Confirm).getLayoutParams();
        // Unlike the text views, the confirm button also gets an explicit scaled height of 44.3
        // design units.
        oRlParams.height       = oScaleDef.getLayoutHeight(44.3);
        oRlParams.bottomMargin   = oScaleDef.getLayoutHeight(15);
        oRlParams.rightMargin  = oScaleDef.getLayoutWidth(25.7);
        oRlParams.leftMargin   = oScaleDef.getLayoutWidth(25.7);
        oScaleDef.setTextSize(16, (Button) findViewById(R.id.imgbtn_Confirm));

        oRlParams = (RelativeLayout.LayoutParams) findViewById(R.id.iv_close).getLayoutParams();
        oRlParams.height       = oScaleDef.getLayoutHeight(17);
        oRlParams.width        = oScaleDef.getLayoutWidth(17);
        oRlParams.topMargin    = oScaleDef.getLayoutHeight(11);
        oRlParams.rightMargin  = oScaleDef.getLayoutWidth(11);
    }

    @Override
    protected void setOnParameterAndListener()
    {
        m_btnAgree.setOnClickListener(this);
        m_ivClose.setOnClickListener(this);
    }

    /**
     * Picks the callback by comparing view ids. A click from any other view skips both callbacks
     * but still closes the screen.
     */
    @Override
    public void onClick(View v)
    {
        if (m_btnAgree.getId() == v.getId())
        {
            m_CallBack.onClickAgree();
        }
        else if (m_ivClose.getId() == v.getId())
        {
            m_CallBack.onClickDisagree();
        }
        // Runs after either callback, so the choice is reported before the activity finishes.
        finish();
        overridePendingTransition(0, R.anim.anim_alpha_out);  //设置退出时的动画
    }

    /**
     * Without a super call, back never closes the screen, so callers hear back only through agree
     * or close.
     */
    @Override
    public void onBackPressed() {
        // 鎖實體 Back 鍵
    }
}
