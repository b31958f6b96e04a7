// Stand-in for the EPUB engine's com.adaptivefolioreader.model.ExternalBookmark (outside library
// not on Maven Central): a bookmark as the host application sees and stores it.
package com.adaptivefolioreader.model;

import org.json.JSONObject;

public interface ExternalBookmark {

    /**
     * The bookmarked position (identifies the bookmark).
     */
    String getIdentifier();

    String getTitle();

    String getContentSummary();

    /**
     * Reading progress at the bookmark, such as "40%"; empty when unknown.
     */
    String getProgress();

    /**
     * JSON form read back by the host: cfi, scope, title, summary, progress.
     */
    JSONObject toJSON();
}
