/*
 * A ViewPager whose paging can be blocked by an optional guard, set through setDelegate and held
 * weakly. The guard is consulted on both intercept and touch events. With no guard, or one that
 * has been collected, paging works normally. Horizontal drags over a CustomWebView are left to the
 * web view while it can still scroll in the drag direction.
 */
package com.tornemex.adr.view.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

public class CustomViewPager extends ViewPager {

    interface TouchEventListener {
    }

    interface ViewPagerScrollGuard {
        boolean customViewPagerCanScroll();
    };

    private WeakReference<ViewPagerScrollGuard> scrollGate;

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        if (view instanceof CustomWebView) {
            CustomWebView webView = (CustomWebView)view;
            // dx is negated because ViewPager passes a drag delta while canScrollHor takes a
            // scroll direction: dragging right (dx > 0) asks whether the content can still move
            // toward its left edge.
            return webView.canScrollHor(-dx);
        }
        return super.canScroll(view, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean canScroll = true;
        ViewPagerScrollGuard guard;
        if (scrollGate != null && (guard = scrollGate.get()) != null) {
            canScroll = guard.customViewPagerCanScroll();
        }
        // When the guard refuses, the superclass never sees the event, so no page drag can start
        // or continue.
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean canScroll = true;
        ViewPagerScrollGuard guard;
        if (scrollGate != null && (guard = scrollGate.get()) != null) {
            canScroll = guard.customViewPagerCanScroll();
        }
        return canScroll && super.onTouchEvent(event);
    }


    public void setDelegate(ViewPagerScrollGuard delegate) {
        this.scrollGate = new WeakReference<>(delegate);
    }

}
