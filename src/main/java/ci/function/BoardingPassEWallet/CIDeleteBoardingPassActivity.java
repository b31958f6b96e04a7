/*
 * Hosts CIDeleteBoardingPassFragment in fl_content and hands it the boarding pass itineraries that
 * arrive under "BoardingPass_Data". The navigation bar shows the e-wallet title, hides its back
 * button and shows a right close button, and its back callback forwards to onBackPressed.
 * registerFragment adds the fragment with its class simple name as tag. onResume looks that tag up
 * through ChangeViewByShow and shows the fragment that is already there. Only when no fragment has
 * that tag is a new one, without arguments, added.
 */
package ci.function.BoardingPassEWallet;

import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;

import java.util.ArrayList;

public class CIDeleteBoardingPassActivity extends BaseActivity {
	private NavigationBar m_Navigationbar          					= null;
	private FrameLayout m_flContainer   
	 = null;
	private NavigationBar.onNavigationbarInterface m_onNavigationbarInterface		= null;
	/**
	 * Starts as an empty list, so registerFragment passes a list, not null, when the intent has no
	 * extras.
	 */
	private ArrayList<CIBoardPassResp_Itinerary> m_arBoardingPassItem	= new ArrayList<>();

	/** Toolbar **/
	private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
		@Override
		public Boolean GetToolbarType() {
			return false;
		}

		@Override
		public String GetTitle() {
			return getString(R.string.menu_title_boarding_pass_ewallet);
		}
	};

	/** navigation bar OnClick event **/
	private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

		@Override
		public void onLeftMenuClick() {

		}

		@Override
		public void onRightMenuClick() {

		}

		public void onBackClick() {
			onBackPressed();
		}

		@Override
		public void onDemoModeClick() {

		}

		@Override
		public void onDeleteClick() {

		}
	};

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_delete_boarding_pass;
	}

	@Override
	protected void removeOtherHandleMessage() {

	}

	@Override
	protected boolean bOtherHandleMessage(Message message) {
		return false;
	}

	@Override
	protected void initialLayoutComponent() {
		m_Navigationbar   = (NavigationBar) findViewById(R.id.toolbar);
		m_flContainer   
		  = (FrameLayout) findViewById(R.id.fl_content);

		Bundle bBundle = getIntent().getExtras();
		if (bBundle != null) {
			// An unchecked cast. The caller must put an ArrayList of CIBoardPassResp_Itinerary
			// under this key.
			m_arBoardingPassItem = (ArrayList<CIBoardPassResp_Itinerary>) bBundle.getSerializable("BoardingPass_Data");
		}
	}

	@Override
	protected void onLanguageChangeUpdateUI() {

	}

	@Override
	protected void setTextSizeAndLayoutParams(ViewScaleDef uiViewScaleDef) {
		uiViewScaleDef.selfAdjustAllView(findViewById(R.id.root));
		// The bar keeps a fixed height of 56 scaled units after the whole root view has been
		// scaled.
		m_Navigationbar.getLayoutParams().height = uiViewScaleDef.getLayoutHeight(56);
	}

	@Override
	protected void setOnParameterAndListener() {
		// The listener must be registered first, because hideBackButton and showRightClose are
		// called on the interface this call returns.
		m_onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
		m_onNavigationbarInterface.hideBackButton();
		m_onNavigationbarInterface.showRightClose();
	}

	@Override
	protected void registerFragment(FragmentManager fragmentManaget) {
		FragmentTransaction mFragmentTransaction = fragmentManaget.beginTransaction();
		// When reflection fails this is null, and the transaction is still committed with no
		// fragment added.
		Fragment mFragmentCart = uiNewFuncFragment(CIDeleteBoardingPassFragment.class);
		if(mFragmentCart != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("BoardingPass_Data", m_arBoardingPassItem);
			mFragmentCart.setArguments(bundle);

			// The tag must match the one ChangeViewByShow looks up, or onResume would add a second
			// copy.
			mFragmentTransaction.add(m_flContainer.getId(), mFragmentCart, CIDeleteBoardingPassFragment.class.getSimpleName());
		}
		// Commits synchronously, so the fragment exists under its tag before onResume queries the
		// manager.
		mFragmentTransaction.commitNowAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Fragment fraEWallet;
		// A new instance is built on every resume, but it is only used when no fragment with its
		// tag exists yet.
		fraEWallet = uiNewFuncFragment(CIDeleteBoardingPassFragment.class);
		if (fraEWallet != null) {
			ChangeViewByShow(fraEWallet);
		}
	}

	/**
	 * Uses the no-argument constructor. Returns null for a null class or an instantiation or
	 * access failure, after printing the stack trace.
	 */
	public Fragment uiNewFuncFragment(Class<?> cls) {
		if (cls != null) {
			try {
				return (Fragment) cls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected void ChangeViewByShow(Fragment newFragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = newFragment.getClass().getSimpleName();
		// Looks up by tag so that repeated resumes reuse the fragment already added.
		Fragment _mFragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (_mFragment == null) {
			transaction.add(m_flContainer.getId(), newFragment, tag);
		} else {
			// The existing fragment is shown and newFragment is discarded.
			transaction.show(_mFragment);
		}
		transaction.commitNowAllowingStateLoss();
	}
}
