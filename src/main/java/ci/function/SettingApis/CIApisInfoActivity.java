/*
 * Shows one saved APIS document or address in a card, looked up by the database id from the
 * intent. onCreate reads the list mode and id, setTextSizeAndLayoutParams creates the card, and
 * onResume reloads the record and title each time the screen returns. The card's edit action opens
 * CIPersonalAddAPISActivity in edit mode for the same record. Its delete action asks for
 * confirmation, removes the record, and goes back to CIApisListActivity.
 */
package ci.function.SettingApis;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.ApisCard.CIApisInfoCardView;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIApisEntity;

public class CIApisInfoActivity extends BaseActivity {
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
    {

        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            // Returns the current m_sTitle, so assigning it and then calling updateTitle changes
            // the toolbar text.
            return m_sTitle;
        }

    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener()
    {
        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onBackClick() {
            onBackPressed();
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
    private NavigationBar.onNavigationbarInterface m_onNavigationbarInterface = null;
    public NavigationBar m_Navigationbar = null;
    private FrameLayout m_flMyApisView = null;
    private CIApisInfoCardView m_myApisView;

    /**
     * ADDRESS selects the address lookup, delete call and title; APIS and any other value are
     * treated as document records.
     */
    private CIPersonalAddAPISActivity.CIFilterListAPISType m_ListTypMode = CIPersonalAddAPISActivity.CIFilterListAPISType.APIS;
    /**
     * Bundle.getInt yields 0 when the APIS_DB_ID extra is missing.
     */
    private int m_iDbId = 0;
    private CIApisDbManager ciApisDbManager;
    private CIApisEntity m_apisEntity = null;
    private String m_sTitle = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            m_ListTypMode = (CIPersonalAddAPISActivity.CIFilterListAPISType)bundle.getSerializable("APIS_Select_Filter");
            m_iDbId = bundle.getInt("APIS_DB_ID");
        };

        // The manager is fetched before super.onCreate, so it is ready before any later lifecycle
        // step uses it.
        ciApisDbManager = CIApisDbManager.getInstance(this);

        // Placeholder title; onResume replaces it with the document name or the address title.
        m_sTitle = getString(R.string.apis_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so coming back from the edit screen shows the saved changes.
        super.onResume();
        if(CIPersonalAddAPISActivity.CIFilterListAPISType.APIS == m_ListTypMode){
            m_apisEntity = ciApisDbManager.getApisById(m_iDbId);
        }else if(CIPersonalAddAPISActivity.CIFilterListAPISType.ADDRESS == m_ListTypMode){
            m_apisEntity = ciApisDbManager.getAddressById(m_iDbId);
        }else{
            m_apisEntity = ciApisDbManager.getApisById(m_iDbId);
        }

        if(CIPersonalAddAPISActivity.CIFilterListAPISType.APIS == m_ListTypMode){
            CIApisDbManager.getInstance(m_Context);
            if(m_apisEntity != null){
                m_sTitle = CIApisDbManager.getDocmuntName(m_apisEntity.doc_type);
            }
        }else if(CIPersonalAddAPISActivity.CIFilterListAPISType.ADDRESS == m_ListTypMode){
            m_sTitle = m_Context.getString(R.string.apis_address_title);
        }else{
            CIApisDbManager.getInstance(m_Context);
            if(m_apisEntity != null){
                m_sTitle = CIApisDbManager.getDocmuntName(m_apisEntity.doc_type);
            }
        }

        // Called after m_sTitle is set so the toolbar picks up the new title through GetTitle.
        m_Navigationbar.updateTitle();
        // The card is filled only when a record was found.
        if(m_apisEntity != null){
            m_myApisView.setData(m_apisEntity);
        }
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message message) {
        return false;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) this.findViewById(R.id.toolbar);
        m_flMyApisView = (FrameLayout) this.findViewById(R.id.fl_my_apis);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {

        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)m_flMyApisView.getLayoutParams();
        // All four margins use the same scaled height of 10 units; the card is then created inside
        // the frame.
        frameParams.topMargin = viewScaleDef.getLayoutHeight(10);
        frameParams.leftMargin = viewScaleDef.getLayoutHeight(10);
        frameParams.rightMargin = viewScaleDef.getLayoutHeight(10);
        frameParams.bottomMargin = viewScaleDef.getLayoutHeight(10);
        setMyApisView();
    }


    private void setMyApisView() {
        // Clearing first leaves exactly one card even if this runs more than once.
        m_flMyApisView.removeAllViews();
        m_myApisView = new CIApisInfoCardView(this);
        m_myApisView.uiSetOnParameterAndListener(m_OnPersonalApisCardViewListener);
        m_flMyApisView.addView(m_myApisView);
    }

    private CIApisInfoCardView.OnPersonalApisCardViewListener m_OnPersonalApisCardViewListener = new CIApisInfoCardView.OnPersonalApisCardViewListener() {
        @Override
        public void OnEditClick() {
            if(m_apisEntity == null){
                return;
            }
            // Passes the same list mode and database id, with the EDIT_MY_APIS flag, so the edit
            // screen loads this record.
            Intent mIntent = new Intent();
            mIntent.putExtra("VALUE",  CIApisDbManager.getDocmuntName(m_apisEntity.doc_type));
            mIntent.putExtra("DOCUMUNT_TYPE", m_apisEntity.doc_type);
            Bundle b = new Bundle();
            b.putSerializable("APIS_Is_Edit", CIPersonalAddAPISActivity.CIPersonalAddAPISType.EDIT_MY_APIS);
            b.putSerializable("APIS_Select_Filter", m_ListTypMode);
            b.putInt("APIS_DB_ID", m_iDbId);
            mIntent.putExtras(b);
            mIntent.setClass(CIApisInfoActivity.this,CIPersonalAddAPISActivity.class) ;
            CIApisInfoActivity.this.startActivity(mIntent);
            CIApisInfoActivity.this.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }

        @Override
        public void OnDeleteClick() {
            // The record is deleted only in the confirm callback; cancel leaves it untouched and
            // keeps this screen open.
            CIAlertDialog customDialog = new CIAlertDialog(m_Context,new CIAlertDialog.OnAlertMsgDialogListener() {
                @Override
                public void onAlertMsgDialog_Confirm() {
                    // Same mode choice as onResume: ADDRESS deletes from the address store,
                    // everything else deletes a document record.
                    if(CIPersonalAddAPISActivity.CIFilterListAPISType.APIS == m_ListTypMode){
                        ciApisDbManager.deleteApisById(m_iDbId);
                    }else if(CIPersonalAddAPISActivity.CIFilterListAPISType.ADDRESS == m_ListTypMode){
                        ciApisDbManager.deleteAdressById(m_iDbId);
                    }else{
                        ciApisDbManager.deleteApisById(m_iDbId);
                    }
                    finishiEdit();
                }

                @Override
                public void onAlertMsgDialogg_Cancel() {

                }
            });

            customDialog.uiSetTitleText(getString(R.string.delete_apis_title));
            customDialog.uiSetContentText(getString(R.string.delete_apis_msg));
            customDialog.uiSetConfirmText(getString(R.string.delete_apis_delete));
            customDialog.uiSetCancelText(getString(R.string.delete_apis_cancel));
            customDialog.show();
        }
    };

    @Override
    protected void setOnParameterAndListener() {
        m_onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    private void finishiEdit() {
        Intent intent = new Intent();
        intent.setClass(CIApisInfoActivity.this, CIApisListActivity.class);
        // With CLEAR_TOP, an existing CIApisListActivity in the task is brought forward and the
        // activities above it, this one included, are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen, with the matching slide animation.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_apislist;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }
}
