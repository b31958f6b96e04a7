/*
 * Lets the user change their nickname inside a location-sharing group. The current nickname and
 * the group id both arrive as intent extras, and a text field fragment edits the name. Confirm
 * sends a CIModifyNickNameByGroupReq through CIModifyNickNameByGroupPresenter, with a progress
 * dialog shown before the request and hidden in both callbacks. Success returns the new nickname
 * with RESULT_OK, and an error shows a warning dialog and keeps the screen open. Unlike the group
 * rename screen, no cached state is touched, so the new value leaves only through the result
 * intent.
 */
package ci.function.ShareLocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.TextField.CINormalTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CIModifyNickNameByGroupModel;
import ci.ws.Models.entities.CIModifyNickNameByGroupReq;
import ci.ws.Presenter.CIModifyNickNameByGroupPresenter;

public class CISettingNicknameActivity extends BaseActivity implements View.OnClickListener {

    private Button m_btnCancel;
    private Button m_btnConfirm;

    private NavigationBar m_Navigationbar = null;
    private CINormalTextFieldFragment m_nicknameFragment = null;
    /**
     * Starting nickname from the "LocationNickname" extra; a missing extra gives null, which
     * TextUtils.isEmpty in onResume treats as empty.
     */
    private String m_strNickname = "";

    /**
     * Group id from the "LocationGroupId" extra, sent unchanged as group_id.
     */
    private String m_groupId = "";


    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty or null nickname is skipped, so the field is not overwritten with nothing.
        if (m_nicknameFragment != null) {
            if (!TextUtils.isEmpty(m_strNickname))
                m_nicknameFragment.setText(m_strNickname);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cisetting_nickname;
    }

    @Override
    protected void initialLayoutComponent() {
        m_strNickname = getIntent().getStringExtra("LocationNickname");
        m_groupId = getIntent().getStringExtra("LocationGroupId");
        initView();
        View v = findViewById(R.id.root);
        v.setOnTouchListener(m_onBackgroundTouchListener);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        View v = findViewById(R.id.root);
        if (v == null) return;
        viewScaleDef.selfAdjustAllView(v);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    /**
     * Shared by cancel and toolbar back; no result is set, so the caller gets the default canceled
     * result.
     */
    private void onBackPress() {
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            // Sends at once, with no separate empty check: the only guard is the text listener
            // that disables confirm while the field is empty.
            sendSettingNickName();
        } else if (view.getId() == R.id.btn_cancel) {
            onBackPress();
        }
    }


    private void initView() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);

        // nickname
        FragmentManager fragmentManager = getSupportFragmentManager();
        m_nicknameFragment = CINormalTextFieldFragment.newInstance( getString(R.string.share_location_nickname), 50 );
        // Confirm is enabled only while the field holds at least one character; the lambda reads
        // m_btnConfirm after it is assigned below.
        m_nicknameFragment.setAfterTextChangedListener((Editable editable) -> m_btnConfirm.setEnabled(editable.length() > 0));
        fragmentManager.beginTransaction()
                .replace(R.id.fl_nickname, m_nicknameFragment)
                .commitAllowingStateLoss();

        m_btnConfirm = (Button) findViewById(R.id.btn_confirm);
        m_btnConfirm.setOnClickListener(this);

        m_btnCancel = (Button) findViewById(R.id.btn_cancel);
        m_btnCancel.setOnClickListener(this);
    }

    // remark 輸入完成 傳資料
    private void sendSettingNickName() {

        // Shown before the request is built, and both onSuccess and onError hide it, so every
        // response clears it.
        showProgressDialog();

        CIModifyNickNameByGroupReq iCOMReq = new CIModifyNickNameByGroupReq();
        // Users logged in with the "DynastyFlyer" login type are identified by card number, and
        // everyone else by the Android ID. Only one of card_no and device_id is set.
        if (CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer"))
            iCOMReq.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        else {
            iCOMReq.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }

        iCOMReq.group_id = m_groupId;
        iCOMReq.nickname = m_nicknameFragment.getText();

        // The request carries only identity, group id and nickname, with no language or PNR, and
        // the reply arrives in mListener.
        CIModifyNickNameByGroupPresenter.getInstance(mListener).ModifyNickNameByGroupFromWS(iCOMReq);
    }

    CIModifyNickNameByGroupModel.Callback mListener = new CIModifyNickNameByGroupModel.Callback() {
        @Override
        public void onSuccess(String strMessgae, String strTitle) {

            hideProgressDialog();
            Intent intent = new Intent();
            // The caller reads the new nickname from the "ResultDataName" extra together with
            // RESULT_OK.
            intent.putExtra("ResultDataName", m_nicknameFragment.getText());
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }

        @Override
        public void onError(String strMessgae, String strTitle) {
            hideProgressDialog();
            // The server-supplied title becomes the dialog body, and the screen stays open so the
            // user can retry.
            showDialog(getString(R.string.warning), strTitle);
        }
    };


    View.OnTouchListener m_onBackgroundTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HidekeyBoard();
            // Returning false leaves the touch unconsumed, so the views underneath still receive
            // it after the keyboard is hidden.
            return false;
        }
    };


    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.share_location_nickname);
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            // Toolbar back acts like cancel; the other toolbar actions do nothing here.
            onBackPress();
        }

        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onDeleteClick() {

        }
    };
}
