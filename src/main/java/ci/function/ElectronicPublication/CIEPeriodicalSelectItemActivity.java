/*
 * Edits the selected children of a single periodical filter group received as an intent extra. The
 * adapter toggles individual children and reports each change through mListener. That listener
 * keeps two things in step: whether the confirm button is enabled and whether the navigation bar's
 * right text reads select-all or cancel-all. The right text also runs a bulk select or deselect
 * and pushes the result back into the adapter. Only the confirm button returns the adapter's item
 * as RESULT_OK; both back paths finish without a result, so the caller keeps its earlier
 * selection.
 */
package ci.function.ElectronicPublication;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ui.view.ShadowBar.ShadowBarRecycleView;

import com.miletra.mobile30.R;

//電子刊物選單多選
public class CIEPeriodicalSelectItemActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar m_Navigationbar = null;
    /**
     * Returned by uiSetParameterListener in setOnParameterAndListener. The right-text updates in
     * the listeners depend on that call having run first.
     */
    private NavigationBar.onNavigationbarInterface m_interFace ;

    private ShadowBarRecycleView m_ShadowView = null;
    private RecyclerView m_rvContent = null;
    private CIEPeriodicalSelectItemAdapter m_adapetr = null ;
    private Button m_ConfirmBtn = null ;

    /**
     * The item from the intent is used for the title, the initial label and the count comparisons.
     * The bulk toggle and the confirm result instead read the adapter's item through
     * getAdapterItem.
     */
    private CIEPeriodicalSelectItem m_Item = null ;

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cieperiodical_select_item;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    protected void initialLayoutComponent() {
        if (getIntent()!=null) {
            m_Item = (CIEPeriodicalSelectItem) getIntent().getSerializableExtra("EPeriodicalSelectItem");
        }
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);

        m_ShadowView = (ShadowBarRecycleView) findViewById(R.id.rv_content);
        m_rvContent = m_ShadowView.getRecyclerView();
        m_rvContent.setHasFixedSize(true);
        m_adapetr = new CIEPeriodicalSelectItemAdapter(CIEPeriodicalSelectItemActivity.this,m_Item,mListener) ;
        m_rvContent.setAdapter(m_adapetr);

        m_ConfirmBtn = (Button)findViewById(R.id.btn_ok);
        m_ConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.setTextSize(14, m_ConfirmBtn);
        // The button's existing layout params are changed in place using scaled design values:
        // height 44, left and right margins 24, top margin 10 and bottom margin 32.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)m_ConfirmBtn.getLayoutParams();
        params.height = viewScaleDef.getLayoutHeight(44);
        params.leftMargin = viewScaleDef.getLayoutWidth(24);
        params.rightMargin = viewScaleDef.getLayoutWidth(24);
        params.topMargin = viewScaleDef.getLayoutHeight(10);
        params.bottomMargin = viewScaleDef.getLayoutHeight(32);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)m_Navigationbar.getLayoutParams();
        params1.height = viewScaleDef.getLayoutHeight(56);

        m_ShadowView.setShadowBarHeight(viewScaleDef.getLayoutHeight(16));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        //全選、取消全選
        if (m_Item.getType()!= CIEPeriodicalSelectItem.EPeriodicalSelectType.SEQ){

            // The label reflects the initial state. With 5 of 5 children selected it offers
            // cancel-all; with 3 of 5 it offers select-all.
            String strTitle = getString(m_Item.getSelectChildList().size() == m_Item.getChildList().size() ?R.string.electronic_periodical_nav_bar_all_cancel
                                :R.string.electronic_periodical_nav_bar_all_select);
            m_interFace.showRightTextView(strTitle);
            m_ConfirmBtn.setEnabled(m_Item.getSelectChildList().size() > 0);
        }

    }

    //導覽列
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            // The title is the group's parent name, falling back to the generic selection title
            // when no item was passed.
            if (m_Item!=null){
                return m_Item.getStrParent();
            }else {
                return m_Context.getString(R.string.electronic_periodical_select_title);
            }

        }
    };

    //導覽列按鈕
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onBackClick() {
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }

        // The enabled state of the confirm button stands in for "something is selected". When it
        // is enabled and all children are selected, everything is deselected and confirm is
        // disabled. Any other case selects everything and enables confirm. The changed item is
        // then pushed back to the adapter with updateValue.
        @Override
        public void onRightMenuClick() {

            CIEPeriodicalSelectItem item = m_adapetr.getAdapterItem() ;

            if (m_ConfirmBtn.isEnabled()){

                if (item.getSelectChildList().size() == item.getChildList().size()) {
                    //全取消
                    item.removeAllSelectChild();
                    m_ConfirmBtn.setEnabled(false);
                    m_interFace.setRightTextViewText(getString(R.string.electronic_periodical_nav_bar_all_select));
                }else {
                    //全選
                    item.addAllChildSelect();
                    m_ConfirmBtn.setEnabled(true);
                    m_interFace.setRightTextViewText(getString(R.string.electronic_periodical_nav_bar_all_cancel));
                }

            }else {
                //全選
                item.addAllChildSelect();
                m_ConfirmBtn.setEnabled(true);
                m_interFace.setRightTextViewText(getString(R.string.electronic_periodical_nav_bar_all_cancel));
            }

            m_adapetr.updateValue(item);
        }
    };

    /**
     * Reached only from the confirm button. It returns the adapter's current item under the key
     * that CIEPeriodicalSelectActivity reads in onActivityResult.
     */
    private void backPress(){
        Intent intent = new Intent();
        intent.putExtra("EPeriodicalSelectItem",m_adapetr.getAdapterItem());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Hardware back finishes without setResult, so the caller gets null data and discards the
        // edits, just like the navigation bar back button.
        if (keyCode == event.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The value the adapter passes is compared against the child count. With 4 children, a value
     * of 4 enables confirm and offers cancel-all, 0 disables confirm and offers select-all, and 2
     * enables confirm but still offers select-all.
     */
    private final CIEPeriodicalSelectItemAdapter.onEPeriodicalSelectItemListener mListener = new CIEPeriodicalSelectItemAdapter.onEPeriodicalSelectItemListener() {
        @Override
        public void onItemClick(int position) {

            if (m_Item.getChildList().size() == position){
                //全部選取
                m_ConfirmBtn.setEnabled(true);
                m_interFace.setRightTextViewText(getString(R.string.electronic_periodical_nav_bar_all_cancel));
            }else{
                if (position == 0){
                    //全部取消
                    m_ConfirmBtn.setEnabled(false);
                    m_interFace.setRightTextViewText(getString(R.string.electronic_periodical_nav_bar_all_select));
                }else {
                    m_ConfirmBtn.setEnabled(true);
                    m_interFace.setRightTextViewText(getString(R.string.electronic_periodical_nav_bar_all_select));
                }
            }

        }
    };

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered with this listener; the id check keeps any other
        // view from returning a result.
        if (view.getId() == m_ConfirmBtn.getId()) {
            backPress();
        }
    }
}
