package com.tornemex.adr.view.page.tile;

import android.view.View;

import com.tornemex.adr.core.tile.ADRTileManager;

/**
 * Waits for the page image's first layout to ask a thumbnail of its measured height, then removes
 * itself.
 */
class ThumbLayoutChangeListener implements View.OnLayoutChangeListener {
    final TiledPageView pageView;

    ThumbLayoutChangeListener(TiledPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        if (pageView.page != null) {
            ADRTileManager.Singleton.get().enqueuePageThumbRequest(pageView.page, pageView.pageImage.getMeasuredHeight());
        }
    }
}
