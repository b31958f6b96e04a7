package ci.ui.define;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Turns design units into screen pixels. The screens are designed on a 360 x 640 unit canvas:
 * widths scale with the screen width, heights with the screen height, and square items and text
 * with the smaller of the two ratios, so they keep their shape on any aspect ratio.
 * Negative sizes (-1 MATCH_PARENT, -2 WRAP_CONTENT) are layout constants and pass through unscaled.
 */
public class ViewScaleDef
{
	/** Width of the design canvas in units. */
	public static final double	DEF_DESIGN_WIDTH	= 360.0;
	/** Height of the design canvas in units. */
	public static final double	DEF_DESIGN_HEIGHT	= 640.0;

	private static ViewScaleDef	s_instance			= null;

	private DisplayMetrics		m_displayMetrics	= null;
	private double				m_dWidthRatio		= 1.0;
	private double				m_dHeightRatio		= 1.0;
	private double				m_dMinRatio			= 1.0;

	private ViewScaleDef(Context context)
	{
		updateDisplayMetrics(context);
	}

	public static ViewScaleDef getInstance(Context context)
	{
		if (null == s_instance)
		{
			s_instance = new ViewScaleDef(context);
		}
		else if (null != context)
		{
			//畫面轉向或視窗大小改變時, 以目前的螢幕尺寸重算比例
			s_instance.updateDisplayMetrics(context);
		}
		return s_instance;
	}

	private void updateDisplayMetrics(Context context)
	{
		if (null == context)
		{
			return;
		}
		m_displayMetrics = context.getResources().getDisplayMetrics();
		int iWidth = Math.min(m_displayMetrics.widthPixels, m_displayMetrics.heightPixels);
		int iHeight = Math.max(m_displayMetrics.widthPixels, m_displayMetrics.heightPixels);
		m_dWidthRatio = iWidth / DEF_DESIGN_WIDTH;
		m_dHeightRatio = iHeight / DEF_DESIGN_HEIGHT;
		m_dMinRatio = Math.min(m_dWidthRatio, m_dHeightRatio);
	}

	public DisplayMetrics getDisplayMetrics()
	{
		return m_displayMetrics;
	}

	/** Design width units to pixels. */
	public int getLayoutWidth(double dWidth)
	{
		return (int) Math.round(dWidth * m_dWidthRatio);
	}

	/** Design height units to pixels. */
	public int getLayoutHeight(double dHeight)
	{
		return (int) Math.round(dHeight * m_dHeightRatio);
	}

	/** Design units to pixels with the smaller ratio, for sizes that must keep their shape. */
	public int getLayoutMinUnit(double dValue)
	{
		return (int) Math.round(dValue * m_dMinRatio);
	}

	/** Design text size to a pixel text size. */
	public int getTextSize(double dSize)
	{
		return getLayoutMinUnit(dSize);
	}

	public void setTextSize(double dSize, TextView textView)
	{
		if (null == textView)
		{
			return;
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (dSize * m_dMinRatio));
	}

	private int scaleWidthParam(double dWidth)
	{
		return dWidth < 0 ? (int) dWidth : getLayoutWidth(dWidth);
	}

	private int scaleHeightParam(double dHeight)
	{
		return dHeight < 0 ? (int) dHeight : getLayoutHeight(dHeight);
	}

	/** Width by the width ratio and height by the height ratio. */
	public void setViewSize(View view, double dWidth, double dHeight)
	{
		if (null == view)
		{
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (null == params)
		{
			params = new ViewGroup.LayoutParams(scaleWidthParam(dWidth), scaleHeightParam(dHeight));
		}
		else
		{
			params.width = scaleWidthParam(dWidth);
			params.height = scaleHeightParam(dHeight);
		}
		view.setLayoutParams(params);
	}

	/** Both sides by the smaller ratio, so a square stays square. */
	public void selfAdjustSameScaleView(View view, double dWidth, double dHeight)
	{
		if (null == view)
		{
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int iWidth = dWidth < 0 ? (int) dWidth : getLayoutMinUnit(dWidth);
		int iHeight = dHeight < 0 ? (int) dHeight : getLayoutMinUnit(dHeight);
		if (null == params)
		{
			params = new ViewGroup.LayoutParams(iWidth, iHeight);
		}
		else
		{
			params.width = iWidth;
			params.height = iHeight;
		}
		view.setLayoutParams(params);
	}

	/** Left/right margins by the width ratio, top/bottom by the height ratio. */
	public void setMargins(View view, double dLeft, double dTop, double dRight, double dBottom)
	{
		if (null == view || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
		{
			return;
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(getLayoutWidth(dLeft), getLayoutHeight(dTop), getLayoutWidth(dRight), getLayoutHeight(dBottom));
		view.setLayoutParams(params);
	}

	/** Left/right padding by the width ratio, top/bottom by the height ratio. */
	public void setPadding(View view, double dLeft, double dTop, double dRight, double dBottom)
	{
		if (null == view)
		{
			return;
		}
		view.setPadding(getLayoutWidth(dLeft), getLayoutHeight(dTop), getLayoutWidth(dRight), getLayoutHeight(dBottom));
	}

	/**
	 * Scales a view and all its children as laid out in XML, where sizes are given in dp: each
	 * fixed size, margin, padding and text size is taken back to design units and scaled with the
	 * smaller ratio. MATCH_PARENT, WRAP_CONTENT and 0 (weighted) sizes stay as they are.
	 */
	public void selfAdjustAllView(View view)
	{
		if (null == view || null == m_displayMetrics)
		{
			return;
		}
		double dFactor = m_dMinRatio / m_displayMetrics.density;

		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (null != params)
		{
			if (params.width > 0)
			{
				params.width = Math.max(1, (int) Math.round(params.width * dFactor));
			}
			if (params.height > 0)
			{
				params.height = Math.max(1, (int) Math.round(params.height * dFactor));
			}
			if (params instanceof ViewGroup.MarginLayoutParams)
			{
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
				mp.setMargins((int) Math.round(mp.leftMargin * dFactor), (int) Math.round(mp.topMargin * dFactor),
						(int) Math.round(mp.rightMargin * dFactor), (int) Math.round(mp.bottomMargin * dFactor));
			}
			view.setLayoutParams(params);
		}
		view.setPadding((int) Math.round(view.getPaddingLeft() * dFactor), (int) Math.round(view.getPaddingTop() * dFactor),
				(int) Math.round(view.getPaddingRight() * dFactor), (int) Math.round(view.getPaddingBottom() * dFactor));

		if (view instanceof TextView)
		{
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tv.getTextSize() * dFactor));
		}

		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				selfAdjustAllView(group.getChildAt(i));
			}
		}
	}
}
