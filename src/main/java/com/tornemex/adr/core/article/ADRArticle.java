/*
 * Builds an article record from one JSON object, with no validation of the format. The constructor
 * reads each field with optX calls and their defaults, turns literal "null" strings into real
 * nulls, and strips one leading slash from file paths. It also converts the publication timestamp
 * from seconds to a Date, and parses the pdf page numbers before the zones because every ADRZone
 * is given that page list. After construction the fields are only read through getters, and
 * zonesForPage filters the parsed zones by page index.
 */
package com.tornemex.adr.core.article;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Business object wrapping a json document.
 * There is no validation or enforcement of the json format at this point.
 */
public class ADRArticle implements Serializable {

    /**
     * Enumerates the possible types of articles retrieved by json item
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADRArticleTypeDef{}
    /**
     * Constant used to refer to an article document
     */
    public final static int ARTICLE = 0;
    /**
     * Constant used to refer to a toc document
     */
    public final static int TABLE_OF_CONTENT = 1;
    /**
     * Constant used to refer to a cover document
     */
    public final static int COVER = 2;
    /**
     * Constant used to refer to an advertisement document
     */
    public final static int ADVERT = 3;

    private int type;
    private String guid;
    private int wordCount;
    /**
     * Language can be formatted lowercase, uppercase, null, empty
     */
    private String language;
    private String author;
    private String title;
    /**
     * Category can be formatted lowercase, uppercase, null, empty
     */
    private String category;
    private String abstractText;
    private String mainIllustrationPath;
    private Date publicationDate;
    private int[] pdfPageNumbers;
    private ArrayList<ADRZone> zones;
    private String htmlFilePath;
    private String copyrights;

    public ADRArticle(JSONObject jsonObject) {
        populateFromJson(jsonObject);
    }

    private void populateFromJson(JSONObject jsonObject) {
        this.guid = jsonObject.optString("id");

        String articleType = jsonObject.optString("type", null);

        // A missing key yields null here, and an unknown value such as "video" matches no branch;
        // in both cases type keeps its default 0, which equals ARTICLE.
        if (articleType != null) {
            if(articleType.equalsIgnoreCase("article"))
                type = ARTICLE;
            else if (articleType.equalsIgnoreCase("advertisement"))
                type = ADVERT;
            else if(articleType.equalsIgnoreCase("cover"))
                type = COVER;
            else if(articleType.equalsIgnoreCase("toc"))
                type = TABLE_OF_CONTENT;
        }

        wordCount = jsonObject.optInt("word_count", 0);
        language = nullIfLiteralNull(jsonObject.optString("language", null));
        author = nullIfLiteralNull(jsonObject.optString("author", null));
        // Title and abstract fall back to an empty string when absent, unlike the other text
        // fields, though a literal "null" value still becomes null.
        title = nullIfLiteralNull(jsonObject.optString("title", ""));
        category = nullIfLiteralNull(jsonObject.optString("category", null));
        abstractText = nullIfLiteralNull(jsonObject.optString("abstract", ""));

        String mainIlluPath = nullIfLiteralNull(jsonObject.optString("main_illus", null));

        // Removes one leading slash so the path is relative, e.g. "/images/a.jpg" becomes
        // "images/a.jpg"; the null and empty checks keep charAt(0) from failing.
        if (mainIlluPath != null && !TextUtils.isEmpty(mainIlluPath) && mainIlluPath.charAt(0) == '/' )
            this.mainIllustrationPath = mainIlluPath.substring(1);
        else this.mainIllustrationPath = mainIlluPath;

        // The timestamp is in seconds and Date takes milliseconds, so 1500 becomes 1,500,000 ms; a
        // missing key gives 0, the epoch.
        long interval = jsonObject.optLong("publication_timestamp", 0);
        this.publicationDate = new Date(interval * 1000L);

        JSONArray pageNumbers = jsonObject.optJSONArray("pdf_page_numbers");

        if (pageNumbers != null) {
            int[] pageList = new int[pageNumbers.length()];

            for(int i = 0; i < pageNumbers.length(); i++){
                // optInt returns 0 for entries that are not numbers, so the array always keeps the
                // JSON array's length.
                pageList[i] = pageNumbers.optInt(i);
            }
            this.pdfPageNumbers = pageList;
        }
        else{
            // An empty array rather than null, so ADRZone and callers of getPdfPageNumbers can
            // read its length without a null check.
            this.pdfPageNumbers = new int[0];
        }

        JSONArray pdfZonesArray = jsonObject.optJSONArray("pdf_zones");

        ArrayList<ADRZone> zonesList = new ArrayList<>();

        if (pdfZonesArray != null) {
            for(int i = 0; i < pdfZonesArray.length(); i++) {
                JSONObject jZone = pdfZonesArray.optJSONObject(i);
                // Each zone receives the page numbers parsed above, which is why they are read
                // before the zones.
                zonesList.add(new ADRZone(jZone, this.pdfPageNumbers));
            }
        }

        this.zones = zonesList;

        String templateType = nullIfLiteralNull(jsonObject.optString("template_type", null));

        String htmlPath = nullIfLiteralNull(jsonObject.optString("html_file", null));

        // TextUtils.isEmpty also covers null, so a missing html_file leaves htmlFilePath null; a
        // leading slash is stripped as for the illustration path.
        if(!TextUtils.isEmpty(htmlPath) && htmlPath.charAt(0) == '/')
            this.htmlFilePath = htmlPath.substring(1);
        else this.htmlFilePath = htmlPath;

        String supplierLicense = nullIfLiteralNull(jsonObject.optString("suppliers_license", null));

        this.copyrights = nullIfLiteralNull(jsonObject.optString("copyrights", null));
    }

    public String getAbstract() {
        return abstractText;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getCopyrights() {
        return copyrights;
    }

    public String getGuid() {
        return guid;
    }

    public String getHtmlFilePath() {
        return htmlFilePath;
    }

    public String getLanguage() {
        return language;
    }

    public String getMainIllustrationRelativePath() {
        return mainIllustrationPath;
    }

    /**
     * Returns the internal array itself, so changes made by the caller show in this article.
     */
    public int[] getPdfPageNumbers() {
        return pdfPageNumbers;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    public String getTitle() {
        return title;
    }

    @ADRArticleTypeDef
    public int getType() {
        return type;
    }

    public int getWordCount() {
        return wordCount;
    }

    /**
     * Returns the zones of this article located on the given page.
     */
    public List<ADRZone> zonesForPage(final int pageIndex) {
        // Keeps the zones in their parsed order; returns an empty list when no zone is on that
        // page.
        ArrayList<ADRZone> zonesForPage = new ArrayList<>();

        for(ADRZone zone : this.zones){
            if(zone.getPageIndex() == pageIndex){
                zonesForPage.add(zone);
            }
        }

        return zonesForPage;
    }

    /**
     * The json docs may have 'null' strings inside the json and this method turns
     *  a 'null' string, in any letter case, into an actual null.
     */
    private String nullIfLiteralNull(String string){
        // The match ignores case, so "null", "NULL" and "Null" all become null; any other value,
        // including an empty string, passes through unchanged.
        if(string != null && string.equalsIgnoreCase("null")){
            return null;
        }else{
            return string;
        }
    }

}
