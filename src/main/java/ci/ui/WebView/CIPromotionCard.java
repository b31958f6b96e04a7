/*
 * A web view fragment for promotion content that turns off zooming and the wide viewport, shows an
 * empty title and inflates its own layout.
 */
package ci.ui.WebView;

import android.os.Bundle;
import android.view.View;

import com.miletra.mobile30.R;

public class CIPromotionCard extends CIWebViewFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        m_webSettings = m_webView.getSettings();
        // These settings are changed after the super call, so they replace any zoom or viewport
        // values set earlier.
        m_webSettings.setSupportZoom(false);
        m_webSettings.setUseWideViewPort(false);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_webview_cipromotion;
    }
}
