/*
 * Shows the detail page for one periodical item taken from the launching Intent, and lets the user
 * download, cancel, open, delete and favourite it. initData reads the item and a login flag, then
 * fills the views, partly from asynchronous lookups for the cover, item groups and languages.
 * Download progress is tracked in mDownloadType, which the download callbacks, the item listener
 * (registered in onResume, removed in onStop), cancel and delete all set, and which onClick reads
 * to pick the button's action. The navigation bar gives the title, the favourite toggle and the
 * delete action, and its delete button and title margins are switched together with that state.
 */
package ci.function.ElectronicPublication;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import ci.function.Core.SLog;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.FormatUtil;
import ci.ui.view.NavigationBar;

import com.tornemex.adr.ADRListener;
import com.tornemex.paxsdk.APXCompletionListener;
import com.tornemex.paxsdk.APXDownloadListener;
import com.tornemex.paxsdk.APXDownloadVisualListener;
import com.tornemex.paxsdk.APXError;
import com.tornemex.paxsdk.APXItemListener;
import com.tornemex.paxsdk.APXManager;
import com.tornemex.paxsdk.model.APXItem;
import com.tornemex.paxsdk.model.APXItemGroup;
import com.tornemex.paxsdk.model.APXReaderType;
import com.tornemex.paxsdk.model.APXVisual;
import com.tornemex.paxsdk.model.items.APXPressItem;
import com.miletra.mobile30.R;

import java.text.SimpleDateFormat;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CIEPeriodicalDetailActivity extends BaseActivity implements View.OnClickListener, APXItemListener {

    /**
     * The three stages the single download button cycles through: START means a tap downloads,
     * DOWNLOADING means a tap cancels, FINISH means a tap opens the item.
     */
    public enum PeriodicalDownloadType {
        START,
        DOWNLOADING,
        FINISH
    }

    private NavigationBar m_Navigationbar = null;
    private CIEPeriodicalManager m_periodicalManager;

    private ImageView m_ivImg;

    private TextView m_tvTitle;
    private TextView m_tvDateContenet;
    private TextView m_tvLanguageContent;
    private TextView m_tvSizeContent;

    private ConstraintLayout m_clReadType;
    private ImageView m_ivReadType;
    private TextView m_tvReadType;

    private Button m_btnDownload;

    private RelativeLayout m_rlProgress;

    private TextView m_tvPercent;
    private ProgressBar m_progress;

    private TextView m_tvStatus;

    private TextView m_tvNotice;

    /**
     * Whether the user may download at all. When false, updateButtonType hides the download button
     * and shows the notice text instead.
     */
    private boolean m_bCanDownload = false;
    private NavigationBar.onNavigationbarInterface m_interFace;
    private boolean m_bFavStatus = false;

    /**
     * Drives onClick. Set by the download callbacks, by manageDownloadState, by stopDownloadItem
     * and by removeItem.
     */
    private PeriodicalDownloadType mDownloadType = PeriodicalDownloadType.START;

    /**
     * The item shown on this page, read from the "EPeriodicalAPXItem" Intent extra and replaced by
     * the finished item when a download ends without error.
     */
    private APXItem m_item;
    /**
     * Only written by the state query in onResume; updateButtonType reads it to decide whether the
     * delete button belongs in the bar.
     */
    private APXItem.APXDownloadState m_itemDownloadState = APXItem.APXDownloadState.NotDownloaded;

    @Override
    protected void initialLayoutComponent() {
        m_periodicalManager = CIEPeriodicalManager.getInstance(this);

        m_Navigationbar = findViewById(R.id.toolbar);

        m_ivImg = findViewById(R.id.ivImg);

        m_tvTitle = findViewById(R.id.tvTitle);
        m_tvDateContenet = findViewById(R.id.tvDateContent);
        m_tvLanguageContent = findViewById(R.id.tvLanguageContent);
        m_tvSizeContent = findViewById(R.id.tvSizeContent);

        m_btnDownload = findViewById(R.id.btnDownload);

        m_rlProgress = findViewById(R.id.rl_download);

        m_tvPercent = findViewById(R.id.tvPercent);
        m_progress = findViewById(R.id.progressBar);

        m_tvStatus = findViewById(R.id.tvStatus);

        m_tvNotice = findViewById(R.id.tvNotice);

        m_clReadType = findViewById(R.id.clReadType);
        m_ivReadType = findViewById(R.id.ivReadType);
        m_tvReadType = findViewById(R.id.tvReadType);


        // initData must run before the next line, because the favourite lookup uses m_item's uuid.
        initData();

        m_bFavStatus = m_periodicalManager.getIsFavItem(m_item.getUuid());
        updateButtonType();
    }

    /**
     * Switches between the download button and the notice text according to m_bCanDownload. It is
     * called again from the "Limitation" group callback, because that lookup can change
     * m_bCanDownload after the page is built.
     */
    private void updateButtonType() {
        if (m_bCanDownload) {
            m_tvNotice.setVisibility(View.GONE);
            m_btnDownload.setVisibility(View.VISIBLE);
            // A downloaded item also gets the delete button, with the title margin that goes with
            // it. The same 135 and 50 margin pairing is used wherever that button is shown or
            // hidden.
            if(m_itemDownloadState == APXItem.APXDownloadState.Downloaded) {
                m_interFace.showLeftDeleteButton();
                m_interFace.setTitleStartEndMargin(0,135);
            }
        } else {
            m_tvNotice.setVisibility(View.VISIBLE);
            m_btnDownload.setVisibility(View.GONE);
        }
    }


    /**
     * The root view is adjusted as a whole first, then single views get the sizes, margins and
     * text sizes passed to ViewScaleDef.
     */
    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));

        viewScaleDef.selfAdjustSameScaleView(m_ivImg, 312, 416);
        viewScaleDef.setMargins(m_ivImg, 0, 15, 0, 0);

        viewScaleDef.setMargins(m_tvTitle, 0, 10, 0, 0);
        viewScaleDef.setTextSize(20, m_tvTitle);

        viewScaleDef.setMargins(findViewById(R.id.llDate), 0, 16, 0, 0);
        viewScaleDef.setTextSize(12, (TextView) findViewById(R.id.tvDate));
        viewScaleDef.setTextSize(12, m_tvDateContenet);

        viewScaleDef.setMargins(findViewById(R.id.llLanguage), 0, 8, 0, 0);
        viewScaleDef.setTextSize(12, (TextView) findViewById(R.id.tvLanguage));
        viewScaleDef.setTextSize(12, m_tvLanguageContent);


        viewScaleDef.setMargins(findViewById(R.id.llSize), 0, 8, 0, 0);
        viewScaleDef.setTextSize(12, (TextView) findViewById(R.id.tvSize));
        viewScaleDef.setTextSize(12, m_tvSizeContent);

        viewScaleDef.setMargins(m_btnDownload, 0, 20, 0, 25);
        viewScaleDef.setTextSize(16, m_btnDownload);

        viewScaleDef.setViewSize(m_progress, 82, 82);

        viewScaleDef.setViewSize(m_tvPercent, ViewGroup.LayoutParams.WRAP_CONTENT, 38);
        viewScaleDef.setTextSize(21, m_tvPercent);

        viewScaleDef.setViewSize(m_tvStatus, ViewGroup.LayoutParams.WRAP_CONTENT, 38);
        viewScaleDef.setTextSize(13, m_tvStatus);

        viewScaleDef.setMargins(m_tvNotice, 0, 20, 0, 44);
        viewScaleDef.setTextSize(12, m_tvNotice);

        viewScaleDef.setMargins(m_clReadType, 0, 8, 0, 0);
        viewScaleDef.selfAdjustSameScaleView(m_ivReadType, 28, 28);
        viewScaleDef.setTextSize(12, m_tvReadType);
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    protected void setOnParameterAndListener() {
        m_btnDownload.setOnClickListener(this);

        // m_interFace is the handle used throughout the class to show or hide the delete button
        // and to change title margins and the like-button state.
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_interFace.showLikeButton();
        // Shows whatever m_bFavStatus holds at this moment; initialLayoutComponent loads it from
        // the manager.
        m_interFace.changeLikeBtnStatus(this.m_bFavStatus);
    }

    @Override
    protected boolean bOtherHandleMessage(Message message) {
        return false;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cieperiodical_detail;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    public void onClick(View view) {
        // Dispatches on mDownloadType, so one button opens, starts or cancels depending on the
        // current stage.
        if (view.getId() == R.id.btnDownload) {
            if (mDownloadType == PeriodicalDownloadType.FINISH) {
                openItem();
            } else if (mDownloadType == PeriodicalDownloadType.START) {
                downloadItem(m_item);
            } else if (mDownloadType == PeriodicalDownloadType.DOWNLOADING) {
                stopDownloadItem();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listens to the item only while it is shown (onStop removes the listener), then asks for
        // its current state, so the button matches downloads that finished or started while the
        // page was away.
        if (m_item != null) {
            m_item.addItemListener(this);
            // The result is stored for updateButtonType and also applied to the button and
            // progress views through manageDownloadState.
            m_item.getDownloadState(new APXCompletionListener<APXItem.APXDownloadState>() {
                @Override
                public void onSuccess(APXItem.APXDownloadState state) {
                    m_itemDownloadState = state;
                    manageDownloadState(state);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the addItemListener call in onResume, so state and progress callbacks stop once
        // the page is hidden.
        if (m_item != null) {
            m_item.removeItemListener(this);
        }
    }

    /**
     * Loads the item and permission flag from the Intent, starts the asynchronous cover,
     * "Limitation", "Lifetime" and language lookups, and fills the title, date and size views. It
     * returns early with m_item unset if the Intent is missing, the extras cannot be read, or the
     * item extra is absent.
     */
    private void initData() {
        if (getIntent() == null) {
            return;
        }

        try {
            m_item = (APXItem) getIntent().getSerializableExtra("EPeriodicalAPXItem");

            // The flag is inverted and defaults to true. A missing extra therefore gives
            // m_bCanDownload false, and an explicit false gives true; the "Limitation" lookup
            // below can still turn false into true.
            m_bCanDownload = !getIntent().getBooleanExtra("EPeriodicalIsCustomerLogin", true);
        } catch (Exception ex) {
            return;
        }

        if (m_item == null) {
            return;
        }

        // Only the success callback changes the UI. The start and failure callbacks just log when
        // a visual is given.
        APXManager.fetchCoverForItem(m_item.getUuid(), new APXDownloadVisualListener() {
            @Override
            public void onDownloadVisualStart(APXVisual visual) {
                if (visual != null) {
                    SLog.i("Download cover was started for visual, " + visual.getUrl());
                }
            }

            @Override
            public void onDownloadVisualSuccess(@NonNull Bitmap cover, APXVisual visual) {
                // The cover is applied only when the visual belongs to this page's item, by
                // comparing uuids.
                if (visual != null && TextUtils.equals(m_item.getUuid(), visual.getItemId())) {
                    SLog.i("Cover for visual, " + visual.getUrl());
                    m_ivImg.setImageBitmap(cover);
                }
            }

            @Override
            public void onDownloadVisualFailed(@NonNull APXError error, APXVisual visual) {
                if (visual != null) {
                    SLog.i("Download cover was failed for visual, " + visual.getUrl() + ". Error: " + error.getCause());
                }
            }
        });

        // Only the first group returned is checked. A null or empty list changes nothing and skips
        // updateButtonType.
        m_item.getItemGroups("Limitation", new APXCompletionListener<List<APXItemGroup>>() {
            @Override
            public void onSuccess(@Nullable List<APXItemGroup> groups) {
                if (groups != null && groups.size() > 0) {
                    // Permission already granted is kept. Otherwise it becomes true only when the
                    // first group's name is exactly "Free Of Charge".
                    m_bCanDownload = m_bCanDownload ? m_bCanDownload : TextUtils.equals(groups.get(0).getName(), "Free Of Charge");
                    updateButtonType();
                }

            }
        });

        // 顯示切換新聞 / 文章模式
        m_clReadType.setVisibility(View.GONE);
        // The read-type panel, hidden just above, is shown if any "Lifetime" group is named
        // "Article Mode". The loop stops at the first match, and a null or empty list leaves the
        // panel hidden.
        m_item.getItemGroups("Lifetime", new APXCompletionListener<List<APXItemGroup>>() {
            @Override
            public void onSuccess(@Nullable List<APXItemGroup> groups) {
                if (groups != null && groups.size() > 0) {
                    for (APXItemGroup lifetime : groups) {
                        if (TextUtils.equals(lifetime.getName(), "Article Mode")) {
                            m_clReadType.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }

            }
        });

        // The bar pulls its title through m_onNavigationParameter.GetTitle, which reads m_item, so
        // this call must come after m_item is loaded.
        m_Navigationbar.updateTitle();
        m_tvTitle.setText(m_periodicalManager.getItemShowName(m_item.getTitle(), m_item.getUuid()));
        // The publish date is shown as year/month/day separated by slashes, formatted with the
        // default locale.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd");
        m_tvDateContenet.setText(formater.format(m_item.getPublishDate()));
        getLanguage();

        m_tvSizeContent.setText(FormatUtil.fileSize(m_item.size(), 2));
    }


    /**
     * Asks the item for its language groups on a new thread and joins the non-empty names with ",
     * ", so groups named English, (empty), French give "English, French".
     */
    private void getLanguage() {
        // A one-element array lets the anonymous callback append to a value captured from this
        // method, which a plain local String would not allow.
        final String[] strLanguage = {""};
        new Thread(new Runnable() {
            @Override
            public void run() {
                m_item.getLanguage(new Function1<List<APXItemGroup>, Unit>() {
                    @Override
                    public Unit invoke(List<APXItemGroup> languages) {
                        // Empty names are skipped, and the separator is added only once something
                        // is already in the string, so the text never starts with a comma.
                        for (APXItemGroup apxItemLanguage : languages) {
                            if (!TextUtils.isEmpty(apxItemLanguage.getName())) {
                                if (TextUtils.isEmpty(strLanguage[0])) {
                                    strLanguage[0] += apxItemLanguage.getName();
                                } else {
                                    strLanguage[0] += ", " + apxItemLanguage.getName();
                                }
                            }
                        }

                        m_tvLanguageContent.setText(strLanguage[0]);
                        return null;
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the downloaded item in the press reader. For press items, the open info is cast to the
     * press form so document outlines can be turned on first.
     */
    private void openItem() {
        final APXItem.OpenInfo openInfo = m_item.getOpenInfoUsingReaderType(APXReaderType.PRESS_READER);

        if (m_item instanceof APXPressItem) {
            ((APXPressItem.OpenInfo) openInfo).setDocumentOutlinesEnabled(true);
        }

        // readerListener gets the reader's events. Every handler in it only logs.
        APXManager.openWithPressReader(openInfo, readerListener, this);
    }

    private ADRListener readerListener = new ADRListener() {
        @Override
        public void onPasswordIssue() {
            SLog.i("on password issue");
        }

        @Override
        public void onEncryptionIssue() {
            SLog.i("Encryptation issue");
        }

        @Override
        public void onDocumentIssue(String uri) {
            SLog.i("document issue; " + uri);
        }

        @Override
        public void onIOIssue(String uri) {
            SLog.i("IOIssue");
        }

        @Override
        public void onUnknownDocumentIssue(String msg) {
            SLog.i("unknow isssue: " + msg);
        }

        @Override
        public void onPageDisplayed(int pageNumber) {
            SLog.i("page displayed " + pageNumber);
        }

        @Override
        public void onPageClosed(int pageNumber) {
            SLog.i("page closed: " + pageNumber);
        }

        @Override
        public void onHandleExternalLink(@Nullable Uri externalDestination) {
            SLog.i("document external link: " + externalDestination);
        }

        // Null destinations are ignored. A "page" scheme logs only the page part after the scheme,
        // and any other scheme logs the full URI.
        @Override
        public void onHandleContentClick(@Nullable Uri contentDestination, int x) {
            if (contentDestination == null) {
                return;
            }
            if (TextUtils.equals(contentDestination.getScheme(), "page")) {
                SLog.i("Navigation to page : " + contentDestination.getSchemeSpecificPart());
            } else {
                SLog.i("Navigation to www : " + contentDestination.toString());
            }
        }

        @Override
        public void onDocumentOpened(int pageNumber) {
            SLog.i("document opened");
        }

        @Override
        public void onDocumentClosed() {
            SLog.i("document closed");
        }
    };


    /**
     * Shows the progress panel at once. The button text, background and mDownloadType change only
     * when the SDK reports the start, so a tap before then still sees START.
     */
    private void downloadItem(APXItem item) {
        m_rlProgress.setVisibility(View.VISIBLE);

        APXManager.download(item, new APXDownloadListener() {
            @Override
            public void onDownloadStart(@NonNull APXItem item, @Nullable String resourceInfo) {
                SLog.i("onDownloadStart");
                m_btnDownload.setText(getString(R.string.electronic_periodical_detail_cancel));
                m_btnDownload.setBackground(ContextCompat.getDrawable(CIEPeriodicalDetailActivity.this, R.drawable.bg_btn_pink_agree_cancel_selector));
                mDownloadType = PeriodicalDownloadType.DOWNLOADING;
            }

            // When preventedReasons is set, only an error dialog is shown and the button, type and
            // progress panel stay as they are. Otherwise the button becomes "open", FINISH is set,
            // the delete button is shown and the panel is hidden.
            @Override
            public void onDownloadEnd(@NonNull APXItem item, @Nullable String resourceInfo, @NonNull CompletionType completionType, @Nullable APXError preventedReasons) {
                if (preventedReasons != null) {
                    showDialog("", "Error :" + preventedReasons);
                } else {
                    m_btnDownload.setBackground(ContextCompat.getDrawable(CIEPeriodicalDetailActivity.this, R.drawable.bg_btn_pink_agree_selector));
                    mDownloadType = PeriodicalDownloadType.FINISH;
                    m_interFace.showLeftDeleteButton();
                    m_interFace.setTitleStartEndMargin(0,135);
                    m_btnDownload.setText(getString(R.string.electronic_periodical_detail_open));

                    // Keeps the item object the SDK handed back, so openItem and removeItem work
                    // on the downloaded one.
                    m_item = item;
                    m_rlProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Cancels the SDK download, drops the item from the manager's downloading list and resets
     * every download view to the START look, including clearing the progress bar and percent text.
     */
    private void stopDownloadItem() {
        APXManager.cancelDownload(m_item);
        m_periodicalManager.removeDownloadingItem(m_item);
        m_progress.setProgress(0);
        m_tvPercent.setText("");
        m_btnDownload.setBackground(ContextCompat.getDrawable(CIEPeriodicalDetailActivity.this, R.drawable.bg_btn_pink_agree_selector));

        m_interFace.hideGarbageButton();
        m_interFace.setTitleStartEndMargin(0,50);
        m_btnDownload.setText(getString(R.string.electronic_periodical_detail_download));
        mDownloadType = PeriodicalDownloadType.START;
        m_rlProgress.setVisibility(View.GONE);
    }

    /**
     * Supplies the navigation bar title: the manager's display name for the item, or the generic
     * periodical menu title when that name is empty.
     */
    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            String itemShowName = m_periodicalManager.getItemShowName(m_item.getTitle(), m_item.getUuid());
            if (!TextUtils.isEmpty(itemShowName)) {
                return itemShowName;
            } else {
                return CIEPeriodicalDetailActivity.this.getString(R.string.menu_title_electronic_periodical);
            }
        }

        @Override
        public Boolean GetToolbarType() {
            return false;
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onLeftMenuClick() {
            //無實作
        }

        // Flips the favourite flag, saves it against the item's uuid in the manager, then redraws
        // the like button, so the stored value and the icon always change together.
        @Override
        public void onRightMenuClick() {
            m_bFavStatus = !m_bFavStatus;
            m_periodicalManager.setSelectFav(m_item.getUuid(), m_bFavStatus);
            m_interFace.changeLikeBtnStatus(m_bFavStatus);
        }

        @Override
        public void onBackClick() {
            onBackPress();
        }

        // Asks for confirmation before deleting. Only the confirm button calls removeItem; cancel
        // does nothing.
        @Override
        public void onDeleteClick() {
            showDialog("",
                    getString(R.string.electronic_periodical_download_remove_item_content),
                    getString(R.string.electronic_periodical_download_remove_confirm_btn),
                    getString(R.string.electronic_periodical_download_remove_cancel_btn),
                    new CIAlertDialog.OnAlertMsgDialogListener() {
                        @Override
                        public void onAlertMsgDialog_Confirm() {
                            removeItem();
                        }

                        @Override
                        public void onAlertMsgDialogg_Cancel() {
                        }
                    });
        }

        @Override
        public void onDemoModeClick() {
            //無實作
        }
    };

    /**
     * Deletes the downloaded item through the SDK. The success callback resets the button, delete
     * button and title margin to the START look whatever Boolean it receives, and leaves the
     * progress panel unchanged.
     */
    private void removeItem() {
        APXManager.deleteItem(m_item, new APXCompletionListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                m_btnDownload.setBackground(ContextCompat.getDrawable(CIEPeriodicalDetailActivity.this, R.drawable.bg_btn_pink_agree_selector));
                m_interFace.hideGarbageButton();
                m_interFace.setTitleStartEndMargin(0,50);
                m_btnDownload.setText(getString(R.string.electronic_periodical_detail_download));
                mDownloadType = PeriodicalDownloadType.START;
            }
        });
    }

    /**
     * Progress callbacks may arrive off the main thread, so the view updates are posted with
     * runOnUiThread.
     */
    private void manageProgress(final Float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // intValue truncates, so 45.6 shows as 45 on the bar and as "45%".
                int progressInt = progress.intValue();
                m_progress.setProgress(progressInt);
                m_tvPercent.setText(String.valueOf(progressInt) + "%");
            }
        });
    }

    /**
     * Only state changes whose first id matches the shown item's uuid update the page.
     */
    @Override
    public void onStateDidChange(@NonNull String s, @NonNull String s1, @NonNull APXItem.APXDownloadState apxDownloadState) {
        if (TextUtils.equals(m_item.getUuid(), s)) {
            manageDownloadState(apxDownloadState);
        }
    }

    @Override
    public void onProgressDidChange(@NonNull String s, @NonNull String s1, float v) {
        // Turns the reported fraction into a percentage: 0.456 becomes 45.6 before manageProgress
        // truncates it. No item id check is made here.
        manageProgress(v * 100);
    }

    @Override
    public void onIsReadDidChange(@NonNull String s, boolean b) {
    }

    /**
     * Maps an SDK download state onto the button text and background, mDownloadType, the progress
     * panel and the delete button. Downloaded gives FINISH, and NotDownloaded gives START.
     */
    private void manageDownloadState(APXItem.APXDownloadState apxDownloadState) {
        if (apxDownloadState == APXItem.APXDownloadState.Downloaded) {
            m_btnDownload.setText(getString(R.string.electronic_periodical_detail_open));
            m_btnDownload.setBackground(ContextCompat.getDrawable(CIEPeriodicalDetailActivity.this, R.drawable.bg_btn_pink_agree_selector));
            mDownloadType = PeriodicalDownloadType.FINISH;
            m_rlProgress.setVisibility(View.GONE);
            // The delete button appears for a downloaded item only when downloading is allowed,
            // the same rule updateButtonType applies.
            if (m_bCanDownload) {
                m_interFace.showLeftDeleteButton();
                m_interFace.setTitleStartEndMargin(0,135);
            }
        } else if (apxDownloadState == APXItem.APXDownloadState.NotDownloaded) {
            m_btnDownload.setText(getString(R.string.electronic_periodical_detail_download));
            m_btnDownload.setBackground(ContextCompat.getDrawable(CIEPeriodicalDetailActivity.this, R.drawable.bg_btn_pink_agree_selector));
            mDownloadType = PeriodicalDownloadType.START;
            m_rlProgress.setVisibility(View.GONE);
            m_interFace.hideGarbageButton();
            m_interFace.setTitleStartEndMargin(0,50);
        } else {
            // Every other state is treated as in progress: the cancel look, DOWNLOADING, a visible
            // progress panel and no delete button.
            m_btnDownload.setText(getString(R.string.electronic_periodical_detail_cancel));
            m_btnDownload.setBackground(ContextCompat.getDrawable(CIEPeriodicalDetailActivity.this, R.drawable.bg_btn_pink_agree_cancel_selector));
            mDownloadType = PeriodicalDownloadType.DOWNLOADING;
            m_rlProgress.setVisibility(View.VISIBLE);
            m_interFace.hideGarbageButton();
            m_interFace.setTitleStartEndMargin(0,50);
        }
    }

    /**
     * Closes the page with the left-in, right-out animation, used by both the bar's back button
     * and the hardware back key.
     */
    private void onBackPress() {
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes the activity here and is then still passed to the superclass
        // handler below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }
}
