/*
 * Runnable that re-lays-out and then redraws the page image of its TiledPageView when run.
 */
package com.tornemex.adr.view.page.tile;

class PageRefresher implements Runnable {
    final TiledPageView view;

    PageRefresher(TiledPageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.pageImage.requestLayout();
        view.pageImage.invalidate();
    }
}
