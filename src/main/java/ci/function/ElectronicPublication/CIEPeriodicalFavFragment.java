/*
 * Shows the user's favorite periodicals on the favorites page, grouped by category and filtered by
 * a chosen periodical type. Requests go through CIEPeriodicalManager with the current type. Its
 * download callback stores the unfiltered result and runs it through a favorites filter, which
 * then rebuilds one item view per category inside the shadow scroll view. The category bar changes
 * the type and fetches again, while the item views' favorite callback only re-filters the stored
 * result.
 */
package ci.function.ElectronicPublication;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.ui.ElectronicPublication.CICategoryView;
import ci.ui.ElectronicPublication.CIEPeriodicalItemView;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ui.view.ShadowBar.ShadowNestedScrollView;

import com.tornemex.paxsdk.model.APXItem;
import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

public class CIEPeriodicalFavFragment extends BaseFragment implements CICategoryView.onCategoryItemListener , CIEPeriodicalItemView.onEPeriodicalItemViewListener{
    /**
     * Supplies host state: the selected pager index, compared with INDEX_PAGE_MY_FAV to decide
     * whether to load, and the login flag handed to each item view.
     */
    public interface onEPeriodicalFavListener {
        int getNowSelectedIndex();
        boolean getIsCustomerLogin();
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    /**
     * Layout.
     */
    private View mView;
    private CICategoryView m_categoryView;
    private FrameLayout m_flCategory;
    private LinearLayout m_llContent;
    private ShadowNestedScrollView m_shadowNestedScrollView;
    private LinearLayout m_llNoneData;
    private ImageView m_ivNoneBook;
    private TextView m_tvNoneBook;
    private TextView m_tvFindBook;

    private onEPeriodicalFavListener m_Listener;

    /**
     * Type filter sent with every request; starts as ALL, changes only in onItemClick, and also
     * picks the empty-state text.
     */
    private CIEPeriodicalActivity.PeriodicalType
            m_currentChooseType = CIEPeriodicalActivity.PeriodicalType.ALL;
    /**
     * Last unfiltered download, kept so onClickFavBtn can re-filter without a new request.
     */
    private HashMap<String, ArrayList<APXItem>> m_allItemChildInfo
            = new HashMap<>();
    /**
     * Scroll view height taken from its layout params on the first rebuild; null until then.
     */
    private Integer m_nScrollViewOrgHeight = null;

    //manager
    private CIEPeriodicalManager m_periodicalManager;
    public void setListener(onEPeriodicalFavListener onEPeriodicalFavListener){
        m_Listener = onEPeriodicalFavListener;
    }
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_e_periodical_fav;
    }

    @Override
    protected void setOnParameterAndListener(View view) {

    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        m_periodicalManager = CIEPeriodicalManager.getInstance(getContext());
        mView = view;
        m_flCategory = view.findViewById(R.id.flTitleBar);
        m_categoryView = new CICategoryView(getContext());
        m_categoryView.setItemClickListener(this);
        m_flCategory.addView(m_categoryView);

        m_shadowNestedScrollView = view.findViewById(R.id.svContent);
        m_llContent = m_shadowNestedScrollView.getContentView();

        m_llNoneData = view.findViewById(R.id.llNoneData);
        m_ivNoneBook = view.findViewById(R.id.ivNoneBook);
        m_tvNoneBook = view.findViewById(R.id.tvNoneBook);
        m_tvFindBook = view.findViewById(R.id.tvFindBook);

    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
        viewScaleDef.setMargins(m_llNoneData , 0 , 100 ,  0  ,0 );
        viewScaleDef.selfAdjustSameScaleView(m_ivNoneBook , 126 , 126);
        viewScaleDef.setMargins(m_tvNoneBook , 15 , 29, 15  ,0 );
        viewScaleDef.setTextSize(18 , m_tvNoneBook);
        viewScaleDef.setMargins(m_tvFindBook , 15 , 4, 15  ,0 );
        viewScaleDef.setTextSize(14 , m_tvFindBook);
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while the favorites page is showing. The manager's listener is not set
        // here, so results go to whatever listener it already holds, which is this fragment's only
        // after initData has run.
        if(m_periodicalManager!=null && m_Listener!=null && m_Listener.getNowSelectedIndex() == CIEPeriodicalActivity.INDEX_PAGE_MY_FAV){
            m_periodicalManager.getData(m_Listener.getNowSelectedIndex(), m_currentChooseType);
        }
    }

    @Override
    public void onClikSeeMoreBtn(String strCategoryName, ArrayList<APXItem> items) {

    }

    /**
     * Starts loading for this page only when the host reports the favorites page as selected and
     * the network is available, registering this fragment's callback before requesting data.
     */
    public void initData() {
        if(m_Listener == null)
            return;

        if(CIEPeriodicalActivity.INDEX_PAGE_MY_FAV != m_Listener.getNowSelectedIndex())
            return;

        if(!AppInfo.getInstance(CIApplication.getContext()).bIsNetworkAvailable())
            return;

        m_periodicalManager.setListener(m_PeriodicalManagerListener);
        m_periodicalManager.getData(CIEPeriodicalActivity.INDEX_PAGE_MY_FAV,
               m_currentChooseType);
    }

    /**
     * Item-view callback; re-filters the stored download against the manager's current favorite
     * state without fetching again.
     */
    @Override
    public void onClickFavBtn() {
        selectMyFavoriteInfo(m_allItemChildInfo);
    }

    private final CIEPeriodicalManager.CIEPeriodicalManagerListener
            m_PeriodicalManagerListener = new CIEPeriodicalManager.CIEPeriodicalManagerListener() {
        @Override
        public void dataDownloadSuccess(HashMap<String, ArrayList<APXItem>> allItem) {
            // The map is copied, but its lists are shared with the manager's map.
            m_allItemChildInfo = new HashMap<>(allItem);
            selectMyFavoriteInfo(allItem);
        }

        @Override
        public void dataNoNetworkDataDownloadSuccess(ArrayList<APXItem> canDownloadItem) {

        }
    };



    /**
     * For each category, keeps items whose uuid the manager marks as favorite, in list order, and
     * drops categories with a null list or no favorites. For example, a category holding A, B and
     * C where only B is a favorite becomes a category with just B. If every category is dropped,
     * the result is empty and the empty state appears.
     */
    private void selectMyFavoriteInfo(HashMap<String, ArrayList<APXItem>> allItem) {
        LinkedHashMap linkedHashMap = new LinkedHashMap(allItem);
        LinkedHashMap<String, ArrayList<APXItem>> hsmapSelectedFavMagazine = new LinkedHashMap<>();
        for(Object key: linkedHashMap.keySet()){
            String strKey = (String)key;
            ArrayList<APXItem> arrayItemList = new ArrayList<>();
            if(linkedHashMap.get(strKey)!=null){
                for(APXItem item : Objects.requireNonNull((ArrayList<APXItem>) linkedHashMap.get(strKey))){
                    if(m_periodicalManager.getIsFavItem(item.getUuid())){
                        arrayItemList.add(item);
                    }
                }
            }
            if(arrayItemList.size()!=0)
                hsmapSelectedFavMagazine.put(strKey,arrayItemList);
        }

        updateChildItem(hsmapSelectedFavMagazine);

    }

    //show child info
    private void updateChildItem(HashMap<String, ArrayList<APXItem>> allItem) {
        if(m_llContent == null)
            m_llContent = mView.findViewById(R.id.llContent);

        m_llContent.removeAllViews();
        ViewGroup.LayoutParams lpScroll = m_shadowNestedScrollView.getLayoutParams();
        // The first call records the original height; later calls restore it, because the layout
        // listener below may have shrunk the scroll view for a shorter earlier list, which would
        // otherwise clip a longer new one.
        if(m_nScrollViewOrgHeight == null){
            m_nScrollViewOrgHeight = lpScroll.height;
        }else if(lpScroll.height != m_nScrollViewOrgHeight){
            lpScroll.height = m_nScrollViewOrgHeight;
            m_shadowNestedScrollView.setLayoutParams(lpScroll);
        }

        if(!checkHaveFilterDownloadData(allItem))
            return;

        // One item view per remaining category, with the key turned into display text by the
        // manager; a missing host listener counts as logged in.
        for(String key : allItem.keySet()){
            CIEPeriodicalItemView CIEPeriodicalItemView
                    = new CIEPeriodicalItemView(getContext(), true ,
                    ((m_Listener == null)?true:m_Listener.getIsCustomerLogin()));
            CIEPeriodicalItemView.setListener(this);
            CIEPeriodicalItemView.setData(m_periodicalManager.getStringByKeyWord(key),
                    allItem.get(key) , false);
            m_llContent.addView(CIEPeriodicalItemView);
        }
        // After layout, a scroll view taller than its content is shrunk to the content height. The
        // listener removes itself first so it runs once per rebuild.
        m_shadowNestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                m_shadowNestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int nShadowScrollViewHeight = m_shadowNestedScrollView.getHeight();
                int nContentViewHeight = m_llContent.getHeight();
                if(nShadowScrollViewHeight > nContentViewHeight){
                    ViewGroup.LayoutParams ll = m_shadowNestedScrollView.getLayoutParams();
                    ll.height= nContentViewHeight;
                    m_shadowNestedScrollView.setLayoutParams(ll);
                }
            }
        });
    }

    /**
     * Resets to the has-data state first, so an earlier empty state is cleared, then returns false
     * and shows the empty state for a null or empty map.
     */
    private boolean checkHaveFilterDownloadData(HashMap<String, ArrayList<APXItem>> downloadItem) {
        m_flCategory.setVisibility(View.VISIBLE);
        m_llNoneData.setVisibility(View.GONE);
        if(downloadItem == null){
            noneDataHideView();
            return false;
        }
        if(downloadItem.size() == 0){
            noneDataHideView();
            return false;
        }
        return true;
    }

    private void noneDataHideView() {
        // For ALL the category bar is hidden as well; for PRESS and MAGAZINE it stays visible so
        // another type can still be chosen. Any other type leaves the empty-state layout hidden.
        if(m_currentChooseType == CIEPeriodicalActivity.PeriodicalType.ALL){
            m_flCategory.setVisibility(View.GONE);
            m_llNoneData.setVisibility(View.VISIBLE);
            m_tvNoneBook.setText(getString(R.string.electronic_periodical_none_fav_item));
            m_tvFindBook.setText(getString(R.string.electronic_periodical_none_fav_item_find_home_page));
        }else if(m_currentChooseType == CIEPeriodicalActivity.PeriodicalType.PRESS){
            m_llNoneData.setVisibility(View.VISIBLE);
            m_tvNoneBook.setText(getString(R.string.electronic_periodical_none_fav_press_item));
            m_tvFindBook.setText(getString(R.string.electronic_periodical_none_fav_press_item_find_home_page));
        }else if(m_currentChooseType == CIEPeriodicalActivity.PeriodicalType.MAGAZINE){
            m_llNoneData.setVisibility(View.VISIBLE);
            m_tvNoneBook.setText(getString(R.string.electronic_periodical_none_fav_magazine_item));
            m_tvFindBook.setText(getString(R.string.electronic_periodical_none_fav_magazine_item_find_home_page));
        }
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    /**
     * Stores the chosen type and requests data for it; the result comes back through the manager
     * callback and rebuilds the list.
     */
    @Override
    public void onItemClick(CIEPeriodicalActivity.PeriodicalType type) {
        m_currentChooseType = type;
        m_periodicalManager.getData(CIEPeriodicalActivity.INDEX_PAGE_MY_FAV,
                m_currentChooseType);
    }
}
