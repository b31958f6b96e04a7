package ci.ui.TextField;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.miletra.mobile30.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ci.function.Signup.CINationalitySelectMenuActivity;

/**
 * The sign-up nationality field: a tap opens the nationality menu, and the picked entry becomes the
 * field's text and code before the screen's listener runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CIMenuTextFieldJobsTest {

    @Test
    public void nationalityFieldOpensTheMenuAndTakesItsAnswer() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = c.setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(android.view.View.generateViewId());
        activity.setContentView(frame);
        CINationalityTextFieldFragment field = CINationalityTextFieldFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().replace(frame.getId(), field).commitNow();
        final String[] seen = new String[1];
        field.setAfterTextChangedListener(s -> seen[0] = field.getCountryCd());
        field.onResume();

        ((EditText) field.getView().findViewById(R.id.edit_text)).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CINationalitySelectMenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(CINationalityTextFieldFragment.SIGN_UP_NATIONAL, started.getStringExtra("Activity_Mode"));

        Intent answer = new Intent().putExtra("VALUE", "Japan").putExtra("CODE", "JP");
        Shadows.shadowOf(activity).receiveResult(started, Activity.RESULT_OK, answer);
        assertEquals("Japan", field.getText());
        assertEquals("JP", field.getCountryCd());
        assertEquals("JP", seen[0]);
    }
}
