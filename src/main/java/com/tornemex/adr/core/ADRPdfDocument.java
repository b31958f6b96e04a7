package com.tornemex.adr.core;

/**
 * PDF document read either from a file path or from bytes held in memory.
 */
public class ADRPdfDocument extends ADRPageDocument {

    private byte[] pdfContent;

    public ADRPdfDocument(String identifier, String title, boolean direction,
                   String path, String password, boolean documentOutlinesEnabled) {
        // Null bytes mean the document is read from path.
        this(identifier, title, direction, path, password, null, documentOutlinesEnabled);
    }

    public ADRPdfDocument(String identifier, String title, boolean direction,
                   String path, String password, byte[] pdfContent, boolean documentOutlinesEnabled) {
        super(identifier, title, direction, path, password, documentOutlinesEnabled);
        this.pdfContent = pdfContent;
    }

    @Override
    public String getDocumentPath() {
        if(!getFolderPath().endsWith(".pdf") && !getFolderPath().endsWith(".pdf.")) {
            // For memory-loaded documents the path (cacheDir/identifier) is returned as is.
            // Otherwise "/docs/d1" gives "/docs/d1/content.pdf".
            return isLoadedFromMemory() ? getFolderPath() : getFolderPath() + "/" + "content.pdf";
        }
        else {
            return getFolderPath();
        }
    }

    @Override
    public void init() { }

    public byte[] getPdfContent() {
        return pdfContent;
    }

    @Override
    public boolean isLoadedFromMemory() {
        // True exactly when bytes were given at construction.
        return pdfContent != null;
    }

    /**
     * Overriding the super method, to notify the observers after the bookmark has been changed.
     * @param pageToBookmark Page to mark as bookmark.
     * @param force          is a boolean of 'remove' (the action done).
     */
    @Override
    public void setPageBookmarked(int pageToBookmark, boolean force) {
        super.setPageBookmarked(pageToBookmark, force);

        // Observable.notifyObservers() does nothing unless setChanged() is called first.
        setChanged();
        notifyObservers();
    }

    /**
     * Sets the total pages of the PDF document being rendered by the view.
     * @param totalOfPages Total amount of pages.
     */
    public void setTotalOfPages(int totalOfPages) {
        userActivityManager.setTotalOfPage(totalOfPages);
    }
}
