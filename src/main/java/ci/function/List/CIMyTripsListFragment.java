/*
 * Shows the my-trips menu list and passes each tap to the shared CISelsctMenuManager, keeping the
 * boarding-pass and e-wallet data that the manager uses. The host sets that data, a static
 * check-in listener and a shortcut flag through the public setters. onFragmentShow re-registers
 * the callbacks, pushes the stored data into the manager and, for a shortcut launch, selects item
 * 1002 straight away. Results from screens opened through the manager update the data and check-in
 * state, then reopen the current item or ask the listener whether check-in should return home.
 */
package ci.function.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.BaseFragment;
import ci.function.List.Adapter.CIListMenuAdapter;
import ci.function.Main.item.SideMenuItem;
import ci.ui.define.ViewIdDef;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.toast.CIToastView;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CIEWalletReq;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.Objects;

public class CIMyTripsListFragment extends BaseFragment
{
	private ArrayList<SideMenuItem>				m_alMenuItem			= new ArrayList<>();
	private RecyclerView						m_rlvMenuItem			= null;
	private CISelsctMenuManager					m_SelsctMenuManager		= null;

	private CIEWalletReq						m_EWalletReq			= null;
	private CIBoardPassResp						m_BoardPassResp			= null;

	/**
	 * Static, so every instance shares one listener and the last setter call wins; it must be set
	 * before a request 208 result arrives.
	 */
	public	static OnMyTripsListFragmentListener m_listener;

	private final int							TIMER_CHANGEVIEW_DELAY_TIME = 400;

	/**
	 * Not reset in this class, so while it is true each onFragmentShow selects item 1002 again.
	 */
	private Boolean								IS_FROM_SHORTCUTS		= false;

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.fragment_menu_list;
	}

	@Override
	protected void initialLayoutComponent(LayoutInflater inflater, View previewView)
	{
		m_rlvMenuItem = (RecyclerView)previewView.findViewById(R.id.rlvlist);

		m_alMenuItem = ViewIdDef.getInstance(getActivity()).getMyTripList();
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
		m_SelsctMenuManager = CISelsctMenuManager.getInstance(onSelsctMenuListener);
	}

	@Override
	public void onLanguageChangeUpdateUI()
	{

	}

	@Override
	public void onFragmentShow()
	{
		//更新Fragment時，會觸發
		// The menu manager is shared: the shown list takes its callbacks back.
		m_SelsctMenuManager = CISelsctMenuManager.getInstance(onSelsctMenuListener);
		// Pushed again on each show because the manager is shared and another list may have
		// changed these values.
		m_SelsctMenuManager.setBoardPassResp(m_BoardPassResp);
		m_SelsctMenuManager.setEWalletReq(m_EWalletReq);

		if(IS_FROM_SHORTCUTS){
			// Looks up the entry for id 1002 in the my-trips list and opens it as if it had been
			// tapped.
			m_SelsctMenuManager.SelectMenu(getContext(), ViewIdDef.getInstance(getContext()).getListSideMenuItemIndex(ViewIdDef.getInstance(getContext()).getMyTripList(), 1002));
		}
	}

	private void changeActivityForResult(Class toClass, int requestCode, Intent data)
	{
		if(toClass == null)
		{
			return;
		}

		data.setClass(Objects.requireNonNull(getContext()), toClass);
		// Started from the host activity, so the result goes to the activity's onActivityResult
		// with this request code rather than to the fragment's.
		getActivity().startActivityForResult(data, requestCode);
		getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	/**
	 * Only stores the values; they reach the manager on the next onFragmentShow.
	 */
	public void uiSetBoardPassDate(CIEWalletReq _EWalletReq, CIBoardPassResp _m_BoardPassResp)
	{
		m_EWalletReq = _EWalletReq;
		m_BoardPassResp = _m_BoardPassResp;
	}

	public void uiSetMyTripsListListener(OnMyTripsListFragmentListener Listener)
	{
		m_listener = Listener;
	}

	public void uiSeIsFromShortcuts(Boolean Flag){
		IS_FROM_SHORTCUTS = Flag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		int iViewId = 0;
		// Stays false when no data comes back, which is what the 208 branch then passes on.
		Boolean bCheckInResult = false;
		if (data!=null)
		{
			iViewId = data.getIntExtra("Menu_ViewId", 0);

			String strToastMsg = data.getStringExtra("Toast_Msg");
			// Both null and empty strings are skipped, so only a real message is shown.
			if( !TextUtils.isEmpty(strToastMsg) )
			{
				CIToastView.makeText(getContext(), strToastMsg).show();
			}

			// Both fields and the manager are only updated with non-null values. A result without
			// them therefore keeps what the next onFragmentShow pushes.
			CIBoardPassResp boardPassResp = (CIBoardPassResp)data.getSerializableExtra("BoardingPass_Data");
			CIEWalletReq eWalletReq = (CIEWalletReq)data.getSerializableExtra("Ewallet_Req");
			if(boardPassResp!=null)
			{
				m_BoardPassResp = boardPassResp;
				m_SelsctMenuManager.setBoardPassResp(m_BoardPassResp);
			}
			if(eWalletReq!=null)
			{
				m_EWalletReq = eWalletReq;
				m_SelsctMenuManager.setEWalletReq(m_EWalletReq);
			}

			if(iViewId==1002)
			{
				// A non-empty list marks the check-in as started from find-my-booking; a null or
				// empty list leaves that flag as it was.
				m_SelsctMenuManager.setCheckInList((ArrayList) data.getSerializableExtra("CheckInFlightList"));
				if( (m_SelsctMenuManager.getCheckInList()!=null)&&(m_SelsctMenuManager.getCheckInList().size()>0) )
				{
					m_SelsctMenuManager.setCPRfromFindMyBooking(true);
				}
			}

			bCheckInResult = data.getBooleanExtra("CheckInResult", false);
		}

		//check result code and request code
		if((resultCode == Activity.RESULT_OK) && ((requestCode == 203) || (requestCode == 212)))
		{
			switch (iViewId)
			{
				case 1002:
				{
					m_SelsctMenuManager.setCheckInBackHome(true);
					m_SelsctMenuManager.SelectMenu(getContext(), m_SelsctMenuManager.getCurrtem());
					break;
				}
				case 1023:
				case 1100:
				case 1101:
				{
					m_SelsctMenuManager.SelectMenu(getContext(), m_SelsctMenuManager.getCurrtem());
					break;
				}
			}
		}
		else if( (requestCode == 203)
				&&( resultCode == 105 ) )
		{
			m_SelsctMenuManager.SelectMenu(getContext(), m_SelsctMenuManager.getCurrtem());
		}
		else if(requestCode == 208)
		{
			// The listener gets the check-in result and the current back-home flag, and its answer
			// becomes the new back-home flag.
			m_SelsctMenuManager.setCheckInBackHome(m_listener.onCheckInCompleteClick(bCheckInResult, m_SelsctMenuManager.getCheckInBackHome()));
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
			m_SelsctMenuManager.SelectMenu(getContext(), m_SideMenuItem);
		}
	};

	/**
	 * CISelsctMenuManager Listener
	 */
	private CISelsctMenuManager.OnSelsctMenuListener onSelsctMenuListener = new CISelsctMenuManager.OnSelsctMenuListener() {
		@Override
		public void showDialog(CIAlertDialog Dialog) { Dialog.show(); }

		@Override
		public void toActivity( final Class toClass, final int requestCode, final Intent data)
		{
			// Delays the start by 400 ms on m_BaseHandler before calling changeActivityForResult.
			m_BaseHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					changeActivityForResult(toClass, requestCode, data);
				}
			}, TIMER_CHANGEVIEW_DELAY_TIME);
		}

		@Override
		public void showProgressDialog() {
			// The qualified call reaches the fragment's method; an unqualified call here would
			// call this same listener method again.
			CIMyTripsListFragment.this.showProgressDialog();
		}

		@Override
		public void hideProgressDialog() {
			CIMyTripsListFragment.this.hideProgressDialog();
		}
	};

	/**
	 * OnMyTripsListFragmentListener
	 */
	public interface OnMyTripsListFragmentListener
	{
		/**
		 *
		 * @param bUpdateFinishResult Update CheckIn Finish Result
		 * @param bneedUpdateFinishResult  is need Backhome
		 * @return bool
		 */
		boolean onCheckInCompleteClick(Boolean bUpdateFinishResult, Boolean bneedUpdateFinishResult);
	}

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
	 * registerFragment
	 * you can do anything before fragment will be created in this method.
	 * such as add some listener to fragment, etc.
	 */
	@Override
	protected void registerFragment(FragmentManager fragmentManager)
	{

	}
}
