package ci.ui.AutoScrollViewPager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/**
 * The home promotion pager: once started it moves a page per interval and wraps at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoScrollViewPagerJobsTest {

    private static void tick() {
        ShadowLooper.idleMainLooper(AutoScrollViewPager.DEFAULT_INTERVAL, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void startedPagerAdvancesAndWraps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoScrollViewPager pager = new AutoScrollViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setDirection(AutoScrollViewPager.Direction.LEFT);
        pager.start();

        tick();
        assertEquals(1, pager.getCurrentItem());
        tick();
        tick();
        assertEquals(0, pager.getCurrentItem());

        pager.stop();
        tick();
        assertEquals(0, pager.getCurrentItem());
    }
}
