/*
 * A LinearLayoutManager, horizontal by default, whose animated scrolls bring the target item to
 * the start edge instead of the nearest edge.
 */
package com.tornemex.adr.view.page;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class PageThumbsListBarLayoutManager extends LinearLayoutManager {

    public PageThumbsListBarLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public PageThumbsListBarLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * A snap preference of -1 is LinearSmoothScroller.SNAP_TO_START on both axes, so the target's
     * left (or top) edge is aligned with the list's left (or top) padding edge.
     */
    private class PositionSmoothScroller extends LinearSmoothScroller {
        public PositionSmoothScroller(Context context) {
        super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // The direction comes from the enclosing manager, which accounts for reverse layout,
            // so the scroller knows which way to move before the target has been laid out.
            return PageThumbsListBarLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return -1;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return -1;
        }
    }

    /**
     * Replaces the default scroller so that every smoothScrollToPosition() call uses start
     * alignment.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        PositionSmoothScroller positionSmoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        positionSmoothScroller.setTargetPosition(position);
        startSmoothScroll(positionSmoothScroller);
    }
}
