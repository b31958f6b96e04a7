package ci.function.Core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ci.ui.define.ViewScaleDef;

/** Design units (360 x 640 canvas) become screen pixels. */
@RunWith(RobolectricTestRunner.class)
public class ViewScaleDefTest
{
	@Test
	@Config(qualifiers = "w400dp-h800dp-xhdpi")
	public void scalesWidthHeightAndSquaresByTheirOwnRatios()
	{
		// 800 x 1600 px: width ratio 800/360, height ratio 1600/640 = 2.5; the smaller is the width's.
		Context context = RuntimeEnvironment.getApplication();
		ViewScaleDef vs = ViewScaleDef.getInstance(context);
		assertEquals(800, vs.getLayoutWidth(360));
		assertEquals(1600, vs.getLayoutHeight(640));
		assertEquals(Math.round(24 * 800 / 360.0), vs.getLayoutMinUnit(24));

		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		// Negative sizes are MATCH_PARENT / WRAP_CONTENT and pass through unscaled.
		vs.setViewSize(tv, -1, 40);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, tv.getLayoutParams().width);
		assertEquals(100, tv.getLayoutParams().height);
		vs.setMargins(tv, 18, 64, 0, 0);
		assertEquals(40, ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).leftMargin);
		assertEquals(160, ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).topMargin);
		vs.setTextSize(18, tv);
		assertEquals(40f, tv.getTextSize(), 0.01f);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void selfAdjustAllViewScalesDpLayoutsToTheScreen()
	{
		Context context = RuntimeEnvironment.getApplication();
		ViewScaleDef vs = ViewScaleDef.getInstance(context);
		LinearLayout root = new LinearLayout(context);
		TextView child = new TextView(context);
		// A 100 x 50 dp child with 8 dp padding and 16 sp text, on a screen of exactly 360 x 640 dp.
		child.setLayoutParams(new LinearLayout.LayoutParams(200, 100));
		child.setPadding(16, 16, 16, 16);
		child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		root.addView(child);
		root.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

		vs.selfAdjustAllView(root);
		// Design units equal dp here, so the sizes stay as laid out; wrap/match stay untouched.
		assertEquals(200, child.getLayoutParams().width);
		assertEquals(100, child.getLayoutParams().height);
		assertEquals(16, child.getPaddingLeft());
		assertEquals(32f, child.getTextSize(), 0.01f);
		assertEquals(-1, root.getLayoutParams().width);
		assertEquals(-2, root.getLayoutParams().height);
	}
}
