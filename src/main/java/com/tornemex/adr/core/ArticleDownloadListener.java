/*
 * Handles the end of an article document's content descriptor download. A null path becomes
 * IO_ISSUE. Otherwise the articles are loaded from the JSON at that path under the document's
 * identifier, and no error is reported.
 */
package com.tornemex.adr.core;

import com.tornemex.adr.core.pdf._PdfRenderer;
import com.tornemex.adr.core.stream.DownloadContentDescriptorRunnable;

class ArticleDownloadListener implements DownloadContentDescriptorRunnable.Listener {

    final ADRArticleDocument document;

    ArticleDownloadListener(ADRArticleDocument articleDocument) {
        this.document = articleDocument;
    }

    @Override
    public void onDidFinish(String docPath, int totalOfPages) {
        final _PdfRenderer.OpenError mOpenError;
        // A null path marks a failed download. Either way notifyArticlesReady runs once with the
        // result.
        if(docPath == null) {
            mOpenError = _PdfRenderer.OpenError.IO_ISSUE;
        } else {
            //no problem found loading the article Json
            final ADRArticleDocument doc = document;
            doc.loadFromJsonAtPath(docPath, document.identifier);
            mOpenError = null;
        }
        document.notifyArticlesReady(mOpenError);
    }
}
