/*
 * Refuses touches at both the intercept and the touch stage, so child pages still receive their
 * own touches but the pager itself never drags. Pages change only through code, and the
 * one-argument setCurrentItem jumps without animation.
 */
package ci.ui.ElectronicPublication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能以手勢左右滑動的 ViewPager, 只以 setCurrentItem(例如 Tab) 換頁.
 */
public class CINoScrollViewViewPager extends ViewPager {

    public CINoScrollViewViewPager(Context context) {
        super(context);
    }

    public CINoScrollViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Pages switch without the swipe animation.
        super.setCurrentItem(item, false);
    }
}
