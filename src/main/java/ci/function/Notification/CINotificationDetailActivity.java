/*
 * Shows one flight notification: the date, type and URL passed in the launching intent's extras
 * fill a new CINotificationDetailCardView, which is placed in the content frame. The card is built
 * at the end of setTextSizeAndLayoutParams, so it needs the views that initialLayoutComponent has
 * already looked up. Both the toolbar back button and the device back key end the screen with
 * RESULT_OK and a slide-out animation.
 */
package ci.function.Notification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

public class CINotificationDetailActivity extends BaseActivity
{
	private NavigationBar m_Navigationbar = null;
	private FrameLayout m_flComtent = null;
	private CINotificationDetailCardView m_NotificationDetailView = null;

	private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
	{
		@Override
		public Boolean GetToolbarType()
		{
			return false;
		}

		@Override
		public String GetTitle()
		{
			return getString(R.string.flight_notification);
		}
	};

	private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener()
	{
		@Override
		public void onDemoModeClick()
		{

		}

		@Override
		public void onLeftMenuClick()
		{

		}

		@Override
		public void onDeleteClick()
		{

		}

		@Override
		public void onRightMenuClick()
		{

		}

		// The toolbar back button goes through onBackPressed, so both ways out share backPress.
		@Override
		public void onBackClick()
		{
			onBackPressed();
		}
	};

	@Override
	protected void onLanguageChangeUpdateUI()
	{

	}

	@Override
	protected void registerFragment(FragmentManager m)
	{

	}

	@Override
	protected void initialLayoutComponent()
	{
		m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
		m_flComtent = (FrameLayout) findViewById(R.id.fl_content);
	}

	@Override
	protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
	{
		viewScaleDef.setViewSize(m_Navigationbar, -1, 56.0d);

		LinearLayout.LayoutParams params;
		// The cast needs fl_content's parent in the layout to be a LinearLayout.
		params = (LinearLayout.LayoutParams) m_flComtent.getLayoutParams();
		// The design values are scaled with getLayoutHeight for all four margins, so the side
		// margins scale with screen height too.
		params.topMargin = viewScaleDef.getLayoutHeight(19.0d);
		params.bottomMargin = viewScaleDef.getLayoutHeight(10.0d);
		params.leftMargin = viewScaleDef.getLayoutHeight(10.0d);
		params.rightMargin = viewScaleDef.getLayoutHeight(10.0d);

		setNotificationDetailView();
	}

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.activity_notification_detail;
	}

	private void setNotificationDetailView()
	{
		// Clearing the frame first means a repeat call replaces the card instead of stacking a
		// second one.
		m_flComtent.removeAllViews();
		m_NotificationDetailView = new CINotificationDetailCardView(CINotificationDetailActivity.this);

		String url="";
		String type="";
		String date="";

		Bundle bundle = getIntent().getExtras();
		// With no extras, an empty card is still added.
		if(bundle !=null )
		{
			// The date is set only when the extra is non-empty.
			if (!TextUtils.isEmpty(bundle.getString("NotificationDate"))) {
				date = bundle.getString("NotificationDate");
				m_NotificationDetailView.setDate(date);
			}

			// The web view loads only for a non-empty URL; the type is passed on even when it is
			// missing, so it can be null.
			if (!TextUtils.isEmpty(bundle.getString("NotificationUrl"))) {

				type = bundle.getString("NotificationType");
				url = bundle.getString("NotificationUrl");

				m_NotificationDetailView.setWebView(type,url);
			}
		}
		m_flComtent.addView(m_NotificationDetailView);
	}

	@Override
	protected void removeOtherHandleMessage()
	{

	}

	@Override
	protected boolean bOtherHandleMessage(Message msg)
	{
		return false;
	}

	@Override
	protected void setOnParameterAndListener()
	{
		m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
	}

	private void backPress() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	@Override
	public void onBackPressed()
	{
		backPress();
	}
}
