/*
 * A message dialog whose texts, colors and content gravity may be set before or after it is shown.
 * Each setter stores its value and calls updateViews. updateViews does nothing until onCreate has
 * found the views, and from then on it applies every stored value at once.
 */
package ci.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

/**
 * The app's message dialog: an optional title, the content text and a confirm button, plus a
 * cancel button shown only when a cancel text is set. Either button closes the dialog and then
 * tells the listener which one was pressed.
 */
public class CIAlertDialog extends Dialog implements View.OnClickListener
{
	public interface OnAlertMsgDialogListener
	{
		void onAlertMsgDialog_Confirm();

		/**
		 * The double g is part of the method name, and implementers must match it.
		 */
		void onAlertMsgDialogg_Cancel();
	}

	private ViewScaleDef				m_vScaleDef			= null;
	private OnAlertMsgDialogListener	m_Listener			= null;

	private TextView					m_tvTitle			= null;
	private TextView					m_tvContent			= null;
	private Button						m_btnConfirm		= null;
	private Button						m_btnCancel			= null;

	private String						m_strTitle			= null;
	private String						m_strContent		= null;
	private String						m_strConfirm		= null;
	private String						m_strCancel			= null;
	private Integer						m_iConfirmColor		= null;
	private Integer						m_iCancelColor		= null;
	private Integer						m_iContentGravity	= null;

	public CIAlertDialog(Context context, OnAlertMsgDialogListener listener)
	{
		super(context, R.style.alertdialog);
		m_Listener = listener;
		m_vScaleDef = ViewScaleDef.getInstance(context);
		// The back key and outside touches do not close the dialog, so it ends only through one of
		// its buttons.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_alert_dialog);

		m_tvTitle = (TextView) findViewById(R.id.tv_alert_title);
		m_tvContent = (TextView) findViewById(R.id.tv_alert_content);
		m_btnConfirm = (Button) findViewById(R.id.btn_alert_confirm);
		m_btnCancel = (Button) findViewById(R.id.btn_alert_cancel);

		// 300 width units scale by the width ratio, for example to 900 px on a 1080 px wide
		// screen; -2 stays WRAP_CONTENT.
		m_vScaleDef.setViewSize(findViewById(R.id.ll_alert_root), 300, -2);
		m_vScaleDef.setPadding(findViewById(R.id.ll_alert_root), 20, 20, 20, 10);
		m_vScaleDef.setTextSize(18, m_tvTitle);
		m_vScaleDef.setTextSize(16, m_tvContent);
		m_vScaleDef.setTextSize(16, m_btnConfirm);
		m_vScaleDef.setTextSize(16, m_btnCancel);
		// A width of 0 scales to 0, which keeps the layout's width share. 40 height units scale by
		// the height ratio.
		m_vScaleDef.setViewSize(m_btnConfirm, 0, 40);
		m_vScaleDef.setViewSize(m_btnCancel, 0, 40);

		m_btnConfirm.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);
		// Applies any values that setters stored before the dialog was shown.
		updateViews();
	}

	private void updateViews()
	{
		// The views exist only after onCreate; earlier calls simply keep their values for it.
		if (null == m_tvTitle)
		{
			return;
		}
		m_tvTitle.setText(m_strTitle);
		m_tvTitle.setVisibility(TextUtils.isEmpty(m_strTitle) ? View.GONE : View.VISIBLE);
		m_tvContent.setText(m_strContent);
		m_tvContent.setVisibility(TextUtils.isEmpty(m_strContent) ? View.GONE : View.VISIBLE);
		if (null != m_iContentGravity)
		{
			m_tvContent.setGravity(m_iContentGravity);
		}
		// An empty confirm text falls back to the confirm string resource.
		m_btnConfirm.setText(TextUtils.isEmpty(m_strConfirm) ? getContext().getString(R.string.confirm) : m_strConfirm);
		m_btnCancel.setText(m_strCancel);
		// An empty cancel text hides the cancel button, which leaves a one-button dialog.
		m_btnCancel.setVisibility(TextUtils.isEmpty(m_strCancel) ? View.GONE : View.VISIBLE);
		// Colors and gravity are applied only once they are set; otherwise the layout's own values
		// stay.
		if (null != m_iConfirmColor)
		{
			m_btnConfirm.setTextColor(m_iConfirmColor);
		}
		if (null != m_iCancelColor)
		{
			m_btnCancel.setTextColor(m_iCancelColor);
		}
	}

	public void uiSetTitleText(String strTitle)
	{
		m_strTitle = strTitle;
		updateViews();
	}

	public void uiSetContentText(String strContent)
	{
		m_strContent = strContent;
		updateViews();
	}

	public void uiSetConfirmText(String strConfirm)
	{
		m_strConfirm = strConfirm;
		updateViews();
	}

	public void uiSetCancelText(String strCancel)
	{
		m_strCancel = strCancel;
		updateViews();
	}

	public void uiSetConfirmTextColor(int iColor)
	{
		m_iConfirmColor = iColor;
		updateViews();
	}

	public void uiSetCancelTextColor(int iColor)
	{
		m_iCancelColor = iColor;
		updateViews();
	}

	public void uiSetContentGravity(int iGravity)
	{
		m_iContentGravity = iGravity;
		updateViews();
	}

	@Override
	public void onClick(View v)
	{
		// The dialog closes before the listener runs; when there is no listener, a click only
		// closes it.
		dismiss();
		if (null == m_Listener)
		{
			return;
		}
		if (v == m_btnConfirm)
		{
			m_Listener.onAlertMsgDialog_Confirm();
		}
		else if (v == m_btnCancel)
		{
			m_Listener.onAlertMsgDialogg_Cancel();
		}
	}
}
