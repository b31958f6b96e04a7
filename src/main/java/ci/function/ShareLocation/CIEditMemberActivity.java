/*
 * Lets a group member select entries from a list and send them in one modify-group request. The
 * member list, PNR id and group id arrive as intent extras. The adapter reports the selected count
 * after each change, and that count drives the quit button's enabled state and the right toolbar
 * text, which toggles between select all and cancel all. Tapping that text selects or clears every
 * member. Quit sends the members returned by the adapter's getEditMemberInfo with the group and
 * PNR ids, and closes the screen on success.
 */
package ci.function.ShareLocation;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CIModifyGroupMemberModel;
import ci.ws.Models.entities.CIModifyGroupMemberReq;
import ci.ws.Presenter.CIModifyGroupMemberPresenter;

import java.util.ArrayList;

public class CIEditMemberActivity extends BaseActivity{

    public static final String DATA_MEMBER_INFO_LIST = "DATA_MEMBER_INFO_LIST";
    public static final String DATA_GROUP_INFO_PNR_ID = "DATA_GROUP_INFO_PNR_ID";
    public static final String DATA_GROUP_INFO_GROUP_ID = "DATA_GROUP_INFO_GROUP_ID";

    private NavigationBar m_Navigationbar = null;
    private RecyclerView m_rvContent;
    private CIEditMemberAdapter m_adapter = null;
    private Button m_btnQuit;
    private ArrayList<CIModifyGroupMemberReq.Members> m_memberList = new ArrayList<>();
    private String m_PnrId = "";
    private String m_GroupId = "";
    private NavigationBar.onNavigationbarInterface m_interFace;
    /**
     * True while the right toolbar text reads select all; it is kept in step with the label by
     * both the adapter callback and onRightMenuClick.
     */
    private boolean m_bIsShowSelectAll = true;

    @Override
    protected void initialLayoutComponent() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // The list arrives as a Serializable extra; a missing one is replaced by an empty list
            // so the adapter and size checks never see null.
            m_memberList = (ArrayList<CIModifyGroupMemberReq.Members>)bundle.getSerializable(DATA_MEMBER_INFO_LIST);
            m_PnrId = bundle.getString(DATA_GROUP_INFO_PNR_ID, "");
            m_GroupId = bundle.getString(DATA_GROUP_INFO_GROUP_ID, "");
            if(m_memberList == null) {
                m_memberList = new ArrayList<>();
            }
        }
        initView();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ciedit_member;
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef _do) {
        _do.setViewSize(m_Navigationbar, ViewGroup.LayoutParams.MATCH_PARENT, 56);
        _do.setMargins(m_rvContent, 16, 0, 16, 16);
        // Width 0 is passed along with the 40 height; sizes and margins go through ViewScaleDef's
        // scaling.
        _do.setViewSize(m_btnQuit, 0, 40);
        _do.setTextSize(16, m_btnQuit);
        _do.setMargins(m_btnQuit, 16, 0, 16, 32);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    protected void registerFragment(FragmentManager _fragmentManager) {
        // Starts in the nothing-selected state: select all label and the back button shown.
        m_bIsShowSelectAll = true;
        m_interFace.setRightTextViewText(getString(R.string.share_location_edit_member_select_all));
        m_interFace.showBackButton();
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.share_location_edit_member_title);
        }

    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onBackClick() {
            onBackPress();
        }

        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onRightMenuClick() {
            boolean bIsSelectAll = true;
            // An enabled quit button means at least one member is selected. Example with 3
            // members: if 1 is selected, sizes 1 and 3 differ, so all are selected and the label
            // becomes cancel all. If all 3 are selected, all are cleared and the label returns to
            // select all.
            if(m_btnQuit.isEnabled()) {
                if(m_adapter.getEditMemberInfo().size() != m_memberList.size()) {
                    bIsSelectAll = true;
                } else {
                    bIsSelectAll = false;
                }
                m_bIsShowSelectAll = bIsSelectAll == false;
                m_interFace.setRightTextViewText(getString(bIsSelectAll? R.string.share_location_edit_member_cancel_all
                        : R.string.share_location_edit_member_select_all));
            } else {
                // With nothing selected, bIsSelectAll stays true, so this branch always selects
                // everyone. The label is chosen from the flag before it is flipped.
                m_interFace.setRightTextViewText(getString(m_bIsShowSelectAll? R.string.share_location_edit_member_cancel_all
                        : R.string.share_location_edit_member_select_all));
                m_bIsShowSelectAll = !m_bIsShowSelectAll;
            }
            // Quit stays disabled after a select all on an empty list.
            m_btnQuit.setEnabled(bIsSelectAll && m_memberList.size() != 0);
            // Writes the selection straight onto the shared member objects, and the adapter is
            // then refreshed from them.
            for(CIModifyGroupMemberReq.Members member : m_memberList) {
                member.bIsSelect = bIsSelectAll;
            }
            m_adapter.updateInfo(m_memberList);
        }

        @Override
        public void onDemoModeClick() {

        }
    };

    private void onBackPress() {
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    private void initView() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);

        m_rvContent = findViewById(R.id.rvContent);

        // Called with the number of selected members. All selected gives cancel all; none or only
        // some selected gives select all. The quit button is enabled unless the count is 0.
        m_adapter = new CIEditMemberAdapter(this, m_memberList, selectedCount -> {
            if(m_memberList.size() == selectedCount) {
                m_btnQuit.setEnabled(true);
                m_interFace.setRightTextViewText(getString(R.string.share_location_edit_member_cancel_all));
                m_bIsShowSelectAll = false;
            } else if(selectedCount == 0) {
                m_btnQuit.setEnabled(false);
                m_interFace.setRightTextViewText(getString(R.string.share_location_edit_member_select_all));
                m_bIsShowSelectAll = true;
            } else {
                m_btnQuit.setEnabled(true);
                m_interFace.setRightTextViewText(getString(R.string.share_location_edit_member_select_all));
                m_bIsShowSelectAll = true;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        m_rvContent.setLayoutManager(linearLayoutManager);
        m_rvContent.setAdapter(m_adapter);

        m_btnQuit = findViewById(R.id.btn_quit);
        // Starts disabled until the adapter reports a selection.
        m_btnQuit.setEnabled(false);
        m_btnQuit.setOnClickListener(v -> {
            sendModifyGroupMember();
        });
    }

    private void sendModifyGroupMember() {
        // The progress dialog is hidden in both callbacks below.
        showProgressDialog();
        CIModifyGroupMemberReq req = new CIModifyGroupMemberReq();
        // Same identity rule as group creation: card number for a DynastyFlyer login, otherwise
        // the Android ID.
        if(CIApplication.getLoginInfo().GetLoginStatus() &&
                CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")) {
            req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else {
            req.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }
        req.group_id = m_GroupId;
        req.Pnr_id = m_PnrId;
        req.members = m_adapter.getEditMemberInfo();

        CIModifyGroupMemberPresenter.getInstance(m_ModifyGroupMemberListener).ModifyGroupMemberFromWS(req);
    }

    private final CIModifyGroupMemberModel.Callback m_ModifyGroupMemberListener = new CIModifyGroupMemberModel.Callback() {
        @Override
        public void onSuccess(String message, String title) {
            hideProgressDialog();
            // Closes the screen the same way as the back button once the change is accepted.
            onBackPress();
        }

        @Override
        public void onError(String message, String title) {
            hideProgressDialog();
            showDialog(getString(R.string.warning), title);
        }
    };
}
