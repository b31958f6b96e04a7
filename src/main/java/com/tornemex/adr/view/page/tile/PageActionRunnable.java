/*
 * Runnable that, when run, asks its TiledPageView to update bookmark visibility.
 */
package com.tornemex.adr.view.page.tile;

class PageActionRunnable implements Runnable {
    final TiledPageView view;

    PageActionRunnable(TiledPageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updateBookmarkVisibility();
    }
}
