package ci.ui.WebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.miletra.mobile30.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page screen shows the page asked for, or a notice when there is no network. */
@RunWith(RobolectricTestRunner.class)
public class CIWithoutInternetActivityTest
{
	private static Intent pageIntent()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CIWithoutInternetActivity.class);
		intent.putExtra("Webview_Title", "Refund");
		intent.putExtra("Webview_URL", "http://127.0.0.1:8080/refund");
		intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
		return intent;
	}

	@Test
	public void opensTheUrlUnderItsTitle()
	{
		CIWithoutInternetActivity activity = Robolectric.buildActivity(CIWithoutInternetActivity.class, pageIntent()).setup().get();
		assertEquals("Refund", ((TextView) activity.findViewById(R.id.tv_navigation_title)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_nav_close).getVisibility());
		assertEquals("http://127.0.0.1:8080/refund", shadowOf((CIWebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_no_internet).getVisibility());
	}

	@Test
	public void withoutNetworkShowsTheNoticeInstead()
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setDefaultNetworkActive(false);
		CIWithoutInternetActivity activity = Robolectric.buildActivity(CIWithoutInternetActivity.class, pageIntent()).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_internet).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());
	}
}
