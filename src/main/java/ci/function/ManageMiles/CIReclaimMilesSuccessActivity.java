/*
 * Shows the screen confirming that miles were reclaimed, with a success icon, a message and an OK
 * button, and leads the user back to the main activity. The OK button and the system back key both
 * go through onBackPressed, so there is a single exit path. The navigation bar takes its title and
 * click callbacks from the two anonymous fields, and its back arrow is hidden.
 * setTextSizeAndLayoutParams and setOnParameterAndListener use view fields that are null until
 * initialLayoutComponent has filled them.
 */
package ci.function.ManageMiles;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.function.Main.CIMainActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

public class CIReclaimMilesSuccessActivity extends BaseActivity implements View.OnClickListener{

    private NavigationBar m_Navigationbar = null;
    private ImageView m_ivSuccess = null;
    private LinearLayout m_llTextMsg = null;
    private TextView m_tvMsg = null;
    private RelativeLayout m_rlOk = null;
    private Button m_btnOk = null;

    /**
     * Supplies the bar with the reclaim_miles string as its title; GetToolbarType always answers
     * false.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle()  {
            return m_Context.getString(R.string.reclaim_miles);
        }
    };

    /**
     * Only the back callback acts, and it goes through the same exit as the OK button; the other
     * bar callbacks do nothing.
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {onBackPressed();}
        @Override
        public void onDeleteClick() {}
        @Override
        public void onLeftMenuClick() {}
        @Override
        public void onRightMenuClick() {}
        @Override
        public void onDemoModeClick(){}
    };

    @Override
    public void onBackPressed()
    {
        // Returns to CIMainActivity instead of the previous screen, so the user cannot step back
        // into the reclaim flow.
        Intent it = new Intent(CIReclaimMilesSuccessActivity.this, CIMainActivity.class);
        // With CLEAR_TOP, if CIMainActivity is already in the task, the activities above it, this
        // one included, are closed rather than stacking a second main screen.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        // Must follow startActivity so the left-in/right-out slide applies to this transition.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        finish();
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_reclaim_miles_success;
    }

    @Override
    protected void initialLayoutComponent() {

        m_Navigationbar = findViewById(R.id.toolbar);
        m_ivSuccess = findViewById(R.id.iv_success);
        m_llTextMsg = findViewById(R.id.ll_textview);
        m_tvMsg = findViewById(R.id.tv_msg);
        m_rlOk = findViewById(R.id.rl_ok);
        m_btnOk = findViewById(R.id.btn_ok);
        m_btnOk.setOnClickListener(this);

        // Hiding is posted to the bar's queue so it runs after the remaining setup on the UI
        // thread, rather than during layout inflation.
        m_Navigationbar.post(new Runnable() {
            @Override
            public void run() {
                // 隱藏返回按鈕
                m_Navigationbar.findViewById(R.id.img_back).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef defaultScale) {
        // Sizes are design units turned into pixels by ViewScaleDef, so for example 56 becomes a
        // height scaled to the current screen.
        m_Navigationbar.getLayoutParams().height = defaultScale.getLayoutHeight(56) ;

        RelativeLayout.LayoutParams paramsIcon = (RelativeLayout.LayoutParams)
                m_ivSuccess.getLayoutParams();
        paramsIcon.topMargin = defaultScale.getLayoutHeight(51.3);
        // Width and height both use getLayoutMinUnit with the same value, so the icon stays square
        // on any aspect ratio.
        paramsIcon.width = defaultScale.getLayoutMinUnit(82.7);
        paramsIcon.height = defaultScale.getLayoutMinUnit(82.7);

        RelativeLayout.LayoutParams paramsLlTextView = (RelativeLayout.LayoutParams)
                m_llTextMsg.getLayoutParams();
        paramsLlTextView.topMargin = defaultScale.getLayoutHeight(30);
        paramsLlTextView.leftMargin = defaultScale.getLayoutWidth(30);
        paramsLlTextView.rightMargin = defaultScale.getLayoutWidth(30);

        defaultScale.setTextSize(16, m_tvMsg);
        // The message width is fixed at a scaled 300 while its height wraps the text, so long
        // messages grow downward.
        defaultScale.setViewSize(m_tvMsg, 300d, ViewGroup.LayoutParams.WRAP_CONTENT);
        m_tvMsg.setLineSpacing(defaultScale.getLayoutHeight(6.7),1);

        RelativeLayout.LayoutParams paramsRlOk = (RelativeLayout.LayoutParams)
                m_rlOk.getLayoutParams();
        paramsRlOk.bottomMargin = defaultScale.getLayoutHeight(30);

        RelativeLayout.LayoutParams paramsOk = (RelativeLayout.LayoutParams)
                m_btnOk.getLayoutParams();
        paramsOk.width  = defaultScale.getLayoutWidth(320);
        paramsOk.height = defaultScale.getLayoutHeight(40);
        defaultScale.setTextSize(16, m_btnOk);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    public void onClick(View v) {

        // Only btn_ok is handled; clicks from any other view fall through and do nothing.
        switch (v.getId())
        {
            case R.id.btn_ok:
                onBackPressed();
                break;
        }
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // Returning false means this screen handles no messages of its own.
        return false;
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }
}
