/*
 * Runnable that, when run, makes visible the web view of the fragment reached through the given
 * views holder.
 */
package com.tornemex.adr.view.article;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final ADRArticleFragment.ArticleFragmentViews host;

    ShowViewRunnable(ADRArticleFragment.ArticleFragmentViews articleFragmentViews) {
        this.host = articleFragmentViews;
    }

    @Override
    public void run() {
        host.fragment.webView.setVisibility(View.VISIBLE);
    }
}
