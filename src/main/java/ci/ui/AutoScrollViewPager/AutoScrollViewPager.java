/*
 * Turns pages with a main-looper Handler that posts one Runnable again and again while m_bRunning
 * is true. start and stop change that flag and reset the pending post. Touches and window attach
 * or detach only move the pending post and never change the flag, so a pager that was started
 * resumes after it is attached again. Every post is preceded by removeCallbacks, or, inside run,
 * by the runnable having just left the queue, so at most one scroll is ever pending.
 */
package ci.ui.AutoScrollViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自動輪播的 ViewPager. start 後每隔 m_lInterval 毫秒往 Direction 方向換一頁, 到底時回到另一端;
 * 手指按住時暫停, 放開後重新計時.
 */
public class AutoScrollViewPager extends ViewPager {

    public enum Direction {
        /** 內容往左移, 顯示下一頁 */
        LEFT,
        /** 內容往右移, 顯示上一頁 */
        RIGHT
    }

    public static final long DEFAULT_INTERVAL = 3000;

    /**
     * The delay before the first scroll after start, touch release or attach, and between later
     * scrolls.
     */
    private long m_lInterval = DEFAULT_INTERVAL;
    private Direction m_direction = Direction.LEFT;
    private boolean m_bRunning = false;
    /**
     * Bound to the main looper so that scrollOnce, which changes the view, runs on the UI thread.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    private final Runnable m_scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Checked after the scroll so that once stop() clears the flag, the chain is not
            // posted again.
            if (m_bRunning) {
                m_handler.postDelayed(this, m_lInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(Direction direction) {
        m_direction = direction;
    }

    public void start() {
        m_bRunning = true;
        m_handler.removeCallbacks(m_scrollRunnable);
        // The first page change comes a full interval after start, not at once.
        m_handler.postDelayed(m_scrollRunnable, m_lInterval);
    }

    public void stop() {
        m_bRunning = false;
        m_handler.removeCallbacks(m_scrollRunnable);
    }

    /**
     * Moves one page in the set direction; past the last page it wraps to the first and before the
     * first to the last. With fewer than two pages nothing moves.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // Returns for a missing adapter or for zero or one page.
        if (adapter == null || adapter.getCount() <= 1) return;
        int count = adapter.getCount();
        int current = getCurrentItem();
        int next = (m_direction == Direction.LEFT) ? current + 1 : current - 1;
        // For example, with 5 pages moving LEFT from page 4, next is 5 and the pager jumps to 0
        // without animation; moving RIGHT from page 0, next is -1 and it jumps to 4. Steps inside
        // the range animate.
        if (next >= count) {
            setCurrentItem(0, false);
        } else if (next < 0) {
            setCurrentItem(count - 1, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When auto-scroll is stopped, touches schedule nothing.
        if (m_bRunning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                m_handler.removeCallbacks(m_scrollRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                m_handler.removeCallbacks(m_scrollRunnable);
                m_handler.postDelayed(m_scrollRunnable, m_lInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so that no scroll runs on a detached view; m_bRunning is kept
        // so that onAttachedToWindow can resume.
        m_handler.removeCallbacks(m_scrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (m_bRunning) {
            m_handler.removeCallbacks(m_scrollRunnable);
            m_handler.postDelayed(m_scrollRunnable, m_lInterval);
        }
    }
}
