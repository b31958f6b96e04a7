package ci.ui.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The flight status date screen's month calendar: a tap returns the tapped day, days outside the
 * selectable range are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CalViewJobsTest {

    private int[] m_picked = null;

    /** Taps the centre of the cell at row (1 = first week) and column (0 = Sunday) of a 700x700 view. */
    private static void tap(CalView view, int row, int column) {
        float x = column * 100 + 50, y = row * 100 + 50;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapReturnsTheDayAndRangeLimitsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar start = Calendar.getInstance();
        start.set(2031, Calendar.MARCH, 3);
        Calendar end = Calendar.getInstance();
        end.set(2031, Calendar.MARCH, 20);
        CalView cal = new CalView(activity, start, end);
        cal.setCalYear(2031);
        cal.setCalMonth(3);
        cal.setIsFlightStatus(true);
        cal.setCalOnClickListener(new CalView.CalOnClickListener() {
            @Override
            public void CalOnClick(CalView oneCal, int year, int month, int day) {
                m_picked = new int[]{year, month, day};
            }
        });
        cal.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        cal.layout(0, 0, 700, 700);

        // 1 March 2031 is a Saturday: the first week row holds only day 1 in the last column.
        tap(cal, 2, 3);     // second week, Wednesday = 5 March
        assertArrayEquals(new int[]{2031, 3, 5}, m_picked);

        m_picked = null;
        tap(cal, 1, 6);     // 1 March, before the range
        assertNull(m_picked);
        tap(cal, 0, 3);     // week-day header
        assertNull(m_picked);
    }
}
