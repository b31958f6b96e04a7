/*
 * Two ordinal lookup tables over ADRDocument document types, each giving PAGE_DOCUMENT 1, ARTICLE
 * 2, RICH 3 and EPUB 4 as switch case numbers; any other type keeps 0 and falls to the default
 * branch.
 */
package app.reader;

import com.tornemex.adr.core.ADRDocument;

// Ordinal tables for switches over ADRDocument document types.
public final class DocumentTypeMapping {
    public static final int[] contentTypeTable = new int[ADRDocument.Builder.DocumentTypes.values().length];
    public static final int[] hasArticlesTable;

    static {
        contentTypeTable[ADRDocument.Builder.DocumentTypes.PAGE_DOCUMENT.ordinal()] = 1;
        contentTypeTable[ADRDocument.Builder.DocumentTypes.ARTICLE.ordinal()] = 2;
        contentTypeTable[ADRDocument.Builder.DocumentTypes.RICH.ordinal()] = 3;
        contentTypeTable[ADRDocument.Builder.DocumentTypes.EPUB.ordinal()] = 4;
        // Filled with the same numbers as contentTypeTable but kept as its own array, so either
        // table can change without affecting the other's switch.
        hasArticlesTable = new int[ADRDocument.Builder.DocumentTypes.values().length];
        hasArticlesTable[ADRDocument.Builder.DocumentTypes.PAGE_DOCUMENT.ordinal()] = 1;
        hasArticlesTable[ADRDocument.Builder.DocumentTypes.ARTICLE.ordinal()] = 2;
        hasArticlesTable[ADRDocument.Builder.DocumentTypes.RICH.ordinal()] = 3;
        hasArticlesTable[ADRDocument.Builder.DocumentTypes.EPUB.ordinal()] = 4;
    }
}
