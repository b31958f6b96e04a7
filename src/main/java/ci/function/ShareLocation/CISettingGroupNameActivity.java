/*
 * Lets the user rename the current location-sharing group. The current name is read from the
 * shared CILocationManager, and the group id comes from the launching intent. A text field
 * fragment edits the name, and confirm sends a CISettingGPSGroupInfoReq through
 * CISettingGPSGroupInfoPresenter. The callback mListener then either writes the new name back into
 * the cached group and returns it with RESULT_OK, or shows a warning dialog and keeps the screen
 * open. Cancel, toolbar back and success all close with the same reverse slide animation.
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
import ci.ws.Models.CISettingGPSGroupInfoModel;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoResp;
import ci.ws.Models.entities.CISettingGPSGroupInfoReq;
import ci.ws.Presenter.CISettingGPSGroupInfoPresenter;

public class CISettingGroupNameActivity extends BaseActivity implements View.OnClickListener {

    public final static String GROUP_NAME = "GROUP_NAME";

    private Button m_btnCancel;
    private Button m_btnConfirm;


    private NavigationBar m_Navigationbar = null;
    private NavigationBar.onNavigationbarInterface m_interFace;
    private CINormalTextFieldFragment m_groupNameFragment = null;
    /**
     * Starting name shown in the field, taken from the cached group info in initialLayoutComponent
     * and pushed into the fragment on each resume.
     */
    private String m_strGroupName = "";

    /**
     * Group id from the caller's "LocationGroupId" extra; it is null if the extra is absent and is
     * sent unchanged as group_id.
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

        // An empty stored name is skipped, so the field keeps whatever the fragment already holds
        // instead of being cleared.
        if (m_groupNameFragment != null) {
            if (!TextUtils.isEmpty(m_strGroupName))
                m_groupNameFragment.setText(m_strGroupName);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_setting_group_name;
    }

    @Override
    protected void initialLayoutComponent() {
        // Read from the same cached group object that onSuccess later updates, so the field starts
        // from the last saved name.
        m_strGroupName = CILocationManager.getInstance(this).getGroupInfo().groupname;
        m_groupId = getIntent().getStringExtra("LocationGroupId");
        initView();
        View v = findViewById(R.id.root);
        v.setOnTouchListener(m_onBackgroundTouchListener);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        View v = findViewById(R.id.root);
        // If the layout has no root view, scaling is skipped instead of failing.
        if (v == null) return;
        viewScaleDef.selfAdjustAllView(v);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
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
            onClickConfirm();
        } else if (view.getId() == R.id.btn_cancel) {
            onBackPress();
        }
    }


    private void initView() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);


        // group name
        FragmentManager fragmentManager = getSupportFragmentManager();
        m_groupNameFragment = CINormalTextFieldFragment.newInstance(  getString(R.string.share_location_create_team_team_name), 50 );
        // The lambda reads m_btnConfirm only when the text changes, after it is assigned below.
        // Confirm is enabled only while the field holds at least one character, so deleting the
        // last character disables it again.
        m_groupNameFragment.setAfterTextChangedListener((Editable editable) -> m_btnConfirm.setEnabled(editable.length() > 0));
        // commitAllowingStateLoss lets the fragment be attached even if the activity state was
        // already saved.
        fragmentManager.beginTransaction()
                .replace(R.id.fl_group_name, m_groupNameFragment)
                .commitAllowingStateLoss();

        m_btnConfirm = (Button) findViewById(R.id.btn_confirm);
        m_btnConfirm.setOnClickListener(this);

        m_btnCancel = (Button) findViewById(R.id.btn_cancel);
        m_btnCancel.setOnClickListener(this);
    }

    private void onClickConfirm() {
        // Checks again besides the disabled button: an empty name shows the failure dialog and
        // sends nothing.
        if (TextUtils.isEmpty(m_groupNameFragment.getText())) {
            showDialog(getString(R.string.share_location_create_team_fail_title), getString(R.string.share_location_create_team_team_name_hint));
        } else {
            sendSettingGPSGroupInfo();
        }
    }


    // remark 輸入完成 傳資料
    private void sendSettingGPSGroupInfo() {
        CISettingGPSGroupInfoReq iCOMReq = new CISettingGPSGroupInfoReq();
        // Users logged in with the "DynastyFlyer" login type are identified by card number.
        // Everyone else, including logged-out users, is identified by the Android ID, so only one
        // of card_no and device_id is set.
        if (CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer"))
            iCOMReq.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        else {
            iCOMReq.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }

        iCOMReq.group_id = m_groupId;
        // The PNR id comes from the cached group rather than the intent, so it belongs to the same
        // group whose name was loaded.
        iCOMReq.Pnr_id = CILocationManager.getInstance(this).getGroupInfo().pnr_id;
        iCOMReq.groupname = m_groupNameFragment.getText();


        iCOMReq.Language = CIApplication.getLanguageInfo().getWSLanguage();
        // The presenter is obtained with this activity's listener, and the response arrives in
        // mListener.
        CISettingGPSGroupInfoPresenter.getInstance(mListener).SettingGPSGroupInfoFromWS(iCOMReq);
    }

    CISettingGPSGroupInfoModel.InquiryCallback mListener = new CISettingGPSGroupInfoModel.InquiryCallback() {
        @Override
        public void onSuccess(String strMessgae, String strTitle) {
            // The new name goes into the shared cached group before finishing, so later reads from
            // CILocationManager return it.
            CIInqueryGPSGroupInfoResp.Group group = CILocationManager.getInstance(CISettingGroupNameActivity.this).getGroupInfo();
            group.groupname = m_groupNameFragment.getText();
            CILocationManager.getInstance(CISettingGroupNameActivity.this).setGroupInfo(group);

            Intent intent = new Intent();
            // The caller reads the new name from the "ResultDataName" extra together with
            // RESULT_OK.
            intent.putExtra("ResultDataName", m_groupNameFragment.getText());
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }

        @Override
        public void onError(String strMessgae, String strTitle) {
            // The server-supplied title becomes the dialog body, and the screen stays open so the
            // user can try again.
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
            return getString(R.string.share_location_share_team_name);
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            // Toolbar back acts like cancel; the other toolbar actions do nothing on this screen.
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
