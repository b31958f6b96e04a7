/*
 * Shows two tab texts from its arguments and keeps the chosen tab in m_eSelect, mirrored in the
 * arguments under ARG_INIT. updateSelect copies the choice onto the selected state of the two
 * layouts once they exist.
 */
package ci.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

/**
 * A two-tab bar placed as a fragment. Tapping a tab marks it selected and passes the tapped tab
 * (id rl_left_bg or rl_right_bg) to the listener.
 */
public class TwoItemNavigationBar extends Fragment implements View.OnClickListener
{
	public enum EInitItem
	{
		LEFT, RIGHT
	}

	public interface ItemClickListener
	{
		void onItemClick(View view);
	}

	private static final String	ARG_LEFT	= "TwoItem_Left";
	private static final String	ARG_RIGHT	= "TwoItem_Right";
	private static final String	ARG_INIT	= "TwoItem_Init";

	/**
	 * Not kept in the arguments, so a fragment the system re-creates has no listener until
	 * setListener is called again.
	 */
	private ItemClickListener	m_Listener	= null;
	private RelativeLayout		m_rlLeft	= null;
	private RelativeLayout		m_rlRight	= null;
	private EInitItem			m_eSelect	= EInitItem.LEFT;

	public static TwoItemNavigationBar newInstance(String strLeft, String strRight)
	{
		return newInstance(strLeft, strRight, EInitItem.LEFT);
	}

	public static TwoItemNavigationBar newInstance(String strLeft, String strRight, EInitItem eInit)
	{
		TwoItemNavigationBar bar = new TwoItemNavigationBar();
		Bundle args = new Bundle();
		args.putString(ARG_LEFT, strLeft);
		args.putString(ARG_RIGHT, strRight);
		args.putString(ARG_INIT, eInit.name());
		bar.setArguments(args);
		// Also set directly, so the tab is known before onCreateView reads the arguments.
		bar.m_eSelect = eInit;
		return bar;
	}

	public void setListener(ItemClickListener listener)
	{
		m_Listener = listener;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.layout_base_two_item_navigation_bar, container, false);
		m_rlLeft = (RelativeLayout) view.findViewById(R.id.rl_left_bg);
		m_rlRight = (RelativeLayout) view.findViewById(R.id.rl_right_bg);
		TextView tvLeft = (TextView) view.findViewById(R.id.tv_two_item_left);
		TextView tvRight = (TextView) view.findViewById(R.id.tv_two_item_right);

		Bundle args = getArguments();
		if (null != args)
		{
			tvLeft.setText(args.getString(ARG_LEFT));
			tvRight.setText(args.getString(ARG_RIGHT));
			// The argument is read only on a first creation; with saved state, m_eSelect keeps
			// whatever this instance holds.
			if (null == savedInstanceState && null != args.getString(ARG_INIT))
			{
				// valueOf throws for an unknown name; the only names written here come from
				// EInitItem.name().
				m_eSelect = EInitItem.valueOf(args.getString(ARG_INIT));
			}
		}
		ViewScaleDef vs = ViewScaleDef.getInstance(getActivity());
		vs.setTextSize(16, tvLeft);
		vs.setTextSize(16, tvRight);

		m_rlLeft.setOnClickListener(this);
		m_rlRight.setOnClickListener(this);
		// Applies the selection to the fresh layouts, which also covers a setSelectType call made
		// before the view existed.
		updateSelect();
		return view;
	}

	/** Selects a tab without telling the listener. */
	public void setSelectType(EInitItem eItem)
	{
		m_eSelect = eItem;
		Bundle args = getArguments();
		if (null != args)
		{
			// Keeps the argument in step, so a later onCreateView without saved state shows the
			// same tab.
			args.putString(ARG_INIT, eItem.name());
		}
		updateSelect();
	}

	private void updateSelect()
	{
		// Before onCreateView the layouts are null, so the choice is only stored here and shown
		// later.
		if (null == m_rlLeft)
		{
			return;
		}
		m_rlLeft.setSelected(EInitItem.LEFT == m_eSelect);
		m_rlRight.setSelected(EInitItem.RIGHT == m_eSelect);
	}

	@Override
	public void onClick(View v)
	{
		// Only the two layouts use this listener, so any view other than the right one counts as
		// the left.
		setSelectType(v == m_rlRight ? EInitItem.RIGHT : EInitItem.LEFT);
		if (null != m_Listener)
		{
			// Called even when the tapped tab was already selected. The listener gets the layout
			// itself and can tell the tabs apart by id.
			m_Listener.onItemClick(v);
		}
	}
}
