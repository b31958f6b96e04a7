package com.tornemex.adr.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scroll view over one child whose content can be scaled: pinch to zoom around the fingers, double
 * tap to zoom in or back to the default scale, drag and fling in both directions. The child is laid
 * out at its measured size times the scale and draws its content scaled by getScale(). The
 * smallest scale fits the child into the view (CONTAIN) or fills the view with it (COVER); the
 * largest shows the content at scale 1.
 */
public class ScalingScrollView extends FrameLayout implements GestureDetector.OnDoubleTapListener {

    public enum MinimumScaleMode {
        CONTAIN,
        COVER
    }

    public interface ScaleChangedListener {
        /**
         * @param scale    the scale now applied
         * @param outScale the scale asked by the gesture, before it was kept within the limits
         */
        void onScaleChanged(ScalingScrollView scrollView, float scale, float outScale);
    }

    /**
     * Factor applied by subclasses to their content size so that scale 1 shows it at full detail.
     */
    protected float mOverZoomFactor = 1f;
    /**
     * Scale taken by scaleToDefaultScale: the smallest scale of the current mode.
     */
    protected float mDefaultScale = 1f;
    /**
     * Smallest scale allowed, from the minimum scale mode and the view and content sizes.
     */
    protected float mEffectiveMinScale = 1f;

    private float mScale = 1f;
    private float mMaxScale = 1f;
    private MinimumScaleMode mMinimumScaleMode = MinimumScaleMode.CONTAIN;
    private ScaleChangedListener mScaleChangedListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mScrollDetector;
    private OverScroller mScroller;
    private int mTouchSlop;
    private float mInterceptDownX;
    private float mInterceptDownY;

    public ScalingScrollView(Context context) {
        super(context);
        init(context);
    }

    public ScalingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScalingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new OverScroller(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleAround(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mScrollDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy((int) distanceX, (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
                        0, getMaxScrollX(), 0, getMaxScrollY());
                postInvalidateOnAnimation();
                return true;
            }
        });
        mScrollDetector.setOnDoubleTapListener(this);
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Sets the scale, kept between the minimum and maximum scales, around the view's top left.
     */
    public void setScale(float scale) {
        scaleAround(scale, 0, 0);
    }

    public void setScaleChangedListener(ScaleChangedListener listener) {
        mScaleChangedListener = listener;
    }

    public void setMinimumScaleMode(MinimumScaleMode mode) {
        mMinimumScaleMode = mode;
        updateScaleLimits();
    }

    public void scaleToDefaultScale() {
        updateScaleLimits();
        scaleAround(mDefaultScale, 0, 0);
        scrollTo(0, 0);
    }

    //REGION Touch
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Two fingers always scale; one finger is taken only when the content can scroll.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInterceptDownX = ev.getX();
                mInterceptDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if ((getMaxScrollX() > 0 || getMaxScrollY() > 0)
                        && Math.hypot(ev.getX() - mInterceptDownX, ev.getY() - mInterceptDownY) > mTouchSlop) {
                    MotionEvent down = MotionEvent.obtain(ev.getEventTime(), ev.getEventTime(),
                            MotionEvent.ACTION_DOWN, mInterceptDownX, mInterceptDownY, 0);
                    mScrollDetector.onTouchEvent(down);
                    down.recycle();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mScrollDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > mEffectiveMinScale);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * Zooms in twice around the tap, or back to the default scale when already zoomed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mScale > mDefaultScale) {
            scaleToDefaultScale();
        } else {
            scaleAround(mScale * 2f, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
    //ENDREGION

    //REGION Layout and scroll
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, (int) (child.getMeasuredWidth() * mScale), (int) (child.getMeasuredHeight() * mScale));
        }
        updateScaleLimits();
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? getScrollX() > 0 : getScrollX() < getMaxScrollX();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 : getScrollY() < getMaxScrollY();
    }
    //ENDREGION

    private int getContentWidth() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
    }

    private int getContentHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    private int getMaxScrollX() {
        return Math.max(0, (int) (getContentWidth() * mScale) - getWidth());
    }

    private int getMaxScrollY() {
        return Math.max(0, (int) (getContentHeight() * mScale) - getHeight());
    }

    private void updateScaleLimits() {
        int contentWidth = getContentWidth();
        int contentHeight = getContentHeight();
        if (contentWidth <= 0 || contentHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float widthRatio = (float) getWidth() / contentWidth;
        float heightRatio = (float) getHeight() / contentHeight;
        mEffectiveMinScale = mMinimumScaleMode == MinimumScaleMode.CONTAIN ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
        mDefaultScale = mEffectiveMinScale;
        mMaxScale = Math.max(1f, mEffectiveMinScale);
    }

    /**
     * Applies a scale kept within the limits, keeping the content point under (focusX, focusY) in
     * place, and tells the listener.
     */
    private void scaleAround(float requestedScale, float focusX, float focusY) {
        float newScale = Math.max(mEffectiveMinScale, Math.min(requestedScale, mMaxScale));
        float contentX = (getScrollX() + focusX) / mScale;
        float contentY = (getScrollY() + focusY) / mScale;
        mScale = newScale;
        requestLayout();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, (int) (child.getMeasuredWidth() * mScale), (int) (child.getMeasuredHeight() * mScale));
            child.invalidate();
        }
        scrollTo((int) (contentX * mScale - focusX), (int) (contentY * mScale - focusY));
        if (mScaleChangedListener != null) {
            mScaleChangedListener.onScaleChanged(this, mScale, requestedScale);
        }
    }
}
