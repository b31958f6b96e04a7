/*
 * Holds the reading state of one document and converts it to and from a JSON string. That state is
 * the open and close times, the last page, article or EPUB position, read pages and articles,
 * counts and bookmarks. toJson writes only the field groups that match documentType, and shifts
 * page indices from 0-based in memory to 1-based in JSON. fromJson undoes that shift, drops
 * duplicates and pages below 1, and rebuilds EPUB bookmarks through parseEpubBookmark. Input that
 * does not parse as a JSON object yields an instance with default values.
 */
package com.tornemex.adr.core.user_activity;

import android.text.TextUtils;

import com.adaptivefolioreader.model.Bookmark;
import com.adaptivefolioreader.model.CustomLink;
import com.adaptivefolioreader.model.ExternalBookmark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserActivity implements Serializable {
    private long closeTimestamp;
    /**
     * With "UNKNOWN", toJson writes every field group, because each type check accepts it.
     */
    private String documentType = "UNKNOWN";
    private String lastArticle = "";
    private String lastEpubPosition = "";
    /**
     * 0-based; toJson writes it as last_page plus one.
     */
    private int lastPage = 0;
    private long openTimestamp;
    /**
     * The lists are final and are only cleared and refilled, so a reference returned by a getter
     * stays the live list.
     */
    private final List<ExternalBookmark> epubBookmarks = new ArrayList<>();
    private final List<Integer> pageBookmarks = new ArrayList<>();
    private int articleCount = 0;
    private final List<String> readArticles = new ArrayList<>();
    private final List<Integer> readPages = new ArrayList<>();
    private int pageCount = 0;

    UserActivity() {
        super();
    }

    void setCloseTimestamp(long closeTimestamp) {
        this.closeTimestamp = closeTimestamp;
    }

    void setOpenTimestamp(long openTimestamp) {
        this.openTimestamp = openTimestamp;
    }

    String getLastArticle() {
        return lastArticle;
    }

    String getLastEpubPosition() {
        return lastEpubPosition;
    }

    int getLastPage() {
        return lastPage;
    }

    /**
     * Returns the live list; UserActivityInfoManager adds and removes page bookmarks through it.
     */
    List<Integer> getPageBookmarks() {
        return pageBookmarks;
    }

    List<Integer> getReadPages() {
        return readPages;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_timestamp", openTimestamp);
            jsonObject.put("close_timestamp", closeTimestamp);
            jsonObject.put("document_type", documentType);
            // Page fields belong to UNKNOWN, PAGE_DOCUMENT and RICH, and the comparison ignores
            // case.
            if (documentType.compareToIgnoreCase("UNKNOWN") == 0 ||
                    documentType.compareToIgnoreCase("PAGE_DOCUMENT") == 0 ||
                    documentType.compareToIgnoreCase("RICH") == 0) {
                // For example, an in-memory lastPage of 4 is written as last_page 5.
                int lastPage1 = lastPage + 1;
                jsonObject.put("last_page", lastPage1);
                // Serializing has a side effect: if no pages are recorded as read, lastPage is
                // added to readPages. The only case skipped is lastPage -1, which fromJson
                // produces from a stored last_page of 0.
                if (readPages != null && (readPages.size() == 0 && lastPage1 != 0)) {
                    readPages.add(lastPage);
                }
                ArrayList<Integer> indices = new ArrayList<>(readPages != null ? readPages.size() : 0);
                // Each index is shifted to 1-based, so [0, 3] is written as [1, 4].
                for (Integer index : readPages) {
                    indices.add(index + 1);
                }
                jsonObject.put("read_pages", new JSONArray(indices));
                jsonObject.put("page_count", pageCount);
                ArrayList<Integer> list = new ArrayList<>(pageBookmarks.size());
                for (Integer bookmark : pageBookmarks) {
                    list.add(bookmark + 1);
                }
                jsonObject.put("page_bookmarks", new JSONArray(list));
            }
            // Article fields belong to UNKNOWN, ARTICLE and RICH documents.
            if (documentType.compareToIgnoreCase("UNKNOWN") == 0 ||
                    documentType.compareToIgnoreCase("ARTICLE") == 0 ||
                    documentType.compareToIgnoreCase("RICH") == 0) {
                jsonObject.put("last_article", lastArticle);
                jsonObject.put("read_articles", new JSONArray(readArticles));
                jsonObject.put("article_count", articleCount);
            }
            // EPUB fields are written only when non-empty, so on a later read the missing keys
            // leave the defaults in place.
            if (documentType.compareToIgnoreCase("UNKNOWN") == 0 ||
                    documentType.compareToIgnoreCase("EPUB") == 0) {
                if (!TextUtils.isEmpty(lastEpubPosition)) {
                    jsonObject.put("last_epub_position", lastEpubPosition);
                }
                if (epubBookmarks != null && epubBookmarks.size() > 0) {
                    JSONArray jsonBookmarks = new JSONArray();
                    for (ExternalBookmark bookmark : epubBookmarks) {
                        // fromJson expects each bookmark object to carry the keys cfi, scope,
                        // summary, title and progress.
                        jsonBookmarks.put(bookmark.toJSON());
                    }
                    jsonObject.put("epub_bookmarks", jsonBookmarks);
                }
            }
        } catch (JSONException e) {
            // If a put fails, the fields already added are still returned as the JSON string.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    void setLastEpubPosition(String lastEpubPosition) {
        this.lastEpubPosition = lastEpubPosition;
    }

    List<String> getReadArticles() {
        return readArticles;
    }

    List<ExternalBookmark> getEpubBookmarks() {
        return epubBookmarks;
    }

    void setLastArticle(String lastArticle) {
        this.lastArticle = lastArticle;
    }

    /**
     * Clears first, so null or an empty list leaves no bookmarks. Otherwise the elements are
     * copied in, and the caller's list object is not kept.
     */
    void setEpubBookmarks(List<ExternalBookmark> epubBookmarks) {
        this.epubBookmarks.clear();
        if (epubBookmarks == null || epubBookmarks.isEmpty()) {
            return;
        }
        this.epubBookmarks.addAll(epubBookmarks);
    }

    void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    /**
     * Returns null when the object is missing or when cfi or scope is empty; fromJson skips those
     * entries. The title and scope become a CustomLink with 0 as its third argument.
     */
    private static ExternalBookmark parseEpubBookmark(JSONObject jsonObject) {
        Bookmark bookmark = null;

        if (jsonObject != null) {
            String cfi = jsonObject.optString("cfi", "");
            String chapterName = jsonObject.optString("scope", "");
            String content = jsonObject.optString("summary", "");
            String name = jsonObject.optString("title", "");
            String pageNumStr = jsonObject.optString("progress", "");

            if (!TextUtils.isEmpty(cfi) && !TextUtils.isEmpty(chapterName)) {
                bookmark = new Bookmark(cfi, new CustomLink(name, chapterName, 0), content, pageNumStr);
            }
        }

        return bookmark;
    }

    static UserActivity fromJson(String json) {
        UserActivity userActivity = new UserActivity();
        try {
            // A JSONException here skips all parsing, and the default instance is returned.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.optJSONArray("page_bookmarks");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optInt gives 0 for a missing or non-numeric entry, which becomes -1 and is
                    // skipped. A stored 3 becomes page 2.
                    int page = array.optInt(i) -1;
                    if (page >= 0 && !userActivity.pageBookmarks.contains(page)) {
                        userActivity.pageBookmarks.add(page);
                    }
                }
            }
            array = jsonObject.optJSONArray("read_pages");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    int page = array.optInt(i) - 1;
                    if (page >= 0 && !userActivity.readPages.contains(page)) {
                        userActivity.readPages.add(page);
                    }
                }
            }
            array = jsonObject.optJSONArray("read_articles");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String value = array.optString(i);
                    if (!TextUtils.isEmpty(value) && !userActivity.readArticles.contains(value)) {
                        userActivity.readArticles.add(value);
                    }
                }
            }
            // A missing last_page defaults to 1, which gives lastPage 0.
            int last_page = jsonObject.optInt("last_page", 1);
            userActivity.lastPage = last_page - 1;
            // optString gives an empty value for a missing key, and empty values keep the field's
            // default.
            String last_article = jsonObject.optString("last_article");
            if (!TextUtils.isEmpty(last_article)) {
                userActivity.lastArticle = last_article;
            }
            last_article = jsonObject.optString("last_epub_position");
            if (!TextUtils.isEmpty(last_article)) {
                userActivity.lastEpubPosition = last_article;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("epub_bookmarks");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ExternalBookmark externalBookmark = parseEpubBookmark(jsonArray.optJSONObject(i));
                    if (externalBookmark != null) {
                        userActivity.epubBookmarks.add(externalBookmark);
                    }
                }
            }
            // A missing document_type falls back to "UNKNOWN", which makes a later toJson write
            // every group.
            userActivity.documentType = jsonObject.optString("document_type", "UNKNOWN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userActivity;
    }
}
