/*
 * Loads an article document from a JSON file already on disk, then records how many articles were
 * loaded and reports readiness with no error.
 */
package com.tornemex.adr.core;

class ArticleJsonLoadTask implements Runnable {

    final ADRArticleDocument document;
    final String jsonPath;

    ArticleJsonLoadTask(ADRArticleDocument articleDocument, String jsonPath) {
        this.document = articleDocument;
        this.jsonPath = jsonPath;
    }

    @Override
    public void run() {
        final ADRArticleDocument doc = document;
        doc.loadFromJsonAtPath(jsonPath, document.identifier);
        // The count is taken after loading, so it reflects the parsed articles.
        doc.userActivityManager.setTotalOfArticle(doc.countLoadedArticles());
        doc.notifyArticlesReady(null);
    }
}
