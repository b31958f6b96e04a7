/*
 * A WebView that reports vertical scroll milestones to an optional public listener and delegates
 * overscroll handling to an OverScrollHelper created by every constructor. On each scroll change
 * it informs the helper and signals a plain scroll only when content height matches the previous
 * call and the view is not at the top. It signals the top at offset zero and tracks a bottom flag
 * whose entry and exit callbacks fire only on transitions. canScrollHor lets CustomViewPager
 * decide whether a horizontal drag belongs to the page content.
 */
package com.tornemex.adr.view.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    private OverScrollHelper overScrollHelper;

    public interface CustomWebViewScrollListener {
        public void didScroll ();
        public void onWebViewTopReached();
        public void onWebViewBottomReached();
        public void onWebViewLeftBottom();
    }

    public CustomWebViewScrollListener scrollListener;
    private boolean bottomReached = false;

    public CustomWebView(Context context) {
        super(context);
        initOverScroll ();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverScroll ();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOverScroll ();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOverScroll ();
    }

    public boolean canScrollHor(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // A zero range means the content is exactly as wide as the view, so it cannot scroll in
        // either direction.
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            // The last pixel counts as the end: with a range of 100, an offset of 99 already
            // reports that the content cannot scroll right.
            return offset < range - 1;
        }
    }

    public OverScrollHelper getOverScroll() {
        return overScrollHelper;
    }

    /**
     * Content height from the previous scroll change; when the height differs, didScroll is
     * skipped for that call and the new height is stored instead.
     */
    private int lastScrollRange;

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        overScrollHelper.onScrollChanged();
        int h = getMeasuredHeight();
        int r = computeVerticalScrollRange();
        if (r == lastScrollRange && t != 0) {
            if (scrollListener != null) scrollListener.didScroll();
        } else lastScrollRange = r;
        if (t == 0) {
            if (scrollListener != null) scrollListener.onWebViewTopReached();
        }
        // Hysteresis: the flag sets once the view's bottom reaches the content end and clears only
        // when it is more than 15 pixels above it. With height 800 and range 2000, it sets at t =
        // 1200 and clears only below t = 1185.
        if (h + t >= r) setBottomReached(true);
        else if (h + t < r - 15) setBottomReached(false);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        overScrollHelper.onSizeChanged(w, h, ow, oh);
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch consumed by the overscroll helper never reaches the WebView's own handling.
        if (overScrollHelper.onTouchEvent(ev)) return true;
        return super.onTouchEvent(ev);
    }

    private void initOverScroll() {
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        overScrollHelper = new OverScrollHelper(this);
        // Gives the helper the computed vertical scroll offset of the web content as its scroll
        // position.
        overScrollHelper.setOnOverScrollMeasure(new OverScrollMeasure() {
            @Override
            public int getScrollY() {
                return computeVerticalScrollOffset();
            }
        });
    }

    private void setBottomReached(boolean flag) {
        // Listener callbacks fire only when the state changes; repeated calls with the same value
        // leave the flag unchanged and notify nothing.
        if (bottomReached == false && flag == true) {
            this.bottomReached = true;
            if (scrollListener != null) scrollListener.onWebViewBottomReached();
        } else if (bottomReached == true && flag == false) {
            this.bottomReached = false;
            if (scrollListener != null) scrollListener.onWebViewLeftBottom();
        } else
            bottomReached = flag;
    }

}
