package app.reader;

import com.tornemex.adr.core.ADRDocument;

// Ordinal tables for switches over ADRDocument document types.
public final class DocumentTypeMapping {
    /**
     * There is one table per switch site. Both must list the same four types with the same labels,
     * and other types read 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ADRDocument.Builder.DocumentTypes.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[ADRDocument.Builder.DocumentTypes.PAGE_DOCUMENT.ordinal()] = 1;
        $EnumSwitchMapping$0[ADRDocument.Builder.DocumentTypes.ARTICLE.ordinal()] = 2;
        $EnumSwitchMapping$0[ADRDocument.Builder.DocumentTypes.RICH.ordinal()] = 3;
        $EnumSwitchMapping$0[ADRDocument.Builder.DocumentTypes.EPUB.ordinal()] = 4;
        // Assigned here, after the first table, because the field is final without an initializer.
        $EnumSwitchMapping$1 = new int[ADRDocument.Builder.DocumentTypes.values().length];
        $EnumSwitchMapping$1[ADRDocument.Builder.DocumentTypes.PAGE_DOCUMENT.ordinal()] = 1;
        $EnumSwitchMapping$1[ADRDocument.Builder.DocumentTypes.ARTICLE.ordinal()] = 2;
        $EnumSwitchMapping$1[ADRDocument.Builder.DocumentTypes.RICH.ordinal()] = 3;
        $EnumSwitchMapping$1[ADRDocument.Builder.DocumentTypes.EPUB.ordinal()] = 4;
    }
}
