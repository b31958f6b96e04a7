/*
 * Starts the downloads of the items the shared CIEPeriodicalManager has queued and shows them in a
 * two-column grid until they finish or the user cancels. The item list comes from the manager, and
 * only the title and login flag come from the Intent. initialLayoutComponent builds the adapter,
 * then calls APXManager.download for each queued item, and the download callbacks write state back
 * through the manager. When the adapter reports that all downloads are finished, or the user
 * confirms the cancel dialog, the same onBackPress path closes the screen.
 */
package ci.function.ElectronicPublication;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.view.NavigationBar;

import com.tornemex.paxsdk.APXDownloadListener;
import com.tornemex.paxsdk.APXError;
import com.tornemex.paxsdk.APXManager;
import com.tornemex.paxsdk.model.APXItem;
import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIEPeriodicalMoreEditActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar m_Navigationbar = null;

    private RecyclerView m_rvContent = null;
    private View m_ShadowView;

    private Button m_btnCancelDownloading = null;
    private GridLayoutManager mLayoutManager;
    private CIEPeriodicalManager m_periodicalManager;
    private CIEPeriodicalMoreEditAdapter m_adapter;
    /**
     * Taken from the manager in initialLayoutComponent; the "EPeriodicalSelectItem" extra sent by
     * the previous screen is not read here.
     */
    private ArrayList<APXItem> mItems;
    private String m_strTitle = "";
    private boolean m_bIsCustomerLogin = true;

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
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

        }

        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onDeleteClick() {

        }
    };

    /**
     * Called by the adapter when downloads end, and directly by cancelAllDownloadingItem, so both
     * paths leave through onBackPress.
     */
    private final CIEPeriodicalMoreEditAdapter.onEPeriodicalDownloadingListener downloadingListener = new CIEPeriodicalMoreEditAdapter.onEPeriodicalDownloadingListener() {
        @Override
        public void allItemDownloadFinish() {
            onBackPress();
        }
    };

    @Override
    protected void initialLayoutComponent() {
        if (getIntent() != null) {
            m_strTitle = getIntent().getStringExtra("EPeriodicalMoreTitle");
            m_bIsCustomerLogin = getIntent().getBooleanExtra("EPeriodicalIsCustomerLogin", true);
        }
        m_periodicalManager = CIEPeriodicalManager.getInstance(CIEPeriodicalMoreEditActivity.this);
        // Must be non-null, because startDownloadItems iterates it without a check.
        mItems = m_periodicalManager.getAllItemInTestAPXItemList();

        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_rvContent = (RecyclerView) findViewById(R.id.rvContent);

        m_adapter = new CIEPeriodicalMoreEditAdapter(CIEPeriodicalMoreEditActivity.this, mItems, m_bIsCustomerLogin);
        // Set before the downloads start so the adapter can report completion from the first
        // callback onward.
        m_adapter.setListener(downloadingListener);
        mLayoutManager = new GridLayoutManager(this, 2);
        m_rvContent.setLayoutManager(mLayoutManager);
        m_rvContent.setAdapter(m_adapter);

        m_ShadowView = findViewById(R.id.vGradient);

        m_btnCancelDownloading = (Button) findViewById(R.id.btn_cancelDownload);

        // Downloads begin during layout setup, before setOnParameterAndListener attaches the
        // cancel button.
        startDownloadItems();
        setRecyclerViewListener();
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.setViewSize(m_Navigationbar, -1.0, 56);
        viewScaleDef.setMargins(m_rvContent, 12, 12, 12, 0);

        viewScaleDef.setMargins(m_btnCancelDownloading, 12, 16, 12, 24);

        viewScaleDef.setTextSize(14, m_btnCancelDownloading);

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
        // The returned interface is not kept, since this screen never changes its toolbar buttons
        // and its menu callbacks are empty.
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

        m_btnCancelDownloading.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cieperiodical_more_edit;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    private void onBackPress() {
        CIEPeriodicalMoreEditActivity.this.finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancelDownload) {
            // Asks for confirmation first; choosing the dialog's cancel button leaves the
            // downloads running.
            showDialog(getString(R.string.electronic_periodical_downloading_delete_notice_title),
                    getString(R.string.electronic_periodical_downloading_delete_notice_content),
                    getString(R.string.electronic_periodical_download_remove_confirm_btn),
                    getString(R.string.electronic_periodical_download_remove_cancel_btn),
                    new CIAlertDialog.OnAlertMsgDialogListener() {
                        @Override
                        public void onAlertMsgDialog_Confirm() {
                            cancelAllDownloadingItem();
                        }

                        @Override
                        public void onAlertMsgDialogg_Cancel() {
                        }
                    });
        }
    }

    private void cancelAllDownloadingItem() {
        // Downloads are stopped before the screen closes.
        m_periodicalManager.stopAllDownloadingItem();
        downloadingListener.allItemDownloadFinish();
    }

    private void startDownloadItems() {
        for (final APXItem item : mItems) {
            // Only items whose uuid the manager has queued are downloaded; the rest are only
            // displayed.
            if (m_periodicalManager.getIsInDownloadList(item.getUuid())) {
                // Downloads the object returned by getTestAPXItemItems(item), while both callbacks
                // act on the captured list item rather than on downloadItem.
                APXManager.download(m_periodicalManager.getTestAPXItemItems(item), new APXDownloadListener() {

                    @Override
                    public void onDownloadStart(APXItem downloadItem, String extra) {
                        // Marks the list item that the adapter shows as Downloading.
                        m_periodicalManager.setTestAPXItemState(item, APXItem.APXDownloadState.Downloading);
                    }

                    @Override
                    public void onDownloadEnd(APXItem downloadItem, String extra, APXDownloadListener.CompletionType completionType, APXError error) {
                        // Only a download with no error removes the item from the manager's
                        // downloading set; a failed one stays in it.
                        if (error == null) {
                            m_periodicalManager.removeDownloadingItem(item);
                        }
                    }
                });
            }
        }
    }

    // Hides the bottom shadow once the last item is fully visible.
    private void setRecyclerViewListener() {
        m_rvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Detached after the first layout so the check runs once; the scroll listener
                // takes over afterwards.
                m_rvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int visibleItemCount = m_rvContent.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItemCount = mLayoutManager.findFirstVisibleItemPosition();
                int pastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                // Same test as the list screen: the shadow hides only when the visible children
                // reach the last item and the last item is fully on screen.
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
