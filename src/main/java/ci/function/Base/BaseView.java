package ci.function.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import ci.ui.define.ViewScaleDef;

/**
 * Base of the app's compound views. A subclass calls initial() from its constructors; it inflates
 * the subclass's layout into this view, then runs initialLayoutComponent and
 * setTextSizeAndLayoutParams.
 */
public abstract class BaseView extends RelativeLayout
{
	protected Context		m_Context	= null;
	protected LayoutInflater	m_inflater	= null;

	public BaseView(Context context)
	{
		super(context);
		m_Context = context;
	}

	public BaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Context = context;
	}

	/** Inflates the layout and runs the subclass's hooks; called from its constructors. */
	protected void initial()
	{
		m_inflater = LayoutInflater.from(getContext());
		m_inflater.inflate(getLayoutResourceId(), this, true);
		initialLayoutComponent(m_inflater);
		setTextSizeAndLayoutParams(ViewScaleDef.getInstance(getContext()));
	}

	/** The view's layout. */
	protected abstract int getLayoutResourceId();

	/** Finds the views of the inflated layout. */
	protected abstract void initialLayoutComponent(LayoutInflater inflater);

	/** Scales the views to the screen. */
	protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
	{
	}
}
