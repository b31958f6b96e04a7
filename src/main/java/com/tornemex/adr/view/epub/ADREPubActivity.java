/*
 * Hosts the EPUB reader screen: it pulls reading preferences into a shared reader `Config`, embeds
 * an `AEPBookFragment`, and wraps it in a sliding top and bottom menu with close, settings,
 * bookmark and table-of-contents buttons. Position and bookmark callbacks from the book fragment
 * flow back here: positions go to `ADREPubManager` and `ADRManager`, and bookmark lists go to the
 * bookmark button's tag. `menusVisible` and `menuAnimating` are shared by `showMenus`,
 * `hideMenus`, `onMenusToggle` and `onShouldUpdateTopBar`, so only one slide runs at a time. The
 * preference observer is registered in `onResume` and removed in `onPause`, so `update` only
 * refreshes the reader while the screen is in the foreground.
 */
package com.tornemex.adr.view.epub;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tornemex.adr.ADRAbstractActivity;
import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ADRSetupParameter;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRContentManager;
import com.tornemex.adr.core.ADRDocument;
import com.tornemex.adr.core.ADREPubDocument;
import com.tornemex.adr.core.epub.ADREPubManager;
import com.tornemex.adr.core.preference.ADRColorTemplate;
import com.tornemex.adr.core.preference.ADRPreferencesManager;
import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.WeakObserver;
import com.tornemex.adr.view.article.ADROptionDialog;
import com.tornemex.adr.view.widget.TextImageButton;
import com.tornemex.adr.view.widget.TextImageCenterButton;
import com.adaptivefolioreader.AEPManager;
import com.adaptivefolioreader.Config;
import com.adaptivefolioreader.model.Chapter;
import com.adaptivefolioreader.model.ExternalBookmark;
import com.adaptivefolioreader.model.locators.ReadLocator;
import com.adaptivefolioreader.ui.AEPBookFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The activity is its own preferences `Observer`, the reader engine's `AEPListener`, and the
 * table-of-contents listener, so all of those callbacks land on this instance.
 */
public class ADREPubActivity
  extends ADRAbstractActivity
  implements Observer, AEPManager.AEPListener, ADRTocEPubMainFragment.ADRTocEPubFragmentListener
{
  private AEPBookFragment bookFragment;
  private TextImageButton closeButton;
  /**
   * Holds the delayed auto-hide runnable from `showMenus`; `onPause` clears every pending message
   * on it.
   */
  private final Handler handler = new Handler();
  private TextImageCenterButton bookmarkButton;
  /**
   * True while a slide animation is running; `hideMenus` and `onMenusToggle` do nothing while it
   * is set.
   */
  private boolean menuAnimating = false;
  /**
   * Starts true because the layout shows both menus before any animation has run.
   */
  private boolean menusVisible = true;
  private ConstraintLayout bottomMenu;
  private ProgressBar progressBar;
  private WeakObserver preferenceObserver;
  private TextImageButton settingsButton;
  private ADROptionDialog settingsDialog = null;
  private Button tocButton;
  private ConstraintLayout topMenu;
  private TextView titleView;
  private View topMenuUnderline;
  
  /**
   * The document argument is not put into the intent; the content is read from `ADRManager` in
   * `onCreate`.
   */
  public static Intent getIntent(Context context, ADRDocument document)
  {
    return new Intent(context, ADREPubActivity.class);
  }
  
  /**
   * Rebuilds the shared reader `Config` from the current colour template and the text and
   * line-spacing preferences. It runs once at creation and again on every preference change
   * delivered to `update`.
   */
  private void refreshReaderConfig()
  {
    ADRColorTemplate colorTemplate = ADRPreferencesManager.Singleton.get().getCurrentTemplate();
    Config config = Config.defaultConfig();
    config.setTextColor(colorTemplate.getTextColor());
    config.setmBackgroundColor(colorTemplate.getBackgroundColor());
    // The argument 2 is passed unchanged to `getTextRatio`, as in the other callers.
    config.setTextRatio(ADRPreferencesManager.Singleton.get().getTextRatio(2));
    config.setLineSpace(ADRPreferencesManager.Singleton.get().getLineSpace());
    config.setLoaderColor(Customizer.getEpubLoaderColorInt(ADRManager.Singleton.get().getDesignParameter()));
    // The new `Config` is handed to the EPUB manager, which owns the visual configuration the book
    // fragment renders with.
    ADREPubManager.Singleton.get().setCurrentVisualConfiguration(config);
    // Before `onCreate` builds the fragment, `bookFragment` is still null, so the bookmark check
    // is skipped on the first call.
    if (bookFragment != null) {
      // A fresh `Handler` is used rather than the `handler` field, so `onPause` does not cancel
      // this one-second delayed bookmark re-check.
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          bookFragment.verifyIsBookmarked();
        }
      }, 1000L);
    }
  }
  
  // Slides both menus in; when autoHide is set, schedules them to hide again after a delay.
  private void showMenus(boolean autoHide)
  {
    // With `menusVisible` starting true, `onCreate(bool=true)` queues a hide 2000 ms later. That
    // delay is longer than the 250 ms slide, so `menuAnimating` has normally been reset by the
    // time `hideMenus` checks it.
    if (((menusVisible) || (menuAnimating)) && (autoHide)) {
      handler.postDelayed(new Runnable()
      {
        public void run()
        {
          hideMenus();
        }
        
      }, 2000L);
    }
    // Restores the non-immersive window flags before the menus reappear, undoing what `hideMenus`
    // set on the decor view.
    applyImmersiveMode();
    menusVisible = true;
    menuAnimating = true;
    // Slides the bottom menu up from one menu-height below its place to its resting offset of 0.
    // For example, with a 120 px menu it starts at y=+120 and ends at y=0.
    Animation bottomAnimation = new TranslateAnimation(0.0F, 0.0F, bottomMenu.getHeight(), 0.0F);
    bottomAnimation.setDuration(250L);
    // `fillAfter` keeps the end position until the listener makes the view visible and clears the
    // animation, which avoids a one-frame jump back.
    bottomAnimation.setFillAfter(true);
    bottomAnimation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation animation)
      {
        menuAnimating = false;
        bottomMenu.setVisibility(View.VISIBLE);
        bottomMenu.clearAnimation();
      }
      
      public void onAnimationRepeat(Animation animation) {}
      
      public void onAnimationStart(Animation animation) {}
    });
    bottomMenu.startAnimation(bottomAnimation);
    // A negative start offset slides the top menu down from above the screen edge.
    Animation topAnimation = new TranslateAnimation(0.0F, 0.0F, -topMenu.getHeight(), 0.0F);
    topAnimation.setDuration(250L);
    topAnimation.setFillAfter(true);
    topAnimation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation animation)
      {
        menuAnimating = false;
        topMenu.setVisibility(View.VISIBLE);
        // The progress bar is hidden together with the top menu in `hideMenus`, so it is shown
        // again here only once the top slide has finished.
        progressBar.setVisibility(View.VISIBLE);
        topMenu.clearAnimation();
      }
      
      public void onAnimationRepeat(Animation animation) {}
      
      public void onAnimationStart(Animation animation) {}
    });
    topMenu.startAnimation(topAnimation);
  }
  
  public void backButtonWasPressed(View view)
  {
    finish();
  }
  
  /**
   * Returns the EPUB manager singleton for `ADREPubDocument` and null for any other document
   * class. It sets the manager up on first use with this activity, the reader engine and the
   * current EPUB document.
   */
  protected ADRContentManager getInitializedContentManager(Class<? extends ADRDocument> documentClass)
  {
    if (documentClass == ADREPubDocument.class)
    {
      ADREPubManager epubManager = ADREPubManager.Singleton.get();
      if (!epubManager.isSetup())
      {
        // A non-null return from `setup` is treated as failure, so the caller gets null instead of
        // a half-initialised manager.
        if (epubManager.setup(this, AEPManager.Singleton.get(), ADRManager.getEPubDocument()) != null)
        {
          APRLogger.w("ADREPubActivity", "Can't open the current document see if the file exist and we can access it");
          return null;
        }
      }
      return ADREPubManager.Singleton.get();
    }
    return null;
  }
  
  public void onCloseAsked()
  {
    super.onCloseAsked();
    finish();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This status bar colour stays in place only when `applyImmersiveMode` skips its work.
    // Otherwise that method makes the status bar transparent.
    getWindow().setStatusBarColor(Customizer.getEpubTopMenuBackgroundColorInt(ADRManager.Singleton.get().getDesignParameter()));
    if (!ADRManager.Singleton.get().hasContent()) {
      finish();
    }
    setContentView(R.layout.adaptive_adr_epub_activity);
    applyImmersiveMode();
    refreshReaderConfig();
    preferenceObserver = new WeakObserver(this, ADRPreferencesManager.Singleton.get());
    // A TOC fragment found by tag means the activity is being recreated with the TOC open, so the
    // restored fragment is re-wired to the manager and this activity before it is reopened.
    ADRTocEPubMainFragment tocFragment = (ADRTocEPubMainFragment)getSupportFragmentManager().findFragmentByTag(ADRTocEPubMainFragment.LOG_TAG);
    boolean autoHideMenus;
    // `autoHideMenus` becomes the auto-hide argument of `showMenus`. With the TOC restored, the menus
    // auto-hide only on tablets; without it, they always auto-hide.
    if (tocFragment != null)
    {
      tocFragment.setManager((ADREPubManager)mADRDocumentManager);
      tocFragment.setListener(new WeakReference(this));
      // The `View` is a placeholder; `tableOfContentsButtonWasPressed` ignores its argument.
      tableOfContentsButtonWasPressed(new View(this));
      if (getResources().getBoolean(R.bool.adaptive_adr_is_tablet)) {
        autoHideMenus = true;
      } else {
        autoHideMenus = false;
      }
    }
    else
    {
      autoHideMenus = true;
    }
    progressBar = ((ProgressBar)findViewById(R.id.pbContentProgress));
    topMenu = ((ConstraintLayout)findViewById(R.id.epub_top_menu));
    closeButton = ((TextImageButton)findViewById(R.id.epub_close_button));
    closeButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ADREPubActivity.this.backButtonWasPressed(view);
      }
    });
    settingsButton = ((TextImageButton)findViewById(R.id.epub_settings_button));
    settingsButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ADREPubActivity.this.settingsButtonWasPressed(view);
      }
    });
    bookmarkButton = ((TextImageCenterButton)findViewById(R.id.apr_appbar_bookmark_button));
    titleView = ((TextView)findViewById(R.id.epub_title_view));
    topMenuUnderline = findViewById(R.id.epub_top_menu_strut);
    titleView.setText(ADRManager.Singleton.get().getReaderTitle());
    // Runs once, just before the first draw, because button widths are only known after layout.
    // The listener removes itself after its first run.
    titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
    {
      public boolean onPreDraw()
      {
        int i = (int)getBaseContext().getResources().getDimension(R.dimen.adaptive_adr_bookmark_right_button_margin_end);
        // Uses the wider of the two sides as both margins so the title stays centred. For example,
        // close 48 + settings 48 = 96 against bookmark 40 + margin 16 = 56 gives 96 px on each
        // side.
        i = Math.max(closeButton.getWidth() + settingsButton.getWidth(), bookmarkButton.getWidth() + i);
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams)titleView.getLayoutParams();
        titleParams.setMarginStart(i);
        titleParams.setMarginEnd(i);
        titleView.setLayoutParams(titleParams);
        titleView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
      }
    });
    bookmarkButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // The tag holds the bookmark list last passed to `updateBookmarkButton`, which is the
        // bookmarks at the current read position.
        List tagBookmarks = (List)bookmarkButton.getTag();
        // With bookmarks already on this position, they are handed to `toggleBookmarks`. With no
        // tag or an empty list, a bookmark is created for the current position instead.
        if ((tagBookmarks != null) && (tagBookmarks.size() != 0))
        {
          ((ADREPubManager)mADRDocumentManager).toggleBookmarks(tagBookmarks);
        }
        else
        {
          ExternalBookmark bookmark = AEPManager.Singleton.get().createBookmarkForCurrentPosition();
          if (bookmark != null)
          {
            List bookmarks;
            if (tagBookmarks == null) {
              bookmarks = new ArrayList(0);
            } else {
              bookmarks = tagBookmarks;
            }
            bookmarks.add(bookmark);
          }
        }
      }
    });
    bottomMenu = ((ConstraintLayout)findViewById(R.id.epub_bottom_menu));
    tocButton = ((Button)findViewById(R.id.epub_toc_button));
    tocButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ADREPubActivity.this.tableOfContentsButtonWasPressed(view);
      }
    });
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    bookFragment = new AEPBookFragment();
    bookFragment.setListener(new AEPBookFragment.AEPNavigationListener()
    {
      // The engine may call this off the main thread, so the button update is posted to the UI
      // thread.
      public void onReadPositionBookmarkedChanged(final List<ExternalBookmark> bookmarks)
      {
        runOnUiThread(new Runnable()
        {
          public void run()
          {
            ADREPubActivity.updateBookmarkButton(ADREPubActivity.this, bookmarks);
          }
        });
      }
      
      public void onReadPositionChanged(ReadLocator locator)
      {
        // The locator is serialised to JSON once; the same string is stored as the last read
        // position and passed to `onContentDisplayed`.
        final String positionJson = locator.toJson();
        ADREPubManager.Singleton.get().updateLastReadPosition(positionJson);
        // Only the `runOnUiThread` posting is guarded. A failure there is logged, and the saved
        // position still stands.
        try
        {
          runOnUiThread(new Runnable()
          {
            public void run()
            {
              ADRManager.Singleton.get().onContentDisplayed(positionJson);
            }
          });
          return;
        }
        catch (Exception e)
        {
          APRLogger.w("ADREPubActivity", "An efort to reduces the load in onReadPositionChanged was failed. E: " + e.getMessage());
        }
      }
    });
    transaction.replace(R.id.epub_fragment, bookFragment);
    transaction.commit();
    // Menus are shown only after the book fragment transaction is committed. `showMenus` reads the
    // menu heights, which may still be 0 this early in `onCreate`.
    showMenus(autoHideMenus);
    ADRSetupParameter setupParameter = ADRManager.Singleton.get().getSetupParameter();
    ADRDesignParameter designParameter = setupParameter.getDesignParameter();
    // The screen background uses the PDF colour accessor of `Customizer` with the same design
    // parameter.
    getWindow().getDecorView().setBackgroundColor(Customizer.getPdfScreenBackgroundColor(designParameter));
    titleView.setTextAppearance(designParameter.getAppbarTextStyle());
    progressBar.setProgressTintList(ColorStateList.valueOf(Customizer.getEpubProgressBarFirstColorInt(designParameter)));
    progressBar.setSecondaryProgressTintList(ColorStateList.valueOf(Customizer.getEpubProgressBarSecondColorInt(designParameter)));
    bookmarkButton.clearText();
    closeButton.setImageDrawable(Customizer.getEpubCloseButtonDrawable(designParameter, this));
    closeButton.setPadding((int)getResources().getDimension(R.dimen.adaptive_adr_button_drawable_pading));
    settingsButton.setPadding((int)getResources().getDimension(R.dimen.adaptive_adr_button_drawable_pading));
    settingsButton.setImageDrawable(Customizer.getEpubSettingsButtonDrawable(designParameter, this));
    tocButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, Customizer.getEpubTableOfContentDrawable(designParameter, this), null);
    tocButton.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.adaptive_adr_button_drawable_pading));
    bookmarkButton.setSelectedImageDrawable(Customizer.getEpubBookmarkOffButtonDrawable(designParameter, this));
    if (getResources().getBoolean(R.bool.adaptive_adr_is_tablet))
    {
      closeButton.setText(R.string.adaptive_adr_close_button_text);
      closeButton.setTextColor(Customizer.getEpubTopMenuTextColorInt(designParameter));
      settingsButton.setText(R.string.adaptive_adr_article_option_button_text);
      settingsButton.setTextColor(Customizer.getEpubTopMenuTextColorInt(designParameter));
      tocButton.setText(R.string.adaptive_adr_toc);
      tocButton.setTextColor(Customizer.getEpubBottomMenuTextColorInt(designParameter));
      bookmarkButton.setTextColor(Customizer.getEpubTopMenuTextColorInt(designParameter));
    }
    // Clears the default button backgrounds before the `Customizer` backgrounds are applied
    // further down.
    closeButton.setBackgroundColor(0);
    settingsButton.setBackgroundColor(0);
    bookmarkButton.setBackgroundColor(0);
    titleView.setTextColor(Customizer.getEpubTopMenuTextColorInt(designParameter));
    topMenuUnderline.setBackgroundColor(Customizer.getTopMenuUnderlineColor(designParameter));
    topMenu.setBackgroundColor(Customizer.getEpubTopMenuBackgroundColorInt(designParameter));
    closeButton.setBackground(Customizer.getButtonBackground(getApplicationContext()));
    settingsButton.setBackground(Customizer.getButtonBackground(getApplicationContext()));
    // `ConstraintSet` side 1 is LEFT and 2 is RIGHT. Close is pinned to the parent's right edge,
    // settings to the left of close, and bookmark to the parent's left edge.
    if (setupParameter.getInvertDistributionOfTopMenuElements())
    {
      // Mirror the top menu: close/settings on the right, bookmark on the left
      ConstraintSet constraintSet = new ConstraintSet();
      constraintSet.clone(topMenu);
      constraintSet.clear(closeButton.getId(), ConstraintSet.LEFT);
      constraintSet.connect(closeButton.getId(), ConstraintSet.RIGHT, topMenu.getId(), ConstraintSet.RIGHT);
      constraintSet.clear(settingsButton.getId(), ConstraintSet.LEFT);
      constraintSet.connect(settingsButton.getId(), ConstraintSet.RIGHT, closeButton.getId(), ConstraintSet.LEFT);
      constraintSet.clear(bookmarkButton.getId(), ConstraintSet.RIGHT);
      constraintSet.connect(bookmarkButton.getId(), ConstraintSet.LEFT, topMenu.getId(), ConstraintSet.LEFT);
      constraintSet.applyTo(topMenu);
      // The close button's right margin is the bookmark end margin minus the app-bar button
      // padding, so its icon lines up where the bookmark sat before mirroring.
      ConstraintLayout.LayoutParams buttonParams = (ConstraintLayout.LayoutParams)closeButton.getLayoutParams();
      buttonParams.setMargins(buttonParams.leftMargin, buttonParams.topMargin, getResources().getDimensionPixelSize(R.dimen.adaptive_adr_bookmark_right_button_margin_end) - getResources().getDimensionPixelSize(R.dimen.adaptive_adr_app_bar_button_padding), buttonParams.bottomMargin);
      closeButton.setLayoutParams(buttonParams);
      closeButton.requestLayout();
      // In the mirrored layout, the bookmark gets the same padding dimension as its left and right
      // margins.
      buttonParams = (ConstraintLayout.LayoutParams)bookmarkButton.getLayoutParams();
      buttonParams.setMargins(getResources().getDimensionPixelSize(R.dimen.adaptive_adr_page_top_bookmark_right_end_padding), buttonParams.topMargin, getResources().getDimensionPixelSize(R.dimen.adaptive_adr_page_top_bookmark_right_end_padding), buttonParams.bottomMargin);
      bookmarkButton.setLayoutParams(buttonParams);
      bookmarkButton.requestLayout();
      closeButton.invertPositionOfTextAndImage();
      settingsButton.invertPositionOfTextAndImage();
    }
    // Shape 0 is a rectangle and gradient type 0 is linear, so the bottom menu gets a start-to-end
    // colour gradient.
    GradientDrawable bottomMenuBackground = new GradientDrawable();
    bottomMenuBackground.setShape(GradientDrawable.RECTANGLE);
    bottomMenuBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    bottomMenuBackground.setColors(new int[] { Customizer.getEpubBottomMenuBackgroundStartColorInt(designParameter), Customizer.getEpubBottomMenuBackgroundEndColorInt(designParameter) });
    bottomMenu.setBackground(bottomMenuBackground);
    tocButton.setBackgroundColor(0);
    tocButton.setBackground(Customizer.getButtonBackground(getApplicationContext()));
    titleView.setTypeface(Customizer.getEpubTitleFont(designParameter));
    tocButton.setTypeface(Customizer.getEpubButtonsFont(designParameter));
    settingsButton.setTypeface(Customizer.getEpubButtonsFont(designParameter));
    bookmarkButton.setTypeface(Customizer.getDefaultFont(designParameter));
  }
  
  /**
   * Clean-up runs only when the activity is really finishing, not on a configuration-change
   * recreation. That way the shared EPUB manager survives rotation.
   */
  protected void onDestroy()
  {
    if (isFinishing())
    {
      ADREPubManager.Singleton.get().cleanUp();
      ADRManager.Singleton.get().onContentActivityDestroyed(this);
    }
    super.onDestroy();
  }
  
  /**
   * Taps during a slide are ignored, so a toggle can never start the opposite animation midway.
   * Showing from a toggle never schedules an auto-hide.
   */
  public void onMenusToggle()
  {
    if (!menuAnimating)
    {
      if (menusVisible) {
        hideMenus();
      } else {
        showMenus(false);
      }
    }
  }
  
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Replaces the stored intent so that later `getIntent()` calls see the newest launch.
    setIntent(intent);
  }
  
  protected void onPause()
  {
    // Cancels the pending auto-hide so it cannot fire while the screen is paused.
    handler.removeCallbacksAndMessages(null);
    ADRPreferencesManager.Singleton.get().deleteObserver(preferenceObserver);
    super.onPause();
  }
  
  protected void onResume()
  {
    super.onResume();
    // Paired with `deleteObserver` in `onPause`; preference changes made elsewhere while paused
    // are picked up on the next change after resuming.
    ADRPreferencesManager.Singleton.get().addObserver(preferenceObserver);
    if (ADRManager.Singleton.get().getDesignParameter().getImmersiveMode() == ADRDesignParameter.FULL_IMMERSIVE) {
      // For immersive mode 1, the fullscreen and hidden-navigation decor flags are re-applied on
      // every resume, because the system can reset them while the activity is in the background.
      getWindow().getDecorView().setSystemUiVisibility(3846);
    }
    if (ADRManager.Singleton.get().getSetupParameter().isDisableScreenshots()) {
      // 8192 is `WindowManager.LayoutParams.FLAG_SECURE`, which blocks screenshots and screen
      // recording of this window.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
  }
  
  /**
   * Traces: (true, 1) forces the menus visible and hides both settings and bookmark; (true, other)
   * hides only bookmark and resets `menuAnimating` to false; (false, any) shows both buttons.
   */
  public void onShouldUpdateTopBar(Boolean showTopBar, int orientation)
  {
    boolean portraitToc = false;
    if (showTopBar.booleanValue()) {
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        portraitToc = true;
      } else {
        portraitToc = false;
      }
    }
    if ((portraitToc) && (!menusVisible)) {
      showMenus(false);
    } else {
      // When no show is triggered, `menuAnimating` is set to `portraitToc`, so the (true, 1) case with
      // menus already visible blocks later toggles and hides.
      menuAnimating = portraitToc;
    }
    int bookmarkVisibility = View.VISIBLE;
    if ((showTopBar.booleanValue()) && (portraitToc)) {
      portraitToc = true;
    } else {
      portraitToc = false;
    }
    // 8 is `View.GONE` and 0 is `View.VISIBLE`.
    settingsButton.setVisibility(portraitToc ? View.GONE : View.VISIBLE);
    if (showTopBar.booleanValue()) {
      bookmarkVisibility = View.GONE;
    }
    bookmarkButton.setVisibility(bookmarkVisibility);
  }
  
  public void onTocShouldClosed()
  {
    onBackPressed();
  }
  
  /**
   * Navigates first and then removes the TOC fragment, so the reader is already moving to the
   * bookmark when the TOC slides away.
   */
  public void onTocShouldPresentBookmark(ExternalBookmark bookmark)
  {
    ((ADREPubManager)mADRDocumentManager).navigateToBookmark(bookmark);
    closeTocFragment();
  }
  
  public void onTocShouldPresentChapter(Chapter chapter)
  {
    ((ADREPubManager)mADRDocumentManager).presentChapter(chapter);
    closeTocFragment();
  }
  
  public void onReadingProgressDidChange(float progress)
  {
    // Progress arrives as a fraction and is scaled to the bar's 0–100 range. For example, 0.427 ×
    // 100 = 42.7, which rounds to 43; the `true` argument animates the change.
    progressBar.setProgress(Math.round(progress * 100.0F), true);
  }
  
  public void settingsButtonWasPressed(View view)
  {
    Rect buttonRect = new Rect();
    // The dialog opens only when the settings button is at least partly on screen; otherwise the
    // tap does nothing.
    if (settingsButton.getGlobalVisibleRect(buttonRect))
    {
      // The dialog's y position is half the button's top edge plus a fixed offset. For example,
      // top 200 with an offset of 10 gives 110. The reference is kept so `hideMenus` can dismiss
      // it.
      settingsDialog = new ADROptionDialog.Builder(this).create(buttonRect.left, buttonRect.top / 2 + getResources().getDimensionPixelOffset(R.dimen.adaptive_adr_article_dialog_margin_top_offset), 2);
      settingsDialog.setSize();
      settingsDialog.show();
    }
  }
  
  public void tableOfContentsButtonWasPressed(View view)
  {
    ADRTocEPubMainFragment.showToc(this, new WeakReference(this));
  }
  
  /**
   * Only preference-manager notifications trigger a reader refresh; any other observable is
   * ignored.
   */
  public void update(Observable observable, Object arg)
  {
    if ((observable instanceof ADRPreferencesManager)) {
      refreshReaderConfig();
    }
  }
  
  /**
   * Removes whatever fragment is in the TOC container using the TOC show and hide animations. If
   * no fragment is there, nothing is committed.
   */
  private void closeTocFragment()
  {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.adr_toc_show, R.anim.adr_toc_hide);
    Fragment tocFragment = getSupportFragmentManager().findFragmentById(R.id.adr_toc_container);
    if (tocFragment != null)
    {
      transaction.remove(tocFragment);
      transaction.commit();
    }
  }
  
  private void applyImmersiveMode()
  {
    // Mode 2 leaves the window flags untouched. Mode 1 keeps the decor-view flags set elsewhere,
    // and any other mode gets layout-stable and fullscreen-layout flags with `FLAG_FULLSCREEN`
    // cleared.
    if (ADRManager.Singleton.get().getDesignParameter().getImmersiveMode() != ADRDesignParameter.INACTIVE_IMMERSIVE)
    {
      Window window = getWindow();
      if (window == null) {
        return;
      }
      if (ADRManager.Singleton.get().getDesignParameter().getImmersiveMode() != ADRDesignParameter.FULL_IMMERSIVE)
      {
        View decorView = window.getDecorView();
        if (decorView != null) {
          decorView.setSystemUiVisibility(1280);
          window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
      }
      // Clears translucent-status, sets `FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS` (`Integer.MIN_VALUE`),
      // and makes the status bar transparent so the top menu shows behind it.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(Integer.MIN_VALUE);
      window.setStatusBarColor(0);
    }
  }
  
  private void hideMenus()
  {
    // Bails out when the menus are already hidden or a slide is in progress, which is what makes
    // the 2-second auto-hide from `showMenus` harmless if the user already toggled.
    if ((!menusVisible) || (menuAnimating)) {
      return;
    }
    Window window = getWindow();
    if (window != null)
    {
      View decorView = window.getDecorView();
      if (decorView != null) {
        // 3846 combines the immersive-sticky, hide-navigation, fullscreen and matching layout
        // flags, so the system bars hide together with the menus.
        decorView.setSystemUiVisibility(3846);
      }
      window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    menusVisible = false;
    menuAnimating = true;
    // The view is set to GONE before its slide; the animation still draws because `fillAfter`
    // keeps its transformation, and the listener sets GONE again at start.
    bottomMenu.setVisibility(View.GONE);
    Animation bottomAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, bottomMenu.getHeight());
    bottomAnimation.setDuration(250L);
    bottomAnimation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation animation)
      {
        menuAnimating = false;
        bottomMenu.clearAnimation();
      }
      
      public void onAnimationRepeat(Animation animation) {}
      
      public void onAnimationStart(Animation animation)
      {
        bottomMenu.setVisibility(View.GONE);
      }
    });
    bottomAnimation.setFillAfter(true);
    bottomMenu.startAnimation(bottomAnimation);
    // An open settings dialog is dismissed and dropped, since it is anchored to the top menu that
    // is sliding away.
    if (settingsDialog != null)
    {
      settingsDialog.dismiss();
      settingsDialog = null;
    }
    topMenu.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    Animation topAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -topMenu.getHeight());
    topAnimation.setDuration(250L);
    topAnimation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation animation)
      {
        menuAnimating = false;
        topMenu.clearAnimation();
      }
      
      public void onAnimationRepeat(Animation animation) {}
      
      public void onAnimationStart(Animation animation)
      {
        topMenu.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
      }
    });
    topAnimation.setFillAfter(true);
    topMenu.startAnimation(topAnimation);
  }
  
  /**
   * Runs on the UI thread from the book fragment's bookmark callback. A non-empty list shows the
   * "on" icon, while null or empty shows "off". The list is stored as the button's tag for the
   * click handler in `onCreate`.
   */
  static void updateBookmarkButton(ADREPubActivity activity, List<ExternalBookmark> bookmarks)
  {
    ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
    if ((bookmarks != null) && (bookmarks.size() > 0)) {
      activity.bookmarkButton.setSelectedImageDrawable(Customizer.getEpubBookmarkOnButtonDrawable(designParameter, activity));
    } else {
      activity.bookmarkButton.setSelectedImageDrawable(Customizer.getEpubBookmarkOffButtonDrawable(designParameter, activity));
    }
    activity.bookmarkButton.setTag(bookmarks);
  }
}
