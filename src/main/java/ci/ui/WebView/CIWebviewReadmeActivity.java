/*
 * Shows a web page whose address and background bitmap both come from the launching intent's
 * extras, with a close button that finishes the activity.
 */
package ci.ui.WebView;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.miletra.mobile30.R;

import ci.function.Base.BaseNoToolbarActivity;
import ci.ui.define.ViewScaleDef;

public class CIWebviewReadmeActivity extends BaseNoToolbarActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_webview_readme;
    }

    @Override
    protected void initialLayoutComponent() {
        // The intent must carry extras, since getExtras returns null otherwise and the next line
        // would throw.
        Bundle extras = getIntent().getExtras();
        Bitmap bgBitmap = extras.getParcelable("Bg_Bitmap");
        ImageButton ibtnClose = (ImageButton) findViewById(R.id.ibtn_close);
        // A missing URL falls back to an empty string, which is still passed to loadUrl.
        String url = extras.getString("Webview_URL", "");

        CIWebView webview = (CIWebView) findViewById(R.id.webview);
        webview.loadUrl(url);

        ibtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RelativeLayout rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        rl_bg.setBackground(new BitmapDrawable(m_Context.getResources(), bgBitmap));

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
        // The close button gets its fixed 40 by 40 same-ratio scaling after the whole layout tree
        // has been adjusted.
        viewScaleDef.selfAdjustSameScaleView(findViewById(R.id.ibtn_close), 40.0, 40.0);
    }

}
