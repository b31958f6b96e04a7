package com.tornemex.adr.view.article;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Follows the touches of a scrolling view and reports to an OverScrollListener a drag pulled past
 * the top of its content (start, distance, release) and every plain scroll.
 */
public class OverScrollHelper {

    private final ViewGroup view;
    private final int touchSlop;
    private OverScrollListener overScrollListener;
    private OverScrollMeasure overScrollMeasure;
    private float downX, downY;
    private boolean overScrolling = false;

    public OverScrollHelper(ViewGroup view) {
        this.view = view;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public void setOnOverScrollListener(OverScrollListener listener) {
        this.overScrollListener = listener;
    }

    public void setOnOverScrollMeasure(OverScrollMeasure measure) {
        this.overScrollMeasure = measure;
    }

    public void onScrollChanged() {
        if (overScrollListener != null) {
            overScrollListener.onScroll(view, view.getScrollX(), view.getScrollY());
        }
    }

    /**
     * A size change ends a drag in progress, as its distances no longer apply.
     */
    public void onSizeChanged(int w, int h, int ow, int oh) {
        if (overScrolling) {
            cancel();
        }
    }

    /**
     * @return true while a pull past the top is followed, so the view does not scroll with it
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                overScrolling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (ev.getY() - downY);
                if (!overScrolling) {
                    // Starts only when the content is at its top and the finger goes down.
                    if (dy > touchSlop && getScrollY() <= 0 && overScrollListener != null) {
                        overScrolling = true;
                        downY = ev.getY();
                        overScrollListener.onOverScrollStart(view);
                    }
                    return overScrolling;
                }
                if (dy < 0) {
                    cancel();
                    return false;
                }
                if (overScrollListener != null) {
                    overScrollListener.onOverScroll(view, (int) (ev.getX() - downX), dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overScrolling) {
                    cancel();
                    return true;
                }
                return false;
            default:
                return overScrolling;
        }
    }

    private void cancel() {
        overScrolling = false;
        if (overScrollListener != null) {
            overScrollListener.onOverScrollCancel(view);
        }
    }

    private int getScrollY() {
        return overScrollMeasure != null ? overScrollMeasure.getScrollY() : view.getScrollY();
    }
}
