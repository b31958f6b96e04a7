/*
 * Configures a WebView for JavaScript-enabled, uncached pages and routes its navigation, page-load
 * and JavaScript alert events to one optional listener. Each constructor calls init, which applies
 * the settings, clears history, form data and cache, hides the scroll bars and installs a client
 * and a chrome client. Those clients read m_listener at each event, so setListener can be called
 * at any time. With no listener, link navigation is blocked and alerts get the default handling.
 * With a listener, a script that hides the page header is injected when each page finishes.
 */
package ci.ui.WebView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CIWebView extends WebView {
    /**
     * Null until setListener is called, and every callback checks it first.
     */
    private onWebViewListener m_listener = null;
    /**
     * Replaced in init by the clients that forward events to the listener.
     */
    public WebViewClient webViewClient = new WebViewClient();
    public WebChromeClient webChromeClient = new WebChromeClient();

    public interface onWebViewListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean onJsAlert(WebView view, String url, String message, JsResult jsResult);
    }


    public CIWebView(Context context) {
        super(context);

        init();
    }

    public CIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CIWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    public void init() {
        WebSettings webSettings = this.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // Pages are always fetched from the network instead of from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(true);

        //網頁內無法使用長按功能
        setLongClickable(false);

        //清除cache 和History
        clearHistory();
        clearFormData();
        clearCache(true);

        //隱藏滾軸
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);


        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (m_listener != null)
                    m_listener.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the URL itself, so links lead
                // nowhere when there is no listener.
                if (m_listener != null)
                    return m_listener.shouldOverrideUrlLoading(view, url);
                else
                    return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (m_listener != null) {
                    //將HTML中不被需要的元素強制給基礎屬性的style (display=none)
                    String strScript = "javascript:" +
                            "(function() { " +
                            "var head = document.getElementsByClassName('pageHeader')[0].style.display='none'; " +
                            "})()";
                    // A javascript: URL runs the script in the page that is already loaded rather
                    // than navigating away.
                    view.loadUrl(strScript);

                    m_listener.onPageFinished(view, url);
                }
            }
        };

        webChromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Falls back to the platform's default alert handling.
                if (CIWebView.this.m_listener == null)
                    return super.onJsAlert(view, url, message, result);
                return CIWebView.this.m_listener.onJsAlert(view, url, message, result);
            }

        };

        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
    }

    /**
     * Passing null restores the no-listener behavior in each callback.
     */
    public void setListener(onWebViewListener listener) {
        m_listener = listener;
    }
}
