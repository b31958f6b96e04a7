/*
 * Hosts one screen fragment, chosen by the "Menu_ViewId" intent extra, under a navigation bar
 * titled from "Activity_title", and passes that menu id to the fragment as the "menu_type"
 * argument. initialLayoutComponent binds the views that the later hooks use, and the navigation
 * bar handle that closeGarbageBtn needs exists only after setOnParameterAndListener.
 * registerFragment adds a hidden instance tagged with its simple class name, and onResume and
 * refreshFragment show it through ChangeViewByShow. Menu ids are resolved against only three menu
 * lists here.
 */
package ci.function.List;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Core.SLog;
import ci.function.Main.BaseActivity;
import ci.function.Main.item.SideMenuItem;
import ci.ui.define.ViewIdDef;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

import com.miletra.mobile30.R;

public class CIContainerForClassificationActivity extends BaseActivity {

	private NavigationBar m_Navigationbar = null;
	private FrameLayout m_flContainer = null;

	/**
	 * Title from the intent; compared with the my-trips string to decide the garbage button and
	 * delete forwarding, and null when the extra is absent.
	 */
	private String m_strViewName = "";
	/**
	 * Menu id kept from registerFragment so onResume and refreshFragment can resolve the same item
	 * again.
	 */
	private int m_iViewType = 0;

	public interface onMyTripBarDeleteClick {
		void onClickDelete();
	}

	/**
	 * Null until setOnParameterAndListener runs, so closeGarbageBtn must not be called before
	 * then.
	 */
	private NavigationBar.onNavigationbarInterface m_onNavigationbarInterface = null;
	private onMyTripBarDeleteClick m_tripDeleteListener = null;

	@Override
	protected void initialLayoutComponent() {
		m_strViewName = getIntent().getStringExtra("Activity_title");
		m_Navigationbar = findViewById(R.id.toolbar);
		m_flContainer = findViewById(R.id.container);
	}

	@Override
	protected void setTextSizeAndLayoutParams(ViewScaleDef viewdef) {
		viewdef.selfAdjustAllView(findViewById(R.id.root));

		m_Navigationbar.getLayoutParams().height = viewdef.getLayoutHeight(56.0);
	}

	@Override
	protected void setOnParameterAndListener() {
		//接收Navigationbar All 指令
		m_onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

		// Only the my-trips title starts with the garbage button visible; a null title compares
		// unequal.
		if(TextUtils.equals(m_strViewName, getString(R.string.menu_title_my_trips))){
			m_onNavigationbarInterface.showGarbageButton();
		}
	}

	@Override
	protected void registerFragment(FragmentManager fragmentManager) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// A missing extra gives 0, which resolves only if a searched menu item has iId 0.
		int type = getIntent().getIntExtra("Menu_ViewId", 0);
		m_iViewType = type;

		SideMenuItem menuItemInfo = findFragment(type);
		if(menuItemInfo != null){
			Fragment fragment = uiNewFuncFragment(menuItemInfo._class);
			if (fragment != null) {
				Bundle bundle = new Bundle();
				// Only this registered instance carries "menu_type"; the instances built later in
				// onResume and refreshFragment have no arguments.
				bundle.putInt("menu_type", menuItemInfo.iId);
				fragment.setArguments(bundle);

				String tag = menuItemInfo._class.getSimpleName();
				// Added hidden under the simple class name, the same tag that ChangeViewByShow
				// looks up to show it.
				fragmentTransaction.add(m_flContainer.getId(), fragment, tag).hide(fragment);
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onLanguageChangeUpdateUI() {
		// Result 101 signals a language change to the caller; onActivityResult handles request 100
		// with result 101 for child screens.
		setResult(101);
		finish();
	}

	/**
	 * true hides the button, false shows it.
	 */
	public void closeGarbageBtn(boolean isHide) {
		if (isHide) {
			m_onNavigationbarInterface.hideGarbageButton();
		} else {
			m_onNavigationbarInterface.showGarbageButton();
		}
	}

	/**
	 * 建立Menu以外Fragment中之動態Fragment物件工廠函數
	 *
	 * @param cfragment 須實體化的Fragment Class類別
	 * @return Fragment object 回傳建立的Fragment物件<br>
	 * */
	public Fragment uiNewFuncFragment(Class<?> cfragment) {
		Fragment fragment = null;
		if (null != cfragment) {
			try {
				// Needs an accessible no-argument constructor; a failure is printed and yields
				// null, so nothing gets added.
				fragment = (Fragment) cfragment.newInstance();
			} catch (java.lang.InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return fragment;
	}

	/**
	 * 語系變更後更新畫面. <br>
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == 101) {
			SLog.d("CAL", "[CAL][onActivityResult][Language Change]");

			onLocaleChangeUpdateView();
		}

		SLog.d("CAL", "[CAL][onActivityResult]");

		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 使唯一之Fragment保持hide 或 show(Activity內只有一個Fragment進行動態取代, 而所有其他Fragment永遠為hide狀態).
	 *
	 * @param fragment 須進行show之Fragment
	 * */
	protected void ChangeViewByShow(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		String tag = fragment.getClass().getSimpleName();
		// If the registered instance exists it is shown and the argument is discarded; otherwise
		// the argument, which has no "menu_type", is added.
		Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(tag);

		if (null == targetFragment) {
			fragmentTransaction.add(m_flContainer.getId(), fragment, tag);
		} else {
			fragmentTransaction.show(targetFragment);
		}

		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new instance is built on each resume but is used only when no fragment with its tag
		// exists.
		SideMenuItem menuItemInfo = findFragment(m_iViewType);
		if(menuItemInfo != null){
			Fragment fragment = uiNewFuncFragment(menuItemInfo._class);
			if (fragment != null) {
				ChangeViewByShow(fragment);
			}
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_container;

	}
	@Override
	protected void removeOtherHandleMessage() {

	}

	@Override
	protected boolean bOtherHandleMessage(Message msg) {
		return false;
	}

	/**
	 * Checks more services, then my trips, then member lists, returning the first item whose iId
	 * equals type, or null when none matches.
	 */
	public SideMenuItem findFragment(int type){
		// find fragment
		for(SideMenuItem menuItemInfo: ViewIdDef.getInstance(this).getMoreServicesList()){
			if(menuItemInfo.iId == type){
				return menuItemInfo;
			}
		}
		for(SideMenuItem menuItemInfo: ViewIdDef.getInstance(this).getMyTripList()){
			if(menuItemInfo.iId == type){
				return menuItemInfo;
			}
		}
		for(SideMenuItem menuItemInfo: ViewIdDef.getInstance(this).getMemberList()){
			if(menuItemInfo.iId == type){
				return menuItemInfo;
			}
		}
		return null;
	}

	public void refreshFragment(){
		SideMenuItem menuItemInfo = findFragment(m_iViewType);
		if(menuItemInfo != null){
			Fragment fragment = uiNewFuncFragment(menuItemInfo._class);
			if (fragment != null) {
				ChangeViewByShow(fragment);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so that the exit uses these animations instead of the default.
		overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	public void setMyTripDeleteListenr(onMyTripBarDeleteClick tripDeleteListener) {
		this.m_tripDeleteListener = tripDeleteListener;
	}

	//Navigationbar UI相關地方
	private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

		@Override
		public String GetTitle() {
			return m_strViewName;
		}

		@Override
		public Boolean GetToolbarType() {
			return false;
		}
	};

	private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

		@Override
		public void onBackClick() {
			onBackPressed();
		}

		@Override
		public void onRightMenuClick() {
		}

		@Override
		public void onLeftMenuClick() {
		}

		@Override
		public void onDemoModeClick() {
		}

		@Override
		public void onDeleteClick() {
			// Delete taps are forwarded only when a listener is set and the title is my trips.
			if(!(m_tripDeleteListener == null)){
				if (TextUtils.equals(m_strViewName, getString(R.string.menu_title_my_trips))) {
					m_tripDeleteListener.onClickDelete();
				}
			}
		}
	};

}
