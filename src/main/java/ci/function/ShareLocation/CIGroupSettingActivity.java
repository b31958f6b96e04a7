/*
 * Shows and edits the settings of one location-sharing group: the user's nickname, the group name,
 * the close time, and whether the user's own location is shared. The group id, owner flag, GPS
 * flag and nickname arrive as intent extras. The name and close time are read from
 * CILocationManager's group info. Editing the name, close time or nickname opens a child screen
 * for a result; a returned value updates its row and sets m_isChange, which back navigation
 * reports to the caller. The switch and the close and quit buttons send web-service requests
 * through presenters, whose callbacks report back to listeners held here.
 */
package ci.function.ShareLocation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CICloseGPSGroupModel;
import ci.ws.Models.CIExitGPSGroupModel;
import ci.ws.Models.CISettingGPSInfoModel;
import ci.ws.Models.entities.CICloseGPSGroupReq;
import ci.ws.Models.entities.CIExitGPSGroupReq;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoResp;
import ci.ws.Models.entities.CISettingGPSInfoReq;
import ci.ws.Presenter.CICloseGPSGroupPresenter;
import ci.ws.Presenter.CIExitGPSGroupPresenter;
import ci.ws.Presenter.CISettingGPSInfoPresenter;

/**
 * Acts as the click listener for the editable rows and both buttons, and onClick dispatches by
 * view id.
 */
public class CIGroupSettingActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar m_Navigationbar = null;

    private ConstraintLayout m_clNickname, m_clGroupName, m_clGroupCloseTime, m_clMyLocation;
    private LinearLayout m_llNickname, m_llGroupName, m_llGroupCloseTime, m_llMyLocation;
    private TextView m_tvNicknameTitle, m_tvNickname, m_tvGroupNameTitle, m_tvGroupName, m_tvGroupCloseTimeTitle, m_tvGroupCloseTime, m_tvMyLocationTitle, m_tvMyLocation;
    private ImageView m_ivArrowNickname, m_ivArrowGroupName, m_ivArrowGroupCloseTime;
    private Button m_btnClose, m_btnQuit;
    private Switch m_switchMyLocation;

    /**
     * Stays "" when the extra is missing, and is passed unchanged to every child screen and every
     * request.
     */
    private String m_groupId = "";
    /**
     * Starts from the intent extra, is then kept equal to the switch by m_checkChangeListener, and
     * is sent as IsGpsOpen.
     */
    private boolean m_bIsOpenGPS = false;
    private String m_strNickname = "";
    /**
     * Read once in initView to decide which rows are editable and which of the close or quit
     * buttons is shown.
     */
    private boolean m_isCreator = false;
    /**
     * Becomes true after a child screen returns RESULT_OK or a GPS setting request succeeds; only
     * setViewInfo clears it, and onBackPress reads it to decide whether to set a result.
     */
    private boolean m_isChange = false;

    private NavigationBar.onNavigationbarInterface m_interFace;

    /**
     * Request codes for the three child screens, matched in onActivityResult; 200 is also used as
     * the result code this screen returns on back.
     */
    public static final int RESULT_FOR_SETTING_GROUP_NAME = 200;
    public static final int RESULT_FOR_SETTING_GROUP_CLOSE_TIME = 201;
    public static final int RESULT_FOR_SETTING_NICKNAME = 202;
    /**
     * Extra keys read from a child's result intent: the time key for the close time, and the name
     * key for both the group name and the nickname.
     */
    public static final String RESULT_DATA_TIME = "ResultDataTime";
    public static final String RESULT_DATA_NAME = "ResultDataName";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_group_setting;
    }

    @Override
    protected void initialLayoutComponent() {
        // Missing extras fall back to a non-owner, an empty group id, GPS off and an empty
        // nickname.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            m_isCreator = bundle.getBoolean("LocationGroupSelfIsOwner",false);
            m_groupId = bundle.getString("LocationGroupId","");
            m_bIsOpenGPS = bundle.getBoolean("LocationIsOpenGPS",false);
            m_strNickname = bundle.getString("LocationNickname","");
        }
        initView();
    }

    @Override
    protected void registerFragment(FragmentManager mFragmentManager) {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef mViewScaleDef) {

        // The four rows share the same height, margins and text sizes, so a change to one row's
        // sizing should be repeated for the others to keep them aligned.
        mViewScaleDef.setViewSize(m_Navigationbar, -1, 56);
        mViewScaleDef.setViewSize(m_clNickname, -1, 66);
        mViewScaleDef.setMargins(m_llNickname, 30, 0, 52, 0);
        mViewScaleDef.setTextSize(14, m_tvNicknameTitle);
        mViewScaleDef.setTextSize(12, m_tvNickname);
        mViewScaleDef.setMargins(m_tvNickname, 0, 2, 0, 0);
        mViewScaleDef.setMargins(m_ivArrowNickname, 0, 0, 24, 0);

        mViewScaleDef.setViewSize(m_clGroupName, -1, 66);
        mViewScaleDef.setMargins(m_llGroupName, 30, 0, 52, 0);
        mViewScaleDef.setTextSize(14, m_tvGroupNameTitle);
        mViewScaleDef.setTextSize(12, m_tvGroupName);
        mViewScaleDef.setMargins(m_tvGroupName, 0, 2, 0, 0);
        mViewScaleDef.setMargins(m_ivArrowGroupName, 0, 0, 24, 0);

        mViewScaleDef.setViewSize(m_clGroupCloseTime, -1, 66);
        mViewScaleDef.setMargins(m_llGroupCloseTime, 30, 0, 52, 0);
        mViewScaleDef.setTextSize(14, m_tvGroupCloseTimeTitle);
        mViewScaleDef.setTextSize(12, m_tvGroupCloseTime);
        mViewScaleDef.setMargins(m_tvGroupCloseTime, 0, 2, 0, 0);
        mViewScaleDef.setMargins(m_ivArrowGroupCloseTime, 0, 0, 24, 0);

        mViewScaleDef.setViewSize(m_clMyLocation, -1, 66);
        mViewScaleDef.setMargins(m_llMyLocation, 30, 0, 52, 0);
        mViewScaleDef.setTextSize(14, m_tvMyLocationTitle);
        mViewScaleDef.setTextSize(12, m_tvMyLocation);
        mViewScaleDef.setMargins(m_tvMyLocation, 0, 2, 0, 0);
        mViewScaleDef.setMargins(m_switchMyLocation, 0, 0, 20, 0);

        // Close and quit get identical sizing because only one of them is visible at a time,
        // chosen in initView by m_isCreator.
        mViewScaleDef.setViewSize(m_btnClose, 0, 40);
        mViewScaleDef.setTextSize(16, m_btnClose);
        mViewScaleDef.setMargins(m_btnClose, 16, 0, 16, 32);

        mViewScaleDef.setViewSize(m_btnQuit, 0, 40);
        mViewScaleDef.setTextSize(16, m_btnQuit);
        mViewScaleDef.setMargins(m_btnQuit, 16, 0, 16, 32);
    }

    @Override
    protected void setOnParameterAndListener() {
        // Registers the title provider and the back handler below with the navigation bar, and
        // keeps the interface it returns.
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        public Boolean GetToolbarType() {
            return false;
        }
        public String GetTitle() {
            return getString(R.string.share_location_group_setting_title);
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onBackClick() {
            // The toolbar back arrow goes through onBackPress, so any change made here is still
            // reported to the caller.
            onBackPress();
        }
    };

    private void onBackPress() {
        // With any change, the caller receives result code 200 (RESULT_FOR_SETTING_GROUP_NAME)
        // whatever was changed; otherwise no result is set and the caller gets Android's default
        // RESULT_CANCELED.
        if(m_isChange) {
            setResult(RESULT_FOR_SETTING_GROUP_NAME);
        }

        this.finish();
        // The left-in/right-out pair reverses the right-in/left-out transition used when the child
        // screens are opened.
        this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch requires RESULT_OK, so a cancelled child screen leaves both the row and
        // m_isChange untouched.
        if(requestCode == RESULT_FOR_SETTING_GROUP_CLOSE_TIME && resultCode == RESULT_OK) {
            m_isChange = true;
            String strTime = data.getStringExtra(RESULT_DATA_TIME);
            m_tvGroupCloseTime.setText(strTime);
        }
        else if(requestCode == RESULT_FOR_SETTING_GROUP_NAME && resultCode == RESULT_OK) {
            m_isChange = true;
            String strname = data.getStringExtra(RESULT_DATA_NAME);
            // Group name and close time only update the visible text; neither is stored in a
            // field.
            m_tvGroupName.setText(strname);
        }
        else if(requestCode == RESULT_FOR_SETTING_NICKNAME && resultCode == RESULT_OK) {
            m_isChange = true;
            // The nickname is also kept in m_strNickname so the next nickname screen opens with
            // the latest value.
            m_strNickname = data.getStringExtra(RESULT_DATA_NAME);
            m_tvNickname.setText(m_strNickname);
        }
    }

    @Override
    public void onClick(View v) {
        // The group-name and close-time ids only reach this method for an owner, because only then
        // do those rows get this listener.
        if(v.getId() == R.id.btn_close){
            onClickClose();
        }
        else if(v.getId() == R.id.btn_quit){
            onClickQuit();
        }
        else if(v.getId() == R.id.cl_groupName){
            onClickSettingGroupName();
        }
        else if(v.getId() == R.id.cl_groupCloseTime){
            onClickSettingGroupCloseTime();
        }
        else if(v.getId() == R.id.cl_nickname){
            onClickSettingNickname();
        }
    }

    private void initView() {
        m_Navigationbar     = (NavigationBar) findViewById(R.id.toolbar);

        m_clNickname        = findViewById(R.id.cl_nickname);
        // The nickname row is clickable for every member, unlike the group-name and close-time
        // rows.
        m_clNickname.setOnClickListener(this);
        m_llNickname        = (LinearLayout) findViewById(R.id.ll_nickname);
        m_tvNicknameTitle   = (TextView) findViewById(R.id.tv_nicknameTitle);
        m_tvNickname        = (TextView) findViewById(R.id.tv_nickname);
        m_ivArrowNickname   = (ImageView) findViewById(R.id.iv_arrowNickname);

        m_clGroupName       = findViewById(R.id.cl_groupName);
        m_llGroupName       = (LinearLayout) findViewById(R.id.ll_groupName);
        m_tvGroupNameTitle  = (TextView) findViewById(R.id.tv_groupNameTitle);
        m_tvGroupName       = (TextView) findViewById(R.id.tv_groupName);
        m_ivArrowGroupName  = (ImageView) findViewById(R.id.iv_arrowGroupName);

        m_clGroupCloseTime       = findViewById(R.id.cl_groupCloseTime);
        m_llGroupCloseTime       = (LinearLayout) findViewById(R.id.ll_groupCloseTime);
        m_tvGroupCloseTimeTitle  = (TextView) findViewById(R.id.tv_groupCloseTimeTitle);
        m_tvGroupCloseTime       = (TextView) findViewById(R.id.tv_groupCloseTime);
        m_ivArrowGroupCloseTime  = (ImageView) findViewById(R.id.iv_arrowGroupCloseTime);

        m_clMyLocation   = findViewById(R.id.cl_myLocation);
        m_llMyLocation   = (LinearLayout) findViewById(R.id.ll_myLocation);
        m_tvMyLocationTitle  = (TextView) findViewById(R.id.tv_myLocationTitle);
        m_tvMyLocation       = (TextView) findViewById(R.id.tv_myLocation);
        m_switchMyLocation  = (Switch) findViewById(R.id.switch_myLocation);
        // The listener is attached before setViewInfo calls setChecked, so a true starting value
        // also sets the location text; a false start leaves the switch unchanged, and the listener
        // does not run.
        m_switchMyLocation.setOnCheckedChangeListener(m_checkChangeListener);

        m_btnClose      = (Button)findViewById(R.id.btn_close);
        m_btnClose.setOnClickListener(this);
        m_btnQuit       = (Button)findViewById(R.id.btn_quit);
        m_btnQuit.setOnClickListener(this);

        // Non-owners get no click listener on the group-name and close-time rows, so those rows
        // are display only and show no arrow.
        if(m_isCreator) {   // 自己是開團者
            m_ivArrowGroupName.setVisibility(View.VISIBLE);
            m_ivArrowGroupCloseTime.setVisibility(View.VISIBLE);
            m_btnClose.setVisibility(View.VISIBLE);
            m_btnQuit.setVisibility(View.GONE);
            m_clGroupName.setOnClickListener(this);
            m_clGroupCloseTime.setOnClickListener(this);
        }
        else {
            m_ivArrowGroupName.setVisibility(View.GONE);
            m_ivArrowGroupCloseTime.setVisibility(View.GONE);
            m_btnClose.setVisibility(View.GONE);
            m_btnQuit.setVisibility(View.VISIBLE);
        }
        // Views must all be looked up before this call, because setViewInfo writes into them.
        setViewInfo();
    }

    private void setViewInfo() {
        // Reset so that filling in the initial values is not counted as a change.
        m_isChange = false;
        m_tvGroupName.setText(CILocationManager.getInstance(this).getGroupInfo().groupname);

        CIInqueryGPSGroupInfoResp.Group group = CILocationManager.getInstance(this).getGroupInfo();
        // The stored expire date and time are combined and converted to local GMT text by
        // CILocationManager before being displayed.
        String strExpiredDate = CILocationManager.getInstance(this).changeTimeToLocalGMT(group.expire_date, group.expire_time);
        m_tvGroupCloseTime.setText(strExpiredDate);

        m_switchMyLocation.setChecked(m_bIsOpenGPS);
        m_tvNickname.setText(m_strNickname);
    }

    private void onClickClose() {
        // The group name is formatted into the confirmation text; only Confirm sends the close
        // request, and Cancel does nothing.
        showDialog(
                getString(R.string.share_location_close_team_title),
                String.format(getString(R.string.share_location_close_team_content), CILocationManager.getInstance(this).getGroupInfo().groupname),
                getString(R.string.share_location_confirm),
                getString(R.string.cancel),
                new CIAlertDialog.OnAlertMsgDialogListener() {
                    public void onAlertMsgDialog_Confirm() {
                        sendCloseGPSGroup();
                    }

                    public void onAlertMsgDialogg_Cancel() {
                    }
                });
    }

    private void onClickQuit() {
        // Same confirmation flow as closing, but Confirm sends the exit request that non-owners
        // use to leave the group.
        showDialog(
                getString(R.string.share_location_quit_team_title),
                String.format(getString(R.string.share_location_quit_team_content), CILocationManager.getInstance(this).getGroupInfo().groupname),
                getString(R.string.share_location_confirm),
                getString(R.string.cancel),
                new CIAlertDialog.OnAlertMsgDialogListener() {
                    public void onAlertMsgDialog_Confirm() {
                        sendExitGPSGroup();
                    }

                    public void onAlertMsgDialogg_Cancel() {
                    }
                });
    }

    private void onClickSettingNickname() {
        Intent intent = new Intent();
        intent.setClass(this, CISettingNicknameActivity.class);
        // Only the nickname screen receives the current value; the group-name and close-time
        // screens get just the group id.
        intent.putExtra("LocationNickname", m_strNickname);
        intent.putExtra("LocationGroupId", m_groupId);
        startActivityForResult(intent, RESULT_FOR_SETTING_NICKNAME);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    private void onClickSettingGroupName() {
        Intent intent = new Intent();
        intent.setClass(this, CISettingGroupNameActivity.class);
        intent.putExtra("LocationGroupId", m_groupId);
        startActivityForResult(intent, RESULT_FOR_SETTING_GROUP_NAME);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    private void onClickSettingGroupCloseTime() {
        Intent intent = new Intent();
        intent.setClass(this, CISettingGroupCloseTimeActivity.class);
        intent.putExtra("LocationGroupId", m_groupId);
        startActivityForResult(intent, RESULT_FOR_SETTING_GROUP_CLOSE_TIME);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    private void sendExitGPSGroup() {
        // The progress dialog is shown before the request, and both exitListener callbacks hide
        // it.
        showProgressDialog();
        CIExitGPSGroupReq req = new CIExitGPSGroupReq();
        // A logged-in member whose login type is "DynastyFlyer" is identified by card number;
        // anyone else is identified by the Android id, so exactly one of the two fields is filled.
        if(CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer"))
            req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        else
            req.device_id = CIApplication.getDeviceInfo().getAndroidId();
        req.group_id = m_groupId;
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();
        // The reply arrives in exitListener.
        CIExitGPSGroupPresenter.getInstance(exitListener).ExitGPSGroupFromWS(req);
    }

    private void sendCloseGPSGroup() {
        // Mirrors sendExitGPSGroup with the same identity rule; the reply arrives in
        // closeListener.
        showProgressDialog();
        CICloseGPSGroupReq req = new CICloseGPSGroupReq();
        if(CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer"))
            req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        else
            req.device_id = CIApplication.getDeviceInfo().getAndroidId();
        req.group_id = m_groupId;
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();
        CICloseGPSGroupPresenter.getInstance(closeListener).CloseGPSGroupFromWS(req);
    }

    /**
     * On success, CLEAR_TOP with SINGLE_TOP returns to an existing CIShareLocationActivity in the
     * task instead of creating a new one, which also removes this screen.
     */
    CIExitGPSGroupModel.InquiryCallback exitListener = new CIExitGPSGroupModel.InquiryCallback() {
        public void onSuccess(String StatusCode, String StatusDesc) {
            hideProgressDialog();
            Intent intent = new Intent(CIGroupSettingActivity.this, CIShareLocationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 關閉其上所有activity
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        // On failure the user stays on this screen and sees the server message in a warning
        // dialog.
        public void onError(String StatusCode, String Msg) {
            hideProgressDialog();
            showDialog(getString(R.string.warning), Msg);
        }
    };

    CICloseGPSGroupModel.InquiryCallback closeListener = new CICloseGPSGroupModel.InquiryCallback() {
        // Closing succeeds in the same way as leaving: the user is sent back to the share-location
        // screen.
        public void onSuccess(String StatusCode, String StatusDesc) {
            hideProgressDialog();
            Intent intent = new Intent(CIGroupSettingActivity.this, CIShareLocationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 關閉其上所有activity
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        public void onError(String StatusCode, String Msg) {
            hideProgressDialog();
            showDialog(getString(R.string.warning), Msg);
        }
    };

    private void sendSettingGPSInfo() {
        // No progress dialog is shown here; the switch already shows the new state while the
        // request is pending.
        CISettingGPSInfoReq req = new CISettingGPSInfoReq();
        if(CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer"))
            req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        else
            req.device_id = CIApplication.getDeviceInfo().getAndroidId();
        req.group_id = m_groupId;
        // The value sent is the state the switch was just changed to, stored by
        // m_checkChangeListener right before this call.
        req.IsGpsOpen = m_bIsOpenGPS;
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();
        CISettingGPSInfoPresenter.getInstance(settingListener).SettingGPSInfoFromWS(req);
    }

    CISettingGPSInfoModel.InquiryCallback settingListener = new CISettingGPSInfoModel.InquiryCallback() {
        public void onSuccess(String StatusCode, String StatusDesc) {
            // A confirmed GPS change counts as a change, so the caller is told on back.
            m_isChange = true;
        }

        public void onError(String StatusCode, String Msg) {
            showDialog(getString(R.string.warning), Msg);
            // toggle flips the switch back, and the listener runs again to restore m_bIsOpenGPS
            // and the text. Because this flip is not a user press, the isPressed guard keeps it
            // from sending another request.
            m_switchMyLocation.toggle();
        }
    };

    CompoundButton.OnCheckedChangeListener m_checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The label follows every change, including setChecked in setViewInfo and the toggle
            // back after an error.
            m_tvMyLocation.setText((isChecked)? getString(R.string.share_location_my_location_on): getString(R.string.share_location_my_location_off));
            m_bIsOpenGPS = isChecked;
            // 只有使用者手動切換時才送出設定
            if(buttonView.isPressed()) {
                sendSettingGPSInfo();
            }
        }
    };

}
