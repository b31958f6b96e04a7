/*
 * Callbacks for the start, progress and cancellation of an overscroll gesture on a view group,
 * plus ordinary scroll positions.
 */
package com.tornemex.adr.view.article;

import android.view.ViewGroup;

public interface OverScrollListener {

    void onOverScrollStart(ViewGroup view);
    void onOverScroll(ViewGroup view, int x, int y);
    void onOverScrollCancel(ViewGroup view);
    void onScroll(ViewGroup view, int x, int y);

}
