/*
 * A BaseActivity subclass whose hooks are all empty: no layout id, no views, no fragments and no
 * message handling. Its only content is a toolbar parameter object that gives the group boarding
 * pass title.
 */
package ci.function.BoardingPassEWallet;

import android.os.Message;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

public class CIGroupBoardingPassActivity extends BaseActivity {
	@Override
	protected int getLayoutResourceId() {
		return 0;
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

	}

	@Override
	protected void onLanguageChangeUpdateUI() {

	}

	@Override
	protected void setTextSizeAndLayoutParams(ViewScaleDef uiViewScaleDef) {

	}

	@Override
	protected void setOnParameterAndListener() {

	}

	@Override
	protected void registerFragment(FragmentManager fragmentManaget) {

	}

	/** Toolbar **/
	private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
		@Override
		public Boolean GetToolbarType() {
			return false;
		}

		// The title comes from resources, so it follows the app's current language.
		@Override
		public String GetTitle() {
			return getString(R.string.group_boardingpass_title);
		}
	};
}
