package com.tornemex.adr.core;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.URLUtil;

import com.tornemex.adr.core.pdf.ADRInitialisationException;
import com.tornemex.adr.core.user_activity.UserActivityInfoManager;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.Observable;

/**
 * Abstract base for every reader document. The identity, title, direction, outline flag and key
 * are fixed at construction. folderPath and userActivityManager can change later. Being Observable
 * lets subclasses notify their views, as ADRPdfDocument does after bookmark changes.
 */
public abstract class ADRDocument extends Observable implements Serializable {

    public static final int defaultIndex = 0;
    UserActivityInfoManager userActivityManager;
    private final String       encryptionKey;
    private final boolean      documentOutlinesEnabled;
    private final String       uuid;
    private final String        title;
    private final boolean       rightToLeft;
    /**
     * Not final and package-visible so subclasses can rewrite it; ADREPubDocument.getFolderPath()
     * normalises it in place.
     */
    String folderPath;

    /**
     * <b>Usage:</b><br>
     * To instantiate an instance of this class, use the Builder embedded
     * within.<br>
     * <b>Example:</b><br>
     * <pre><code>
     *   final ADRDocument.Builder builder;
     *   final ADRDocument adrDocument;
     *   String folderPath = "some_path_to_your_folder";
     *   builder = new ADRDocument.Builder(ADRDocument.Builder.DocumentTypes.ARTICLE,
     *                                     folderPath,
     *                                     "www.google.com.au");
     *   adrDocument = builder.password("someSecretStuff")
     *                        .identifier("some unique identifier")
     *                        .rightToLeft(true)
     *                        .build();
     * </code></pre>
     */
    @SuppressWarnings("WeakerAccess")
    public static class Builder {
        public enum DocumentTypes {
            PAGE_DOCUMENT,
            ARTICLE,
            RICH,
            EPUB
        }
        private final DocumentTypes documentType;
        private final String        source;
        private final String        title;
        private final byte[]        pdfBytes;

        private       String        identifier;
        private       String        password;
        private       String        folderPath;
        private       boolean       rightToLeft;
        private       boolean       cleanStreamResourcesEnabled = false;
        private       boolean       securityParamsEnabled = false;
        private       Map<String, String> articleSecurityParams = null;
        private       Map<String, String> tileSecurityParams    = null;
        private       boolean       documentOutlinesEnabled;

        /**
         * Constructor used when you have a PDF as an array of bytes in memory.
         * @param pdfBytes PDF to open
         * @param identifier Identifier of the document
         * @param title Title of the document
         * @param cacheDir Absolute path of the folder that must be used to put the document in cache directly when it is loaded from memory
         */
        public Builder(byte[] pdfBytes, String identifier, String title, String cacheDir) {
            this.documentType = DocumentTypes.PAGE_DOCUMENT;
            this.identifier = identifier;
            // source depends on identifier, so identifier must be assigned first. For example,
            // cacheDir "/data/cache" and identifier "doc1" give "/data/cache/doc1", which
            // ADRPdfDocument returns as its document path.
            this.source = cacheDir + File.separator + this.identifier;
            this.folderPath = "";
            this.title = title;
            this.password = "";
            this.rightToLeft = false;
            this.documentOutlinesEnabled = true;
            this.pdfBytes = pdfBytes;
        }

        public Builder(String folderPath, String source, String title) {
            this(DocumentTypes.RICH, folderPath, title);
            // The first argument becomes source, which is the page content path given to
            // ADRRichDocument. The second argument replaces folderPath, which is its articles
            // path.
            this.folderPath = source;
        }

        //------------------------------------------------------------------------------------------

        /**
         * @param documentType
         *              Type of ADRDocument you want to create.<br>Returns null if the specified
         *              type is not found.<br>Possible document types are:<br>
         *              <ul>
         *                  <li>{@link ADRPdfDocument}</li>
         *                  <li>{@link ADRArticleDocument}</li>
         *                  <li>{@link ADRRichDocument}</li>
         *              </ul>
         * @param source
         *              Provide the source path of the content.
         * @param title
         *              Provide the title of the document. The title is used to identify the
         *              document object.
         */
        public Builder(DocumentTypes documentType, String source, String title) {
            this.documentType = documentType;
            this.source = source;
            this.folderPath  = source;
            this.title = title;
            this.password = "";
            this.rightToLeft = false;
            this.documentOutlinesEnabled = true;
            // identifier falls back to the title until identifier(String) is called.
            this.identifier = title;
            this.pdfBytes = null;
        }

        /**
         * Set articles security parameters.<br>
         * Article security parameters will contains all parameters to save with each articles.
         * @param articleSecurityParams
         *                Map of security parameters to apply to articles.
         * @return Instance of the Builder.
         */
        public Builder articleSecurityParams(Map<String, String> articleSecurityParams) {
            this.articleSecurityParams = articleSecurityParams;
            // This switches build() to the security-aware constructors for every type.
            // tileSecurityParams stays null unless it is set separately or enableStreamingMode()
            // is used.
            this.securityParamsEnabled = true;
            return this;
        }

        /**
         * Finally build the ADRDocument with the ADRDocument.Builder.<br>
         * <b>Usage:</b><br>
         * After having set all property:<br>
         * <code>adrDocument = builder.build();</code><br>
         * ADRDocument is specialized for PDF, XML, or DIR documents. The casting is automatic.
         * @return Build ADRDocument or null.
         */
        public ADRDocument build() {
            // Every case assigns rv. PAGE_DOCUMENT throws ADRInitialisationException when source
            // resolves to neither a PDF nor a tile source.
            ADRDocument rv = null;

            switch (documentType) {
                case ARTICLE:
                    rv = !securityParamsEnabled ? new ADRArticleDocument(identifier, title, rightToLeft, folderPath, password) :
                            new ADRArticleDocument(identifier, title, rightToLeft, folderPath, password, articleSecurityParams, cleanStreamResourcesEnabled);
                    break;

                case PAGE_DOCUMENT:
                        //Document is loaded as a byte array : create document with it
                        if (pdfBytes != null) {
                            rv = new ADRPdfDocument(identifier, title, rightToLeft, source, password, pdfBytes, documentOutlinesEnabled);
                        } else {
                            String documentContent = null;
                            String tilesFolderPath = null;
                            // A path ending in ".pdf" or ".pdf." is used as is. Otherwise source
                            // is treated as a folder or a tile source.
                            if (!source.endsWith(".pdf") && !source.endsWith(".pdf.")) {
                                // Check for local "content.pdf" file at the end of the provided path
                                String path = source + File.separator + "content.pdf";
                                File pdfFile = new File(path);
                                // A "content.pdf" inside the folder wins over tiles, even if a
                                // data.json is also present.
                                if (pdfFile.exists()) {
                                    documentContent = path;
                                } else {
                                    // Check for tile folder, data file or network url
                                    File folder = new File(source);
                                    path = source + File.separator + "data.json";
                                    File dataFile = new File(path);
                                    // A directory is taken as tiles only when it holds data.json.
                                    // A path ending in data.json, or a network URL, is accepted
                                    // without checking that it exists.
                                    if (folder.isDirectory() && dataFile.exists()) {
                                        tilesFolderPath = source;
                                    } else if (source.endsWith("data.json") || source.endsWith("data.json.")
                                            || URLUtil.isNetworkUrl(source)) {
                                        tilesFolderPath = source;
                                    }
                                }
                            } else {
                                // Use given path (ends with .pdf)
                                documentContent = source;
                            }

                            // A resolved PDF path always takes precedence over a tile path.
                            if (!TextUtils.isEmpty(documentContent)) {
                                rv = new ADRPdfDocument(identifier, title, rightToLeft, documentContent, password, documentOutlinesEnabled);
                            } else if (!TextUtils.isEmpty(tilesFolderPath)) {
                                // Without security params, tiles get an empty map and cleaning is
                                // off, whatever cleanStreamResources(boolean) was set to.
                                rv = !securityParamsEnabled ? new ADRTileDocument(identifier, title, rightToLeft, tilesFolderPath, password, new ArrayMap<String, String>(0), false) :
                                        new ADRTileDocument(identifier, title, rightToLeft, tilesFolderPath, password, tileSecurityParams, cleanStreamResourcesEnabled);
                            } else {
                                throw new ADRInitialisationException("Missing ADRPageDocument to initialise the ADRRichDocument");
                            }
                        }

                    break;

                case RICH:
                    // source is the page path and folderPath is the articles path.
                    // securityParamsEnabled is passed on as the streaming flag.
                    rv = new ADRRichDocument(identifier, title, rightToLeft, source, password, folderPath,
                                             securityParamsEnabled, tileSecurityParams, articleSecurityParams,
                                             cleanStreamResourcesEnabled);
                    break;
                    
                case EPUB:
                    // Security params, cleanStreamResources and the outline setting are not
                    // passed; ADREPubDocument always disables outlines.
                    rv = new ADREPubDocument(identifier, title, rightToLeft, source, password);

            }

            return rv;
        }

        //=======================================================================================
        //  SETTERS OF THE BUILDER
        //=======================================================================================

        public Builder cleanStreamResources(boolean clean) {
            this.cleanStreamResourcesEnabled = clean;
            return this;
        }

        public Builder documentOutlinesEnabled(boolean documentOutlinesEnabled) {
            this.documentOutlinesEnabled = documentOutlinesEnabled;
            return this;
        }

        public Builder enableStreamingMode() {
            this.securityParamsEnabled = true;
            // Both maps are replaced with empty ones, so calling this after
            // articleSecurityParams() or tileSecurityParams() discards the maps given there.
            this.tileSecurityParams = new ArrayMap<>(0);
            this.articleSecurityParams = new ArrayMap<>(0);
            return this;
        }

        /**
         * If not provided the identifier will be set to the same value as the title.
         * @param identifier Provide here a unique identifier for the document.
         * @return             Instance of the Builder.
         */
        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        /**
         * Sets the document's password.
         * @param password Password of the document.
         * @return         Instance of the Builder.
         */
        public Builder password(String password) {
            this.password = password;
            return this;
        }

        /**
         * If not specified default value is <b>false</b>.
         * @param rightToLeft <b>true</b> is the document's language require to read from right to left.
         * @return Instance of the Builder.
         */
        public Builder rightToLeft(boolean rightToLeft) {
            this.rightToLeft = rightToLeft;
            return this;
        }

        /**
         * Set tile security parameters.<br>
         * Tile security parameters will contains all parameters to save with each tiles.
         * @param tileSecurityParams
         *                Map of security parameters to apply to tiles.
         * @return Instance of the Builder.
         */
        public Builder tileSecurityParams(Map<String, String> tileSecurityParams) {
            this.tileSecurityParams = tileSecurityParams;
            this.securityParamsEnabled = true;
            return this;
        }

    }

    //==============================================================================================
    //  CONSTRUCTORS
    //==============================================================================================

    @SuppressWarnings("WeakerAccess")
    protected ADRDocument(String uuid, String title, boolean direction, String path, String password, boolean documentOutlinesEnabled) {
        // direction true means right-to-left. The password is kept as the encryption key, and path
        // becomes folderPath.
        this.uuid = uuid;
        this.title = title;
        this.rightToLeft = direction;
        this.documentOutlinesEnabled = documentOutlinesEnabled;
        this.folderPath = path;
        this.encryptionKey = password;
    }

    //==============================================================================================
    // PUBLIC METHODS
    //==============================================================================================

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isDocumentOutlinesEnabled() {
        return documentOutlinesEnabled;
    }

    /**
     * Defaults to false; ADRPdfDocument returns true when it was built from bytes.
     */
    public boolean isLoadedFromMemory() {
        return false;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    /**
     * Must be called before the page, bookmark and last-position methods of subclasses, which
     * dereference this manager without a null check.
     */
    public void setUserActivityManager(UserActivityInfoManager userActivityManager) {
        this.userActivityManager = userActivityManager;
    }

}
