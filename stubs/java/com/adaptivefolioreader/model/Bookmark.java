// Stand-in for the EPUB engine's com.adaptivefolioreader.model.Bookmark (outside library not on
// Maven Central): a bookmark on a position (cfi) inside a chapter.
package com.adaptivefolioreader.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Bookmark implements ExternalBookmark {

    private final String cfi;
    private final CustomLink link;
    private final String summary;
    private final String progress;

    public Bookmark(String cfi, CustomLink link, String summary, String progress) {
        this.cfi = cfi;
        this.link = link;
        this.summary = summary != null ? summary : "";
        this.progress = progress != null ? progress : "";
    }

    public CustomLink getLink() {
        return link;
    }

    @Override
    public String getIdentifier() {
        return cfi;
    }

    @Override
    public String getTitle() {
        return link.getTitle();
    }

    @Override
    public String getContentSummary() {
        return summary;
    }

    @Override
    public String getProgress() {
        return progress;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("cfi", cfi);
            json.put("scope", link.getHref());
            json.put("title", link.getTitle());
            json.put("summary", summary);
            json.put("progress", progress);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
