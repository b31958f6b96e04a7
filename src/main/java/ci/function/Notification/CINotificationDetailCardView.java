/*
 * Shows a notification detail as a card: a date line above a WebView that either loads a URL or
 * renders an HTML fragment wrapped with a viewport tag and a stylesheet link. JavaScript is
 * enabled and alert() calls from the page are intercepted, so the page's message string becomes an
 * in-app navigation instead of a dialog. The alert handler starts activities from the stored
 * context, which it casts to Activity.
 */
package ci.function.Notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import ci.function.Base.BaseView;
import ci.function.Login.CILoginActivity;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

/**
 *  <h1>[通知內容-卡片]</h1>
 */
public class CINotificationDetailCardView extends BaseView {
    //--------------------------------------------------------------------------------------------
    // Private attributes
    //--------------------------------------------------------------------------------------------
    private TextView m_tvDate = null;
    private WebView m_WebView = null;
    private Context m_context = null;

    //--------------------------------------------------------------------------------------------
    // Initialize
    //--------------------------------------------------------------------------------------------
    public CINotificationDetailCardView(Context context) {
        super(context);
        // Kept for the alert handler, which starts activities through it and casts it to Activity
        // for the transition animation; the two-argument constructor below does not assign it.
        m_context = context;
        initial();
    }

    public CINotificationDetailCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflate){
        m_tvDate = (TextView)findViewById( R.id.tv_date );
        m_WebView = (WebView)findViewById( R.id.webview );
        // JavaScript must be on for the page's alert() calls to reach the chrome client set below.
        m_WebView.getSettings().setJavaScriptEnabled(true);
        // Page text is drawn at 150 percent of its normal size.
        m_WebView.getSettings().setTextZoom(150);
        m_WebView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef mViewDef){
        mViewDef.setMargins(m_tvDate, 17.7, 19.7, 0, 18.7);
        mViewDef.setTextSize(15, m_tvDate);

    }

    public void setDate(String date) {
        m_tvDate.setText(date);
    }

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            Log.d("marketingcloud__", "onJsAlert url: " + url +"; message: " + message);

            Uri uri = Uri.parse(message);
            String ac = uri.getQueryParameter("sfmc");

            // handle message here
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The browsable category with component and selector cleared keeps the view intent
            // implicit, so the system resolves it like a link tap.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            Activity activity = (Activity) m_context;
            // Only an "echeckin" value swaps the view intent for the login screen in
            // booking-retrieve mode, passing the pnr query value along; any other value, or none,
            // opens the URI itself.
            if ("echeckin".equals(ac)) {
                intent = new Intent(m_context, CILoginActivity.class);
                intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_RETRIEVE.name());
                intent.putExtra("Menu_ViewId", 1002);
                intent.putExtra("from_marketingcloud_pnr", uri.getQueryParameter("pnr"));
            }

            try {
                m_context.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            } catch (ActivityNotFoundException e) {
                Log.d("marketingcloud__", "onJsAlert no activity for: " + message);
            }
            // Confirming and returning true marks the alert handled, so WebView shows no native
            // dialog and page script resumes.
            result.confirm();
            return true;
        }
    };

    /***
     * <h1>顯示webview卡片內容</h1>
     */
    public void setWebView(String type, String value) {
        // Type "OpenURL" treats value as an address; any other type, including null, treats it as
        // an HTML fragment.
        if ("OpenURL".equals(type)) {
            // 僅連結
            m_WebView.loadUrl(value);
        } else {
            // 將 CSS 參數夾住
            String render = "<html><header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>" +
                    "<link href=\"https://www.airline.example/tw/zh/system/assets/css/articleinspiration.min.css\"" +
                    "rel=\"stylesheet\"/>" +
                    "</header>";
            String html = render + value + "</html>";
            // With a null base URL, relative links in the fragment have no base to resolve
            // against, so the stylesheet link is given in full.
            m_WebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    protected int getLayoutResourceId(){
        return R.layout.layout_notification_detail_card_view;
    }

}
