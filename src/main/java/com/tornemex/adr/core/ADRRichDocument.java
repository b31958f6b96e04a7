package com.tornemex.adr.core;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.tornemex.adr.core.pdf.ADRInitialisationException;

import java.io.File;
import java.util.Map;

/**
 * Combines a page document (PDF or tiles) with an article document. Callers reach paths through
 * the children, since getFolderPath() throws.
 */
public class ADRRichDocument extends ADRDocument {

    private final ADRPageDocument     pageDocument;
    private final ADRArticleDocument articleDocument;

    /**
     * @param uuid Unique ID for document
     * @param title Document title
     * @param direction <code>true<code/> for right-to-left reading mode, <code>false<code/> for left-to-right
     * @param password Document password if encrypted files
     * @param path Folder path of PDF tiles
     * @param articlesPath Folder path of XML articles
     */
    public ADRRichDocument(String uuid, String title, boolean direction, String path, String password, String articlesPath) {
        this(uuid, title, direction, path, password, articlesPath, false, new ArrayMap<String, String>(0),
             new ArrayMap<String, String>(0), false);
    }

    public ADRRichDocument(String uuid, String title, boolean direction, String documentPath, String password,
                       String articlesPath, boolean isStreamingContent, Map<String, String> tileSecurityParams,
                       Map<String, String> articleSecurityParams, boolean cleanStreamResourcesEnabled) {
        // The base class receives the path before the trailing slash is removed.
        super(uuid, title, direction, documentPath, password, false);
        // Take care of potential trailing "/" as this could be problematic
        if(documentPath.endsWith("/")) {
            // For example, "/docs/d1/" becomes "/docs/d1", so appending "/content.pdf" does not
            // double the separator. Only one trailing slash is removed.
            documentPath = documentPath.substring(0, documentPath.length() - 1);
        }

        // Check if path is a folder
        String pdfPath = null;
        String tilesFolderPath = null;
        // Lookup order: an explicit .pdf path, then content.pdf in the folder, then a folder
        // holding data.json, then a path ending in data.json, then an existing .json file, then,
        // in streaming mode only, the unchecked path.
        if (documentPath.endsWith(".pdf") || documentPath.endsWith(".pdf.")) {
            // Use given path (ends with .pdf)
            pdfPath = documentPath;
        } else {
            // Check for local "content.pdf" file at the end of the provided path
            String path = documentPath + File.separator + "content.pdf";
            File pdfFile = new File(path);
            if (pdfFile.exists()) {
                pdfPath = path;
            } else {
                // Check for tile and articles folder
                File folder = new File(documentPath);

                // Tiles folder contains data.json file.
                path = documentPath + File.separator + "data.json";
                File dataFile = new File(path);
                if (folder.isDirectory() && dataFile.exists()) {
                    tilesFolderPath = documentPath;
                }
                else if (documentPath.endsWith("data.json") || documentPath.endsWith("data.json.")) {
                    tilesFolderPath = documentPath;
                }
                else if (folder.isFile() && folder.exists() && documentPath.endsWith(".json")) {
                    tilesFolderPath = folder.getPath();
                }
                // In streaming mode the path is kept even if it does not exist locally.
                else if (isStreamingContent) {
                    tilesFolderPath = documentPath;
                }
            }
        }
        if (!TextUtils.isEmpty(pdfPath)) {
            pageDocument = new ADRPdfDocument(uuid, title, direction, pdfPath, password, false);
        } else if (!TextUtils.isEmpty(tilesFolderPath)) {
            // Tile security params and resource cleaning are applied only in streaming mode.
            if (isStreamingContent) {
                pageDocument = new ADRTileDocument(uuid, title, direction, tilesFolderPath, password,
                        tileSecurityParams, cleanStreamResourcesEnabled);
            } else {
                pageDocument = new ADRTileDocument(uuid, title, direction, tilesFolderPath, password);
            }
        } else {
            // A non-streaming document fails here unless a local PDF or tile source was found.
            throw new ADRInitialisationException("Missing ADRPageDocument to initialise it.");
        }

        if (articlesPath.endsWith(".pdf") || articlesPath.endsWith(".pdf.") || articlesPath.endsWith(".xml") || articlesPath.endsWith(".xml.")) {
            // A path to a file is replaced by its folder, made absolute and ending with a
            // separator. For example, "/docs/a/article.xml" gives "/docs/a/".
            articlesPath = new File(articlesPath).getParentFile().getAbsolutePath() + File.separator;
        }

        // As with tiles, article security params and cleaning are used only when streaming.
        if (isStreamingContent) {
            articleDocument = new ADRArticleDocument(uuid, title, direction, articlesPath, password,
                    articleSecurityParams, cleanStreamResourcesEnabled);
        } else {
            articleDocument = new ADRArticleDocument(uuid, title, direction, articlesPath, password);
        }
    }

    /**
     * Child documents drop their observers before this one does.
     */
    public void cleanup() {
        if (articleDocument != null) {
            articleDocument.cleanup();
        }
        if (pageDocument != null) {
            pageDocument.cleanup();
        }
        deleteObservers();
    }

    public ADRArticleDocument getArticleDocument() {
        return articleDocument;
    }

    @Override
    public String getFolderPath() {
        // The path given to the base class is the page source, while articles may live in another
        // folder. Use getPageDocument() or getArticleDocument() instead.
        throw new RuntimeException("Do not use the getFolderPath of ADRRichDocument, as it may be a mixed value.");
    }

    public ADRPageDocument getPageDocument() {
        return pageDocument;
    }

}
