/*
 * Script-evaluation callback that makes the given fragment's web view visible whatever string the
 * script returns.
 */
package com.tornemex.adr.view.article;

import android.view.View;
import android.webkit.ValueCallback;

class ShowWebViewCallback implements ValueCallback<String> {
    final ADRArticleFragment fragment;

    ShowWebViewCallback(ADRArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveValue(String s) {
        fragment.webView.setVisibility(View.VISIBLE);
    }
}
