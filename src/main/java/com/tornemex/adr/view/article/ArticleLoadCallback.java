/*
 * Receives the result of an article load and applies it to the fragment's web view on the main
 * thread, either by navigating to a URL or by rendering HTML data. After posting either load, it
 * notifies the fragment's listener through its weak reference. That notification passes the URL
 * given at construction, not the one passed to the callback. A null URL or null data goes to the
 * failure path, which only logs the constructor URL and the document's streaming state.
 */
package com.tornemex.adr.view.article;

import android.os.Handler;
import android.os.Looper;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.core.ADRArticleDocument;
import com.tornemex.adr.core.article.ARRLoadArticleRunnable;
import com.tornemex.adr.utils.APRLogger;

class ArticleLoadCallback implements ARRLoadArticleRunnable.Listener {
    final ADRArticleFragment fragment;
    final String url;
    final ADRArticleDocument document;

    ArticleLoadCallback(ADRArticleFragment articleFragment, String url, ADRArticleDocument document) {
        this.fragment = articleFragment;
        this.url = url;
        this.document = document;
    }

    @Override
    public void onArticleLoadFailure() {
        APRLogger.d("ADRArticleFragment", "Could not load article: "+url+". Streaming mode is active: "+document.isStreamActive());
    }

    @Override
    public void onArticleLoaded(final String url, final String data, boolean shouldLoadUrl) {
        // WebView must be touched on the main thread, so both branches post their work to a
        // handler bound to the main looper instead of running it on the calling thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (shouldLoadUrl) {
            if (url != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.webView.loadUrl(url);
                        // Both the reference and its referent are checked, because the listener is
                        // held weakly and may already have been collected.
                        if(fragment.articleFragmentListener != null && fragment.articleFragmentListener.get() != null) {
                            fragment.articleFragmentListener.get().onCurrentArticleWasLoaded(ArticleLoadCallback.this.url);
                        }
                    }
                });
            } else {
                onArticleLoadFailure();
            }
        } else {
            if (data != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Relative paths in the HTML resolve against the folder of the shared
                        // article document from ADRManager, not the document passed to this
                        // callback's constructor.
                        fragment.webView.loadDataWithBaseURL(ADRManager.getArticleDocument().getHtmlAbsoluteFolderPath(), data, "text/html; charset=utf-8", "UTF-8", null);
                        if(fragment.articleFragmentListener != null && fragment.articleFragmentListener.get() != null) {
                            fragment.articleFragmentListener.get().onCurrentArticleWasLoaded(ArticleLoadCallback.this.url);
                        }
                    }
                });
            } else {
                onArticleLoadFailure();
            }
        }
    }
}
