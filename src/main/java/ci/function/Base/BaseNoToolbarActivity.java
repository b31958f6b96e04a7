package ci.function.Base;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import ci.ui.define.ViewScaleDef;

/**
 * Base of the full-screen pop-up screens that have no navigation bar: onCreate drops the title,
 * sets the subclass's layout, then runs initialLayoutComponent and setTextSizeAndLayoutParams.
 */
public abstract class BaseNoToolbarActivity extends AppCompatActivity
{
	protected Context	m_Context	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		m_Context = this;
		setContentView(getLayoutResourceId());
		initialLayoutComponent();
		setTextSizeAndLayoutParams(ViewScaleDef.getInstance(this));
	}

	/** The screen's layout. */
	protected abstract int getLayoutResourceId();

	/** Finds the views of the layout. */
	protected abstract void initialLayoutComponent();

	/** Scales the views to the screen. */
	protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
	{
	}
}
