package ci.function.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.miletra.mobile30.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ci.function.Core.CIApplication;
import ci.function.HomePage.CIMainNoTicketFragment;
import ci.function.HomePage.CIMemberManagementFragment;
import ci.function.List.CIMyTripsListFragment;
import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;

/** The app starts from its launcher and reaches the home screen, which shows its views. */
@RunWith(RobolectricTestRunner.class)
public class CIStartToMainTest
{
	/** The home screen calls out at its start, to the stand-in and not the real host. */
	@ClassRule
	public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

	/** Also the README's start command: it saves the home screen it reaches to target/screenshots/main.png. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void launcherOpensHomeScreen() throws Exception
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

		// The side menu holds the member panel, showing the not-logged-in header.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_side_menu) instanceof CIMemberManagementFragment);
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.viewFlipper)).getDisplayedChild());

		View root = main.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File shot = new File("target/screenshots/main.png");
		shot.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(shot))
		{
			assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, os));
		}

		// The My Trips tab shows the trips menu in place of the home card.
		main.findViewById(R.id.tv_tab_my_trips).performClick();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(CIMyTripsListFragment.class.getSimpleName()).isVisible());
		assertFalse(home.isVisible());

		// Its group list's answer, which starts or stops the background location, is in before it closes.
		AppTestSupport.waitFor("the group list's answer", () -> !shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().isEmpty());
		controller.destroy();
		assertNull(((CIApplication) RuntimeEnvironment.getApplication()).CIMainActivity);
	}
}
