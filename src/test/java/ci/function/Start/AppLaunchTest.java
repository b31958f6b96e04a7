package ci.function.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import ci.function.Main.CIMainActivity;

/** The app's start: the launcher leads to the home screen, which is drawn and saved as a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunchTest {

	@Test
	public void launcherOpensMainScreen() throws Exception {
		Activity start = Robolectric.buildActivity(CIStartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CIStartActivity.START_DELAY_TIME + 100));

		Intent next = shadowOf(start).getNextStartedActivity();
		assertNotNull("the launcher opens a screen", next);
		assertEquals(CIMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		Activity main = Robolectric.buildActivity(CIMainActivity.class, next).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = main.getWindow().getDecorView();
		assertTrue(root.getWidth() > 0 && root.getHeight() > 0);

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screenshots/main.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
		}
	}
}
