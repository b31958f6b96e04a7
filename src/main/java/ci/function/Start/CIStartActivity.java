package ci.function.Start;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import ci.function.Main.BaseActivity;
import ci.function.Main.CIMainActivity;
import ci.ui.define.ViewScaleDef;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import com.miletra.mobile30.R;

/**
 * The launcher: asks for the base data, shows the start screen for a moment, then opens the home
 * screen and closes.
 */
public class CIStartActivity extends BaseActivity
{
	/** How long the start screen stays, in ms. */
	public static final long	START_DELAY_TIME	= 1500;

	private static final int	MSG_OPEN_MAIN		= 1;

	private TextView			m_tvAppName			= null;

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.activity_base_start;
	}

	@Override
	protected void initialLayoutComponent()
	{
		m_tvAppName = (TextView) findViewById(R.id.tv_start_app_name);
	}

	@Override
	protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
	{
		viewScaleDef.setTextSize(28, m_tvAppName);
	}

	@Override
	protected void setOnParameterAndListener()
	{
		// Base data: the airports, by which lists such as the e-tickets name their stations.
		CIInquiryFlightStationPresenter.getInstance(null, null).InquiryFlightStationFromWS();
		m_handler.sendEmptyMessageDelayed(MSG_OPEN_MAIN, START_DELAY_TIME);
	}

	@Override
	protected boolean bOtherHandleMessage(Message msg)
	{
		if (MSG_OPEN_MAIN != msg.what)
		{
			return false;
		}
		Intent intent = new Intent(this, CIMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
		finish();
		return true;
	}

	@Override
	protected void removeOtherHandleMessage()
	{
		m_handler.removeMessages(MSG_OPEN_MAIN);
	}

	@Override
	protected void onLanguageChangeUpdateUI()
	{
	}
}
