package ci.function.Base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.CIProgressDialog;

/**
 * Base of the app's fragments. onCreateView inflates the subclass's layout; onViewCreated runs its hooks in
 * order: initialLayoutComponent, setTextSizeAndLayoutParams, setOnParameterAndListener and
 * registerFragment (with the child fragment manager). onFragmentShow and onFragmentHide follow
 * the fragment becoming visible or not, through show/hide and through resume/pause.
 */
public abstract class BaseFragment extends Fragment
{
	/** Message that ends the process. */
	public static final int		MSG_EXIT_APP		= 9999;

	private CIProgressDialog	m_progressDialog	= null;

	protected Handler			m_FragmentHandler			= new Handler(Looper.getMainLooper())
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

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(getLayoutResourceId(), container, false);
	}

	/** The hooks run once the view is set, so they may also reach it through getView(). */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initialLayoutComponent(getLayoutInflater(), view);
		setTextSizeAndLayoutParams(view, ViewScaleDef.getInstance(getActivity()));
		setOnParameterAndListener(view);
		registerFragment(getChildFragmentManager());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (!isHidden())
		{
			onFragmentShow();
		}
	}

	@Override
	public void onPause()
	{
		if (!isHidden())
		{
			onFragmentHide();
		}
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!isResumed())
		{
			return;
		}
		if (hidden)
		{
			onFragmentHide();
		}
		else
		{
			onFragmentShow();
		}
	}

	@Override
	public void onDestroy()
	{
		hideProgressDialog();
		removeOtherHandleMessage();
		m_FragmentHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** The fragment's layout. */
	protected abstract int getLayoutResourceId();

	/** Finds the views of the inflated layout. */
	protected abstract void initialLayoutComponent(LayoutInflater inflater, View view);

	/** Scales the views to the screen. */
	protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef)
	{
	}

	/** Attaches the listeners. */
	protected void setOnParameterAndListener(View view)
	{
	}

	/** Places the child fragments. */
	protected void registerFragment(FragmentManager fragmentManager)
	{
	}

	/** Handles the messages of m_FragmentHandler other than MSG_EXIT_APP; false leaves them unhandled. */
	protected boolean bOtherHandleMessage(Message msg)
	{
		return false;
	}

	/** Removes the subclass's pending messages when the fragment is destroyed. */
	protected abstract void removeOtherHandleMessage();

	/** Redraws the texts after the app language changed. */
	public abstract void onLanguageChangeUpdateUI();

	/** The fragment became visible. */
	public void onFragmentShow()
	{
	}

	/** The fragment stopped being visible. */
	public void onFragmentHide()
	{
	}

	public void showProgressDialog()
	{
		showProgressDialog(null);
	}

	public void showProgressDialog(CIProgressDialog.CIProgressDlgListener listener)
	{
		if (null == getActivity() || getActivity().isFinishing())
		{
			return;
		}
		if (null != m_progressDialog && m_progressDialog.isShowing())
		{
			return;
		}
		m_progressDialog = new CIProgressDialog(getActivity(), listener);
		m_progressDialog.show();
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

	public void showDialog(String strTitle, String strContent, String strConfirm)
	{
		showDialog(strTitle, strContent, strConfirm, null, null);
	}

	public void showDialog(String strTitle, String strContent, String strConfirm, String strCancel,
						   CIAlertDialog.OnAlertMsgDialogListener listener)
	{
		if (null == getActivity() || getActivity().isFinishing())
		{
			return;
		}
		CIAlertDialog dialog = new CIAlertDialog(getActivity(), listener);
		dialog.uiSetTitleText(strTitle);
		dialog.uiSetContentText(strContent);
		dialog.uiSetConfirmText(strConfirm);
		dialog.uiSetCancelText(strCancel);
		dialog.show();
	}

	/** Closes the soft keyboard of the fragment's views. */
	public void HidekeyBoard()
	{
		if (null == getActivity() || null == getView())
		{
			return;
		}
		View focus = getActivity().getCurrentFocus();
		View view = null == focus ? getView() : focus;
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm)
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
