/*
 * Runnable that asks the bookmark fragment's listener to present the no-bookmarks panel, only when
 * that fragment's bookmarks are empty and the listener still exists.
 */
package com.tornemex.adr.view.epub;

class NoBookmarksNotifier implements Runnable {

    final ADRTocEPubBookmarkFragment fragment;

    NoBookmarksNotifier( ADRTocEPubBookmarkFragment fragment) { this.fragment = fragment; }

    @Override public void run() {
        if( this.fragment.bookmarks.isEmpty() && this.fragment.listener.get()!=null) {
            this.fragment.listener.get().onTocEPubShouldPresentNoBookmarks();
        }
    }
}
