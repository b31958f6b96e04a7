/*
 * Fills BaseActivity's hooks: a layout is named, views are found and the first load happens, sizes
 * are scaled, and the bar and retry button are wired up. loadPage reads the intent again on every
 * call, so a retry repeats exactly the same request. It also switches between the web view and the
 * notice, so only one of them is visible.
 */
package ci.ui.WebView;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import ci.function.CoBrandedCard.item.CIBookingCarFormItem;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ui.view.NavigationBar;

import com.miletra.mobile30.R;

/**
 * The app's in-app web page screen. The launching intent gives the title ("Webview_Title") and
 * what to show: an HTML page ("Webview_Web_Data"), or a URL ("Webview_URL") that is opened
 * plainly, with a POST body ("Webview_Post_Data"), or with a form's fields posted
 * ("Webview_Form_Data"). "Webview_Web_Is_Show_Close_Btn" adds a close button to the bar. Without a
 * network the page is not loaded; a notice with a retry button is shown in its place.
 */
public class CIWithoutInternetActivity extends BaseActivity implements View.OnClickListener
{
	private NavigationBar	m_Navigationbar	= null;
	private CIWebView		m_webView		= null;
	private LinearLayout	m_llNoInternet	= null;
	private TextView		m_tvNoInternet	= null;
	private Button			m_btnRetry		= null;
	private String			m_strTitle		= "";

	private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
	{
		@Override
		public Boolean GetToolbarType()
		{
			return false;
		}

		@Override
		public String GetTitle()
		{
			return m_strTitle;
		}
	};

	private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener()
	{
		@Override
		public void onBackClick()
		{
			onBackPressed();
		}

		@Override
		public void onDeleteClick()
		{
		}

		@Override
		public void onLeftMenuClick()
		{
		}

		@Override
		public void onRightMenuClick()
		{
		}

		@Override
		public void onDemoModeClick()
		{
		}
	};

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.activity_base_without_internet;
	}

	@Override
	protected void initialLayoutComponent()
	{
		String strTitle = getIntent().getStringExtra("Webview_Title");
		// A missing title becomes "", so GetTitle never gives the bar null.
		m_strTitle = null == strTitle ? "" : strTitle;
		m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
		m_webView = (CIWebView) findViewById(R.id.webview);
		m_llNoInternet = (LinearLayout) findViewById(R.id.ll_no_internet);
		m_tvNoInternet = (TextView) findViewById(R.id.tv_no_internet);
		m_btnRetry = (Button) findViewById(R.id.btn_retry);
		loadPage();
	}

	@Override
	protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
	{
		// -1 passes through unscaled as MATCH_PARENT, and 56 height units scale by the height
		// ratio.
		viewScaleDef.setViewSize(m_Navigationbar, -1, 56);
		viewScaleDef.setTextSize(16, m_tvNoInternet);
		viewScaleDef.setTextSize(16, m_btnRetry);
		viewScaleDef.setViewSize(m_btnRetry, 160, 40);
	}

	@Override
	protected void setOnParameterAndListener()
	{
		NavigationBar.onNavigationbarInterface navigationbarInterface =
				m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
		if (getIntent().getBooleanExtra("Webview_Web_Is_Show_Close_Btn", false))
		{
			// The close button appears only when the intent asks for it; the default is false.
			navigationbarInterface.showRightClose();
		}
		m_btnRetry.setOnClickListener(this);
	}

	/** Loads what the intent asks for, or shows the no-network notice. */
	private void loadPage()
	{
		// The network is checked on every load, including each retry.
		if (!AppInfo.getInstance(this).bIsNetworkAvailable())
		{
			m_webView.setVisibility(View.GONE);
			m_llNoInternet.setVisibility(View.VISIBLE);
			return;
		}
		m_llNoInternet.setVisibility(View.GONE);
		m_webView.setVisibility(View.VISIBLE);

		String strWebData = getIntent().getStringExtra("Webview_Web_Data");
		String strUrl = getIntent().getStringExtra("Webview_URL");
		String strPostData = getIntent().getStringExtra("Webview_Post_Data");
		Serializable formData = getIntent().getSerializableExtra("Webview_Form_Data");

		// The choice runs in this order: HTML data wins, then a missing URL gives a blank page,
		// then post data, then form data, then a plain load.
		if (!TextUtils.isEmpty(strWebData))
		{
			m_webView.loadDataWithBaseURL(null, strWebData, "text/html", "utf-8", null);
		}
		else if (TextUtils.isEmpty(strUrl))
		{
			m_webView.loadUrl("about:blank");
		}
		else if (null != strPostData)
		{
			m_webView.postUrl(strUrl, strPostData.getBytes(StandardCharsets.UTF_8));
		}
		else if (formData instanceof CIBookingCarFormItem && null != ((CIBookingCarFormItem) formData).data)
		{
			m_webView.postUrl(strUrl, encodeForm(((CIBookingCarFormItem) formData).data).getBytes(StandardCharsets.UTF_8));
		}
		else
		{
			m_webView.loadUrl(strUrl);
		}
	}

	/** The fields as an application/x-www-form-urlencoded body, in the map's order. */
	static String encodeForm(Map<String, String> map)
	{
		StringBuilder sb = new StringBuilder();
		// For example, {a="1 2", b=null} becomes "a=1%202&b=": Uri.encode turns the space into
		// %20, and a null value is sent as empty.
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			// An ampersand goes before every field except the first.
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(null == entry.getValue() ? "" : entry.getValue()));
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v)
	{
		if (v == m_btnRetry)
		{
			loadPage();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back steps through the web history first. When the notice is showing, or there is no
		// history, the screen closes with the slide-out animation.
		if (View.VISIBLE == m_webView.getVisibility() && m_webView.canGoBack())
		{
			m_webView.goBack();
			return;
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	@Override
	protected boolean bOtherHandleMessage(Message msg)
	{
		// Returns false for every message.
		return false;
	}

	@Override
	protected void removeOtherHandleMessage()
	{
	}

	@Override
	protected void onLanguageChangeUpdateUI()
	{
		// Redraws the title, which GetTitle still takes from the intent's string.
		m_Navigationbar.updateTitle();
	}
}
