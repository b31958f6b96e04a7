/*
 * Shows the periodical filter groups received as a serialized list and lets the user drill into
 * one group at a time. Each drill-down starts CIEPeriodicalSelectItemActivity for a result with
 * request code 101. The returned group's selected children are merged back into the matching entry
 * by type. The list m_selectItem is changed in place and, on either back path, returned whole to
 * the caller with RESULT_OK.
 */
package ci.function.ElectronicPublication;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

import com.miletra.mobile30.R;

import java.util.ArrayList;

//電子刊物選單多選
public class CIEPeriodicalSelectActivity extends BaseActivity {

    private NavigationBar m_Navigationbar = null;

    private RecyclerView m_rvContent = null;
    private CIEPeriodicalSelectAdapter m_adapter = null ;
    /**
     * Taken from the intent extra "EPeriodicalSelectItem". upadteItem changes it in place, and
     * onBackPress returns it.
     */
    private ArrayList<CIEPeriodicalSelectItem> m_selectItem = null ;

    /**
     * onActivityResult only acts on results that carry this code.
     */
    public static final int EPeriodicalSelect_REQUEST_CODE = 101;

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cieperiodical_select;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    protected void initialLayoutComponent() {
        if (getIntent()!=null){
            m_selectItem = (ArrayList<CIEPeriodicalSelectItem>) getIntent().getSerializableExtra("EPeriodicalSelectItem");
        }

        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_rvContent = (RecyclerView) findViewById(R.id.rv_content);

        m_adapter = new CIEPeriodicalSelectAdapter(CIEPeriodicalSelectActivity.this,m_selectItem,mListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        m_rvContent.setLayoutManager(linearLayoutManager);
        m_rvContent.setAdapter(m_adapter);
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);//系統
        // The child screen sets a result only from its confirm button. Its back paths just finish,
        // so data arrives null and the stored selection is kept as it was.
        if (requestCode == EPeriodicalSelect_REQUEST_CODE && data != null) {
            CIEPeriodicalSelectItem selectItem = (CIEPeriodicalSelectItem) data.getSerializableExtra("EPeriodicalSelectItem");
            //在onActivityResult中才回傳才更新View
            upadteItem(selectItem);
        }
    }

    /**
     * Only the first entry whose type equals the returned item's type is updated, because the loop
     * breaks after it. The list is refreshed as a whole even when no entry matched.
     */
    private void upadteItem(CIEPeriodicalSelectItem item){
        for (CIEPeriodicalSelectItem selectItem : m_selectItem){
            if (selectItem.getType() == item.getType()){

                // For CLASS groups, the returned child list is first passed through the manager's
                // changeClassItemGroupSeq to reorder it. Other group types take the list as
                // returned.
                if (selectItem.getType()== CIEPeriodicalSelectItem.EPeriodicalSelectType.CLASS){
                    //重新更換順序
                    selectItem.updateAllSelectChildList(CIEPeriodicalManager.getInstance(m_Context).changeClassItemGroupSeq(item.getSelectChildList()));
                }else{
                    // A copy: the returned item can be this very entry, whose list the update clears first.
                    selectItem.updateAllSelectChildList(new ArrayList<>(item.getSelectChildList()));
                }

                break ;
            }
        }
        m_adapter.notifyDataSetChanged();
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {

        // Scales every view under the root in one pass instead of sizing views one by one.
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key and the navigation bar back button both go through onBackPress, so
        // the caller always receives the current list.
        if (keyCode == event.KEYCODE_BACK) {
            onBackPress();
        }

        return super.onKeyDown(keyCode, event);
    }

    //導覽列
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.electronic_periodical_select_title);
        }
    };

    //導覽列按鈕
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onBackClick() {
            onBackPress();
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
    };

    /**
     * Always returns RESULT_OK with the whole list under the same key it was read from, even when
     * nothing was changed.
     */
    private void onBackPress(){

        Intent intent = new Intent();
        intent.putExtra("EPeriodicalSelectItem",m_selectItem);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    /**
     * The tapped group itself is sent to the child screen. Its edited copy comes back through
     * onActivityResult, which matches it by type.
     */
    private final CIEPeriodicalSelectAdapter.onEPeriodicalSelectListener mListener = new CIEPeriodicalSelectAdapter.onEPeriodicalSelectListener() {
        @Override
        public void onItemClick(CIEPeriodicalSelectItem item) {

            Intent intent = new Intent(CIEPeriodicalSelectActivity.this,CIEPeriodicalSelectItemActivity.class);
            intent.putExtra("EPeriodicalSelectItem",item);
            startActivityForResult(intent,EPeriodicalSelect_REQUEST_CODE);
            overridePendingTransition(R.anim.anim_right_in,R.anim.anim_left_out);
        }
    };
}
