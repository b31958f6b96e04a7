/*
 * Builds the title bar from one inflated layout and sends taps on its fifteen clickable views
 * through a single onClick. That onClick compares the tapped view by identity and calls one of
 * four listener methods. The constructor finds and wires the views. uiSetParameterListener must
 * then store the parameter and listener, choose the home or back-arrow layout and set the title;
 * until it runs, taps are dropped. The optional buttons are shown and hidden through the one
 * m_Interface object it returns, which writes to the same view fields that onClick reads.
 */
package ci.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

/**
 * The title bar at the top of every screen. The screen supplies its title and bar type through
 * onNavigationbarParameter and receives the taps through onNavigationbarListener; the returned
 * onNavigationbarInterface shows or hides the optional buttons.
 * Bar type true is the home bar (side-menu button on the left), false the usual back-arrow bar.
 * Taps: back and close go to onBackClick; edit, scan, e-select and SkyTeam to onLeftMenuClick
 * (and the home bar's menu button); add, search, like, setting, VIP select and the right text to
 * onRightMenuClick; the delete (garbage) buttons to onDeleteClick.
 */
public class NavigationBar extends RelativeLayout implements View.OnClickListener
{
	/**
	 * Read once by uiSetParameterListener for the bar type, and again by every updateTitle call
	 * for the title.
	 */
	public interface onNavigationbarParameter
	{
		/** true: home bar with the side-menu button; false: bar with the back arrow. */
		Boolean GetToolbarType();

		String GetTitle();
	}

	public interface onNavigationbarListener
	{
		void onBackClick();

		void onDeleteClick();

		void onLeftMenuClick();

		void onRightMenuClick();

		void onDemoModeClick();
	}

	/** A listener for bars that also offer the about button. */
	public interface AboutBtn extends onNavigationbarListener
	{
		void onAboutClick();
	}

	/**
	 * Each method only sets visibility, selection or text on views found in the constructor, so a
	 * call takes effect at once and the calls may come in any order.
	 */
	public interface onNavigationbarInterface
	{
		void showBackButton();

		void hideBackButton();

		void showRightClose();

		void showEditButton();

		void hideEditButton();

		void showAddButton();

		void showScanButton();

		void showSearchButton();

		void showSettingButton();

		void showESelectButton();

		void showLikeButton();

		/**
		 * Sets the selected state and the liked or like text together, so the two agree after
		 * every call.
		 */
		void changeLikeBtnStatus(boolean bLike);

		void showGarbageButton();

		/**
		 * Also hides the left delete button, which has no hide call of its own.
		 */
		void hideGarbageButton();

		void showLeftDeleteButton();

		void showSkyTeamBtn();

		void showVIPSelectBtn();

		void showRightTextView(String strText);

		void setRightTextViewText(String strText);

		void hideRightTextView();

		void hideAllBtn();

		/** Start and end margins of the title, in design units. */
		void setTitleStartEndMargin(int iStart, int iEnd);
	}

	/**
	 * Scales the title text in the constructor and turns the title margins from design units into
	 * pixels.
	 */
	private ViewScaleDef				m_vScaleDef		= null;
	/**
	 * Null until uiSetParameterListener runs; updateTitle then clears the title.
	 */
	private onNavigationbarParameter	m_Parameter		= null;
	/**
	 * Null until uiSetParameterListener runs; while it is null, onClick ignores every tap.
	 */
	private onNavigationbarListener		m_Listener		= null;

	/**
	 * A plain View, since only its visibility and taps are used; it is shown only on the
	 * back-arrow bar unless m_Interface changes it.
	 */
	private View						m_imgBack		= null;
	private View						m_imgLeftMenu	= null;
	private TextView					m_tvTitle		= null;
	private TextView					m_tvEdit		= null;
	private TextView					m_tvScan		= null;
	private TextView					m_tvSearch		= null;
	private TextView					m_tvESelect		= null;
	private TextView					m_tvSkyTeam		= null;
	private TextView					m_tvAdd			= null;
	private TextView					m_tvLike		= null;
	private TextView					m_tvSetting		= null;
	private TextView					m_tvVIPSelect	= null;
	private TextView					m_tvLeftDelete	= null;
	private TextView					m_tvGarbage		= null;
	private TextView					m_tvRightText	= null;
	private TextView					m_tvClose		= null;

	public NavigationBar(Context context)
	{
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_vScaleDef = ViewScaleDef.getInstance(context);
		// Attaches the layout to this bar, so the findViewById calls below search it. Every id
		// looked up must exist there, or the listener loop throws a NullPointerException.
		LayoutInflater.from(context).inflate(R.layout.layout_base_navigation_bar, this, true);

		m_imgBack = findViewById(R.id.img_back);
		m_imgLeftMenu = findViewById(R.id.img_left_menu);
		m_tvTitle = (TextView) findViewById(R.id.tv_navigation_title);
		m_tvEdit = (TextView) findViewById(R.id.tv_nav_edit);
		m_tvScan = (TextView) findViewById(R.id.tv_nav_scan);
		m_tvSearch = (TextView) findViewById(R.id.tv_nav_search);
		m_tvESelect = (TextView) findViewById(R.id.tv_nav_eselect);
		m_tvSkyTeam = (TextView) findViewById(R.id.tv_nav_skyteam);
		m_tvAdd = (TextView) findViewById(R.id.tv_nav_add);
		m_tvLike = (TextView) findViewById(R.id.tv_nav_like);
		m_tvSetting = (TextView) findViewById(R.id.tv_nav_setting);
		m_tvVIPSelect = (TextView) findViewById(R.id.tv_nav_vip_select);
		m_tvLeftDelete = (TextView) findViewById(R.id.tv_nav_left_delete);
		m_tvGarbage = (TextView) findViewById(R.id.tv_nav_garbage);
		m_tvRightText = (TextView) findViewById(R.id.tv_nav_right_text);
		m_tvClose = (TextView) findViewById(R.id.tv_nav_close);

		// The title is not in this list and takes no taps. Every entry shares this bar as its
		// listener, and onClick tells them apart.
		View[] clickables = {m_imgBack, m_imgLeftMenu, m_tvEdit, m_tvScan, m_tvSearch, m_tvESelect, m_tvSkyTeam,
				m_tvAdd, m_tvLike, m_tvSetting, m_tvVIPSelect, m_tvLeftDelete, m_tvGarbage, m_tvRightText, m_tvClose};
		for (View v : clickables)
		{
			v.setOnClickListener(this);
		}
		m_vScaleDef.setTextSize(20, m_tvTitle);
	}

	/**
	 * Takes the screen's title, bar type and tap listener, draws the bar, and returns the
	 * interface that shows and hides its optional buttons.
	 */
	public onNavigationbarInterface uiSetParameterListener(onNavigationbarParameter parameter, onNavigationbarListener listener)
	{
		m_Parameter = parameter;
		m_Listener = listener;

		// Boolean.TRUE.equals treats a null parameter or a null Boolean as false, so both give the
		// back-arrow bar.
		boolean bHomeBar = null != parameter && Boolean.TRUE.equals(parameter.GetToolbarType());
		// After this call exactly one of the side-menu button and the back arrow is visible.
		m_imgLeftMenu.setVisibility(bHomeBar ? VISIBLE : GONE);
		m_imgBack.setVisibility(bHomeBar ? GONE : VISIBLE);
		updateTitle();
		// Every call returns the same object, so a screen may keep it.
		return m_Interface;
	}

	/** Reads the title from the parameter again, for screens whose title changes. */
	public void updateTitle()
	{
		m_tvTitle.setText(null == m_Parameter ? null : m_Parameter.GetTitle());
	}

	@Override
	public void onClick(View v)
	{
		// Taps that come before uiSetParameterListener, or after it was given a null listener, do
		// nothing.
		if (null == m_Listener)
		{
			return;
		}
		if (v == m_imgBack || v == m_tvClose)
		{
			m_Listener.onBackClick();
		}
		else if (v == m_imgLeftMenu || v == m_tvEdit || v == m_tvScan || v == m_tvESelect || v == m_tvSkyTeam)
		{
			// A screen that shows more than one of these views cannot tell from the callback which
			// one was tapped.
			m_Listener.onLeftMenuClick();
		}
		else if (v == m_tvAdd || v == m_tvSearch || v == m_tvLike || v == m_tvSetting || v == m_tvVIPSelect || v == m_tvRightText)
		{
			m_Listener.onRightMenuClick();
		}
		else if (v == m_tvLeftDelete || v == m_tvGarbage)
		{
			m_Listener.onDeleteClick();
		}
	}

	/**
	 * Created with the bar, before the constructor body runs. Its methods read the view fields
	 * only when called, and by then the constructor has filled them.
	 */
	private final onNavigationbarInterface m_Interface = new onNavigationbarInterface()
	{
		@Override
		public void showBackButton()
		{
			m_imgBack.setVisibility(VISIBLE);
		}

		@Override
		public void hideBackButton()
		{
			m_imgBack.setVisibility(GONE);
		}

		@Override
		public void showRightClose()
		{
			m_tvClose.setVisibility(VISIBLE);
		}

		@Override
		public void showEditButton()
		{
			m_tvEdit.setVisibility(VISIBLE);
		}

		@Override
		public void hideEditButton()
		{
			m_tvEdit.setVisibility(GONE);
		}

		@Override
		public void showAddButton()
		{
			m_tvAdd.setVisibility(VISIBLE);
		}

		@Override
		public void showScanButton()
		{
			m_tvScan.setVisibility(VISIBLE);
		}

		@Override
		public void showSearchButton()
		{
			m_tvSearch.setVisibility(VISIBLE);
		}

		@Override
		public void showSettingButton()
		{
			m_tvSetting.setVisibility(VISIBLE);
		}

		@Override
		public void showESelectButton()
		{
			m_tvESelect.setVisibility(VISIBLE);
		}

		@Override
		public void showLikeButton()
		{
			m_tvLike.setVisibility(VISIBLE);
		}

		@Override
		public void changeLikeBtnStatus(boolean bLike)
		{
			m_tvLike.setSelected(bLike);
			m_tvLike.setText(bLike ? R.string.base_nav_liked : R.string.base_nav_like);
		}

		@Override
		public void showGarbageButton()
		{
			m_tvGarbage.setVisibility(VISIBLE);
		}

		@Override
		public void hideGarbageButton()
		{
			m_tvGarbage.setVisibility(GONE);
			m_tvLeftDelete.setVisibility(GONE);
		}

		@Override
		public void showLeftDeleteButton()
		{
			m_tvLeftDelete.setVisibility(VISIBLE);
		}

		@Override
		public void showSkyTeamBtn()
		{
			m_tvSkyTeam.setVisibility(VISIBLE);
		}

		@Override
		public void showVIPSelectBtn()
		{
			m_tvVIPSelect.setVisibility(VISIBLE);
		}

		@Override
		public void showRightTextView(String strText)
		{
			m_tvRightText.setText(strText);
			m_tvRightText.setVisibility(VISIBLE);
		}

		@Override
		public void setRightTextViewText(String strText)
		{
			m_tvRightText.setText(strText);
		}

		@Override
		public void hideRightTextView()
		{
			m_tvRightText.setVisibility(GONE);
		}

		@Override
		public void hideAllBtn()
		{
			// The back arrow and the side-menu button are not in this list, so the bar type chosen
			// in uiSetParameterListener stays as it is.
			View[] buttons = {m_tvEdit, m_tvScan, m_tvSearch, m_tvESelect, m_tvSkyTeam, m_tvAdd, m_tvLike,
					m_tvSetting, m_tvVIPSelect, m_tvLeftDelete, m_tvGarbage, m_tvRightText, m_tvClose};
			for (View v : buttons)
			{
				v.setVisibility(GONE);
			}
		}

		@Override
		public void setTitleStartEndMargin(int iStart, int iEnd)
		{
			// Reuses the title's current layout params and replaces only the start and end
			// margins, each converted from design units by getLayoutWidth.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) m_tvTitle.getLayoutParams();
			params.setMarginStart(m_vScaleDef.getLayoutWidth(iStart));
			params.setMarginEnd(m_vScaleDef.getLayoutWidth(iEnd));
			// Setting the params back requests a new layout; editing them in place alone would
			// not.
			m_tvTitle.setLayoutParams(params);
		}
	};
}
