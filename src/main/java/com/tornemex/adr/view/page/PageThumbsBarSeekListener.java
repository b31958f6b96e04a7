/*
 * Turns seek bar drags into page changes. Touch start raises the fragment's loaded flag, and
 * progress changes are mapped to a page index only while it is raised. Touch release commits the
 * mapped page to the document manager and lowers the flag.
 */
package com.tornemex.adr.view.page;

import android.widget.SeekBar;

class PageThumbsBarSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PageThumbsBarFragment fragment;

    PageThumbsBarSeekListener(PageThumbsBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.loaded) {
            PageThumbsBarFragment.progressToPageIndex(fragment, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.loaded = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.documentManager.setCurrentPage(PageThumbsBarFragment.progressToPageIndex(fragment, seekBar.getProgress()), true);
        // The flag is cleared after the commit, so progress updates made outside a drag skip the
        // mapping.
        fragment.loaded = false;
    }
}
