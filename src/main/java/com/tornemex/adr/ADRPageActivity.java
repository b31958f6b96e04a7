/*
 * Runs the page reader screen. It shows a pager of document pages with a thumbnail bar and a
 * sliding top menu, plus an article mode shown as a fragment with its own bottom menu and an entry
 * button. Menus are shown and hidden by rewriting ConstraintLayout constraints and animating the
 * change with TransitionManager, while menusVisible, inArticleMode, menusTransitioned and
 * bottomMenuHidden record what is on screen and decide what the next show or hide moves. A single
 * tap either toggles the menus or goes to a one-thread executor for link detection, whose result
 * comes back through didFinish and is applied on the UI thread. The activity observes the document
 * manager, and the article document while articles still stream in, and refreshes bookmark
 * buttons, the article button and article views from their events. onCreate builds the window and
 * views, onResume posts delayed pager setup and menu work on two main-thread handlers, and onPause
 * drops whatever those handlers still hold.
 */
package com.tornemex.adr;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tornemex.adr.core.ADRArticleDocument;
import com.tornemex.adr.core.ADRContentManager;
import com.tornemex.adr.core.ADRDocument;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.ADRPdfDocument;
import com.tornemex.adr.core.ADRPdfLink;
import com.tornemex.adr.core.ADRRichDocument;
import com.tornemex.adr.core.ADRTileDocument;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.core.event.ArticlesReadyEvent;
import com.tornemex.adr.core.event.BookmarkEvent;
import com.tornemex.adr.core.event.ConnectionAvailableEvent;
import com.tornemex.adr.core.event.FullPositionChangedEvent;
import com.tornemex.adr.core.event.StreamErrorEvent;
import com.tornemex.adr.core.pdf.DetectPageLinkCallable;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.preference.ADRPreferencesManager;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.WeakObserver;
import com.tornemex.adr.view.article.ADRArticleModeFragment;
import com.tornemex.adr.view.page.ArticlesBottomMenu;
import com.tornemex.adr.view.page.PageEventListener;
import com.tornemex.adr.view.page.PageThumbsBarFragment;
import com.tornemex.adr.view.page.PageTopMenu;
import com.tornemex.adr.view.page.PageViewPager;
import com.tornemex.adr.view.tableOfContent.ADRTocMainFragment;
import com.tornemex.adr.view.widget.TextImageButton;
import com.radaee.pdf.Global;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every fragment, menu, pager and link-detection callback of the reader lands here through the
 * listener interfaces, so the activity is the one place that moves menus and switches between page
 * and article mode.
 */
public class ADRPageActivity extends ADRAbstractActivity implements PageEventListener,
        Observer, ADRTocMainFragment.ADRTocMainFragmentListener, PageThumbsBarFragment.ThumbBarFragmentListener,
        ADRDocumentManager.OnReadingModeChangeListener, PageTopMenu.Listener, ADRArticleModeFragment.Listener, ArticlesBottomMenu.Listener,
        DetectPageLinkCallable.Callback {

    /**
     * Static, so shared by all instances: onCreate resets it to true, and the delayed runnable in
     * onResume sets it false when it adds the top menu. That path therefore adds the menu once per
     * creation, and if a pause removes the runnable first, the next resume posts it again.
     */
    private static boolean firstResume = true;

    public static final int initialPage = 0;

    /**
     * Carries the delayed pager init posted by onResume; it is static and on the main looper, and
     * onPause clears everything on it, posts made by any other instance included.
     */
    private static final Handler pageHandler;

    /**
     * Carries the delayed menu hide or top-menu add posted by onResume; onResume clears it before
     * posting so only one such runnable is pending, and onPause clears it as well.
     */
    private static final Handler menuHandler;

    private static final String TAG = "ADRPageActivity";

    private static final String TAG_ARTICLE_MODE_FRAGMENT = "adr_articles";

    /**
     * Filters passed to articlesForPage when collecting the articles of the displayed pages;
     * setupArticleViews reloads both from the setup parameter each time it runs with articles
     * present.
     */
    private boolean showArticleAdvertisements = false;
    private boolean showArticleToc = false;

    private PageViewPager pager;
    private ViewGroup thumbsBarPlaceholder;
    private ConstraintLayout rootLayout;
    private PageThumbsBarFragment thumbsBarFragment;
    private PageTopMenu topMenu;
    private ArticlesBottomMenu articlesBottomMenu;
    private TextImageButton articleButton;
    /**
     * Created in onCreate with a single thread, so link detections run one at a time in tap order;
     * onDestroy shuts it down and sets it to null.
     */
    private ExecutorService executor;
    /**
     * Detection for the most recent tap. onSingleTap replaces it, and didFinish acts only on a
     * result from this exact callable, so a result from an older, superseded tap is dropped.
     */
    private DetectPageLinkCallable pendingLinkDetection;

    /**
     * True from openArticleMode until onArticleModeShouldDismiss; it picks which bars
     * animateMenusIn and hideMenusAnimated move, and it keeps the article button hidden.
     */
    private boolean inArticleMode = false;
    /**
     * Orientation recorded in onCreate and onConfigurationChanged;
     * getResourceUsingLastKnownConfiguration builds resources from it.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Read from the setup parameter in onCreate; when false a tap never starts link detection and
     * only toggles the menus.
     */
    private boolean detectLinksAllowed = false;
    /**
     * Set true by animateMenusIn and false by hideMenusAnimated; the toggle methods read it to
     * choose a direction.
     */
    private boolean menusVisible = false;
    /**
     * Set true whenever the menus come in, and a hide keeps it only while in article mode.
     * hideMenusAnimated leaves the thumbnail bar alone only when this flag and inArticleMode are
     * both true.
     */
    private boolean menusTransitioned = false;
    private boolean articleModeHidden = false;
    /**
     * Set to inArticleMode each time the menus come in, so true means the article bottom menu was
     * brought on screen. The next hide moves that menu out and clears the flag, and
     * onArticleModeShouldHideMenus acts only while it is true.
     */
    private boolean bottomMenuHidden = false;

    static {
        // Built once per process on the main looper, so every posted runnable touches views on the
        // UI thread.
        menuHandler = new Handler(Looper.getMainLooper());
        pageHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Explicit intent with no extras; the content itself is taken from the ADRManager singleton,
     * and onCreate finishes at once when that singleton has none.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, ADRPageActivity.class);
        return intent;
    }

    /**
     * Results are dropped unless the callable is still the pending one and not canceled. The
     * handling is posted with runOnUiThread, so views and managers are touched on the UI thread
     * whatever thread reports. link and pageIndex are final captures, so clear() right after
     * posting does not change what the runnable sees. Any exception here is swallowed.
     */
    @Override
    public void didFinish(DetectPageLinkCallable callable, final ADRPdfLink link, final int pageIndex) {
        try {
            if (pendingLinkDetection == callable && !callable.isCanceled()) {
                if (this.mADRDocumentManager == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ADRPageActivity self = ADRPageActivity.this;
                        // Page numbers reported to ADRManager are 1-based: a tap on pageIndex 4
                        // reports 5.
                        int sampling = pageIndex + 1;

                        ADRDocumentManager documentManager = (ADRDocumentManager) self.mADRDocumentManager;
                        // A tap that hits no link behaves like a plain tap and toggles the menus.
                        if (link == null) {
                            self.displaysOrHidesMenus();
                            return;
                        }
                        // A URI link is reported twice: first as a content click with the tapped
                        // page, then as an external link to handle.
                        if (link.getGotoURI() != null) {
                            ADRManager.Singleton.get().onHandleContentClick(link.getGotoURI(), sampling);
                            ADRManager.Singleton.get().onHandleExternalLink(link.getGotoURI());
                            return;
                        } else if (link.getGoToPage() != -1) {
                            documentManager.setCurrentPage(link.getGoToPage(), true);
                            ADRManager.Singleton.get().onHandleContentClick(Uri.parse(String.format(Locale.ENGLISH, "page:%d", Integer.valueOf(link.getGoToPage() + 1))), sampling);
                            return;
                        } else {
                            APRLogger.w(TAG, "Link was detected but have any GoTo info. Please see if you have a right license for that.");
                            return;
                        }
                    }
                });
                callable.clear();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the menus without the auto-hide delay when they are visible, and shows them otherwise;
     * taps and link results both end up here.
     */
    public void displaysOrHidesMenus() {
        if (this.menusVisible) {
            hideMenusAnimated(false);
        } else {
            showMenus();
        }
    }

    /**
     * Narrows the base class's manager field to ADRDocumentManager. When the field is null it
     * shows the missing-content toast and returns null, and it does so on every such call, so a
     * caller that calls it several times can toast more than once.
     */
    public ADRDocumentManager getDocumentManager() {
        if (this.mADRDocumentManager != null) {
            return (ADRDocumentManager) this.mADRDocumentManager;
        }
        notifyRenderError(-1);
        return null;
    }

    /**
     * Picks the content manager singleton for the document's class. A rich document is first
     * resolved to the class of its page document, so it gets the PDF or tile manager of what it
     * wraps. The tile manager is set up once, with the tile document and the setup's preview and
     * thumbnail options, when it is not yet set up and a tile document exists. Any other class is
     * logged and null is returned.
     */
    @Override
    protected ADRContentManager getInitializedContentManager(Class<? extends ADRDocument> documentClass) {
        if (documentClass == ADRRichDocument.class) {
            documentClass = (Class<? extends ADRDocument>) ((ADRRichDocument) ADRManager.Singleton.get().getDocument()).getPageDocument().getClass();
        }

        ADRContentManager manager = null;

        if (documentClass == ADRPdfDocument.class) {
            manager = _PdfManager.Singleton.get();
        } else if (documentClass == ADRTileDocument.class) {
            manager = ADRTileManager.Singleton.get();
            if (!((ADRTileManager) manager).isSetup() && ADRManager.getTileDocument() != null) {
                ADRSetupParameter setupParameter = ADRManager.Singleton.get().getSetupParameter();
                ((ADRTileManager) manager).setup(ADRManager.getTileDocument(), setupParameter.isSavePreviews(), setupParameter.shouldDownloadAllThumbnailsAtStart(), getApplicationContext());
            }
        } else {
            APRLogger.w(TAG, "The current document doesn't match with the current activity");
        }

        return manager;
    }

    /**
     * A Configuration with only the recorded orientation set is laid over the base context, so
     * orientation-qualified resources resolve for the last orientation this activity recorded.
     */
    public Resources getResourceUsingLastKnownConfiguration() {
        Configuration config = new Configuration();
        config.orientation = this.orientation;
        return getBaseContext().createConfigurationContext(config).getResources();
    }

    /**
     * Taken from the layout params rather than the measured view, so the height already includes
     * any notch space the insets listener added; it is 0 before addTopMenu runs.
     */
    public int getTopbarHeight() {
        if (this.topMenu == null) {
            return 0;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.topMenu.getLayoutParams();
        return params.height;
    }

    /**
     * Does nothing when there is no article document; an unknown guid gives a toast instead of
     * opening article mode.
     */
    public void goToArticle(String guid) {
        ADRArticleDocument document = ADRManager.getArticleDocument();
        if (document != null) {
            ADRArticle article = document.articleForGuid(guid);
            if (article != null) {
                openArticleMode(article);
            } else {
                Toast.makeText(this, "Could not open article", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Chooses the reading mode from the given resources, so resources built for a new
     * configuration can give a different mode. Mode 0 is used when the setup's book-display bool
     * reads false or the large-PDF bool reads true. Otherwise the thumbnail bar's current
     * selection is used if that fragment exists, else 2 when the stored book-mode preference is on
     * and 1 when it is off. Example: book-display true, large-PDF false, no thumbnail bar and the
     * preference on give 2.
     */
    protected void handleDeviceOrientation(Resources resources) {
        if (getDocumentManager() != null) {
            getDocumentManager().setReadingMode(
                    (!resources.getBoolean(ADRManager.Singleton.get().getSetupParameter().getUseBookDisplayMode()) || resources.getBoolean(R.bool.adaptive_adr_default_use_large_pdf)) ? 0 :
                            this.thumbsBarFragment != null ? this.thumbsBarFragment.getCurrentPageModeSelection() : ADRPreferencesManager.Singleton.get().isBookModeActive() ? 2 : 1);
        }
    }

    /**
     * errorCode is not used, so every code shows the same missing-content toast. Nothing is shown
     * while finishing, and a RuntimeException from building or showing the toast is only logged.
     */
    @Override
    public void notifyRenderError(int errorCode) {
        final String message = getString(R.string.missing_required_content);

        if (!isFinishing()) {
            try {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (RuntimeException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * The fragment is removed with no transition, then the menus hide while inArticleMode is still
     * true, so the hide takes its article-mode path: the top menu stays and the bottom menu leaves
     * if it was shown. The flag is cleared afterwards even when no fragment was found. Every
     * displayed page is then reported displayed again, matching the onPageClosed calls in
     * openArticleMode, and errors from that reporting are ignored.
     */
    @Override
    public void onArticleModeShouldDismiss() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ADRArticleModeFragment articleModeFragment = (ADRArticleModeFragment) fragmentManager.findFragmentByTag(TAG_ARTICLE_MODE_FRAGMENT);
        if (articleModeFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(articleModeFragment);
            transaction.setTransition(0);
            transaction.commit();
            hideMenusAnimated(false);
            if (this.topMenu != null) {
                // Back to display type 0, the value addTopMenu starts with; openArticleMode
                // switches it to 1.
                this.topMenu.setDisplayType(0, getDocumentManager());
            }
        } else {
            APRLogger.w(TAG, "Article mode is not displayed at the moment");
        }
        this.inArticleMode = false;
        updateArticleButton();
        try {
            ADRDocumentManager adrDocumentManager = getDocumentManager();
            if (adrDocumentManager != null) {
                for (Integer index : adrDocumentManager.getIndexListOfDisplayedPages()) {
                    ADRManager.Singleton.get().onPageDisplayed(index);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onArticleModeShouldDisplayMenus() {
        showMenus();
    }

    /**
     * Acts only while bottomMenuHidden is true, meaning the last show brought the article bottom
     * menu in, and then slides just that menu out. The flag is cleared first, and immersive flags
     * are added to the window unless immersive mode is inactive. menusVisible and the top menu are
     * left as they are.
     */
    @Override
    public void onArticleModeShouldHideMenus() {
        if (this.articlesBottomMenu == null || this.articlesBottomMenu == null || !this.bottomMenuHidden) {
            return;
        }

        this.bottomMenuHidden = false;

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.setDuration(250).setInterpolator(new LinearInterpolator());
        // Starts from the window's current system UI flags so flags set elsewhere are kept; the
        // result is written only when it is nonzero.
        int visibilityFlag = getWindow().getDecorView().getSystemUiVisibility();

        if (ADRManager.Singleton.get().getDesignParameter().getImmersiveMode() != ADRDesignParameter.INACTIVE_IMMERSIVE) {
            visibilityFlag = visibilityFlag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (visibilityFlag != 0) {
            getWindow().getDecorView().setSystemUiVisibility(visibilityFlag);
        }

        // Clearing the bottom anchor and tying the top to the root's bottom puts the menu just
        // below the screen, animated over 250 ms.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.rootLayout);
        Transition changeBounds = new ChangeBounds();
        changeBounds.addTarget(this.articlesBottomMenu);
        transitionSet.addTransition(changeBounds);
        constraintSet.clear(this.articlesBottomMenu.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(this.articlesBottomMenu.getId(), ConstraintSet.TOP, R.id.adr_pdf_root, ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(this.rootLayout);
        TransitionManager.beginDelayedTransition(this.rootLayout, transitionSet);
    }

    @Override
    public void onArticleModeShouldToggleMenus() {
        if (menusVisible) {
            hideMenusAnimated(false);
        } else showMenus();
    }

    /**
     * Keeps the bottom menu on the article the fragment now shows and reports that article's guid
     * as displayed content. article must not be null, because its guid is read even when the
     * bottom menu does not exist.
     */
    @Override
    public void onArticleModeShouldUpdateBottomMenu(ADRArticle article) {
        if (this.articlesBottomMenu != null) {
            this.articlesBottomMenu.manageCurrentArticle(article);
        }

        ADRManager.Singleton.get().onContentDisplayed(article.getGuid());
    }

    @Override
    public void onArticlesBottomMenuShouldExitArticleMode() {
        closeArticleMode();
    }

    /**
     * Opens the table of contents with the activity passed in a WeakReference as its listener.
     */
    @Override
    public void onArticlesBottomMenuShouldShowToc() {
        ADRTocMainFragment.showToc(this, new WeakReference<ADRTocMainFragment.ADRTocMainFragmentListener>(this), getDocumentManager());
    }

    /**
     * In article mode with no table of contents fragment found by its tag, back leaves article
     * mode and keeps the reader. Otherwise, for example while the contents are open, super handles
     * back.
     */
    @Override
    public void onBackPressed() {
        ADRTocMainFragment tocMainFragment = (ADRTocMainFragment) getSupportFragmentManager().findFragmentByTag("ADRTocMainFragment");
        if (this.inArticleMode && tocMainFragment == null) {
            closeArticleMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets the base class react to the close request before the activity finishes.
     */
    @Override
    public void onCloseAsked() {
        super.onCloseAsked();
        finish();
    }

    /**
     * The orientation is saved before the reading mode is recomputed, so anything that reads the
     * last known configuration during that update sees the new orientation. Resources are built
     * from newConfig so the bools in handleDeviceOrientation are read for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.orientation = newConfig.orientation;
        handleDeviceOrientation(getBaseContext().createConfigurationContext(newConfig).getResources());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Without content the activity finishes before anything is built. Window flags are set before
     * setContentView, and the thumbnail bar fragment is placed once the views exist. The top menu
     * is added here only when the design asks for menus at launch; otherwise onResume adds it
     * later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ADRManager.Singleton.get().hasContent()) {
            Log.w(TAG, "Trying to open reader with no content. Reader would be closed");
            finish();
            return;
        }

        // Created only once content is known to exist, so the executor is null on the early-finish
        // path.
        executor = Executors.newSingleThreadExecutor();
        this.orientation = getResources().getConfiguration().orientation;
        if (getDocumentManager() != null) {
            // Registers for reading-mode changes, which arrive in onReadingModeDidChange.
            getDocumentManager().setReadingModeListener(this);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Customizer.getTopMenuBackgroundColor(ADRManager.Singleton.get().getDesignParameter()));
        }

        // The activity subscribes through a WeakObserver wrapper rather than directly, and
        // update() receives the manager's events.
        if (getDocumentManager() != null) {
            if (getDocumentManager().getObservableInstance() != null) {
                WeakObserver observer = new WeakObserver(this, getDocumentManager().getObservableInstance());
                ArrayList<Observer> observers = new ArrayList<>();
                observers.add(observer);
                getDocumentManager().addObservers(observers);
            }
        }

        // From API 28 content may extend into a cutout on the short edges; the insets listener
        // below then pads the top menu for it.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // First reading-mode choice, made before the thumbnail bar exists, so the stored
        // preference decides between modes 1 and 2 whenever the resources allow those modes.
        handleDeviceOrientation(getResources());
        currentPopupInteractionId = 154;

        ADRSetupParameter setupParameter = ADRManager.Singleton.get().getSetupParameter();
        detectLinksAllowed = setupParameter.isDetectDocumentLinksAllowed();

        if (setupParameter.getKeepScreenOn()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // FLAG_SECURE keeps the window content out of screenshots when the setup asks for it.
        if (setupParameter.isDisableScreenshots()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.adaptive_adr_pdf_activity);
        ADRDesignParameter designParameter = setupParameter.getDesignParameter();
        this.rootLayout = (ConstraintLayout) findViewById(R.id.adr_pdf_root);
        getWindow().getDecorView().setBackgroundColor(Customizer.getPdfScreenBackgroundColor(designParameter));
        this.rootLayout.setBackgroundColor(Customizer.getPdfScreenBackgroundColor(designParameter));
        // Hardware layer for the root, whose children are moved by the menu transitions.
        this.rootLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Only on non-tablet resources, and only when a cutout is reported, the top menu exists
        // and immersive mode is active: the top bar grows by half the cutout's safe top inset,
        // plus half the top-bar padding in full immersive mode. Example: a safe inset of 80 px and
        // a padding of 24 px add 40 + 12 = 52 px to the app bar height. An open contents or
        // article fragment is then told about the new height, and the system window insets are
        // consumed in every case.
        if (!getResources().getBoolean(R.bool.adaptive_adr_is_tablet)) {
            final int immersiveMode = designParameter.getImmersiveMode();
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(rootLayout, new OnApplyWindowInsetsListener() {
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    DisplayCutoutCompat displayCutout = insets.getDisplayCutout();

                    if (displayCutout != null && topMenu != null) {
                        if (immersiveMode != ADRDesignParameter.INACTIVE_IMMERSIVE) {
                            int safeInsetTop = displayCutout.getSafeInsetTop() / 2;
                            if (immersiveMode == ADRDesignParameter.FULL_IMMERSIVE) {
                                safeInsetTop += (getResources().getDimensionPixelSize(R.dimen.adaptive_top_bar_padding_top)) / 2;
                            }
                            ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) topMenu.getLayoutParams());
                            params.height = getResources().getDimensionPixelSize(R.dimen.adaptive_adr_app_bar_height) + safeInsetTop;
                            topMenu.setLayoutParams(params);
                            topMenu.setNotchSpace(safeInsetTop);
                            topMenu.invalidate();

                            FragmentManager manager = getSupportFragmentManager();
                            ADRTocMainFragment tocFragment = (ADRTocMainFragment) manager.findFragmentByTag("ADRTocMainFragment");
                            if (tocFragment != null && tocFragment.isVisible()) {
                                tocFragment.configureVirtualTopBarHeight(getTopbarHeight(), tocFragment.getView());
                            }
                            ADRArticleModeFragment articleFragment = (ADRArticleModeFragment) manager.findFragmentByTag(TAG_ARTICLE_MODE_FRAGMENT);
                            if (articleFragment != null && articleFragment.isVisible()) {
                                articleFragment.configureTopBarSpace();
                            }
                        }
                    }
                    return insets.consumeSystemWindowInsets();
                }
            });
        }

        // The thumbnail bar fragment is created and placed into its placeholder on every creation;
        // replace drops any fragment already there.
        this.thumbsBarPlaceholder = (ViewGroup) findViewById(R.id.thumbs_bar_placeholder);
        this.pager = (PageViewPager) findViewById(R.id.apr_pager);
        this.thumbsBarFragment = new PageThumbsBarFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.thumbs_bar_placeholder, this.thumbsBarFragment);
        transaction.commit();
        // Reset here so each new activity takes the first-resume top-menu path in onResume.
        firstResume = true;
        // With menus shown at launch, the top menu is added and both bars slide in now, and
        // onResume hides them again after 1.5 s.
        if (designParameter.shouldShowMenuWhenLaunch()) {
            addTopMenu();
            animateMenusIn(false, false);
        }

        // While articles are still streaming and none has loaded, the activity observes the
        // article document; update() builds the article views once an ArticlesReadyEvent arrives
        // without a loading error.
        ADRArticleDocument articleDocument = ADRManager.getArticleDocument();
        if (articleDocument != null && articleDocument.isStreamActive() && articleDocument.countLoadedArticles() <= 0) {
            articleDocument.addObserver(new WeakObserver(this, articleDocument));
            return;
        }
    }

    /**
     * Document and article cleanup, view references and the ADRManager notice happen only when
     * finishing, not when the activity is destroyed for recreation. The executor is shut down and
     * any pending detection is canceled on every destroy. pendingLinkDetection is then null, so a
     * late didFinish matches nothing.
     */
    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            if (getDocumentManager() != null) {
                getDocumentManager().cleanUp();
                if (ADRManager.getArticleDocument() != null) {
                    ADRManager.getArticleDocument().cleanup();
                }
            }
            this.topMenu = null;
            this.articlesBottomMenu = null;
            this.articleButton = null;
            Global.RemoveTmp();
            System.gc();
            ADRManager.Singleton.get().onContentActivityDestroyed(this);
        }
        // The executor is not created when onCreate leaves early without content
        if (executor != null) {
            executor.shutdownNow();
        }
        if (pendingLinkDetection != null) {
            pendingLinkDetection.cancel();
        }
        pendingLinkDetection = null;
        executor = null;
        super.onDestroy();
    }

    /**
     * Explains a long press that found no zone: no articles at all, no article on this page, or a
     * press outside any article zone.
     */
    @Override
    public void onLongPressNoZoneFound(boolean articleRegion) {
        if (!ADRManager.Singleton.get().hasArticle()) {
            Toast.makeText(this, R.string.adaptive_adr_zoning_no_article, Toast.LENGTH_SHORT).show();
        } else if (!articleRegion) {
            Toast.makeText(this, R.string.adaptive_adr_zoning_no_article_in_page, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.adaptive_adr_zoning_out_of_zone, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops pending runnables on both static handlers, so the delayed menu hide, top-menu add and
     * pager init from onResume never run while paused; onResume posts what is still needed again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        menuHandler.removeCallbacksAndMessages(null);
        pageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Rebuilds the pager's pages, the bookmark buttons and the thumbnail bar switch for the new
     * mode. Nothing happens while pager is null, which is the case until onCreate has set the
     * content view.
     */
    @Override
    public void onReadingModeDidChange(int newMode) {
        if (this.pager != null) {
            this.pager.handleCurrentPageMode(getSupportFragmentManager());
            updateBookmarkButton();
            this.thumbsBarFragment.updateSwitchVisibility(getResourceUsingLastKnownConfiguration());
        }
    }

    /**
     * Runs on every resume: it reapplies the immersive flags and the reading mode, schedules menu
     * work, initialises the pager 40 ms later and makes sure the article views exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();

        // In full immersive mode the decor view's system UI flags are set again on each resume.
        if (designParameter.getImmersiveMode() == ADRDesignParameter.FULL_IMMERSIVE) {
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }

        handleDeviceOrientation(getResources());

        // Menus shown at launch are hidden 1.5 s after each resume. Otherwise, on the first resume
        // after creation, the top menu is added 100 ms later in its hidden position above the
        // screen. Clearing the handler first keeps only one pending runnable.
        if (designParameter.shouldShowMenuWhenLaunch()) {
            menuHandler.removeCallbacksAndMessages(null);
            menuHandler.postDelayed(new Runnable() {
                public void run() {
                    hideMenusFor(ADRPageActivity.this);
                }
            }, 1500);
        } else if (firstResume) {
            menuHandler.removeCallbacksAndMessages(null);
            menuHandler.postDelayed(new Runnable() {
                public void run() {
                    firstResume = false;
                    addTopMenu();
                }
            }, 100);
        }

        // Posted 40 ms later on every resume; the document manager is checked when the runnable
        // runs, not when it is posted.
        pageHandler.postDelayed(new Runnable() {
            public void run() {
                if (getDocumentManager() != null) {
                    pager.init(getDocumentManager(), getSupportFragmentManager());
                }
            }
        }, 40);

        // Builds the article menu and button the first time articles exist; later calls only
        // reload the filters and refresh the button.
        setupArticleViews(designParameter);
    }

    /**
     * A request to update with position 1 while the menus are hidden brings them in. The top menu
     * always receives the request, and when update is false the bookmark buttons are refreshed.
     */
    @Override
    public void onShouldUpdateTopBar(boolean update, int position) {
        if (update && position == 1
                && !this.menusVisible) {
            showMenus();
        }
        if (this.topMenu != null) {
            this.topMenu.updateBookmarksButtonsWhenShowTocView(update, position);
        }
        if (!update) {
            updateBookmarkButton();
        }
    }

    /**
     * Without a page (index -1) or with link detection off, a tap only toggles the menus.
     * Otherwise an active earlier detection is canceled and a new one is queued on the executor;
     * didFinish then follows the link, or toggles the menus when none is found. Any exception,
     * such as a null or shut-down executor, is swallowed and the tap does nothing.
     */
    @Override
    public void onSingleTap(float x, float y, int pageIndex) {
        if (pageIndex == -1 || !this.detectLinksAllowed) {
            displaysOrHidesMenus();
            return;
        }
        try {
            if (pendingLinkDetection != null && !this.pendingLinkDetection.isCanceled()) {
                pendingLinkDetection.cancel();
            }
            pendingLinkDetection = new DetectPageLinkCallable(this.getDocumentManager(), x, y, pageIndex, this);
            executor.execute(pendingLinkDetection);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same contents screen as the article bottom menu opens, with the activity passed in a
     * WeakReference.
     */
    @Override
    public void onThumbBarFragmentShouldDisplayToc() {
        ADRTocMainFragment.showToc(this, new WeakReference<ADRTocMainFragment.ADRTocMainFragmentListener>(this), getDocumentManager());
    }

    /**
     * Routed through onBackPressed, so while the contents fragment can still be found by its tag,
     * super handles it rather than article mode closing.
     */
    @Override
    public void onTocShouldClosed() {
        onBackPressed();
    }

    /**
     * The fragment in the contents container is removed first, then article mode opens, or
     * switches to this article if it is already open.
     */
    @Override
    public void onTocShouldPresentArticle(ADRArticle article) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.adr_toc_container);
        if (f != null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.remove(f);
            trans.commit();
        }
        this.openArticleMode(article);
    }

    /**
     * Article mode is asked to close first, the contents fragment is removed, then the page is
     * shown. The second argument is the negation of inArticleMode as read here, which depends on
     * whether onArticleModeShouldDismiss has already run.
     */
    @Override
    public void onTocShouldPresentPage(int index) {
        if (this.inArticleMode) {
            closeArticleMode();
        }
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.adr_toc_container);
        if (f != null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.remove(f);
            trans.commit();
        }
        getDocumentManager().setCurrentPage(index, !this.inArticleMode);
    }

    /**
     * Same routing as the system back key.
     */
    @Override
    public void onTopMenuExitPressed() {
        onBackPressed();
    }

    /**
     * The left button edits the first displayed page when reading left to right and the second one
     * when reading right to left. Example: with pages [6, 7], left to right toggles 6 and right to
     * left toggles 7; right to left with a single page toggles nothing. Errors are swallowed and
     * the buttons are refreshed either way.
     */
    @Override
    public void onTopMenuLeftBookmarkPressed() {
        try {
            boolean rightTl = ADRManager.Singleton.get().isRightToLeft();

            if (getDocumentManager() != null) {
                toggleBookmarks(getDocumentManager().getIndexListOfDisplayedPages(), !rightTl ? 1 : 2);
            }

        } catch (Exception ignored) {
        }
        updateBookmarkButton();
    }

    /**
     * The right button edits the second displayed page left to right and the first one right to
     * left, but only in reading mode 2 with more than one page shown; otherwise it passes 0 and
     * edits the first page. Example: mode 2 with pages [6, 7] left to right gives side 2 and
     * toggles 7, while a single page [6] toggles 6.
     */
    @Override
    public void onTopMenuRightBookmarkPressed() {

        try {
            int side = !ADRManager.Singleton.get().isRightToLeft() ? 2 : 1;

            if (getDocumentManager() != null) {
                List<Integer> pages = getDocumentManager().getIndexListOfDisplayedPages();

                toggleBookmarks(pages, getDocumentManager().getReadingMode() != 2 || pages.size() == 1 ? 0 : side);
            }

        } catch (Exception ignored) {
        }
        updateBookmarkButton();
    }

    /**
     * At level 60 or above the rendered cache is trimmed with true, at 40 to 59 with false, and
     * below 40 it is left alone.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= 60) {
            getDocumentManager().trimRenderedCache(true);
        } else if (level >= 40) {
            getDocumentManager().trimRenderedCache(false);
        }
    }

    /**
     * Leaving zoom brings the menus back.
     */
    @Override
    public void onZoomBack() {
        showMenus();
    }

    /**
     * Any zoom change hides the menus without delay.
     */
    @Override
    public void onZoomChanged() {
        hideMenusAnimated(false);
    }

    /**
     * Events from the document manager refresh the article and bookmark buttons or show streaming
     * state as toasts, and any manager event stops here. From the article document only an
     * ArticlesReadyEvent with no loading error counts: it builds the article views and configures
     * the thumbnail bar's contents button.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ADRDocumentManager) {
            if (data instanceof FullPositionChangedEvent) {
                updateArticleButton();
                updateBookmarkButton();
            } else if (data instanceof BookmarkEvent) {
                updateBookmarkButton();
            } else if (data instanceof StreamErrorEvent) {
                StreamErrorEvent streamErrorEvent = (StreamErrorEvent) data;
                APRLogger.e(TAG, "Streaming error: " + streamErrorEvent.getLiteralCurrentError());
                Toast.makeText(getApplicationContext(), "Streaming error: " + streamErrorEvent.getLiteralCurrentError(), Toast.LENGTH_SHORT).show();
            } else if (data instanceof ConnectionAvailableEvent) {
                APRLogger.e(TAG, "Connection is now available !! ");
                Toast.makeText(getApplicationContext(), "Connection is now available !! ", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (observable instanceof ADRArticleDocument
                && (data instanceof ArticlesReadyEvent)
                && ((ArticlesReadyEvent) data).loadingError == null) {
            ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
            if (designParameter != null) {
                setupArticleViews(designParameter);
                this.thumbsBarFragment.configureTableOfContentButton(this, designParameter);
            }
        }
    }

    /**
     * Does nothing until the top menu has been added.
     */
    protected void updateBookmarkButton() {
        if (this.topMenu != null) {
            this.topMenu.updateBookmarkButtons(getDocumentManager());
        }
    }

    /**
     * Returns the articles on the displayed pages, in page order, each once by equals. Page
     * indexes are 0-based but articlesForPage takes 1-based numbers, so index 3 asks for page 4.
     * Example: on a spread [3, 4], an article spanning both pages is returned once, at the place
     * it was first found. The list is empty when there is no manager or no article document.
     */
    private ArrayList<ADRArticle> collectDisplayedArticles() {
        ArrayList<ADRArticle> articles = new ArrayList<>();
        if (getDocumentManager() == null) {
            return articles;
        }
        List<Integer> pageListIndex = getDocumentManager().getIndexListOfDisplayedPages();
        if (ADRManager.getArticleDocument() != null) {
            for (Integer index : pageListIndex) {
                for (ADRArticle pageArticle : ADRManager.getArticleDocument().articlesForPage(index + 1, showArticleToc, showArticleAdvertisements)) {
                    if (!articles.contains(pageArticle)) {
                        articles.add(pageArticle);
                    }
                }
            }
        }
        return articles;
    }

    /**
     * Shows the menus at once, without the start delay or the follow-up hide.
     */
    private void showMenus() {
        animateMenusIn(false, false);
    }

    /**
     * Opens article mode on the first article of the displayed pages, which follows page order,
     * and does nothing when none is found.
     */
    class ArticleButtonClickListener implements View.OnClickListener {
        ArticleButtonClickListener() {
        }

        public void onClick(View v) {
            ArrayList<ADRArticle> articles = ADRPageActivity.this.collectDisplayedArticles();
            if (!articles.isEmpty()) {
                ADRPageActivity.this.goToArticle(articles.get(0).getGuid());
            }
        }
    }

    /**
     * Hides the button in article mode and when no displayed page has an article. Does nothing
     * before setupArticleViews has created the button.
     */
    private void updateArticleButton() {
        if (ADRManager.Singleton.get().hasArticle() && this.articleButton != null) {
            ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();

            if (collectDisplayedArticles().size() == 0 || this.inArticleMode) {
                this.articleButton.setVisibility(View.GONE);
            } else {
                // Background, icon and label come from the current design parameter each time the
                // button becomes visible.
                this.articleButton.setBackground(Customizer.getPdfScreenArticleCtaBackground(getApplicationContext(), designParameter));
                this.articleButton.setImageDrawable(Customizer.getPdfArticleSmallDrawable(designParameter, this));
                this.articleButton.setText(R.string.adaptive_adr_article_mode_button_text);
                this.articleButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Swaps the layout's placeholder for a PageTopMenu at the same child index, so drawing order
     * among siblings stays as in the layout. A generated id is needed for the ConstraintSet calls.
     * Width 0 lets the left and right constraints decide the width, and tying the bottom to the
     * root's top starts the menu just above the visible area until animateMenusIn pins its top to
     * the root's top.
     */
    private void addTopMenu() {
        View placeholder = this.rootLayout.findViewById(R.id.apr_appbar_holder);
        int index = this.rootLayout.indexOfChild(placeholder);
        this.rootLayout.removeView(placeholder);
        this.topMenu = new PageTopMenu(this);
        this.topMenu.setId(View.generateViewId());
        this.topMenu.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics()));
        this.topMenu.setVisibility(View.VISIBLE);
        this.rootLayout.addView(this.topMenu, index);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.topMenu.getLayoutParams();
        params.height = getResources().getDimensionPixelOffset(R.dimen.adaptive_adr_app_bar_height);
        params.width = 0;
        this.topMenu.setLayoutParams(params);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.rootLayout);
        constraintSet.connect(this.topMenu.getId(), ConstraintSet.BOTTOM, this.rootLayout.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(this.topMenu.getId(), ConstraintSet.LEFT, this.rootLayout.getId(), ConstraintSet.LEFT, 0);
        constraintSet.connect(this.topMenu.getId(), ConstraintSet.RIGHT, this.rootLayout.getId(), ConstraintSet.RIGHT, 0);
        constraintSet.applyTo(this.rootLayout);

        if (this.topMenu != null) {
            this.topMenu.setListener(this);
        }
        // Starts in display type 0, and this step is skipped when there is no document manager.
        if (getDocumentManager() != null) {
            this.topMenu.setDisplayType(0, getDocumentManager());
        }
    }

    /**
     * Static entry used by the delayed runnable in onResume.
     */
    static void hideMenusFor(ADRPageActivity activity) {
        activity.hideMenusAnimated(false);
    }

    /**
     * Acts only when articles exist. The article bottom menu and the article button are each built
     * once, replacing their layout placeholders at the same child index and getting generated ids
     * for ConstraintSet. The bottom menu's top is tied to the root's bottom, so it starts just off
     * screen until article mode brings it in.
     */
    private void setupArticleViews(ADRDesignParameter designParameter) {
        if (ADRManager.Singleton.get().hasArticle()) {
            this.showArticleToc = ADRManager.Singleton.get().getSetupParameter().showArticleToc();
            this.showArticleAdvertisements = ADRManager.Singleton.get().getSetupParameter().showArticleAdvertisements();

            if (this.articlesBottomMenu == null) {
                View placeholder = this.rootLayout.findViewById(R.id.article_bottom_menu_holder);
                int index = this.rootLayout.indexOfChild(placeholder);
                this.rootLayout.removeView(placeholder);
                this.articlesBottomMenu = new ArticlesBottomMenu(getBaseContext());
                this.articlesBottomMenu.setId(View.generateViewId());
                this.articlesBottomMenu.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics()));
                this.articlesBottomMenu.setVisibility(View.VISIBLE);
                this.rootLayout.addView(this.articlesBottomMenu, index);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.articlesBottomMenu.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(R.dimen.adaptive_adr_article_bottom_menu_height_with_pdf);
                params.width = 0;
                this.articlesBottomMenu.setLayoutParams(params);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(this.rootLayout);
                constraintSet.connect(this.articlesBottomMenu.getId(), ConstraintSet.TOP, this.rootLayout.getId(), ConstraintSet.BOTTOM, 0);
                constraintSet.connect(this.articlesBottomMenu.getId(), ConstraintSet.LEFT, this.rootLayout.getId(), ConstraintSet.LEFT, 0);
                constraintSet.connect(this.articlesBottomMenu.getId(), ConstraintSet.RIGHT, this.rootLayout.getId(), ConstraintSet.RIGHT, 0);
                constraintSet.applyTo(this.rootLayout);

                ArticlesBottomMenu articlesMenu = this.articlesBottomMenu;
                if (articlesMenu != null) {
                    articlesMenu.setListener(this);
                }
            }

            if (this.articleButton == null) {
                View placeholder = this.rootLayout.findViewById(R.id.article_button_holder);
                int index = this.rootLayout.indexOfChild(placeholder);
                this.rootLayout.removeView(placeholder);
                this.articleButton = new TextImageButton(this);
                this.articleButton.setId(View.generateViewId());
                int padding = getResources().getDimensionPixelSize(R.dimen.adaptive_adr_pdf_activity_article_button_padding);
                this.articleButton.setPadding(padding, padding, padding, padding);
                this.articleButton.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics()));
                this.articleButton.setTypeface(Customizer.getMediumFont(designParameter));
                this.rootLayout.addView(this.articleButton, index);
                int margin = getResources().getDimensionPixelOffset(R.dimen.adaptive_adr_article_cta_margin);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.articleButton.getLayoutParams();
                // Both sizes use -2, the WRAP_CONTENT value of ViewGroup.LayoutParams.
                params.height = -2;
                params.width = -2;
                params.verticalBias = 0.0f;
                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.adaptive_adr_article_cta_margin);
                params.bottomMargin = margin;
                params.rightMargin = margin;
                params.topMargin = margin;
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.adaptive_adr_article_cta_start_margin);

                this.articleButton.setLayoutParams(params);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(this.rootLayout);
                // Anchored to the bottom-left of the root with the CTA margin, or above the
                // thumbnail bar while the menus show (from launch on).
                if (this.menusVisible) {
                    constraintSet.connect(this.articleButton.getId(), ConstraintSet.BOTTOM, R.id.thumbs_bar_placeholder, ConstraintSet.TOP,
                            margin + getResources().getDimensionPixelSize(R.dimen.adaptive_adr_app_bar_button_toc_margin) / 2);
                } else {
                    constraintSet.connect(this.articleButton.getId(), ConstraintSet.BOTTOM, this.rootLayout.getId(), ConstraintSet.BOTTOM, margin);
                }
                constraintSet.connect(this.articleButton.getId(), ConstraintSet.LEFT, this.rootLayout.getId(), ConstraintSet.LEFT, 0);
                constraintSet.applyTo(this.rootLayout);
                // Each click collects the articles shown at that moment, so the target follows the
                // current page.
                this.articleButton.setOnClickListener(new ArticleButtonClickListener());
            }
            // Sets the button's visibility for the pages now shown, also when the views were built
            // on an earlier call.
            updateArticleButton();
        }
    }

    /**
     * indexToModify 0 or 1 toggles only the first page in the list, 2 toggles only the second, and
     * any other value toggles nothing. An empty list or a missing manager changes nothing.
     * Example: pages [6, 7] with 2 toggle page 7.
     */
    private void toggleBookmarks(List<Integer> pages, int indexToModify) {
        for (int i = 0; i < pages.size(); i++) {
            if ((indexToModify == 0 || indexToModify == 1) && i == 0) {
                if (getDocumentManager() != null) {
                    getDocumentManager().toggleBookmark(pages.get(i).intValue());
                }
            } else if (indexToModify == 2 && i == 1 && getDocumentManager() != null) {
                getDocumentManager().toggleBookmark(pages.get(i).intValue());
            }
        }
    }

    /**
     * Only asks the fragment to close; inArticleMode is cleared only in
     * onArticleModeShouldDismiss.
     */
    private void closeArticleMode() {
        ADRArticleModeFragment articleModeFragment = (ADRArticleModeFragment) getSupportFragmentManager().findFragmentByTag(TAG_ARTICLE_MODE_FRAGMENT);
        if (articleModeFragment != null) {
            articleModeFragment.close();
        } else {
            APRLogger.w(TAG, "Article mode is not displayed at the moment");
        }
    }

    /**
     * Slides the menus in by re-anchoring their constraints and animating the change for 250 ms
     * with a linear interpolator. autoShow adds a 1 s start delay, and autoHide starts a hide when
     * the transition ends. Outside article mode the thumbnail bar comes in, inside it the article
     * bottom menu does, and the top menu comes in both times when it exists. Afterwards
     * menusVisible and menusTransitioned are true and bottomMenuHidden equals inArticleMode.
     */
    private void animateMenusIn(boolean autoShow, boolean autoHide) {
        boolean displayArticleCta = this.inArticleMode;
        boolean withArticle = !displayArticleCta;
        ConstraintSet constraintSet;
        TransitionSet transitions = new TransitionSet();
        transitions.setDuration(250).setInterpolator(new LinearInterpolator());

        if (autoShow) {
            transitions.setStartDelay(1000);
        }

        // Outside article mode the article button is re-anchored above the thumbnail bar, and its
        // animation time scales with its travel relative to the bar. Example: a 200 px bar, a 48
        // px button and a 16 px margin give 200 − (48 + 32) = 120 px, and 120 / 200 × 250 = 150
        // ms. An unmeasured bar of height 0 keeps 250 ms.
        if (!this.inArticleMode && ADRManager.Singleton.get().hasArticle() && this.articleButton != null) {
            constraintSet = new ConstraintSet();
            constraintSet.clone(this.rootLayout);
            constraintSet.clear(this.articleButton.getId(), ConstraintSet.TOP);
            constraintSet.connect(this.articleButton.getId(), ConstraintSet.BOTTOM, R.id.thumbs_bar_placeholder, ConstraintSet.TOP,
                    getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_cta_margin) + getResources().getDimensionPixelSize(R.dimen.adaptive_adr_app_bar_button_toc_margin) / 2);

            float moveDistance = this.thumbsBarPlaceholder.getHeight() - (this.articleButton.getHeight() + getResources().getDimension(R.dimen.adaptive_adr_article_cta_margin) + getResources().getDimension(R.dimen.adaptive_adr_article_cta_margin));
            long duration = 250;

            if (this.thumbsBarPlaceholder.getHeight() > 0) {
                duration = (long) ((Math.abs(moveDistance) / this.thumbsBarPlaceholder.getHeight()) * duration);
            }

            Transition changeBounds = new ChangeBounds();
            changeBounds.addTarget(this.articleButton);
            changeBounds.setDuration(duration);
            transitions.addTransition(changeBounds);
            constraintSet.applyTo(this.rootLayout);
        }

        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
        int designFlags = designParameter.getImmersiveMode();

        // For any immersive setting other than 2, the window gets transparent system bars and new
        // system UI flags chosen by whether immersive mode is full. Partial immersive mode is
        // rewritten to 1 on the shared design parameter, so every later check reads 1 instead.
        if (designFlags != 2) {
            designFlags = designParameter.getImmersiveMode() == ADRDesignParameter.FULL_IMMERSIVE ? 3846 : 1794;
            getWindow().clearFlags(67108864);
            getWindow().addFlags(Integer.MIN_VALUE);
            getWindow().setStatusBarColor(0);
            getWindow().setNavigationBarColor(0);
            getWindow().getDecorView().setSystemUiVisibility(designFlags);
            if (designParameter.getImmersiveMode() == ADRDesignParameter.PARTIAL_IMMERSIVE) {
                designParameter.setImmersiveMode(1);
            }
        }

        // The listener sits on the whole transition set. At its end a requested auto-hide starts
        // and the bar that came in is laid out again: the thumbnail bar outside article mode, or
        // the article bottom menu inside it, with the thumbnail bar redrawn in both cases.
        if (this.topMenu != null) {
            Transition changeBounds = new ChangeBounds();
            changeBounds.addTarget(this.topMenu);
            transitions.addListener(new Transition.TransitionListener() {
                public void onTransitionCancel(Transition transition) {
                }

                public void onTransitionEnd(Transition transition) {
                    if (autoHide) {
                        ADRPageActivity.this.hideMenusAnimated(true);
                    }

                    if (!ADRPageActivity.this.inArticleMode) {
                        ADRPageActivity.this.thumbsBarPlaceholder.requestLayout();
                        ADRPageActivity.this.thumbsBarPlaceholder.invalidate();
                    } else {
                        if (ADRPageActivity.this.articlesBottomMenu != null) {
                            ADRPageActivity.this.articlesBottomMenu.requestLayout();
                        }
                        ADRPageActivity.this.thumbsBarPlaceholder.invalidate();
                    }
                }

                public void onTransitionPause(Transition transition) {
                }

                public void onTransitionResume(Transition transition) {
                }

                public void onTransitionStart(Transition transition) {
                }
            });
            transitions.addTransition(changeBounds);
        }
        // A fresh clone of the constraints taken after the article-button change above was
        // applied, so that change is kept.
        constraintSet = new ConstraintSet();
        constraintSet.clone(this.rootLayout);
        // The thumbnail bar moves from below the root's bottom edge to rest on it.
        if (!this.inArticleMode) {
            Transition changeBounds = new ChangeBounds();
            changeBounds.addTarget(this.thumbsBarPlaceholder);
            transitions.addTransition(changeBounds);
            constraintSet.clear(R.id.thumbs_bar_placeholder, ConstraintSet.TOP);
            constraintSet.connect(R.id.thumbs_bar_placeholder, ConstraintSet.BOTTOM, R.id.adr_pdf_root, ConstraintSet.BOTTOM, 0);
        }
        // In article mode the bottom menu's bottom is pinned to the root's bottom instead.
        if (this.inArticleMode && this.articlesBottomMenu != null) {
            Transition changeBounds = new ChangeBounds();
            changeBounds.addTarget(this.articlesBottomMenu);
            transitions.addTransition(changeBounds);
            constraintSet.clear(this.articlesBottomMenu.getId(), ConstraintSet.TOP);
            constraintSet.connect(this.articlesBottomMenu.getId(), ConstraintSet.BOTTOM, R.id.adr_pdf_root, ConstraintSet.BOTTOM, 0);
        }
        // Pinning the top menu's top to the root's top brings it down from above the screen.
        if (this.topMenu != null) {
            constraintSet.clear(this.topMenu.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(this.topMenu.getId(), ConstraintSet.TOP, R.id.adr_pdf_root, ConstraintSet.TOP);
        }
        constraintSet.applyTo(this.rootLayout);
        // The transition animates each targeted view from its current bounds to the bounds these
        // constraints produce at the next layout.
        TransitionManager.beginDelayedTransition(this.rootLayout, transitions);
        // State read by the next toggle, hide or bottom-menu slide.
        this.menusVisible = true;
        this.menusTransitioned = true;
        this.bottomMenuHidden = this.inArticleMode;
        this.articleModeHidden = withArticle;
    }

    /**
     * Reverse of animateMenusIn. The thumbnail bar goes down unless article mode is on and the
     * menus last came in during it. In article mode the top menu stays, and the bottom menu leaves
     * only when bottomMenuHidden shows it was brought in. autoHide adds a 1 s start delay.
     */
    private void hideMenusAnimated(boolean autoHide) {
        boolean displayArticleCta = this.inArticleMode && this.menusTransitioned && this.inArticleMode;
        boolean displayThumbs = !displayArticleCta;
        boolean animatedHideArticleMode = this.bottomMenuHidden;
        TransitionSet transitions = new TransitionSet();
        ConstraintSet constraintSet;
        transitions.setDuration(250).setInterpolator(new LinearInterpolator());

        if (autoHide) {
            transitions.setStartDelay(1000);
        }

        int flags = getWindow().getDecorView().getSystemUiVisibility();
        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();

        // With immersive mode active, immersive fullscreen flags are added outside article mode or
        // in full immersive mode, and sticky navigation-hiding flags are added when the thumbnail
        // bar or the bottom menu is leaving.
        if (designParameter.getImmersiveMode() != ADRDesignParameter.INACTIVE_IMMERSIVE) {


            if (!this.inArticleMode || designParameter.getImmersiveMode() == ADRDesignParameter.FULL_IMMERSIVE) {
                flags = flags | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (displayThumbs || animatedHideArticleMode) {
                flags = flags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }

        if (flags != 0) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        // The article button drops to the root's bottom with the start margin. Its time uses the
        // same scaling as in animateMenusIn: 150 ms for a 200 px bar, a 48 px button and a 16 px
        // margin.
        if (ADRManager.Singleton.get().hasArticle() && displayThumbs && this.articleButton != null) {

            float toBottom = this.thumbsBarPlaceholder.getHeight() - (this.articleButton.getHeight() + getResources().getDimension(R.dimen.adaptive_adr_article_cta_margin) + getResources().getDimension(R.dimen.adaptive_adr_article_cta_margin));
            long duration = 250;

            if (this.thumbsBarPlaceholder.getHeight() > 0) {
                duration = (long) ((Math.abs(toBottom) / this.thumbsBarPlaceholder.getHeight()) * duration);
            }

            constraintSet = new ConstraintSet();
            constraintSet.clone(this.rootLayout);
            constraintSet.clear(this.articleButton.getId(), ConstraintSet.TOP);
            constraintSet.connect(this.articleButton.getId(), ConstraintSet.BOTTOM, R.id.adr_pdf_root, ConstraintSet.BOTTOM, getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_cta_start_margin));
            Transition changeBounds = new ChangeBounds();
            changeBounds.addTarget(this.articleButton);
            changeBounds.setDuration(duration);
            transitions.addTransition(changeBounds);
            constraintSet.applyTo(this.rootLayout);
        }
        // Outside article mode the top menu goes above the screen; when that animation ends, the
        // thumbnail bar scrolls to the current page unless article mode began in the meantime.
        if (!this.inArticleMode && this.topMenu != null) {
            Transition changeBounds = new ChangeBounds();
            changeBounds.addTarget(this.topMenu);
            changeBounds.addListener(new Transition.TransitionListener() {
                public void onTransitionCancel(Transition transition) {
                }

                public void onTransitionEnd(Transition transition) {
                    if (!ADRPageActivity.this.inArticleMode) {
                        ADRPageActivity.this.thumbsBarFragment.scrollToCurrentPage();
                    }
                }

                public void onTransitionPause(Transition transition) {
                }

                public void onTransitionResume(Transition transition) {
                }

                public void onTransitionStart(Transition transition) {
                }
            });
            transitions.addTransition(changeBounds);
        }

        constraintSet = new ConstraintSet();
        constraintSet.clone(this.rootLayout);

        // Tying the thumbnail bar's top to the root's bottom places it just off screen.
        if (displayThumbs) {
            Transition changeBounds = new ChangeBounds();
            changeBounds.addTarget(this.thumbsBarPlaceholder);
            transitions.addTransition(changeBounds);
            constraintSet.clear(R.id.thumbs_bar_placeholder, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.thumbs_bar_placeholder, ConstraintSet.TOP, R.id.adr_pdf_root, ConstraintSet.BOTTOM, 0);
        }

        if (animatedHideArticleMode && this.articlesBottomMenu != null) {
            Transition changeBounds = new ChangeBounds();
            changeBounds.addTarget(this.articlesBottomMenu);
            transitions.addTransition(changeBounds);
            constraintSet.clear(this.articlesBottomMenu.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(this.articlesBottomMenu.getId(), ConstraintSet.TOP, R.id.adr_pdf_root, ConstraintSet.BOTTOM, 0);
        }

        if (!this.inArticleMode && this.topMenu != null) {
            constraintSet.clear(this.topMenu.getId(), ConstraintSet.TOP);
            constraintSet.connect(this.topMenu.getId(), ConstraintSet.BOTTOM, R.id.adr_pdf_root, ConstraintSet.TOP);
        }

        constraintSet.applyTo(this.rootLayout);
        TransitionManager.beginDelayedTransition(this.rootLayout, transitions);

        // menusTransitioned survives a hide only in article mode, and bottomMenuHidden is cleared
        // once the bottom menu has been moved out. Example: after openArticleMode brings the menus
        // in, a hide in article mode leaves the thumbnail bar alone and takes only the bottom
        // menu.
        this.menusVisible = false;
        this.menusTransitioned = this.inArticleMode & this.menusTransitioned;
        this.articleModeHidden &= !displayThumbs;
        this.bottomMenuHidden &= !animatedHideArticleMode;
    }


    /**
     * When article mode is already on, the open fragment switches to the article and nothing else
     * changes; if that fragment cannot be found, the call does nothing. Otherwise the top menu
     * switches to display type 1, the fragment is added if absent, the menus come in with the
     * bottom menu, and each displayed page is reported closed.
     */
    private void openArticleMode(ADRArticle article) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (this.inArticleMode) {
            ADRArticleModeFragment articleModeFragment = (ADRArticleModeFragment) fragmentManager.findFragmentByTag(TAG_ARTICLE_MODE_FRAGMENT);
            if (articleModeFragment != null) {
                articleModeFragment.setCurrentArticle(article);
                articleModeFragment.setDocumentManager(getDocumentManager());
                articleModeFragment.showArticle(article);
                return;
            }
            return;
        }

        // The page menus go first: the thumbnails bar would stay under the article bottom menu.
        if (this.menusVisible) {
            hideMenusAnimated(false);
        }
        // Set before showMenus, so animateMenusIn brings in the bottom menu and leaves the
        // thumbnails bar alone. The Articles button goes with the pages.
        this.inArticleMode = true;
        updateArticleButton();
        if (this.topMenu != null) {
            this.topMenu.setDisplayType(1, getDocumentManager());
        }
        if (((ADRArticleModeFragment) fragmentManager.findFragmentByTag(TAG_ARTICLE_MODE_FRAGMENT)) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            ADRArticleModeFragment articleModeFragment = new ADRArticleModeFragment();
            articleModeFragment.setCurrentArticle(article);
            articleModeFragment.setDocumentManager(getDocumentManager());
            // Added without a transition and with reordering allowed, under the tag that the other
            // methods use to look it up.
            transaction.add(R.id.adr_article_mode_fragment, articleModeFragment, TAG_ARTICLE_MODE_FRAGMENT);
            transaction.setTransition(0);
            transaction.setReorderingAllowed(true);
            transaction.commit();
        } else {
            APRLogger.w(TAG, "Article mode is already displayed");
        }
        showMenus();
        // Pages are reported closed while the article view covers them, and
        // onArticleModeShouldDismiss reports them displayed again; errors here are ignored.
        try {
            ADRDocumentManager adrDocumentManager = getDocumentManager();
            if (adrDocumentManager != null) {
                for (Integer index : adrDocumentManager.getIndexListOfDisplayedPages()) {
                    ADRManager.Singleton.get().onPageClosed(index);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
