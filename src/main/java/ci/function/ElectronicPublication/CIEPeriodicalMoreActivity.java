/*
 * Shows a two-column grid of periodical items passed in the launching Intent, and lets the user
 * pick some of them for download. The shared CIEPeriodicalManager singleton holds the choice
 * state, and this activity registers itself as the manager's listener. onResume refreshes the
 * adapter and asks the manager to build the list of downloadable items, showing a progress dialog
 * that initItemStateFinish hides. Selection changes come back through chooseDataUpdate, which
 * enables the download button and relabels the right menu. changeToDownloadItemView opens
 * CIEPeriodicalMoreEditActivity with the same three extras. A bottom shadow stays visible until
 * the last grid cell is fully on screen.
 */
package ci.function.ElectronicPublication;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

import com.tornemex.paxsdk.model.APXItem;
import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CIEPeriodicalMoreActivity extends BaseActivity implements View.OnClickListener, CIEPeriodicalManager.CIEPeriodicalManagerListenerForChoosed {

    private NavigationBar m_Navigationbar = null;
    /**
     * Returned by uiSetParameterListener in setOnParameterAndListener and null before that, which
     * is why initItemStateFinish checks it; it switches which toolbar buttons are shown.
     */
    private NavigationBar.onNavigationbarInterface m_interFace;
    private RecyclerView m_rvContent = null;
    private View m_ShadowView;
    private ConstraintLayout m_clBtn = null;
    private Button m_btnCancelDelete = null;
    private Button m_btnDelete = null;
    private GridLayoutManager mLayoutManager;

    private CIEPeriodicalManager m_periodicalManager;
    private CIEPeriodicalMoreAdapter m_adapter = null;
    /**
     * Null when the "EPeriodicalSelectItem" extra is missing; onResume then skips the manager
     * initialization and the adapter fallback has nothing to show.
     */
    private ArrayList<APXItem> mItems;
    private String m_strTitle = "";
    /**
     * Defaults to true without the extra; it is handed to the adapter as is, but passed negated to
     * initCanDownloadItemList.
     */
    private boolean m_bIsCustomerLogin = true;

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            // Covers both a missing extra (null from getStringExtra) and an empty one by falling
            // back to the localized default title.
            if (TextUtils.isEmpty(m_strTitle)) {
                return getString(R.string.menu_title_electronic_periodical);
            } else {
                return m_strTitle;
            }
        }

    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            onBackPress();
        }

        @Override
        public void onRightMenuClick() {
            checkNowChooseItemChangeToolbar();
        }

        @Override
        public void onLeftMenuClick() {
            // Enters selection mode: toolbar buttons hidden, adapter switched to its selection
            // cells, previous choices cleared, and the cancel/download bar shown.
            m_interFace.hideAllBtn();
            if (m_adapter != null) { m_adapter.changeBtnType(false); }
            m_periodicalManager.initChooseItems();
            m_clBtn.setVisibility(View.VISIBLE);
            m_btnCancelDelete.setVisibility(View.VISIBLE);
            m_btnDelete.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDemoModeClick() {
        }

        @Override
        public void onDeleteClick() {
        }
    };


    @Override
    protected void initialLayoutComponent() {
        if (getIntent() != null) {
            m_strTitle = getIntent().getStringExtra("EPeriodicalMoreTitle");
            // Unchecked cast; the extra must have been put as an ArrayList of APXItem, as
            // changeToDownloadItemView does for the next screen.
            mItems = (ArrayList<APXItem>) getIntent().getSerializableExtra("EPeriodicalSelectItem");
            m_bIsCustomerLogin = getIntent().getBooleanExtra("EPeriodicalIsCustomerLogin", true);
        }

        m_periodicalManager = CIEPeriodicalManager.getInstance(CIEPeriodicalMoreActivity.this);
        // Hands mItems to the manager before this activity becomes its listener, so item callbacks
        // exist before any choice updates arrive.
        initItemListener();
        m_periodicalManager.setListener(this);

        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_rvContent = (RecyclerView) findViewById(R.id.rvContent);

        // The manager's list may still be null here; onResume replaces the adapter data with
        // mItems in that case.
        m_adapter = new CIEPeriodicalMoreAdapter(CIEPeriodicalMoreActivity.this, m_periodicalManager.getAllItemInTestAPXItemList(), m_bIsCustomerLogin);
        // Must be created before setRecyclerViewListener, whose callbacks read mLayoutManager.
        mLayoutManager = new GridLayoutManager(this, 2);
        m_rvContent.setLayoutManager(mLayoutManager);
        m_rvContent.setAdapter(m_adapter);

        m_ShadowView = findViewById(R.id.vGradient);

        m_clBtn = (ConstraintLayout) findViewById(R.id.clBtn);
        m_btnCancelDelete = (Button) findViewById(R.id.btn_cancel);
        m_btnDelete = (Button) findViewById(R.id.btn_download);

        setRecyclerViewListener();

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.setViewSize(m_Navigationbar, -1.0, 56);
        viewScaleDef.setMargins(m_rvContent, 12, 12, 12, 0);

        viewScaleDef.setMargins(m_clBtn, 12, 16, 12, 24);

        viewScaleDef.setMargins(m_btnCancelDelete, 0, 0, 4, 0);
        viewScaleDef.setPadding(m_btnCancelDelete, 0, 10, 0, 10);
        viewScaleDef.setMargins(m_btnDelete, 4, 0, 0, 0);
        viewScaleDef.setPadding(m_btnDelete, 0, 10, 0, 10);
        viewScaleDef.setTextSize(14, m_btnCancelDelete);
        viewScaleDef.setTextSize(14, m_btnDelete);

        ((ConstraintLayout.LayoutParams) m_btnCancelDelete.getLayoutParams()).height = viewScaleDef.getLayoutHeight(40);
        ((ConstraintLayout.LayoutParams) m_btnDelete.getLayoutParams()).height = viewScaleDef.getLayoutHeight(40);

        m_ShadowView.getLayoutParams().height = viewScaleDef.getLayoutHeight(16);
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void setOnParameterAndListener() {
        // Relies on m_Navigationbar and both buttons having been found in initialLayoutComponent;
        // the screen starts with only the edit button.
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_interFace.showEditButton();

        m_btnDelete.setOnClickListener(this);
        m_btnCancelDelete.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cieperiodical_more;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    private void onBackPress() {
        CIEPeriodicalMoreActivity.this.finish();
        // The slide animation is applied right after finish so the closing transition runs
        // left-in/right-out.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes with the custom animation, and the key event is still passed on to the
            // superclass.
            onBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_adapter != null) {
            // Falls back to the Intent items when the manager has no list yet.
            if (m_periodicalManager.getAllItemInTestAPXItemList() == null) {
                m_adapter.updateView(mItems, m_bIsCustomerLogin);
            } else {
                m_adapter.updateView(m_periodicalManager.getAllItemInTestAPXItemList(), m_bIsCustomerLogin);
            }
        }

        if (m_periodicalManager != null && mItems != null) {
            // The dialog stays up until the manager calls initItemStateFinish.
            showProgressDialog();
            m_periodicalManager.initCanDownloadItemList(mItems, !m_bIsCustomerLogin);
        }

        if (m_clBtn != null) {
            // Every resume, including a return from the download screen, starts with the bottom
            // selection bar hidden.
            m_clBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed from the singleton manager so it keeps no item listeners set up by
        // this activity after it is gone.
        m_periodicalManager.removeAllItemListener();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // Leaves selection mode: the edit button comes back, the bar hides, and the adapter
            // returns to its normal cells.
            m_interFace.hideAllBtn();
            m_interFace.showEditButton();
            m_clBtn.setVisibility(View.GONE);
            if (m_adapter != null) { m_adapter.changeBtnType(true); }
        } else if (v.getId() == R.id.btn_download) {
            // With nothing chosen the tap is ignored and selection mode stays open.
            if (m_periodicalManager.getChooseItems().size() == 0) {
                return;
            }
            m_interFace.hideAllBtn();
            m_interFace.showEditButton();
            m_clBtn.setVisibility(View.GONE);
            if (m_adapter != null) { m_adapter.changeBtnType(true); }
            // Receives the whole mItems list, not just the chosen items; this screen never starts
            // the edit activity itself, which happens only in changeToDownloadItemView.
            m_periodicalManager.saveDownloadingItems(mItems);
        }

    }

    @Override
    public void dataDownloadSuccess(HashMap<String, ArrayList<APXItem>> downloadedDataMap) {

    }

    @Override
    public void dataNoNetworkDataDownloadSuccess(ArrayList<APXItem> currentDateCanDownLoadItems) {

    }

    @Override
    public void chooseDataUpdate(boolean isDeleteBtnDisable, int chooseItemCount) {
        m_interFace.setTitleStartEndMargin(0, 1);
        if (m_btnDelete != null) {
            m_btnDelete.setEnabled(!isDeleteBtnDisable);
        }
        // The label offers the opposite action: with 3 downloadable items and 3 chosen it shows
        // "all cancel"; with 2 chosen it shows "all select".
        if (chooseItemCount == m_periodicalManager.getCanDownloadItemList().size()) {
            m_interFace.showRightTextView(getString(R.string.electronic_periodical_nav_bar_all_cancel));
        } else {
            m_interFace.showRightTextView(getString(R.string.electronic_periodical_nav_bar_all_select));
        }
    }

    @Override
    public void initItemStateFinish() {
        hideProgressDialog();
        if (m_interFace != null) {
            m_interFace.hideAllBtn();
            // With no downloadable items the edit button stays hidden, so selection mode cannot be
            // entered.
            if (m_periodicalManager.getCanDownloadItemList().size() == 0) {
                return;
            }
            m_interFace.showEditButton();
        }
    }

    @Override
    public void changeToDownloadItemView() {
        Intent intent = new Intent(this, CIEPeriodicalMoreEditActivity.class);
        intent.putExtra("EPeriodicalSelectItem", mItems);
        intent.putExtra("EPeriodicalMoreTitle", m_strTitle);
        intent.putExtra("EPeriodicalIsCustomerLogin", m_bIsCustomerLogin);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    private void checkNowChooseItemChangeToolbar() {
        // Does nothing when no item can be downloaded.
        if (m_periodicalManager.getCanDownloadItemList().size() == 0) {
            return;
        }

        // When everything is chosen this clears all choices, otherwise it chooses all; the label
        // is set to the action available after the change.
        if (m_periodicalManager.getChooseItems().size() == m_periodicalManager.getCanDownloadItemList().size()) {
            m_interFace.showRightTextView(getString(R.string.electronic_periodical_nav_bar_all_select));
            editAllItemToManager(false);
        } else {
            m_interFace.showRightTextView(getString(R.string.electronic_periodical_nav_bar_all_cancel));
            editAllItemToManager(true);
        }
    }

    private void editAllItemToManager(boolean isSelect) {
        // Walks mItems, not the manager's list, then redraws every cell because any of them may
        // have changed.
        for (APXItem item : mItems) {
            m_periodicalManager.editChooseDownloadItem(item, isSelect);
        }
        m_adapter.notifyDataSetChanged();
    }

    private void initItemListener() {
        m_periodicalManager.setAPXItemListener(mItems);
    }

    // Hides the bottom shadow once the last item is fully visible.
    private void setRecyclerViewListener() {
        m_rvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first pass so the check runs once after the initial layout; later
                // updates come from the scroll listener.
                m_rvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int visibleItemCount = m_rvContent.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItemCount = mLayoutManager.findFirstVisibleItemPosition();
                int pastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                // Example: 6 items, first visible position 2 and 4 child views gives 4 + 2 = 6; if
                // the last fully visible position is 5 the shadow hides. An empty list gives 0 +
                // (-1) ≠ 0, so the shadow stays visible.
                if (visibleItemCount + pastVisibleItemCount == totalItemCount && pastCompletelyVisibleItemPosition == totalItemCount - 1) {
                    m_ShadowView.setVisibility(View.GONE);
                } else {
                    m_ShadowView.setVisibility(View.VISIBLE);
                }
            }
        });

        m_rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItemCount = mLayoutManager.findFirstVisibleItemPosition();
                int pastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                if (visibleItemCount + pastVisibleItemCount == totalItemCount && pastCompletelyVisibleItemPosition == totalItemCount - 1) {
                    m_ShadowView.setVisibility(View.GONE);
                } else {
                    m_ShadowView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
