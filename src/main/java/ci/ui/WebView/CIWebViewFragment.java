/*
 * A base fragment that inflates the layout a subclass names, finds the CIWebView in it and loads
 * the URL from its arguments. Subclasses supply the layout and the title.
 */
package ci.ui.WebView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.fragment.app.Fragment;

import com.miletra.mobile30.R;

/**
 * 以 CIWebView 顯示網頁的 Fragment. 網址取自參數 "Webview_URL".
 */
public abstract class CIWebViewFragment extends Fragment {

    public static final String WEBVIEW_URL = "Webview_URL";

    public interface onWebViewFragmentListener {
    }

    protected CIWebView m_webView = null;
    protected WebSettings m_webSettings = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a CIWebView with id webview, or the lookup and cast in
        // onViewCreated fail.
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_webView = (CIWebView) view.findViewById(R.id.webview);
        // The settings are kept so subclasses can adjust them; both fields stay null until
        // onViewCreated.
        m_webSettings = m_webView.getSettings();

        Bundle bundle = getArguments();
        String strUrl = (bundle != null) ? bundle.getString(WEBVIEW_URL) : null;
        // With no arguments, or with an empty URL, nothing is loaded and the web view stays blank.
        if (!TextUtils.isEmpty(strUrl)) {
            m_webView.loadUrl(strUrl);
        }
    }

    public abstract String getTitle();

    protected abstract int getLayoutResourceId();
}
