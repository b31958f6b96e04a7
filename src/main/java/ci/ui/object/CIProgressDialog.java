package ci.ui.object;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

/**
 * The modal loading dialog shown while a request runs: a turning spinner and a loading label.
 * Touches outside do not close it; the back key only goes to the optional listener, which decides
 * whether to cancel the work behind it.
 */
public class CIProgressDialog extends Dialog
{
	public interface CIProgressDlgListener
	{
		void onBackPressed();
	}

	private ViewScaleDef			m_vScaleDef		= null;
	private CIProgressDlgListener	m_Listener		= null;
	private ImageView				m_imgLoading	= null;
	private ObjectAnimator			m_rotation		= null;

	public CIProgressDialog(Context context, CIProgressDlgListener listener)
	{
		super(context, R.style.CIProgressDialog);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		m_vScaleDef = ViewScaleDef.getInstance(context);
		m_Listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_progress_dialog);

		m_imgLoading = (ImageView) findViewById(R.id.img_progress_loading);
		m_vScaleDef.selfAdjustSameScaleView(m_imgLoading, 60.0, 60.0);
		m_vScaleDef.setTextSize(16, (TextView) findViewById(R.id.tv_progress_loading));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// One full turn every 1600 ms, linear, until the dialog closes.
		m_rotation = ObjectAnimator.ofFloat(m_imgLoading, "rotation", 0, 360);
		m_rotation.setInterpolator(null);
		m_rotation.setDuration(1600);
		m_rotation.setRepeatCount(ObjectAnimator.INFINITE);
		m_rotation.start();
	}

	@Override
	protected void onStop()
	{
		if (null != m_rotation)
		{
			m_rotation.cancel();
			m_rotation = null;
		}
		super.onStop();
	}

	@Override
	public void onBackPressed()
	{
		if (null != m_Listener)
		{
			m_Listener.onBackPressed();
		}
	}
}
