/*
 * Offered to a user signed in through another account who is not yet a member (menu items 1102 and
 * 1103, request 212). It explains the programme; "join" opens the sign-up form, combined with the
 * current social account, and a completed sign-up closes this screen with RESULT_OK and the menu
 * id, so the menu resumes the item it came from.
 */
package ci.function.Signup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

public class CIBecomeDynastyFlyerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Single mode; its name is what the "Activity_Mode" extra must carry.
     */
    public enum EMode {
        BECOME_DYNASTY_FLYER
    }

    /**
     * Request code for the sign-up screen, checked in onActivityResult to pick out its result.
     */
    private static final int REQUEST_SIGN_UP = 212;

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.become_dynasty_flyer);
        }

        @Override
        public Boolean GetToolbarType() {
            return false;
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onRightMenuClick() {
        }

        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }
    };

    private NavigationBar m_Navigationbar = null;
    private Button m_btnJoin = null;
    private EMode m_eMode = EMode.BECOME_DYNASTY_FLYER;
    /**
     * Menu item id from the caller, 0 when absent. It is sent on to the sign-up screen and
     * returned with RESULT_OK.
     */
    private int m_iViewId = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_become_dynasty_flyer;
    }

    @Override
    protected void initialLayoutComponent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // The mode arrives as an enum name. EMode.valueOf throws IllegalArgumentException for
            // any non-empty string other than BECOME_DYNASTY_FLYER.
            String strMode = bundle.getString("Activity_Mode");
            if (!TextUtils.isEmpty(strMode)) {
                m_eMode = EMode.valueOf(strMode);
            }
            m_iViewId = bundle.getInt("Menu_ViewId", 0);
        }
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_btnJoin = (Button) findViewById(R.id.btn_join);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_btnJoin.setOnClickListener(this);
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
        if (v.getId() == R.id.btn_join) {
            Intent intent = new Intent(m_Context, CISimpleSignUpActivity.class);
            // The sign-up mode is sent as its name string, not as a Serializable.
            intent.putExtra("Activity_Mode", CISimpleSignUpActivity.EMode.BASE.name());
            // Always true when sign-up is started from this screen.
            intent.putExtra("IsSocialCombine", true);
            intent.putExtra("Menu_ViewId", m_iViewId);
            // Started for a result, so onActivityResult learns whether the sign-up finished.
            startActivityForResult(intent, REQUEST_SIGN_UP);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished sign-up closes this screen. A cancelled one leaves it open, so the user
        // can try again or go back.
        if (requestCode == REQUEST_SIGN_UP && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            // The stored menu id is returned as received, for example 0 when the caller sent none.
            intent.putExtra("Menu_ViewId", m_iViewId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
