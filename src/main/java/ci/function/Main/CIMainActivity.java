package ci.function.Main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.LocationService;
import com.miletra.mobile30.R;

import ci.function.Base.BaseFragment;
import ci.function.BoardingPassEWallet.CIBoardingPassEWalletFragment;
import ci.function.BookTicket.CIBookTicketActivity;
import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.function.HomePage.CIHomePageGuidActivity;
import ci.function.HomePage.CIMainCheckInFragment;
import ci.function.HomePage.CIMainNoTicketFragment;
import ci.function.HomePage.CIMemberManagementFragment;
import ci.function.List.CIMoreServicesListFragment;
import ci.function.List.CIMyTripsListFragment;
import ci.function.Login.CILoginActivity;
import ci.function.Main.item.SideMenuItem;
import ci.function.Notification.CINotificationListActivity;
import ci.function.ShareLocation.CILocationManager;
import ci.function.Signup.CIBecomeDynastyFlyerActivity;
import ci.function.Signup.CISimpleSignUpActivity;
import ci.ui.define.ViewIdDef;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.AppInfo;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.object.item.CIHomeStatusEntity;
import ci.ui.view.ImageHandle;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CIBPThemeModel;
import ci.ws.Models.CIInquiryGPSGroupListModel;
import ci.ws.Models.CIInquiryNotificationsCountModel;
import ci.ws.Models.entities.CIInquiryGPSGroupListReq;
import ci.ws.Models.entities.CIInquiryGPSGroupListResp;
import ci.ws.Models.entities.CIInquiryNotificationsCountResp;
import ci.ws.Models.entities.CILogoutResp;
import ci.ws.Models.entities.CISendGPSInfoReq;
import ci.ws.Presenter.CIAPISPresenter;
import ci.ws.Presenter.CIInquiryGPSGroupListPresenter;
import ci.ws.Presenter.CIInquiryNotificationsCountPresenter;
import ci.ws.Presenter.CILogoutWSPresenter;
import ci.ws.Presenter.CISendGPSInfoPresenter;
import ci.ws.Presenter.Listener.CILogoutWSListener;
import ci.ws.define.CIWSHomeStatus_Code;

import java.util.ArrayList;
import java.util.Map;

/**
 * The home screen, which the other screens return to with CLEAR_TOP. Under the home bar it shows
 * one of three tabs: the home card (check-in card for the home trip that is open for check-in,
 * else the no-ticket card), the My Trips menu and the More Services menu; the tab list's
 * book-ticket item beside them opens the booking screen. The bar's menu button
 * opens the side menu with the member panel, whose login, sign-up, logout and back-home taps land
 * on the live home screen; its notification button shows the unread count and opens the
 * notification centre. While it exists it is the application's CIMainActivity: the share-location
 * screens ask it to start the location services and the SOS sound.
 */
public class CIMainActivity extends BaseActivity implements View.OnClickListener
{
	public static final int		TAB_HOME			= 0;
	public static final int		TAB_MY_TRIPS		= 1;
	public static final int		TAB_MORE_SERVICES	= 2;

	private static final int	REQUEST_CODE_LOGIN	= 203;
	private static final int	REQUEST_CODE_MEMBER	= 212;

	private NavigationBar				m_Navigationbar			= null;
	private NavigationBar.onNavigationbarInterface m_navInterface = null;
	private DrawerLayout				m_drawerLayout			= null;
	private FrameLayout					m_flContent				= null;
	private FrameLayout					m_flSideMenu			= null;
	private TextView[]					m_tvTabs				= null;
	/** The tab list's book-ticket item (1001), which opens the booking screen. */
	private TextView					m_tvBookTicket			= null;
	private SideMenuItem				m_bookTicketItem		= null;
	private int							m_iCurrentTab			= -1;

	private CIMemberManagementFragment	m_memberFragment		= null;
	private CIMyTripsListFragment		m_myTripsFragment		= null;
	private CIMoreServicesListFragment	m_moreServicesFragment	= null;
	private BaseFragment				m_homeFragment			= null;

	private MediaPlayer					m_mediaPlayer			= null;
	/** The card number whose location-sharing groups were asked for last (null: the device's). */
	private String						m_strGroupsOf			= null;

	private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
	{
		@Override
		public Boolean GetToolbarType()
		{
			// The home bar: side-menu button instead of the back arrow.
			return true;
		}

		@Override
		public String GetTitle()
		{
			return getString(R.string.app_name);
		}
	};

	private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener()
	{
		@Override
		public void onBackClick()
		{
		}

		@Override
		public void onDeleteClick()
		{
		}

		@Override
		public void onLeftMenuClick()
		{
			m_memberFragment.onFragmentShow();
			m_drawerLayout.openDrawer(Gravity.START);
		}

		@Override
		public void onRightMenuClick()
		{
			// The notification button.
			startActivity(new Intent(CIMainActivity.this, CINotificationListActivity.class));
			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		}

		@Override
		public void onDemoModeClick()
		{
		}
	};

	private final CIInquiryNotificationsCountModel.CallBack m_onNotificationsCountListener = new CIInquiryNotificationsCountModel.CallBack()
	{
		@Override
		public void onSuccess(String rt_code, String rt_msg, CIInquiryNotificationsCountResp resp)
		{
			int iUnread = (null == resp.rt_data || null == resp.rt_data.unreadCount) ? 0 : resp.rt_data.unreadCount.intValue();
			m_navInterface.setRightTextViewText(0 < iUnread
					? getString(R.string.base_nav_notifications_unread, iUnread) : getString(R.string.base_nav_notifications));
		}

		@Override
		public void onError(String code, String msg)
		{
			m_navInterface.setRightTextViewText(getString(R.string.base_nav_notifications));
		}
	};

	/** The live home screen: the side menu keeps the first one's listener (static), so its taps act here. */
	private static CIMainActivity live()
	{
		return ((CIApplication) CIApplication.getContext()).CIMainActivity;
	}

	private final CIMemberManagementFragment.OnMemberManagementListener m_onMemberManagementListener = new CIMemberManagementFragment.OnMemberManagementListener()
	{
		@Override
		public void onLoginClick()
		{
			CIMainActivity main = live();
			Intent intent = new Intent(main, CILoginActivity.class);
			intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.BASE.name());
			main.startActivityForResult(intent, REQUEST_CODE_LOGIN);
			main.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		}

		@Override
		public void onSignUpClick()
		{
			CIMainActivity main = live();
			main.startActivityForResult(new Intent(main, CISimpleSignUpActivity.class), REQUEST_CODE_MEMBER);
			main.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		}

		@Override
		public void onBeMemberClick()
		{
			CIMainActivity main = live();
			Intent intent = new Intent(main, CIBecomeDynastyFlyerActivity.class);
			intent.putExtra("Activity_Mode", CIBecomeDynastyFlyerActivity.EMode.BECOME_DYNASTY_FLYER.name());
			main.startActivityForResult(intent, REQUEST_CODE_MEMBER);
			main.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		}

		@Override
		public void onLogoutClick()
		{
			final CIMainActivity main = live();
			main.showDialog(main.getString(R.string.base_logout_title), main.getString(R.string.base_logout_message),
					main.getString(R.string.confirm), main.getString(R.string.cancel), new CIAlertDialog.OnAlertMsgDialogListener()
					{
						@Override
						public void onAlertMsgDialog_Confirm()
						{
							CILogoutWSPresenter.getInstance(main.m_logoutListener).LogoutFromWS();
						}

						@Override
						public void onAlertMsgDialogg_Cancel()
						{
						}
					});
		}

		@Override
		public void onBackHomePage()
		{
			live().backHomePage();
		}
	};

	private final CILogoutWSListener m_logoutListener = new CILogoutWSListener()
	{
		@Override
		public void showProgress()
		{
			showProgressDialog();
		}

		@Override
		public void hideProgress()
		{
			hideProgressDialog();
		}

		@Override
		public void onLogoutSuccess(String rt_code, String rt_msg, CILogoutResp resp)
		{
			clearLogin();
		}

		@Override
		public void onLogoutError(String rt_code, String rt_msg)
		{
			// The member is signed out on the device even when the server could not be told.
			SLog.e("CIMainActivity", "logout error " + rt_code + " " + rt_msg);
			clearLogin();
		}
	};

	private final CIMyTripsListFragment.OnMyTripsListFragmentListener m_onMyTripsListener = new CIMyTripsListFragment.OnMyTripsListFragmentListener()
	{
		@Override
		public boolean onCheckInCompleteClick(Boolean bUpdateFinishResult, Boolean bneedUpdateFinishResult)
		{
			// A finished check-in that asked to go home shows the home card, refreshed; the flag is
			// then used up.
			if (Boolean.TRUE.equals(bUpdateFinishResult) && Boolean.TRUE.equals(bneedUpdateFinishResult))
			{
				backHomePage();
				return false;
			}
			return Boolean.TRUE.equals(bneedUpdateFinishResult);
		}
	};

	private final CIPNRStatusManager.CIPNRStatusListener m_onPNRStatusListener = new CIPNRStatusManager.CIPNRStatusListener()
	{
		@Override
		public void onHomeStatusChange(CIHomeStatusEntity status)
		{
			updateHomeFragment();
		}
	};

	private final CILocationManager.GetLocationListener m_onLocationListener = new CILocationManager.GetLocationListener()
	{
		@Override
		public void getCurrentLocation(Location location)
		{
			CILocationManager.getInstance(CIMainActivity.this).setSelfLocation(location.getLatitude(), location.getLongitude());
			sendGPSInfo(location.getLongitude(), location.getLatitude());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((CIApplication) getApplicationContext()).CIMainActivity = this;
		// The background location service follows the member's groups, so they are asked for first.
		sendInquiryGPSGroupList();
		// The boarding passes' background themes are brought up to date for the e-wallet, and the
		// APIS lists are asked for, so they are in before a screen reads them.
		new CIBPThemeModel().getFromWS();
		CIAPISPresenter.getInstance();

		// The guide is shown once, over a blurred picture of the home screen.
		if (!AppInfo.getInstance(this).GetIsOpenTeaching())
		{
			m_drawerLayout.post(new Runnable()
			{
				@Override
				public void run()
				{
					showHomePageGuide();
				}
			});
		}
	}

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.activity_base_main;
	}

	@Override
	protected void initialLayoutComponent()
	{
		m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
		m_drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		m_flContent = (FrameLayout) findViewById(R.id.fl_home_content);
		m_flSideMenu = (FrameLayout) findViewById(R.id.fl_side_menu);
		m_tvTabs = new TextView[] {
				(TextView) findViewById(R.id.tv_tab_home),
				(TextView) findViewById(R.id.tv_tab_my_trips),
				(TextView) findViewById(R.id.tv_tab_more_services)};
		m_tvBookTicket = (TextView) findViewById(R.id.tv_tab_book_ticket);
		ViewIdDef viewIdDef = ViewIdDef.getInstance(this);
		m_bookTicketItem = viewIdDef.getListSideMenuItemIndex(viewIdDef.getTabList(), 1001);
		m_tvBookTicket.setText(m_bookTicketItem.iNameResId);
	}

	@Override
	protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
	{
		viewScaleDef.setViewSize(m_Navigationbar, -1, 56);
		viewScaleDef.setViewSize(m_flSideMenu, 300, -1);
		for (TextView tv : m_tvTabs)
		{
			viewScaleDef.setTextSize(14, tv);
		}
		viewScaleDef.setTextSize(14, m_tvBookTicket);
		viewScaleDef.setViewSize(findViewById(R.id.ll_home_tabs), -1, 56);
	}

	@Override
	protected void setOnParameterAndListener()
	{
		m_navInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
		m_navInterface.showRightTextView(getString(R.string.base_nav_notifications));
		for (TextView tv : m_tvTabs)
		{
			tv.setOnClickListener(this);
		}
		m_tvBookTicket.setOnClickListener(this);
		// The side menu and the tabs share one menu manager: the panel in view takes its callbacks.
		m_drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
		{
			@Override
			public void onDrawerOpened(View drawerView)
			{
				m_memberFragment.onFragmentShow();
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				new BaseFragment[] {m_homeFragment, m_myTripsFragment, m_moreServicesFragment}[m_iCurrentTab].onFragmentShow();
			}
		});
	}

	@Override
	protected void registerFragment(FragmentManager fragmentManager)
	{
		m_memberFragment = new CIMemberManagementFragment();
		m_memberFragment.SetOnMemberManagementListenerAndParameter(m_onMemberManagementListener);
		m_myTripsFragment = new CIMyTripsListFragment();
		m_myTripsFragment.uiSetMyTripsListListener(m_onMyTripsListener);
		m_moreServicesFragment = new CIMoreServicesListFragment();

		fragmentManager.beginTransaction()
				.add(m_flSideMenu.getId(), m_memberFragment, CIMemberManagementFragment.class.getSimpleName())
				.add(m_flContent.getId(), m_myTripsFragment, CIMyTripsListFragment.class.getSimpleName())
				.hide(m_myTripsFragment)
				.add(m_flContent.getId(), m_moreServicesFragment, CIMoreServicesListFragment.class.getSimpleName())
				.hide(m_moreServicesFragment)
				.commitNow();
		updateHomeFragment();
		selectTab(TAB_HOME);
	}

	/** The home card that fits the home trip's status. */
	private void updateHomeFragment()
	{
		CIHomeStatusEntity status = CIPNRStatusManager.getInstance(m_onPNRStatusListener).getHomeStatusFromMemory();
		BaseFragment fragment;
		if (null != status && CIWSHomeStatus_Code.TYPE_D_E_CHECKIN == status.iStatus_Code)
		{
			fragment = CIMainCheckInFragment.newInstance(status.PNR_Id, status.strFirst_name, status.strLast_name);
		}
		else
		{
			fragment = new CIMainNoTicketFragment();
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (null != m_homeFragment)
		{
			transaction.remove(m_homeFragment);
		}
		transaction.add(m_flContent.getId(), fragment, "HomeCard");
		if (TAB_HOME != m_iCurrentTab)
		{
			transaction.hide(fragment);
		}
		transaction.commitNowAllowingStateLoss();
		m_homeFragment = fragment;
	}

	/** Shows one of the tabs and marks its button selected. */
	public void selectTab(int iTab)
	{
		Fragment[] tabs = {m_homeFragment, m_myTripsFragment, m_moreServicesFragment};
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++)
		{
			if (i == iTab)
			{
				transaction.show(tabs[i]);
			}
			else
			{
				transaction.hide(tabs[i]);
			}
			m_tvTabs[i].setSelected(i == iTab);
		}
		transaction.commitNowAllowingStateLoss();
		m_iCurrentTab = iTab;
	}

	private void backHomePage()
	{
		m_drawerLayout.closeDrawer(Gravity.START);
		updateHomeFragment();
		selectTab(TAB_HOME);
	}

	private void clearLogin()
	{
		CIApplication.getLoginInfo().SetLoginStatus(false);
		CIApplication.getLoginInfo().SetLoginType("");
		CIApplication.getLoginInfo().SetMemberToken("");
		CIApplication.getLoginInfo().SetUserMemberCardNo("");
		CIApplication.getLoginInfo().SetUserFirstName("");
		CIApplication.getLoginInfo().SetUserLastName("");
		CIApplication.getLoginInfo().SetUserName("");
		CIApplication.getLoginInfo().SetCardType("");
		CIApplication.getLoginInfo().SetQrCode("");
		CIApplication.getLoginInfo().SetVipCards("");
		CIApplication.getLoginInfo().SetVipCardType("");
		CIApplication.getLoginInfo().SetVipCardExpDate("");
		CIApplication.getLoginInfo().SetCorporateCards("");
		// The member's trips found by card leave the device with the member.
		ArrayList<String> alCardPNR = new ArrayList<>();
		for (Map.Entry<String, Boolean> entry : CIPNRStatusManager.getInstance(m_onPNRStatusListener).getAllPNRData().entrySet())
		{
			if (entry.getValue())
			{
				alCardPNR.add(entry.getKey());
			}
		}
		CIPNRStatusManager.getInstance(m_onPNRStatusListener).deleteTripDataByPNR(alCardPNR);
		// So do the wallet's passes, coupons and extra services; the list of deleted passes stays.
		CIBoardingPassEWalletFragment.forgetStored();
		followMember();
		m_memberFragment.onFragmentShow();
		backHomePage();
		// The guest's count replaces the member's.
		CIInquiryNotificationsCountPresenter.getInstance(m_onNotificationsCountListener).InquiryNotificationsCountWS();
	}

	private void showHomePageGuide()
	{
		if (isFinishing())
		{
			return;
		}
		Bitmap screenShot = ImageHandle.getScreenShot(this);
		Bitmap blur = ImageHandle.BlurBuilder(this, screenShot, 13.5f, 0.15f);
		ImageHandle.recycleBitmap(screenShot);
		Intent intent = new Intent(this, CIHomePageGuidActivity.class);
		intent.putExtra("Bg_Bitmap", blur);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_alpha_in, 0);
	}

	@Override
	public void onClick(View v)
	{
		if (v == m_tvBookTicket)
		{
			startActivity(new Intent(this, CIBookTicketActivity.class));
			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			return;
		}
		for (int i = 0; i < m_tvTabs.length; i++)
		{
			if (v == m_tvTabs[i])
			{
				selectTab(i);
				return;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Screens opened from the side menu and the My Trips menu are started on this activity;
		// their results belong to those fragments.
		m_memberFragment.onActivityResult(requestCode, resultCode, data);
		m_myTripsFragment.onActivityResult(requestCode, resultCode, data);
		followMember();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Screens that come back with CLEAR_TOP land on the home card, with the side menu closed.
		backHomePage();
	}

	@Override
	public void onBackPressed()
	{
		if (m_drawerLayout.isDrawerOpen(Gravity.START))
		{
			m_drawerLayout.closeDrawer(Gravity.START);
			return;
		}
		if (TAB_HOME != m_iCurrentTab)
		{
			selectTab(TAB_HOME);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		checkOpenForegroundLocationService();
		// Screens that change the home trip (a booking retrieved or deleted) flag it; the home card follows.
		CIPNRStatusManager manager = CIPNRStatusManager.getInstance(m_onPNRStatusListener);
		if (manager.getHomePageTripIsChange())
		{
			manager.setHomePageTripIsChange(false);
			updateHomeFragment();
		}
		// The unread count, again each time the home screen shows (e.g. back from the notifications).
		CIInquiryNotificationsCountPresenter.getInstance(m_onNotificationsCountListener).InquiryNotificationsCountWS();
	}

	@Override
	protected void onPause()
	{
		// In the background the location service reports instead of this screen.
		CILocationManager.getInstance(this).stopLocationUpdates();
		CommonDataManager.getInstance().setCommonData(CommonDataManager.SHAREPREF_KEY_IS_FOREGROUND_SEND, "N");
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		stopSound();
		CIApplication app = (CIApplication) getApplicationContext();
		if (app.CIMainActivity == this)
		{
			app.CIMainActivity = null;
		}
		super.onDestroy();
	}

	//region location and SOS

	private boolean hasForegroundLocationPermission()
	{
		return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				|| PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private boolean hasBackgroundLocationPermission()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			return hasForegroundLocationPermission() && PackageManager.PERMISSION_GRANTED
					== ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		}
		return hasForegroundLocationPermission();
	}

	/**
	 * Starts the background location service while the user has background sharing on, the permission
	 * is held and the member is in a group (as the last group list answered); stops it otherwise.
	 */
	public void checkOpenBackgroundLocationService()
	{
		CILocationManager locationManager = CILocationManager.getInstance(this);
		if (CommonDataManager.getInstance().getCommonDataAsBool(CommonDataManager.SHAREPREF_KEY_OPEN_BACKGROUND_LOCATION)
				&& hasBackgroundLocationPermission()
				&& !(locationManager.getGroupList(true).isEmpty() && locationManager.getGroupList(false).isEmpty()))
		{
			startGpsService();
		}
		else
		{
			stopGpsService();
		}
	}

	/** Asks for the member's location-sharing groups; the answer (or its failure) starts or stops the background service. */
	private void sendInquiryGPSGroupList()
	{
		CIInquiryGPSGroupListReq request = new CIInquiryGPSGroupListReq();
		// A member is identified by card number, anyone else by the device's Android ID.
		if (CIApplication.getLoginInfo().isDynastyFlyerMember())
		{
			request.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
		}
		else
		{
			request.device_id = CIApplication.getDeviceInfo().getAndroidId();
		}
		request.Language = CIApplication.getLanguageInfo().getWSLanguage();
		m_strGroupsOf = request.card_no;
		CIInquiryGPSGroupListPresenter.getInstance(m_onGPSGroupListListener).InquiryGPSGroupListFromWS(request);
	}

	/**
	 * After a sign-in or sign-out (a screen's result, the logout): the stored groups are the last
	 * member's, so they go and the groups of the one now signed in (or of the device) are asked for,
	 * as at the app's start.
	 */
	private void followMember()
	{
		if (!TextUtils.equals(m_strGroupsOf, CIApplication.getLoginInfo().isDynastyFlyerMember() ? CIApplication.getLoginInfo().GetUserMemberCardNo() : null))
		{
			CILocationManager.getInstance(this).setGroupData(new ArrayList<CIInquiryGPSGroupListResp.Groups>());
			sendInquiryGPSGroupList();
		}
	}

	private final CIInquiryGPSGroupListModel.InquiryCallback m_onGPSGroupListListener = new CIInquiryGPSGroupListModel.InquiryCallback()
	{
		@Override
		public void onSuccess(String rt_code, String rt_msg, CIInquiryGPSGroupListResp data)
		{
			CILocationManager.getInstance(CIMainActivity.this).setGroupData(data.groups);
			checkOpenBackgroundLocationService();
		}

		@Override
		public void onError(String rt_code, String rt_msg)
		{
			checkOpenBackgroundLocationService();
		}
	};

	/** Starts this screen's location updates when the user turned foreground sharing on. */
	public void checkOpenForegroundLocationService()
	{
		if (CommonDataManager.getInstance().getCommonDataAsBool(CommonDataManager.SHAREPREF_KEY_OPEN_FOREGROUND_LOCATION)
				&& hasForegroundLocationPermission())
		{
			requestLocationUpdates();
		}
	}

	/** Starts the foreground service that reports the location while the app is in the background. */
	public void startGpsService()
	{
		Intent intent = new Intent(this, LocationService.class);
		intent.setAction(LocationService.ACTION_START);
		ContextCompat.startForegroundService(this, intent);
	}

	/** Stops the background location service and its location updates. */
	public void stopGpsService()
	{
		Intent intent = new Intent(this, LocationService.class);
		intent.setAction(LocationService.ACTION_STOP);
		startService(intent);
	}

	/** Reports each location fix from this screen while it is in the foreground. */
	public void requestLocationUpdates()
	{
		CILocationManager locationManager = CILocationManager.getInstance(this);
		locationManager.setLocationClient(this, m_onLocationListener);
		locationManager.createLocationRequest();
		locationManager.requestLocationUpdates(this);
		CommonDataManager.getInstance().setCommonData(CommonDataManager.SHAREPREF_KEY_IS_FOREGROUND_SEND, "Y");
	}

	private void sendGPSInfo(double dLongitude, double dLat)
	{
		CISendGPSInfoReq req = new CISendGPSInfoReq();
		// A member is identified by card number, anyone else by the device's Android ID.
		if (CIApplication.getLoginInfo().isDynastyFlyerMember())
		{
			req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
		}
		else
		{
			req.device_id = CIApplication.getDeviceInfo().getAndroidId();
		}
		req.longitude = dLongitude;
		req.lat = dLat;
		req.Language = CIApplication.getLanguageInfo().getWSLanguage();
		CISendGPSInfoPresenter.getInstance(null).SendGPSInfoForWS(req);
	}

	/** Plays the SOS alarm in a loop until stopSound. */
	public void playSound()
	{
		if (null != m_mediaPlayer)
		{
			return;
		}
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if (null == uri)
		{
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		}
		try
		{
			m_mediaPlayer = new MediaPlayer();
			m_mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_ALARM)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build());
			m_mediaPlayer.setDataSource(this, uri);
			m_mediaPlayer.setLooping(true);
			m_mediaPlayer.prepare();
			m_mediaPlayer.start();
		}
		catch (Exception e)
		{
			SLog.e("CIMainActivity", "playSound failed: " + e);
			stopSound();
		}
	}

	public void stopSound()
	{
		if (null == m_mediaPlayer)
		{
			return;
		}
		try
		{
			m_mediaPlayer.stop();
		}
		catch (IllegalStateException e)
		{
			SLog.e("CIMainActivity", "stopSound: " + e);
		}
		m_mediaPlayer.release();
		m_mediaPlayer = null;
	}

	//endregion

	@Override
	protected boolean bOtherHandleMessage(Message msg)
	{
		return false;
	}

	@Override
	protected void removeOtherHandleMessage()
	{
	}

	@Override
	protected void onLanguageChangeUpdateUI()
	{
		// The bar and tab labels are read again; each menu updates its own texts.
		m_Navigationbar.updateTitle();
		int[] tabNames = {R.string.base_tab_home, R.string.base_tab_my_trips, R.string.base_tab_more_services};
		for (int i = 0; i < m_tvTabs.length; i++)
		{
			m_tvTabs[i].setText(tabNames[i]);
		}
		m_tvBookTicket.setText(m_bookTicketItem.iNameResId);
		m_homeFragment.onLanguageChangeUpdateUI();
		m_memberFragment.onLanguageChangeUpdateUI();
		m_myTripsFragment.onLanguageChangeUpdateUI();
		m_moreServicesFragment.onLanguageChangeUpdateUI();
	}
}
