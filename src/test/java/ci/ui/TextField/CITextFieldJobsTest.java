package ci.ui.TextField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.miletra.mobile30.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import ci.ui.TextField.Base.CITextFieldFragment;

/**
 * Text fields as the sign-up, APIS and booking screens place them: input filters, format checks,
 * date limits and the drop-down menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CITextFieldJobsTest {

    private AppCompatActivity m_activity;

    private android.widget.LinearLayout m_root;

    @Before
    public void setUp() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        m_activity = c.setup().get();
        m_root = new android.widget.LinearLayout(m_activity);
        m_root.setOrientation(android.widget.LinearLayout.VERTICAL);
        m_activity.setContentView(m_root);
    }

    private <T extends Fragment> T show(T fragment) {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(m_activity);
        frame.setId(android.view.View.generateViewId());
        m_root.addView(frame);
        m_activity.getSupportFragmentManager().beginTransaction().replace(frame.getId(), fragment).commitNow();
        return fragment;
    }

    private static EditText edit(CITextFieldFragment f) {
        return (EditText) f.getView().findViewById(R.id.edit_text);
    }

    @Test
    public void filtersRefuseForbiddenCharactersAndLimitLength() {
        CITextFieldFragment phone = show(CIOnlyNumberTextFieldFragment.newInstance("*Phone"));
        edit(phone).setText("09a12-3");
        assertEquals("09123", phone.getText());

        CITextFieldFragment pnr = show(CIBookingRefTextFieldFragment.newInstance("*Booking ref"));
        edit(pnr).setText("ab12cd34");
        assertEquals("AB12CD", pnr.getText());
        assertTrue(pnr.getIsFormatCorrect());

        // A required field left empty gives "" and its starred hint for the screen's warning.
        CITextFieldFragment email = show(CIEmailTextFieldFragment.newInstance("*Email"));
        assertEquals("", email.getText());
        assertEquals("*Email", email.getHint());
    }

    @Test
    public void formatChecksMarkWrongInputAndShowTheError() {
        CITextFieldFragment email = show(CIEmailTextFieldFragment.newInstance("*Email"));
        edit(email).setText("a@b");
        assertFalse(email.getIsFormatCorrect());
        TextInputLayout til = (TextInputLayout) email.getView().findViewById(R.id.text_input_layout);
        assertNotNull(til.getError());
        edit(email).setText("a.b@mail.com");
        assertTrue(email.getIsFormatCorrect());
        assertNull(til.getError());

        CITextFieldFragment last = show(CIOnlyEnglishTextFieldFragment.newInstance("*Last", CITextFieldFragment.NameType.LASTNAME));
        edit(last).setText("W");
        assertFalse(last.getIsFormatCorrect());
        edit(last).setText("wang");
        assertTrue(last.getIsFormatCorrect());
        assertEquals("WANG", last.getText());

        CITextFieldFragment pw = show(CIPasswordTextFieldFragment.newInstance("*Password"));
        edit(pw).setText("abc123");
        assertFalse(pw.getIsFormatCorrect());
        edit(pw).setText("Abc123");
        assertTrue(pw.getIsFormatCorrect());

        CITextFieldFragment id = show(CIIdentityCardNoTextFieldFragment.newInstance("*ID"));
        edit(id).setText("A123456789");
        assertTrue(id.getIsFormatCorrect());
        edit(id).setText("A123456788");
        assertFalse(id.getIsFormatCorrect());
    }

    private static DatePickerDialog pick(CITextFieldFragment f, int year, int month, int day) {
        f.onResume();
        edit(f).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void birthdayPickerStopsAtTheAgeLimit() {
        CIDateOfBirthdayTextFieldFragment birth = show(CIDateOfBirthdayTextFieldFragment.newInstance("*Birth", -2));
        DatePickerDialog dialog = pick(birth, 1990, Calendar.MARCH, 5);
        assertEquals("1990-03-05", birth.getText());
        assertEquals("1990-03-05", birth.getFormatedDate());
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1990, Calendar.MARCH, 5);
        assertEquals((int) (c.getTimeInMillis() / 1000), birth.getIntForDate());

        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, -2);
        assertEquals(limit.get(Calendar.YEAR), yearOf(dialog.getDatePicker().getMaxDate()));
    }

    @Test
    public void expiryPickerKeepsTheDateInsideItsRange() {
        CIDateOfExpiryTextFieldFragment expiry = show(CIDateOfExpiryTextFieldFragment.newInstance("*Expiry"));
        Calendar min = Calendar.getInstance();
        min.set(2030, Calendar.JANUARY, 10);
        Calendar max = Calendar.getInstance();
        max.set(2030, Calendar.JANUARY, 20);
        expiry.setMinDay(min.getTimeInMillis());
        expiry.setMaxDay(max.getTimeInMillis());
        pick(expiry, 2030, Calendar.JANUARY, 15);
        assertEquals("2030-01-15", expiry.getFormatedDate());

        expiry.setFormatedDate("2031-12-31");
        assertEquals("2031-12-31", expiry.getFormatedDate());
    }

    private static int yearOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR);
    }

    @Test
    public void dropDownMenuShowsTheListAndTakesThePick() {
        CIDropDownMenuTextFieldFragment menu = show(CIDropDownMenuTextFieldFragment.newInstance(m_activity, R.string.confirm, android.R.array.phoneTypes));
        menu.onResume();
        edit(menu).performClick();
        PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        ListView list = (ListView) pop.getContentView().findViewById(R.id.lv_select);
        list.performItemClick(null, 1, 1);
        String[] items = m_activity.getResources().getStringArray(android.R.array.phoneTypes);
        assertEquals(1, menu.getPosition());
        assertEquals(items[1], menu.getText());
        assertFalse(pop.isShowing());

        menu.updateDropDownList(android.R.array.emailAddressTypes, 1);
        assertEquals(m_activity.getResources().getStringArray(android.R.array.emailAddressTypes)[1], menu.getText());

        menu.setLock(true);
        assertFalse(edit(menu).isEnabled());
    }
}
