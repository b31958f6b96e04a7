/*
 * Shows the user's downloaded periodicals in a two-column grid, filtered by category, with a
 * selection mode for deleting several at once. onResume and downloadDownloadedItem register
 * m_periodicalManagerListener with the shared CIEPeriodicalManager and call getDownloadData.
 * Results come back through that listener, which stores m_nowItem, updates the empty state and
 * toolbar in checkDownloadData, and refreshes the adapter. Selection is kept in the manager's
 * choose list as item uuids, and the host drives it through updateItemBtn and changeItemType.
 * Deletion asks for confirmation, deletes each chosen item through APXManager, counts the
 * callbacks down, and reloads when the count reaches zero.
 */
package ci.function.ElectronicPublication;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.BaseFragment;
import ci.function.ElectronicPublication.CIEPeriodicalActivity.PeriodicalType;
import ci.ui.ElectronicPublication.CICategoryView;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.AppInfo;

import com.tornemex.paxsdk.APXCompletionListener;
import com.tornemex.paxsdk.APXManager;
import com.tornemex.paxsdk.model.APXItem;
import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class CIEPeriodicalDownloadedFragment extends BaseFragment implements View.OnClickListener , CICategoryView.onCategoryItemListener, CIEPeriodicalAllItemAdapter.onEPeriodicalAllItemAdapterListener {

    /**
     * Implemented by the host; getNowSelectedIndex decides whether this fragment's page is the one
     * shown, and most refresh paths do nothing otherwise.
     */
    public interface onEPeriodicalDownloadedListener{
        void initToolBar(boolean bAvailableChoose);
        void changeToolBarText(boolean isChooseAll);
        int getNowSelectedIndex();
    }

    private onEPeriodicalDownloadedListener m_Listener;

    private CICategoryView m_categoryView;
    private RecyclerView m_rvContent;
    private FrameLayout m_flCategory;

    private TextView m_tvNoneBook;
    private TextView m_tvFindBook;

    private LinearLayout m_llNoneData;
    private ImageView m_ivNoneBook;

    private ConstraintLayout m_clBtn;
    private Button m_btnCancelDelete;
    private Button m_btnDelete;

    private CIEPeriodicalAllItemAdapter m_adapter;
    private View m_ShadowView;
    private GridLayoutManager mLayoutManager;
    private CIEPeriodicalManager m_periodicalManager;

    /**
     * Category filter passed to the manager on every fetch; it also picks the empty-state wording.
     * Starts as ALL.
     */
    private PeriodicalType m_currentChooseType = PeriodicalType.ALL;

    /**
     * Outstanding delete callbacks; set in deleteItems and counted down in checkIsDeleteDowned.
     */
    private int m_iTotalNeedDelete = 0;

    /**
     * Last list delivered by the manager, null until the first delivery; select-all, delete
     * matching and the all-chosen toolbar check all read it.
     */
    private ArrayList<APXItem> m_nowItem = null;
    public void setListener(onEPeriodicalDownloadedListener listener){m_Listener = listener;}

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View rootView) {

        m_periodicalManager = CIEPeriodicalManager.getInstance(getContext());

        m_flCategory = (FrameLayout) rootView.findViewById(R.id.flTitleBar);
        m_categoryView = new CICategoryView(getContext());
        m_categoryView.setItemClickListener(this);
        m_flCategory.addView(m_categoryView);

        m_rvContent = (RecyclerView) rootView.findViewById(R.id.rvContent);

        // The adapter starts empty and is filled by the first data callback.
        m_adapter = new CIEPeriodicalAllItemAdapter(getContext(),new ArrayList<>(),true,false);
        m_adapter.setListener(this);
        mLayoutManager = new GridLayoutManager(getContext(),2);
        m_rvContent.setLayoutManager(mLayoutManager);
        m_rvContent.setAdapter(m_adapter);

        m_ShadowView = rootView.findViewById(R.id.vGradient);

        m_llNoneData = (LinearLayout) rootView.findViewById(R.id.llNoneData);
        m_ivNoneBook = (ImageView) rootView.findViewById(R.id.ivNoneBook);
        m_tvNoneBook = (TextView) rootView.findViewById(R.id.tvNoneBook);

        m_tvFindBook = (TextView) rootView.findViewById(R.id.tvFindBook);

        m_clBtn = (ConstraintLayout) rootView.findViewById(R.id.clBtn);

        m_btnCancelDelete = (Button) rootView.findViewById(R.id.btn_cancel);
        m_btnDelete = (Button) rootView.findViewById(R.id.btn_delete);

        setRecyclerViewListener();
    }

    @Override
    protected void setTextSizeAndLayoutParams(View rootView, ViewScaleDef viewScaleDef) {
        viewScaleDef.setMargins(m_rvContent,12.0,6.0,12.0,.0);

        viewScaleDef.setMargins(m_llNoneData,.0, 100.0,.0,.0);
        viewScaleDef.selfAdjustSameScaleView(m_ivNoneBook, 126.0,126.0);

        viewScaleDef.setMargins(m_tvNoneBook, 15.0,29.0, 15.0, 0.0);
        viewScaleDef.setTextSize(18.0, m_tvNoneBook);

        viewScaleDef.setMargins(m_tvFindBook, 15.0,4.0, 15.0, 0.0);
        viewScaleDef.setTextSize(14.0, m_tvFindBook);

        viewScaleDef.setMargins(m_clBtn, 12.0, 16.0, 12.0, 24.0);
        viewScaleDef.setMargins(m_btnCancelDelete, .0, .0, 4.0, .0);
        viewScaleDef.setPadding(m_btnCancelDelete, .0, 10.0, .0, 10.0);
        viewScaleDef.setMargins(m_btnDelete, 4.0, .0, .0, .0);
        viewScaleDef.setPadding(m_btnDelete, .0, 10.0, .0, 10.0);
        viewScaleDef.setTextSize(14.0,m_btnCancelDelete);
        viewScaleDef.setTextSize(14.0,m_btnDelete);

        ((ConstraintLayout.LayoutParams) m_btnCancelDelete.getLayoutParams()).height = viewScaleDef.getLayoutHeight(40.0);
        ((ConstraintLayout.LayoutParams) m_btnDelete.getLayoutParams()).height = viewScaleDef.getLayoutHeight(40.0);

        m_ShadowView.getLayoutParams().height = viewScaleDef.getLayoutHeight(16.0);
    }

    @Override
    protected void setOnParameterAndListener(View rootView) {
        m_btnCancelDelete.setOnClickListener(this);
        m_btnDelete.setOnClickListener(this);
    }

    @Override
    protected boolean bOtherHandleMessage(Message oMsg) {
        // No extra handler messages are consumed here.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void registerFragment(FragmentManager fm) {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_e_periodical_downloaded;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only registers and fetches while the downloaded page is selected, so a hidden page does
        // not take over the shared manager's listener.
        if(m_periodicalManager!=null && m_Listener!=null){
            if(m_Listener.getNowSelectedIndex() == CIEPeriodicalActivity.INDEX_PAGE_DOWNLOADED) {
                m_periodicalManager.setListener(m_periodicalManagerListener);
                getDownloadData();
            }
        }
    }

    /**
     * Host entry point for a refresh; hides the delete buttons before fetching so the list does
     * not reload in selection mode.
     */
    public void downloadDownloadedItem(){
        if(m_Listener == null){
            return;
        }
        if(CIEPeriodicalActivity.INDEX_PAGE_DOWNLOADED != m_Listener.getNowSelectedIndex()){
            return;
        }

        m_periodicalManager.setListener(m_periodicalManagerListener);
        m_clBtn.setVisibility(View.GONE);
        getDownloadData();
    }

    /**
     * Resets the category bar and empty view, then applies the empty state. On the downloaded page
     * it returns the adapter and toolbar to normal mode, unless m_bIsItemClickDelete is set and
     * items remain, in which case both are left as they were.
     */
    private void checkDownloadData(){
        m_flCategory.setVisibility(View.VISIBLE);
        m_llNoneData.setVisibility(View.GONE);

        // A null list and an empty list are both treated as having no data.
        boolean hasData = true;
        if(this.m_nowItem == null){
            noneDataHideView();
            hasData = false;
        }else if(this.m_nowItem.size() == 0 ){
            noneDataHideView();
            hasData = false;
        }
        if( m_Listener.getNowSelectedIndex() == CIEPeriodicalActivity.INDEX_PAGE_DOWNLOADED ) {

            if(m_bIsItemClickDelete && hasData){
                return;
            }

            m_adapter.changeBtnType(true);
            m_clBtn.setVisibility(View.GONE);
            // Passes false when the list is empty, so the host can disable choosing.
            m_Listener.initToolBar(hasData);
        }
    }

    /**
     * Only the ALL filter hides the category bar; with PRESS or MAGAZINE the bar stays visible, so
     * the user can still switch to another category.
     */
    private void noneDataHideView(){
        if(m_currentChooseType == PeriodicalType.ALL){
            m_flCategory.setVisibility(View.GONE);
            m_tvNoneBook.setText(getString(R.string.electronic_periodical_none_download_item));
            m_tvFindBook.setText(getString(R.string.electronic_periodical_none_download_item_find_home_page));
        }else if(m_currentChooseType == PeriodicalType.PRESS){
            m_tvNoneBook.setText(getString(R.string.electronic_periodical_none_download_press_item));
            m_tvFindBook.setText(getString(R.string.electronic_periodical_none_download_press_item_find_home_page));
        }else if(m_currentChooseType == PeriodicalType.MAGAZINE){
            m_tvNoneBook.setText(getString(R.string.electronic_periodical_none_download_magazine_item));
            m_tvFindBook.setText(getString(R.string.electronic_periodical_none_download_magazine_item_find_home_page));
        }
        m_clBtn.setVisibility(View.GONE);
        m_llNoneData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel reuses checkDownloadData to leave selection mode.
        if(id == m_btnCancelDelete.getId()){
            checkDownloadData();
        }else if( id == m_btnDelete.getId() ){

            // With nothing chosen, no confirmation dialog is shown.
            if(m_periodicalManager.getChooseItems().size() == 0){
                return;
            }

            String title = getString(R.string.electronic_periodical_download_remove_title);
            String content = getString(R.string.electronic_periodical_download_remove_content);
            String fBtnText = getString(R.string.electronic_periodical_download_remove_confirm_btn);
            String cBtnText = getString(R.string.electronic_periodical_download_remove_cancel_btn);
            showDialog(title, content, fBtnText, cBtnText, new CIAlertDialog.OnAlertMsgDialogListener() {
                @Override
                public void onAlertMsgDialog_Confirm() {
                    // Matching happens when the user confirms, so the list reflects the selection
                    // at that moment.
                    deleteItems(getNeedDeleteItem());
                }

                @Override
                public void onAlertMsgDialogg_Cancel() { }
            });
        }
    }

    /**
     * The choose list holds uuids, which are matched against m_nowItem, so only items currently
     * listed are returned, in list order. For example, chosen {a, c} with list [a, b, c] gives [a,
     * c].
     */
    private ArrayList<APXItem> getNeedDeleteItem(){
        ArrayList<String> chooseItems = m_periodicalManager.getChooseItems();

        ArrayList<APXItem> tempItem = new ArrayList<>();
        for(APXItem item : this.m_nowItem){
            if(chooseItems.contains(item.getUuid())){
                tempItem.add(item);
            }
        }
        return tempItem;
    }

    private void deleteItems(ArrayList<APXItem> items){
        showProgressDialog();
        // A null list closes the progress dialog straight away and deletes nothing.
        if(items == null){
            hideProgressDialog();
            return;
        }

        // The counter is set before any deletion starts, so early callbacks cannot bring it to
        // zero too soon.
        this.m_iTotalNeedDelete = items.size();

        for(APXItem item : items){
            // Only onSuccess counts a deletion down.
            APXManager.deleteItem(item, new APXCompletionListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    checkIsDeleteDowned();
                }
            });
        }
    }

    /**
     * With three items the count goes 3, 2, 1, 0; only the third success hides the progress dialog
     * and the buttons and reloads the list.
     */
    private void checkIsDeleteDowned(){
        --m_iTotalNeedDelete;
        if(m_iTotalNeedDelete == 0){
            hideProgressDialog();
            m_clBtn.setVisibility(View.GONE);
            this.getDownloadData();
        }
    }

    @Override
    public void onItemClick(PeriodicalType type) {
        // Stores the new filter first, because getDownloadData and the empty-state text both read
        // it.
        this.m_currentChooseType = type;

        getDownloadData();
    }

    @Override
    public void onClickFavBtn(APXItem item, boolean needAdded) {

    }

    /**
     * true enters selection mode: the adapter gets the inverted flag and the buttons appear. In
     * both directions the manager's choose list is reset.
     */
    public void updateItemBtn(boolean bIsChoose){
        if(m_adapter!=null) {
            m_adapter.changeBtnType(!bIsChoose);
        }
        m_clBtn.setVisibility(bIsChoose ? View.VISIBLE : View.GONE);
        m_periodicalManager.initChooseItems();
    }

    /**
     * Toggles select-all by comparing counts. For example, 4 chosen of 4 clears all, while 2
     * chosen of 4 chooses all.
     */
    public void changeItemType(){
        if(m_periodicalManager.getChooseItems().size() == this.m_nowItem.size()){
            removeAllItemInChooseDeleteList();
        }else{
            addAllItemInChooseDeleteList();
        }
    }

    public void addAllItemInChooseDeleteList(){
        // Marks every listed uuid as chosen, then redraws all cells so they show the new state.
        for(APXItem item: m_nowItem) {
            m_periodicalManager.editChooseDeleteItem(item.getUuid(), true);
        }
        m_adapter.notifyDataSetChanged();
    }

    public void removeAllItemInChooseDeleteList(){
        for(APXItem item: m_nowItem) {
            m_periodicalManager.editChooseDeleteItem(item.getUuid(), false);
        }
        m_adapter.notifyDataSetChanged();
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    private void getDownloadData(){
        // The offline path asks only for stored downloads under the filter; the online path also
        // passes the current page index.
        if(!AppInfo.getInstance(getContext()).bIsNetworkAvailable()){//無網路
            m_periodicalManager.getNoNetworkDownloadData(m_currentChooseType);
        }else{
            m_periodicalManager.getData(m_Listener.getNowSelectedIndex(), m_currentChooseType);
        }
    }

    /**
     * Receives the manager's results and selection changes; it is registered on resume and on each
     * host refresh.
     */
    private final CIEPeriodicalManager.CIEPeriodicalManagerListenerForChoosed m_periodicalManagerListener = new CIEPeriodicalManager.CIEPeriodicalManagerListenerForChoosed() {
        @Override
        public void dataDownloadSuccess(HashMap<String, ArrayList<APXItem>> categoryItems) {

            // Ignores results that arrive before the views are built.
            if(m_adapter == null){
                return;
            }

            // Merges every category's list. LinkedHashSet drops repeats by APXItem equality and
            // keeps first-seen order; the key order comes from the HashMap. For example, [A, B]
            // and [B, C] merge to A, B, C when the first list is visited first.
            ArrayList<APXItem> newList = new ArrayList<>();
            Set<APXItem> itemSet = new LinkedHashSet<>();
            if(categoryItems!=null) {
                for (String key : categoryItems.keySet()) {
                    if(categoryItems.get(key) != null) {
                        itemSet.addAll(categoryItems.get(key));
                    }
                }
                newList.addAll(itemSet);
            }

            // Stored before checkDownloadData, which reads it.
            m_nowItem = newList;

            checkDownloadData();

            m_adapter.updateView(newList, false);

            m_bIsItemClickDelete = false;
        }

        @Override
        public void dataNoNetworkDataDownloadSuccess(ArrayList<APXItem> items) {

            // The offline list is used as given; null leads to the empty state.
            m_nowItem = items;

            checkDownloadData();

            m_adapter.updateView(items, false);

            m_bIsItemClickDelete = false;
        }

        @Override
        public void chooseDataUpdate(boolean isAllUnChoose, int ChosenCount) {
            // Delete is enabled only while at least one item is chosen.
            if (m_btnDelete != null) {
                m_btnDelete.setEnabled(!isAllUnChoose);
            }

            if(m_Listener != null){
                // Tells the host whether every listed item is chosen; for example, 3 of 3 gives
                // true.
                m_Listener.changeToolBarText( ChosenCount == m_nowItem.size());
            }
        }

        @Override
        public void initItemStateFinish() { }

        @Override
        public void changeToDownloadItemView() {
        }
    };

    /**
     * The gradient shadow is shown only while more of the list lies below the visible area.
     */
    private void setRecyclerViewListener(){
        m_rvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: the listener removes itself on the first layout pass.
                m_rvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int count = m_rvContent.getChildCount();
                int itemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();

                // The end is reached when child count plus first visible position equals the item
                // count and the last fully visible position is the last index. For example, with 6
                // items, first visible 2, 4 children and last fully visible 5, the shadow is
                // hidden.
                if (count + firstVisibleItemPosition == itemCount && lastItemPosition == itemCount - 1) {
                    //lastItemVisible will return true
                    m_ShadowView.setVisibility(View.GONE);
                }else{
                    m_ShadowView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Rechecks the same condition on every scroll state change.
        m_rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int count = recyclerView.getChildCount();
                int itemCount = mLayoutManager.getItemCount();

                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();

                if (count + firstVisibleItemPosition == itemCount && lastItemPosition == itemCount - 1) {
                    //lastItemVisible will return true
                    m_ShadowView.setVisibility(View.GONE);
                }else{
                    m_ShadowView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Read by checkDownloadData to keep selection mode after a refresh; reset to false after each
     * data delivery.
     */
    private boolean m_bIsItemClickDelete = false;
}
