/*
 * Shows the more-services menu as a RecyclerView list and passes each tap to the shared
 * CISelsctMenuManager, except item 1023, which goes through CISelectEPeriodicalManager instead.
 * Both managers call back into listener objects held by this fragment. Navigation asked for by the
 * menu manager is posted 400 ms later on m_BaseHandler. Screens opened for a result report back
 * through onActivityResult, where a 1023 result leads to a token request, a trip inquiry or the
 * reader screen. A language change offers a restart that schedules CIStartActivity by alarm and
 * then ends the process.
 */
package ci.function.List;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.function.ElectronicPublication.CIEPeriodicalActivity;
import ci.function.List.Adapter.CIListMenuAdapter;
import ci.function.Login.CILoginActivity;
import ci.function.Main.item.SideMenuItem;
import ci.function.Start.CIStartActivity;
import ci.ui.define.ViewIdDef;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodical_ItineraryInfo;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.Objects;

public class CIMoreServicesListFragment extends BaseFragment
{
	private RecyclerView						m_rlvMenuItem			= null;
	/**
	 * Starts empty and is replaced in initialLayoutComponent; the adapter is only attached if that
	 * replacement is non-null.
	 */
	private ArrayList<SideMenuItem>				m_alMenuItem			= new ArrayList<>();
	private CISelsctMenuManager					m_SelsctMenuManager		= null;
	/**
	 * Milliseconds between a toActivity request from the menu manager and the actual activity
	 * start.
	 */
	private final int							TIMER_CHANGEVIEW_DELAY_TIME = 400;
	/**
	 * Set when item 1023 is clicked, and again by the 1023 branch of onActivityResult.
	 */
	private CISelectEPeriodicalManager			m_selectEPeriodicalManager = null;

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.fragment_menu_list;
	}

	@Override
	protected void initialLayoutComponent(LayoutInflater inflater, View previewView)
	{
		m_rlvMenuItem = (RecyclerView) previewView.findViewById(R.id.rlvlist);
		m_alMenuItem = ViewIdDef.getInstance(getActivity()).getMoreServicesList();
	}

	@Override
	protected void setTextSizeAndLayoutParams(View previewView, ViewScaleDef viewScaleDef)
	{
		m_rlvMenuItem.setLayoutManager(new LinearLayoutManager(getContext()));
		if (m_alMenuItem != null)
		{
			CIListMenuAdapter adapter = new CIListMenuAdapter(getActivity(), m_alMenuItem, m_onClickListener);
			m_rlvMenuItem.setAdapter(adapter);
		}
	}

	@Override
	protected void setOnParameterAndListener(View previewView)
	{
		// Registers this list's callbacks with the shared menu manager; onFragmentShow repeats
		// this each time the list is shown again.
		m_SelsctMenuManager = CISelsctMenuManager.getInstance(onSelsctMenuListener);
	}

	@Override
	public void onFragmentShow()
	{
		// The menu manager is shared: the shown list takes its callbacks back.
		m_SelsctMenuManager = CISelsctMenuManager.getInstance(onSelsctMenuListener);
	}

	@Override
	public void onLanguageChangeUpdateUI()
	{
		CIAlertDialog m_AlertDialog = new CIAlertDialog(getActivity(), new CIAlertDialog.OnAlertMsgDialogListener()
		{
			@Override
			public void onAlertMsgDialog_Confirm()
			{
				restartApp();
			}

			@Override
			public void onAlertMsgDialogg_Cancel()
			{
			}
		});
		m_AlertDialog.uiSetTitleText(getString(R.string.warning));
		// The message is a literal in two languages rather than a resource string, so its text
		// does not depend on which locale is active.
		m_AlertDialog.uiSetContentText("應用程式即將重新啟動\nApplication will restart automatically.");
		m_AlertDialog.uiSetConfirmText(getString(R.string.confirm));
		m_AlertDialog.show();
	}

	private void changeActivityForResult(Class toClass, int requestCode, Intent data)
	{
		// A null target means there is nothing to open, so the request is dropped without starting
		// anything.
		if(toClass == null)
		{
			return;
		}

		// The intent built by the menu manager is reused, so its extras travel with it;
		// requireNonNull throws if the fragment has no context by the time the delayed call runs.
		data.setClass(Objects.requireNonNull(getContext()), toClass);
		startActivityForResult(data, requestCode);
		// Called after the start so the slide animation applies to that transition.
		getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	/**
	 * 重啟APP
	 */
	private void restartApp()
	{
		Intent intent = new Intent(getActivity(), CIStartActivity.class);
		// FLAG_ONE_SHOT lets the pending intent fire once, and FLAG_IMMUTABLE keeps its contents
		// fixed.
		PendingIntent restartIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_ONE_SHOT |PendingIntent.FLAG_IMMUTABLE);

		//    退出程序
		AlarmManager mgr = (AlarmManager)Objects.requireNonNull(getActivity()).getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time, so the alarm fires 1000 ms from now and relaunches the start
		// screen after the process below has gone.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
		getActivity().finishAndRemoveTask();
		// Removing the task and then ending the process means the relaunch begins with no activity
		// or static state left over.
		System.exit(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Stays 0 when no data comes back, so no view-specific branch below can match.
		int iViewId = 0;
		if (data!=null)
		{
			iViewId = data.getIntExtra("Menu_ViewId", 0);
			if(iViewId == 1023)
			{
				// Obtained again here: the fragment may have been recreated since item 1023 was clicked.
				m_selectEPeriodicalManager = CISelectEPeriodicalManager.getInstance(requireContext(), onEPeriodicalManagerListener, onSelsctMenuListener);
				// The stored flag is the negation of the extra; if "EPeriodicalIsLogin" is missing
				// it reads false, so the manager's flag becomes true.
				m_selectEPeriodicalManager.setIsCustomerLogin(!data.getBooleanExtra("EPeriodicalIsLogin", false));
				// After a login screen, the manager's flag picks the next inquiry, and the
				// manager's own callbacks carry the flow on from there.
				if(data.getBooleanExtra("EPeriodicalIsFromLogin", false))
				{
					if(m_selectEPeriodicalManager.getIsCustomerLogin())
					{
						//會員登入
						m_selectEPeriodicalManager.sendInquiryEPeriodicalToken();
					}
					else
					{
						//已購票客戶
						m_selectEPeriodicalManager.sendInquiryTripByCardForEPeriodical();
					}
				}
				else
				{
					if(m_selectEPeriodicalManager.getIsCustomerLogin())
					{
						//會員登入，直接取得Token
						m_selectEPeriodicalManager.sendInquiryEPeriodicalToken();
					}
					else
					{
						//已購票客戶，儲存其點選的EPERIODICAL資料，並取得Token，再進入到EPERIODICALS功能
						ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> alSelectItineraryInfo = (ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo>)data.getSerializableExtra("EPeriodicalSelectItineraryInfo");
						String strFirstName = data.getStringExtra("EPeriodicalFirstName");
						String strLastName = data.getStringExtra("EPeriodicalLastName");
						// Expects at least one itinerary in the extra: only entry 0 supplies the
						// PNR that is saved and the token used to open the reader.
						m_selectEPeriodicalManager.savePNRInSpf(alSelectItineraryInfo.get(0).Pnr_Id, strFirstName, strLastName);

						m_selectEPeriodicalManager.goToEPeriodicalView(null, alSelectItineraryInfo.get(0).Token);
					}
				}
				// Returning here keeps any 1023 result away from the result-code checks below.
				return;
			}
		}

		if(resultCode == Activity.RESULT_OK)
		{
			if((requestCode == 203) || (requestCode == 212))
			{
				if(iViewId == 1023)
				{
					m_SelsctMenuManager.SelectMenu(getContext(), m_SelsctMenuManager.getCurrtem());
				}
			}
		}
	}

	/**
	 * onRecyclerViewAdapterListener
	 * implement of Adapter listener
	 */
	private CIListMenuAdapter.onRecyclerViewAdapterListener m_onClickListener = new CIListMenuAdapter.onRecyclerViewAdapterListener()
	{
		@Override
		public void onClick(SideMenuItem m_SideMenuItem)
		{
			// Item 1023 is remembered as the current item, so a later SelectMenu(getCurrtem()) can
			// reopen it.
			if(m_SideMenuItem.iId == 1023)
			{
				m_SelsctMenuManager.setCurrtem(m_SideMenuItem);
				//處理EPERIODICAL會員或已購票客戶登入
				m_selectEPeriodicalManager = CISelectEPeriodicalManager.getInstance(requireContext(), onEPeriodicalManagerListener, onSelsctMenuListener);
				// Only the IP inquiry starts here; the manager then reports through
				// onEPeriodicalManagerListener, which may open login, ticket input or the reader.
				m_selectEPeriodicalManager.sendInquiryEPeriodicalIP();
			}
			else
			{
				m_SelsctMenuManager.SelectMenu(getContext(), m_SideMenuItem);
			}
		}
	};

	/**
	 * m_BaseHandler
	 */
	@Override
	protected boolean bOtherHandleMessage(Message msg)
	{
		return false;
	}

	@Override
	protected void removeOtherHandleMessage()
	{
		// Clears every pending message and runnable, including navigations still waiting on their
		// 400 ms delay.
		m_BaseHandler.removeCallbacksAndMessages(null);
	}

	@SuppressWarnings("FieldCanBeLocal")
	private Handler m_BaseHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case 9999:
					System.exit(0);
					break;
				default:
					if (!bOtherHandleMessage(msg))
					{
						super.handleMessage(msg);
					}
					break;
			}
		}
	};

	/**
	 * CISelsctMenuManager Listener
	 */
	private CISelsctMenuManager.OnSelsctMenuListener onSelsctMenuListener = new CISelsctMenuManager.OnSelsctMenuListener() {
		@Override
		public void showDialog(CIAlertDialog Dialog) { Dialog.show(); }

		@Override
		public void showProgressDialog() {}

		@Override
		public void hideProgressDialog() {}

		@Override
		public void toActivity( final Class toClass, final int requestCode, final Intent data)
		{
			// The start runs after the delay on the handler's thread, not at the moment the
			// manager asks for it.
			m_BaseHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					changeActivityForResult(toClass, requestCode, data);
				}
			}, TIMER_CHANGEVIEW_DELAY_TIME);
		}
	};

	/**
	 * EPERIODICALManager Listener定義
	 */
	private final CISelectEPeriodicalManager.OnEPeriodicalManagerListener onEPeriodicalManagerListener = new CISelectEPeriodicalManager.OnEPeriodicalManagerListener()
	{
		@Override
		public void showViewProgressDialog()
		{
			showProgressDialog();
		}

		@Override
		public void hideViewProgressDialog()
		{
			hideProgressDialog();
		}

		@Override
		public void showViewDialog(String strTitle, String strContent, String strConfirm)
		{
			showDialog(strTitle, strContent, strConfirm);
		}

		@Override
		public void showViewDialog(String strTitle, String strContent, String strConfirm, String strCancel, CIAlertDialog.OnAlertMsgDialogListener listener)
		{
			showDialog(strTitle, strContent, strConfirm, strCancel, listener);
		}

		@Override
		public void changeToEPeriodicalView(boolean isCustomerLogin, String strSDKToken)
		{
			// The manager may call back after the fragment has been removed; without this check
			// requireActivity below would throw.
			if (!isAdded())
			{
				return;
			}
			Intent intent = new Intent(getContext(), CIEPeriodicalActivity.class);
			// The login flag passed on comes from the manager, not from the isCustomerLogin
			// argument.
			intent.putExtra("EPeriodicalIsCustomerLogin", m_selectEPeriodicalManager.getIsCustomerLogin());
			intent.putExtra("EPeriodicalSDKToken", strSDKToken);
			startActivity(intent);
			requireActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		}

		@Override
		public void changeToLoginView()
		{
			if (!isAdded())
			{
				return;
			}
			Intent m_Intent = new Intent();
			// Menu_ViewId 1023 is the id onActivityResult looks for in returned data, and request
			// 203 is one of the codes it handles.
			m_Intent.putExtra("Menu_ViewId", 1023);
			m_Intent.setClass(requireContext(), CILoginActivity.class);
			m_Intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_MEMBER.name());
			startActivityForResult(m_Intent, 203);
			requireActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		}

		@Override
		public void changeToInputTickView()
		{
			if (!isAdded())
			{
				return;
			}
			Intent m_Intent = new Intent();
			m_Intent.putExtra("Menu_ViewId", 1023);
			m_Intent.setClass(requireContext(), CILoginActivity.class);
			// A logged-in member of type "DynastyFlyer" gets the retrieve-only mode; everyone else
			// gets the full retrieve mode.
			if(CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer"))
			{
				m_Intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_ONLY_RETRIEVE.name());
			}
			else
			{
				m_Intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_RETRIEVE.name());
			}
			startActivityForResult(m_Intent, 203);
			requireActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		}
	};

	/**
	 * registerFragment
	 * you can do anything before fragment will be created in this method.
	 * such as add some listener to fragment, etc.
	 */
	@Override
	protected void registerFragment(FragmentManager fragmentManager)
	{

	}
}
