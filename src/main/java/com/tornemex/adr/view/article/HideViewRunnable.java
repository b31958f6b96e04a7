/*
 * Runnable that, when run, hides the progress bar of the fragment reached through the given
 * article fragment views holder.
 */
package com.tornemex.adr.view.article;

import android.view.View;

class HideViewRunnable implements Runnable {
    final ADRArticleFragment.ArticleFragmentViews host;

    HideViewRunnable(ADRArticleFragment.ArticleFragmentViews articleFragmentViews) {
        this.host = articleFragmentViews;
    }

    @Override
    public void run() {
        host.fragment.progressBar.setVisibility(View.GONE);
    }
}
