package ci.function.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miletra.mobile30.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ci.function.Core.CIApplication;
import ci.function.HomePage.CIMainNoTicketFragment;
import ci.function.Main.CIMainActivity;

/** The app starts from its launcher and reaches the home screen, which shows its views. */
@RunWith(RobolectricTestRunner.class)
public class CIStartToMainTest
{
	@Test
	public void launcherOpensHomeScreen()
	{
		CIStartActivity start = Robolectric.buildActivity(CIStartActivity.class).setup().get();
		assertEquals(start.getString(R.string.app_name), ((TextView) start.findViewById(R.id.tv_start_app_name)).getText().toString());
		// Nothing opens before the start screen's delay has passed.
		assertNull(shadowOf(start).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CIStartActivity.START_DELAY_TIME));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(CIMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		ActivityController<CIMainActivity> controller = Robolectric.buildActivity(CIMainActivity.class, next).setup();
		CIMainActivity main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(main, ((CIApplication) RuntimeEnvironment.getApplication()).CIMainActivity);

		assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
		assertEquals(main.getString(R.string.app_name),
				((TextView) main.findViewById(R.id.tv_navigation_title)).getText().toString());
		// The home bar shows the side-menu button, not the back arrow.
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_left_menu).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.img_back).getVisibility());
		// Without a stored trip the home tab shows the no-ticket card.
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeCard");
		assertTrue(home instanceof CIMainNoTicketFragment);
		assertTrue(home.isVisible());
		assertTrue(main.findViewById(R.id.tv_tab_home).isSelected());

		controller.destroy();
		assertNull(((CIApplication) RuntimeEnvironment.getApplication()).CIMainActivity);
	}
}
