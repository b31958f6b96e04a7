/*
 * Shows the all-items page of electronic periodicals. When the layout is initialised and this page
 * is selected with a network available, it logs in to the APX SDK with the stored token and
 * refreshes the catalog. It then asks CIEPeriodicalManager on a background thread for grouped
 * items filtered by the current type. The manager's success callback renders one
 * CIEPeriodicalItemView per non-empty group, or a type-specific empty panel. Category clicks,
 * onResume and updateView re-query the manager with the last chosen type. setListener and setToken
 * have to be called before layout initialisation, because downLoadAllItem reads both.
 */
package ci.function.ElectronicPublication;

import android.content.Intent;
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
import ci.function.Core.SLog;
import ci.ui.ElectronicPublication.CICategoryView;
import ci.ui.ElectronicPublication.CIEPeriodicalItemView;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ui.view.ShadowBar.ShadowNestedScrollView;

import com.tornemex.paxsdk.APXCallbackListener;
import com.tornemex.paxsdk.APXError;
import com.tornemex.paxsdk.APXErrorKind;
import com.tornemex.paxsdk.APXManager;
import com.tornemex.paxsdk.model.APXItem;
import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Category bar clicks change the filter and re-query, while each group view's see-more button
 * opens CIEPeriodicalMoreActivity with that group's items.
 */
public class CIEPeriodicalAllItemFragment extends BaseFragment implements CICategoryView.onCategoryItemListener, CIEPeriodicalItemView.onEPeriodicalItemViewListener {
    //-------------------------------------------------------------------------------------------------
    //  Parameter
    //-------------------------------------------------------------------------------------------------
    private onEPeriodicalAllItemListener m_Listener;

    /**
     * Holds the category bar that is added in code; it is hidden only when the ALL filter has no
     * data.
     */
    private FrameLayout m_flCategory;
    private CICategoryView m_categoryView;

    private ShadowNestedScrollView m_shadowNestedScrollView;
    private LinearLayout m_llContent;
    /**
     * Stays null until the first render records the scroll view's layout height, so later renders
     * can undo the shrink applied by the global layout listener.
     */
    private Integer m_nScrollViewOrgHeight = null;
    private LinearLayout m_llNoneData;
    private ImageView m_ivNoneBook;
    private TextView m_tvNoneBook;
    private TextView m_tvFindBook;

    /**
     * Starts at ALL and is changed by onItemClick; it is passed to every getData call and also
     * picks the empty-state texts.
     */
    private CIEPeriodicalActivity.PeriodicalType m_currentChooseType = CIEPeriodicalActivity.PeriodicalType.ALL;

    /**
     * Sent to APXManager.login; it stays an empty string until setToken is called.
     */
    private String m_sdkTk = "";
    /**
     * Stays null until the catalog refresh succeeds, so updateView, onResume and onItemClick query
     * nothing before then.
     */
    private CIEPeriodicalManager m_periodicalManager;

    //-------------------------------------------------------------------------------------------------
    //  Inner Interface
    //-------------------------------------------------------------------------------------------------
    public interface onEPeriodicalAllItemListener {
        /**
         * Compared with INDEX_PAGE_ALLITEM to gate downloads and passed as the page index to
         * getData.
         */
        int getNowSelectedIndex();

        /**
         * Forwarded to every item view and to the More activity.
         */
        boolean getIsCustomerLogin();
    }

    public void setListener(onEPeriodicalAllItemListener listener) {
        m_Listener = listener;
    }

    public void setToken(String tk) {
        m_sdkTk = tk;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_e_periodical_all_item;
    }

    //-------------------------------------------------------------------------------------------------
    //  Init
    //-------------------------------------------------------------------------------------------------
    @Override
    protected void registerFragment(FragmentManager fm) {
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View v) {
        // The category view is created here and placed inside the flTitleBar container.
        m_flCategory = v.findViewById(R.id.flTitleBar);
        m_categoryView = new CICategoryView(getContext());
        m_flCategory.addView(m_categoryView);

        m_shadowNestedScrollView = v.findViewById(R.id.svContent);
        // Group views are added to the scroll view's content layout, not to the scroll view
        // itself.
        m_llContent = m_shadowNestedScrollView.getContentView();
        m_llNoneData = v.findViewById(R.id.llNoneData);
        m_ivNoneBook = v.findViewById(R.id.ivNoneBook);
        m_tvNoneBook = v.findViewById(R.id.tvNoneBook);
        m_tvFindBook = v.findViewById(R.id.tvFindBook);

        // Runs last so that every view field is assigned before any callback can touch it.
        downLoadAllItem();
    }

    @Override
    protected void setTextSizeAndLayoutParams(View v, ViewScaleDef scaleDef) {
        // Values are design units that ViewScaleDef scales to the screen.
        scaleDef.setMargins(m_llNoneData, 0.0, 100.0, 0.0, 0.0);
        scaleDef.selfAdjustSameScaleView(m_ivNoneBook, 126.0, 126.0);
        scaleDef.setMargins(m_tvNoneBook, 15.0, 29.0, 15.0, 0.0);
        scaleDef.setTextSize(18.0, m_tvNoneBook);
        scaleDef.setMargins(m_tvFindBook, 15.0, 4.0, 15.0, 0.0);
        scaleDef.setTextSize(14.0, m_tvFindBook);
    }

    @Override
    protected void setOnParameterAndListener(View v) {
        m_categoryView.setItemClickListener(this);
    }

    //-------------------------------------------------------------------------------------------------
    //  Implement
    //-------------------------------------------------------------------------------------------------
    private void downLoadAllItem() {

        // If there is no listener, the page is not selected or the network is down, the method
        // returns without a progress dialog or any request.
        if (m_Listener == null)
            return;

        if (CIEPeriodicalActivity.INDEX_PAGE_ALLITEM.intValue() != m_Listener.getNowSelectedIndex())
            return;

        if (!AppInfo.getInstance(CIApplication.getContext()).bIsNetworkAvailable())
            return;

        // The dialog shown here is hidden again by a login error, a catalog error or
        // dataDownloadSuccess.
        showProgressDialog();
        login();
    }

    private void login() {
        // The catalog is refreshed only from the login success callback, so the two calls always
        // run in that order.
        APXManager.login(m_sdkTk, new APXCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                refreshCatalog();
            }

            @Override
            public void onError(APXError error) {
                hideProgressDialog();

                // The error kind only chooses a log line; every login error shows the same warning
                // dialog with the error text.
                if (error.getKind() == APXErrorKind.INVALID_TOKEN_ERROR) {
                    SLog.i("need to review your token generation or renew your invalid token if you are using the external token auth.");
                } else if (error.getKind() == APXErrorKind.NETWORK_ERROR) {
                    SLog.i("The server can not be reachable");
                }
                showDialog(getString(R.string.warning), error.toString());
            }
        });
    }

    private void refreshCatalog() {
        APXManager.refreshCatalog(new APXCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // The manager calls run on a new thread. The listener is set before getData so the
                // result is delivered to this fragment.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        m_periodicalManager = CIEPeriodicalManager.getInstance(getContext());
                        m_periodicalManager.getAllItemGroup();
                        m_periodicalManager.setListener(mPeriodicalListener);
                        m_periodicalManager.getData(m_Listener.getNowSelectedIndex(), m_currentChooseType);
                    }
                }).start();
            }

            @Override
            public void onError(APXError error) {
                hideProgressDialog();

                SLog.d("failed to refresh catalog: " + error.toString());
                if (error.getUnderlyingException() != null) {
                    SLog.i("UnderlyingExcep: " + error.getUnderlyingException());
                }
                showDialog(getString(R.string.warning), error.toString());
            }
        });
    }

    /**
     * The no-network callback is ignored. The download callback closes the progress dialog and
     * renders with the current filter.
     */
    private final CIEPeriodicalManager.CIEPeriodicalManagerListener mPeriodicalListener = new CIEPeriodicalManager.CIEPeriodicalManagerListener() {
        @Override
        public void dataNoNetworkDataDownloadSuccess(ArrayList<APXItem> data) {
        }

        @Override
        public void dataDownloadSuccess(HashMap<String, ArrayList<APXItem>> data) {
            hideProgressDialog();

            updateChildItem(m_currentChooseType, data);
        }
    };

    /**
     * Reattaches this fragment's listener before querying, so the result arrives here even if the
     * listener was changed. The check inside run is repeated because run executes later on the UI
     * thread.
     */
    public void updateView() {

        if (m_periodicalManager == null)
            return;

        m_periodicalManager.setListener(mPeriodicalListener);
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_periodicalManager != null && m_Listener != null) {
                    m_periodicalManager.getData(m_Listener.getNowSelectedIndex(), m_currentChooseType);
                }
            }
        });
    }

    /**
     * Clears the previous groups, restores the scroll height, resets visibility and then builds
     * one view per non-empty group.
     */
    private void updateChildItem(CIEPeriodicalActivity.PeriodicalType type, HashMap<String, ArrayList<APXItem>> data) {

        if (m_llContent == null) {
            return;
        }

        m_llContent.removeAllViews();
        ViewGroup.LayoutParams lpScroll = m_shadowNestedScrollView.getLayoutParams();
        // The first render records the original height. Later renders restore it if an earlier
        // shrink changed it.
        if (m_nScrollViewOrgHeight == null) {
            m_nScrollViewOrgHeight = lpScroll.height;
        } else if (lpScroll.height != m_nScrollViewOrgHeight) {
            lpScroll.height = m_nScrollViewOrgHeight;
            m_shadowNestedScrollView.setLayoutParams(lpScroll);
        }
        m_flCategory.setVisibility(View.VISIBLE);
        m_llNoneData.setVisibility(View.GONE);

        // A null or empty map switches to the empty panel and stops here.
        if (!checkHaveFilterDownloadData(data)) {
            return;
        }

        boolean isFirstItem = true;
        boolean bIsUpdataChild = false;
        for (String key : data.keySet()) {
            // Null or empty groups are skipped. If every group is skipped, bIsUpdataChild stays
            // false and the empty panel is shown.
            if (data.get(key) == null || data.get(key).size() == 0) {
                continue;
            }

            // Defaults to logged in when no listener is set.
            boolean isLogin = true;
            if (m_Listener != null) {
                isLogin = m_Listener.getIsCustomerLogin();
            }

            CIEPeriodicalItemView childView = new CIEPeriodicalItemView(getContext(), false, isLogin);
            childView.setListener(this);
            childView.setNeedShowViewMore(true);
            // The title comes from the manager's mapping of the key. The last argument is false
            // only for the first group added; with keys A, B and C in iteration order, A gets
            // false and B and C get true.
            childView.setData(m_periodicalManager.getStringByKeyWord(key), data.get(key), !isFirstItem);
            m_llContent.addView(childView);
            isFirstItem = false;
            bIsUpdataChild = true;
        }

        if(!bIsUpdataChild) {
            noneDataHideView();
            return;
        }

        // Shrink the scroll view to the content height when the content is shorter
        m_shadowNestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each render adds a new listener, so it removes itself on the first layout pass
                // to run only once.
                m_shadowNestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = m_shadowNestedScrollView.getHeight();
                int contentHeight = m_llContent.getHeight();

                // Example: a scroll view 1200 px tall with 800 px of content is set to 800; with
                // 1500 px of content it is left unchanged.
                if (height > contentHeight) {
                    ViewGroup.LayoutParams lp = m_shadowNestedScrollView.getLayoutParams();
                    lp.height = contentHeight;
                    m_shadowNestedScrollView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Resets the same visibility as updateChildItem. It returns false after showing the empty
     * panel for a null or empty map.
     */
    private boolean checkHaveFilterDownloadData(HashMap<String, ArrayList<APXItem>> data) {
        m_flCategory.setVisibility(View.VISIBLE);
        m_llNoneData.setVisibility(View.GONE);

        if (data == null) {
            noneDataHideView();
            return false;
        }

        if (data.size() == 0) {
            noneDataHideView();
            return false;
        }
        return true;
    }

    private void noneDataHideView() {

        m_llNoneData.setVisibility(View.VISIBLE);

        // Only ALL hides the category bar; for PRESS and MAGAZINE the bar stays visible, so
        // another type can still be chosen. Any other type leaves the texts as they were.
        if (m_currentChooseType == CIEPeriodicalActivity.PeriodicalType.ALL) {
            m_flCategory.setVisibility(View.GONE);

            m_tvNoneBook.setText(getString(R.string.electronic_periodical_all_none_item_title));
            m_tvFindBook.setText(getString(R.string.electronic_periodical_all_none_item_content));

        } else if (m_currentChooseType == CIEPeriodicalActivity.PeriodicalType.PRESS) {
            m_tvNoneBook.setText(getString(R.string.electronic_periodical_all_none_press_item_title));
            m_tvFindBook.setText(getString(R.string.electronic_periodical_all_none_press_item_content));

        } else if (m_currentChooseType == CIEPeriodicalActivity.PeriodicalType.MAGAZINE) {
            m_tvNoneBook.setText(getString(R.string.electronic_periodical_all_none_magazine_item_title));
            m_tvFindBook.setText(getString(R.string.electronic_periodical_all_none_magazine_item_content));
        }
    }

    //-------------------------------------------------------------------------------------------------
    //  Override Method
    //-------------------------------------------------------------------------------------------------
    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // This fragment handles no extra messages.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-queries only once the manager exists and this page is the selected one, using the
        // last chosen filter.
        if (m_periodicalManager != null) {
            if (m_Listener != null) {
                if (m_Listener.getNowSelectedIndex() == CIEPeriodicalActivity.INDEX_PAGE_ALLITEM.intValue()) {
                    m_periodicalManager.getData(m_Listener.getNowSelectedIndex(), m_currentChooseType);
                }
            }
        }
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    @Override
    public void onClickFavBtn() {
    }

    @Override
    public void onItemClick(CIEPeriodicalActivity.PeriodicalType type) {
        // The type is stored even when the manager is still null, so the first getData after the
        // catalog refresh uses it.
        m_currentChooseType = type;
        if (m_periodicalManager == null)
            return;
        m_periodicalManager.getData(m_Listener.getNowSelectedIndex(), m_currentChooseType);
    }

    @Override
    public void onClikSeeMoreBtn(String title, ArrayList<APXItem> items) {

        // Passes the group's items, its title and the login flag to the More activity.
        Intent intent = new Intent(getContext(), CIEPeriodicalMoreActivity.class);
        intent.putExtra("EPeriodicalSelectItem", items);
        intent.putExtra("EPeriodicalMoreTitle", title);
        intent.putExtra("EPeriodicalIsCustomerLogin", m_Listener.getIsCustomerLogin());
        startActivity(intent);
        // Applies a slide transition, with the new screen entering from the right and this one
        // leaving to the left.
        requireActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }
}
