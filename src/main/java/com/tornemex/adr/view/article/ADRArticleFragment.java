/*
 * Shows one article, chosen by a UUID from the fragment arguments, in a web view. Once the view
 * exists, a load runnable is sent to the host's executor. When a page finishes, a preference
 * script is run, and its callback reveals the web view and hides the progress bar. Scroll events
 * show a next-article panel at the bottom and hide it, along with the host's menus, on scroll.
 * Preference changes arrive through an observer that is registered only between onResume and
 * onPause. The host must set both listener references before the view is created.
 */
package com.tornemex.adr.view.article;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRArticleDocument;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.core.article.ARRLoadArticleRunnable;
import com.tornemex.adr.core.preference.ADRPreferencesManager;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.WeakObserver;
import com.tornemex.adr.view.ADRAbstractFragment;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;

/**
 * Class responsible to display the article of an article page.
 */
public class ADRArticleFragment extends ADRAbstractFragment
    implements Observer {
    /**
     * Argument key whose string value onCreate copies into articleUuid; if there are no arguments,
     * articleUuid stays null.
     */
    public static final String BUNDLE_ARTICLE_UUID = "Article_uuid";

    /**
     * Created once per fragment and reattached on every resume, holding the fragment only weakly
     * so the web view does not keep it alive.
     */
    private final FragmentScrollListener scrollListener = new FragmentScrollListener(this);

    /**
     * Callbacks to the hosting component, always held through a WeakReference so the fragment
     * never keeps the host alive.
     */
    interface ArticleFragmentListener {
        void onArticleFragmentShouldToggleMenus();

        void onArticleFragmentShouldHideMenus();

        void onArticleFragmentShouldPresentNextArticle();

        void onCurrentArticleWasLoaded(String articleGuid);

        /**
         * Supplies the executor that runs the article load started in onViewCreated.
         */
        ExecutorService getExecutorToLoadArticle();
    }

    CustomWebView webView;
    /**
     * Must be set through setArticleFragmentTouchListener before onViewCreated, which calls get()
     * on it without a null check; a cleared reference only skips the callbacks.
     */
    WeakReference<ArticleFragmentListener> articleFragmentListener;
    ProgressBar progressBar;
    private ADRNextArticleView nextArticleView;
    private WeakObserver observer;
    private String articleUuid;
    /**
     * Must be set through setOverscrollListener before onCreateView, because that method and
     * attachScrollListener call get() on it directly.
     */
    private WeakReference<OverScrollListener> overScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            articleUuid = args.getString(BUNDLE_ARTICLE_UUID);
        }
        // Only wraps the fragment; the wrapper is added to the preferences manager in onResume and
        // removed in onPause.
        observer = new WeakObserver(this, ADRPreferencesManager.Singleton.get());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.adaptive_adr_article_reading_page, container, false);

        webView = frag.findViewById(R.id.article_webview);
        progressBar = frag.findViewById(R.id.article_progress);
        ConstraintLayout backgroundLayout = frag.findViewById(R.id.article_fragment_background);

        webView.setVisibility(View.GONE);
        webView.getOverScroll().setOnOverScrollListener(overScrollListener.get());

        // Tint the progress bar with the design's third color
        progressBar.getIndeterminateDrawable().setColorFilter(Customizer.getThirdColor(
                ADRManager.Singleton.get().getDesignParameter()), PorterDuff.Mode.SRC_IN);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(ADRPreferencesManager.Singleton.get().getCurrentTemplate().getBackgroundColor());
        backgroundLayout.setBackgroundColor(ADRPreferencesManager.Singleton.get().getCurrentTemplate().getBackgroundColor());

        // INVISIBLE rather than GONE keeps the web view laid out while hidden; it becomes visible
        // only after the preference script has run.
        webView.setVisibility(View.INVISIBLE);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load; the script's callback is what finally shows the page
                // and drops the progress bar.
                applyJavascriptPreferences();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new navigation hides the page again until the preference script has been
                // applied to it.
                webView.setVisibility(View.INVISIBLE);
            }
        });

        final GestureDetector tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (articleFragmentListener != null && articleFragmentListener.get() != null) {
                    articleFragmentListener.get().onArticleFragmentShouldToggleMenus();
                }
                return false;
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Menus toggle only on a tap, not when a scroll ends; returning false still lets
                // the web view scroll and follow links.
                tapDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        nextArticleView = frag.findViewById(R.id.article_next_article);
        nextArticleView.setVisibility(View.GONE);
        nextArticleView.setNextArticleClickListener(new ADRNextArticleView.ADRNextArticleViewOnClickListener() {
            @Override
            public void onNextArticleViewClick() {
                if (articleFragmentListener != null && articleFragmentListener.get() != null) {
                    articleFragmentListener.get().onArticleFragmentShouldPresentNextArticle();
                }
            }
        });
        // This call is static, so it turns off remote debugging of web contents for every WebView
        // in the app process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false);
        return frag;
    }

    @Override
    public void onDestroy() {
        if (observer != null) {
            observer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Teardown order is stop, clear the cache (true also clears disk files), then destroy;
        // after destroy the web view must not be used again.
        webView.stopLoading();
        webView.clearCache(true);
        webView.destroy();
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the fragment is off the observer list, so preference changes made in that
        // time do not reach update().
        ADRPreferencesManager.Singleton.get().deleteObserver(observer);
        if (webView != null) {
            // Clearing both listeners stops scroll and overscroll events from reaching the
            // fragment while paused; onResume restores them through attachScrollListener.
            webView.scrollListener = null;
            webView.getOverScroll().setOnOverScrollListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ADRPreferencesManager.Singleton.get().addObserver(observer);
        attachScrollListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigning the listeners is idempotent, so doing it both here and in onResume is
        // harmless.
        attachScrollListener();
        webView.setVisibility(View.INVISIBLE);

        String currentArticleGuid = articleUuid;

        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);

        // We load the document here
        ADRArticleDocument document = ADRManager.getArticleDocument();

        // If the host is gone or there is no document, nothing is loaded and the progress bar
        // stays visible with the web view hidden.
        if (articleFragmentListener.get() != null && document != null) {
            // The load runs on the host's executor, off the main thread; ArticleLoadCallback
            // receives the same guid and document as the runnable.
            articleFragmentListener.get().getExecutorToLoadArticle().execute(
                    new ARRLoadArticleRunnable(
                            new ArticleLoadCallback(this, currentArticleGuid, document),
                            currentArticleGuid,
                            document
                    )
            );
        }
    }

    public void setArticleFragmentTouchListener(WeakReference<ArticleFragmentListener> articleFragmentListener) {
        this.articleFragmentListener = articleFragmentListener;
    }

    public void setOverscrollListener(WeakReference<OverScrollListener> overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    @Override
    public void update(Observable observable, Object o) {
        // The script restyles the page text to the new preferences, while the background color is
        // set directly on the view.
        applyJavascriptPreferences();
        webView.setBackgroundColor(ADRPreferencesManager.Singleton.get().getCurrentTemplate().getBackgroundColor());
        if (nextArticleView != null) {
            nextArticleView.applyTemplateColors();
        }
    }

    /**
     * Static, with only a weak reference back, so the listener stored in the web view cannot keep
     * a destroyed fragment alive; each event is dropped once the fragment is collected.
     */
    private static class FragmentScrollListener implements CustomWebView.CustomWebViewScrollListener {
        final WeakReference<ADRArticleFragment> fragmentRef;

        FragmentScrollListener(ADRArticleFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onWebViewBottomReached() {
            if (fragmentRef.get() == null) {
                return;
            }

            ADRArticleFragment articleFragment = fragmentRef.get();
            showNextArticle(articleFragment, true);
        }

        /**
         * Reaching the top of the page changes nothing here.
         */
        @Override
        public void onWebViewTopReached() {

        }

        @Override
        public void didScroll() {
            if (fragmentRef.get() == null) {
                return;
            }

            ADRArticleFragment articleFragment = fragmentRef.get();
            // Any scroll hides the panel and asks the host to hide its menus, so the panel
            // reappears only at the next bottom-reached event.
            hideNextArticle(articleFragment, true);
            if (articleFragment.articleFragmentListener.get() != null) {
                articleFragment.articleFragmentListener.get().onArticleFragmentShouldHideMenus();
            }
        }

        @Override
        public void onWebViewLeftBottom() {
            if (fragmentRef.get() == null) {
                return;
            }

            ADRArticleFragment articleFragment = fragmentRef.get();
            hideNextArticle(articleFragment, true);
        }
    }

    /**
     * With no document, nothing changes. With no following article (both lookup flags false), the
     * panel is hidden. Otherwise the panel is rebound to the next article and shown. It slides up
     * only when animated and currently GONE, so a second bottom event while it is visible just
     * rebinds it without restarting the animation. Without a context it appears unanimated.
     */
    static void showNextArticle(ADRArticleFragment fragment, boolean animated) {
        ADRArticleDocument document = ADRManager.getArticleDocument();
        if (document != null) {
            ADRArticle nextArticle = document.articleAfterGuid(fragment.articleUuid, false, false);

            if (nextArticle != null) {
                fragment.nextArticleView.bindArticle(nextArticle);
                if (animated && fragment.nextArticleView.getVisibility() == View.GONE) {
                    fragment.nextArticleView.setVisibility(View.VISIBLE);
                    if (fragment.getContext() != null) {
                        Animation animation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.adr_next_article_slide_up);
                        fragment.nextArticleView.startAnimation(animation);
                    }
                } else {
                    fragment.nextArticleView.setVisibility(View.VISIBLE);
                }
            } else {
                fragment.nextArticleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every path leaves the panel GONE. The slide-down animation runs only when the panel was
     * VISIBLE and a context exists; visibility is set first and the animation is then started on
     * the view.
     */
    static void hideNextArticle(ADRArticleFragment fragment, boolean animated) {
        if (animated && fragment.nextArticleView.getVisibility() == View.VISIBLE) {
            if (fragment.getContext() != null) {
                Animation animation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.adr_next_article_slide_down);
                fragment.nextArticleView.setVisibility(View.GONE);
                fragment.nextArticleView.startAnimation(animation);
            } else {
                fragment.nextArticleView.setVisibility(View.GONE);
            }
        } else {
            fragment.nextArticleView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume as well as onViewCreated, so it returns early if onCreateView has not
     * yet assigned webView.
     */
    private void attachScrollListener() {
        if (webView == null) {
            return;
        }

        webView.scrollListener = scrollListener;
        webView.getOverScroll().setOnOverScrollListener(overScrollListener.get());
    }

    /**
     * Script callback that carries the fragment whose progress bar and web view it updates.
     */
    abstract static class ArticleFragmentViews implements ValueCallback<String> {
        final ADRArticleFragment fragment;

        ArticleFragmentViews(ADRArticleFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Set javascript style based on user preferences
     */
    private void applyJavascriptPreferences() {
        String style = ADRPreferencesManager.Singleton.get().getJavascriptPreferences(getContext());
        // The anonymous subclass carries this fragment into the show and hide runnables it posts.
        webView.evaluateJavascript(style, new ArticleFragmentViews(this) {
            @Override
            public void onReceiveValue(String s) {
                // The web view is revealed 200 ms later on the main looper, and only if it is not
                // already visible, so repeated script results do not queue extra reveals.
                if (webView.getVisibility() != View.VISIBLE) {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new ShowViewRunnable(this), 200);
                }
                // Posting through the progress bar runs the hide on the UI thread, and it is
                // skipped once the bar is already GONE.
                if (progressBar.getVisibility() != View.GONE) {
                    progressBar.post(new HideViewRunnable(this));
                }
            }
        });
    }
}
