/*
 * Keeps the choice in m_eMode and mirrors it into the selected state of the two texts through
 * updateSelect. A tap sets the mode, then reports it together with the tapped side's text.
 */
package ci.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ci.function.Base.BaseView;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

/**
 * A choice between two answers (e.g. male/female, no/yes). Nothing may be chosen yet (NONE). A tap
 * chooses that side and tells the listener the side and its text.
 */
public class TwoItemSelectBar extends BaseView implements View.OnClickListener
{
	public enum ESelectSMode
	{
		NONE, LEFT, RIGHT
	}

	public interface onItemSelectListener
	{
		void onSelect(ESelectSMode eMode, String strText);
	}

	private TextView				m_tvLeft	= null;
	private TextView				m_tvRight	= null;
	/**
	 * Starts as NONE. Taps only give LEFT or RIGHT, so only setSelectMode can bring back NONE.
	 */
	private ESelectSMode			m_eMode		= ESelectSMode.NONE;
	private onItemSelectListener	m_Listener	= null;

	public TwoItemSelectBar(Context context)
	{
		super(context);
		initial();
	}

	public TwoItemSelectBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initial();
	}

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.layout_base_two_item_select_bar;
	}

	@Override
	protected void initialLayoutComponent(LayoutInflater inflater)
	{
		m_tvLeft = (TextView) findViewById(R.id.tv_select_left);
		m_tvRight = (TextView) findViewById(R.id.tv_select_right);
		m_tvLeft.setOnClickListener(this);
		m_tvRight.setOnClickListener(this);
		// Applies the initial NONE to the fresh views, so neither side starts selected.
		updateSelect();
	}

	@Override
	protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
	{
		viewScaleDef.setTextSize(16, m_tvLeft);
		viewScaleDef.setTextSize(16, m_tvRight);
	}

	/**
	 * Changes only the texts; the chosen side stays.
	 */
	public void setText(String strLeft, String strRight)
	{
		m_tvLeft.setText(strLeft);
		m_tvRight.setText(strRight);
	}

	public void setListener(onItemSelectListener listener)
	{
		m_Listener = listener;
	}

	public void setSelectMode(ESelectSMode eMode)
	{
		// A null mode is stored as NONE, so the switch in getSelectMode never meets null.
		m_eMode = null == eMode ? ESelectSMode.NONE : eMode;
		updateSelect();
	}

	public ESelectSMode getSelectModeParam()
	{
		return m_eMode;
	}

	/** The text of the chosen side; "" while nothing is chosen. */
	public String getSelectMode()
	{
		// Reads the chosen side's text at call time, so a later setText changes the answer.
		switch (m_eMode)
		{
			case LEFT:
				return m_tvLeft.getText().toString();
			case RIGHT:
				return m_tvRight.getText().toString();
			default:
				return "";
		}
	}

	private void updateSelect()
	{
		m_tvLeft.setSelected(ESelectSMode.LEFT == m_eMode);
		m_tvRight.setSelected(ESelectSMode.RIGHT == m_eMode);
	}

	@Override
	public void onClick(View v)
	{
		// A tap on the side already chosen sets it again and still calls the listener.
		setSelectMode(v == m_tvRight ? ESelectSMode.RIGHT : ESelectSMode.LEFT);
		if (null != m_Listener)
		{
			// Example: with texts "No" and "Yes", a tap on the right gives onSelect(RIGHT, "Yes").
			m_Listener.onSelect(m_eMode, getSelectMode());
		}
	}
}
