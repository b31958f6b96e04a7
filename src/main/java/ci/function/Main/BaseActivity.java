package ci.function.Main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.CINotiflyItem;
import com.miletra.mobile30.R;

import ci.function.Core.CIApplication;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.CIProgressDialog;

/**
 * Base of the app's screens. onCreate sets the subclass's layout and then runs its hooks in a
 * fixed order: initialLayoutComponent finds the views, setTextSizeAndLayoutParams scales them,
 * setOnParameterAndListener attaches the listeners, and registerFragment places the fragments.
 * It also owns the shared loading and message dialogs and a handler whose messages the subclass
 * handles in bOtherHandleMessage. When the app language changed while the screen was in the
 * background, onResume calls onLanguageChangeUpdateUI.
 */
public abstract class BaseActivity extends AppCompatActivity
{
	/** Message that ends the process. */
	public static final int		MSG_EXIT_APP		= 9999;

	protected Context			m_Context			= null;

	private CIProgressDialog	m_progressDialog	= null;
	private String				m_strLanguage		= null;

	protected Handler			m_handler			= new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_EXIT_APP:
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

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_Context = this;
		m_strLanguage = getCurrentLanguage();

		int iLayoutId = getLayoutResourceId();
		if (0 != iLayoutId)
		{
			setContentView(iLayoutId);
		}
		initialLayoutComponent();
		setTextSizeAndLayoutParams(ViewScaleDef.getInstance(this));
		setOnParameterAndListener();
		registerFragment(getSupportFragmentManager());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		String strLanguage = getCurrentLanguage();
		if (null != strLanguage && !strLanguage.equals(m_strLanguage))
		{
			m_strLanguage = strLanguage;
			onLanguageChangeUpdateUI();
		}
	}

	@Override
	protected void onDestroy()
	{
		hideProgressDialog();
		removeOtherHandleMessage();
		m_handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private String getCurrentLanguage()
	{
		if (null == CIApplication.getLanguageInfo())
		{
			return null;
		}
		return String.valueOf(CIApplication.getLanguageInfo().getLanguage_Locale());
	}

	/** The layout of the screen, or 0 for none. */
	protected abstract int getLayoutResourceId();

	/** Finds the views of the layout. */
	protected abstract void initialLayoutComponent();

	/** Scales the views to the screen. */
	protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
	{
	}

	/** Attaches the listeners. */
	protected abstract void setOnParameterAndListener();

	/** Places the fragments of the screen. */
	protected void registerFragment(FragmentManager fragmentManager)
	{
	}

	/** Handles the messages of m_handler other than MSG_EXIT_APP; false leaves them unhandled. */
	protected boolean bOtherHandleMessage(Message msg)
	{
		return false;
	}

	/** Removes the subclass's pending messages when the screen closes. */
	protected abstract void removeOtherHandleMessage();

	/** Redraws the texts after the app language changed. */
	protected abstract void onLanguageChangeUpdateUI();

	/** A screen opened from here reported a language change: this one follows it. */
	protected void onLocaleChangeUpdateView()
	{
		m_strLanguage = getCurrentLanguage();
		onLanguageChangeUpdateUI();
	}

	public void showProgressDialog()
	{
		showProgressDialog(null);
	}

	public void showProgressDialog(CIProgressDialog.CIProgressDlgListener listener)
	{
		if (isFinishing() || isDestroyed())
		{
			return;
		}
		if (null != m_progressDialog && m_progressDialog.isShowing())
		{
			return;
		}
		m_progressDialog = new CIProgressDialog(this, listener);
		m_progressDialog.show();
	}

	/** The loading dialog while it is up, else null. */
	public CIProgressDialog getProgressDialog()
	{
		return m_progressDialog;
	}

	public void hideProgressDialog()
	{
		if (null != m_progressDialog && m_progressDialog.isShowing())
		{
			m_progressDialog.dismiss();
		}
		m_progressDialog = null;
	}

	public void showDialog(String strTitle, String strContent)
	{
		showDialog(strTitle, strContent, null, null, null);
	}

	/** Tells the user that the request could not reach the network. */
	public void showNoWifiDialog()
	{
		showDialog(getString(R.string.warning), getString(R.string.no_wifi_dialog_msg));
	}

	public void showDialog(String strTitle, String strContent, String strConfirm)
	{
		showDialog(strTitle, strContent, strConfirm, null, null);
	}

	public void showDialog(String strTitle, String strContent, String strConfirm, String strCancel,
						   CIAlertDialog.OnAlertMsgDialogListener listener)
	{
		if (isFinishing() || isDestroyed())
		{
			return;
		}
		CIAlertDialog dialog = new CIAlertDialog(this, listener);
		dialog.uiSetTitleText(strTitle);
		dialog.uiSetContentText(strContent);
		dialog.uiSetConfirmText(strConfirm);
		dialog.uiSetCancelText(strCancel);
		dialog.show();
	}

	/** Called with a push message that arrives while this screen is open; screens that list messages refresh. */
	public void onReceivePushNotification(CINotiflyItem notiflyItem)
	{
	}

	/** Closes the soft keyboard of the focused view. */
	public void HidekeyBoard()
	{
		View view = getCurrentFocus();
		if (null == view)
		{
			view = getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm)
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
