/*
 * Hosts a two-tab screen that switches between an extra-services fragment and a refund-entrance
 * fragment inside one content area. Each time it is shown, it places a TwoItemNavigationBar in the
 * tab area, then 100 ms later removes any earlier child fragments by tag, adds fresh instances of
 * both, and reveals the content area 1 ms after that. Tab clicks flip m_bFragment and call
 * ChangeFragment, which only shows or hides the two children, so each keeps its state while
 * hidden. Hiding this fragment sets the content area to GONE, and the next show rebuilds
 * everything.
 */
package ci.function.ExtraServices;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Base.BaseFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.TwoItemNavigationBar;

import com.miletra.mobile30.R;

public class CITabStyleExtraServicesFragment extends BaseFragment implements TwoItemNavigationBar.ItemClickListener {
    /** UI資料 */
    /** 標籤欄位放置區域。 */
    private FrameLayout m_flTabItem = null;
    /** main內容放置區域。 */
    private FrameLayout m_flContent = null;
    /** 上方標籤欄位。 */
    private TwoItemNavigationBar m_bar = null;

    /** Fragment */
    /** 加購服務主要內容Fragment。 */
    private CIExtraServicesFragment m_ExtraServiceFragment = null;
    /** 退款入口內容Fragment。 */
    private CIRefundEntranceFragment m_RefundEntranceFragment = null;

    /** 變數巡覽控制資訊。 */
    /** true：加購服務Fragment，false：退款入口Fragment。 */
    private boolean m_bFragment;

    //region -----Default-----
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_extra_service_tab_style;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View rootView) {
        // Both containers are only looked up here, and onFragmentShow uses their ids as
        // transaction targets, so it depends on this method having run first.
        m_flTabItem = (FrameLayout) rootView.findViewById(R.id.fl_select);
        m_flContent = (FrameLayout) rootView.findViewById(R.id.fl_content);
    }

    @Override
    protected void setOnParameterAndListener(View rootView) {
        // 設定其他的Parameter與事件。
    }

    @Override
    protected void setTextSizeAndLayoutParams(View rootView, ViewScaleDef scaleDef) {
        // 將Layout及文字大小進行調整。
        View parentLayout = rootView.findViewById(R.id.root);
        scaleDef.selfAdjustAllView(parentLayout);
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // 處理非MainActivity通知的其他任何訊息。

        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
        // 停止所有非MainActivity通知的訊息。

    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        // 註冊程式內自定義Fragment。

    }

    /**
     * 當遠端語系下載完變換後會更新使用者介面。
     */
    @Override
    public void onLanguageChangeUpdateUI() {


    }

    //endregion

    //region -----客製監聽事件-----
    /**
     * 有點選上方標籤欄位事件時會執行。
     *
     * @param view 點選的View對象。
     */
    @Override
    public void onItemClick(View view) {
        // Clicking the tab that is already active returns early, so no redundant show/hide
        // transaction is committed.
        switch (view.getId()) {
            case R.id.rl_left_bg:
                // 加購服務。
                // 已在加購服務狀態，不執行。
                if (m_bFragment) {
                    return;
                }
                m_bFragment = true;
                ChangeFragment();
                break;
            case R.id.rl_right_bg:
                // 退款。
                // 已在退款狀態，不執行。
                if (!m_bFragment) {
                    return;
                }
                m_bFragment = false;
                ChangeFragment();
                break;
        }
    }
    //endregion

    @Override
    public void onFragmentShow() {
        // Every show resets the selection to the extra-services tab and creates a new bar, which
        // replaces any bar left in the tab area by an earlier show.
        super.onFragmentShow();
        // 客製上方標籤欄位。
        m_bFragment = true;
        // Init mBar.
        m_bar = TwoItemNavigationBar.newInstance(getString(R.string.by_purchase),
                getString(R.string.by_refund));
        m_bar.setListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(m_flTabItem.getId(), m_bar);
        transaction.commitAllowingStateLoss();

        // 初始化主要Fragment。
        // By Purchase.
        // By Refund.
        // 延後設定確保Layout建立完成。
        m_FragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // 清除原本Fragment。
                m_ExtraServiceFragment = (CIExtraServicesFragment) fragmentManager.findFragmentByTag("CIExtraServicesFragment");
                m_RefundEntranceFragment = (CIRefundEntranceFragment) fragmentManager.findFragmentByTag("CIRefundEntranceFragment");
                if (m_ExtraServiceFragment != null)
                    transaction.remove(m_ExtraServiceFragment);
                if (m_RefundEntranceFragment != null)
                    transaction.remove(m_RefundEntranceFragment);

                // 建立Fragment。
                m_ExtraServiceFragment = new CIExtraServicesFragment();
                m_RefundEntranceFragment = new CIRefundEntranceFragment();

                // 加入並執行新增。
                transaction.add(m_flContent.getId(), m_ExtraServiceFragment, "CIExtraServicesFragment")
                        .show(m_ExtraServiceFragment);
                // Both children are added in the same transaction, extra services visible and
                // refund hidden, under the same tags the lookup above uses.
                transaction.add(m_flContent.getId(), m_RefundEntranceFragment, "CIRefundEntranceFragment")
                        .hide(m_RefundEntranceFragment);
                transaction.commitAllowingStateLoss();
                // If m_bFragment is false, for example after the refund tab was clicked during the
                // delay, a second transaction hides extra services and shows refund.
                if (!m_bFragment)
                    ChangeFragment();

                // 在加入後顯示畫面，避免啟動過程漏洞。
                m_FragmentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The content area becomes visible only after the adds were committed;
                        // onFragmentHide sets it back to GONE.
                        m_flContent.setVisibility(View.VISIBLE);
                    }
                }, 1);
            }
        }, 100);
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        // m_flContent stays null until initialLayoutComponent assigns it, so hiding is skipped
        // before then.
        if (m_flContent != null)
            m_flContent.setVisibility(View.GONE);
    }

    /**
     * 切換顯示的Fragment。
     */
    private void ChangeFragment() {
        // The references are set only by the delayed runnable in onFragmentShow. Until then, a
        // click just records the choice in m_bFragment.
        if (m_ExtraServiceFragment == null || m_RefundEntranceFragment == null)
            return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // true means the extra-services tab, matching the left bar item, and false means the
        // refund tab.
        if (m_bFragment) {
            transaction.show(m_ExtraServiceFragment);
            transaction.hide(m_RefundEntranceFragment);
        } else {
            transaction.hide(m_ExtraServiceFragment);
            transaction.show(m_RefundEntranceFragment);
        }
        transaction.commitAllowingStateLoss();
    }

}
