package ci.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The title bar shows what the screen asks for and routes each button to its callback. */
@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest
{
	@Test
	public void buttonsReachTheirCallbacks()
	{
		final List<String> calls = new ArrayList<>();
		final String[] title = {"First"};
		NavigationBar bar = new NavigationBar(RuntimeEnvironment.getApplication());
		NavigationBar.onNavigationbarInterface face = bar.uiSetParameterListener(new NavigationBar.onNavigationbarParameter()
		{
			@Override
			public Boolean GetToolbarType()
			{
				return false;
			}

			@Override
			public String GetTitle()
			{
				return title[0];
			}
		}, new NavigationBar.onNavigationbarListener()
		{
			@Override public void onBackClick() { calls.add("back"); }
			@Override public void onDeleteClick() { calls.add("delete"); }
			@Override public void onLeftMenuClick() { calls.add("left"); }
			@Override public void onRightMenuClick() { calls.add("right"); }
			@Override public void onDemoModeClick() { calls.add("demo"); }
		});
		TextView tvTitle = bar.findViewById(R.id.tv_navigation_title);
		assertEquals("First", tvTitle.getText().toString());
		title[0] = "Second";
		bar.updateTitle();
		assertEquals("Second", tvTitle.getText().toString());

		assertEquals(View.GONE, bar.findViewById(R.id.tv_nav_edit).getVisibility());
		face.showEditButton();
		face.showLikeButton();
		face.showGarbageButton();
		face.showRightTextView("Select all");
		bar.findViewById(R.id.img_back).performClick();
		bar.findViewById(R.id.tv_nav_edit).performClick();
		bar.findViewById(R.id.tv_nav_like).performClick();
		bar.findViewById(R.id.tv_nav_garbage).performClick();
		bar.findViewById(R.id.tv_nav_right_text).performClick();
		assertEquals("[back, left, right, delete, right]", calls.toString());

		face.hideAllBtn();
		assertEquals(View.GONE, bar.findViewById(R.id.tv_nav_edit).getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.tv_nav_right_text).getVisibility());
		assertEquals(View.VISIBLE, bar.findViewById(R.id.img_back).getVisibility());
	}
}
