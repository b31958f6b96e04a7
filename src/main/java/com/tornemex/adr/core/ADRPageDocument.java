package com.tornemex.adr.core;

import com.tornemex.adr.ADRManager;

import java.util.List;

/**
 * Base for page-based documents. Its bookmark and reading-progress calls delegate to
 * userActivityManager, which must be set first.
 */
public abstract class ADRPageDocument extends ADRDocument {

    private boolean lastReadPageEnabled;

    ADRPageDocument(String uuid, String title, boolean direction,
                       String path, String password, boolean documentOutlinesEnabled) {
        super(uuid, title, direction, path, password, documentOutlinesEnabled);
    }

    public void addPageRead(int page) {
        // The ADRManager singleton is told about the displayed page before the read is recorded.
        ADRManager.Singleton.get().onPageDisplayed(page);
        userActivityManager.addPageRead(page);
    }

    /**
     * User when the receiver is not used anymore, must be call for example when the View is destroyed.
     * This method is used to clean all memory take by the Observers.
     */
    public void cleanup() {
        // Removes every observer so views no longer hold on to this document.
        deleteObservers();
    }

    public abstract String getDocumentPath();

    public int getLastReadPage() {
        // Returns page 0 unless setup(true) has enabled restoring the last read page.
        return lastReadPageEnabled ? userActivityManager.getLastPageRead() : 0;
    }

    public List<Integer> getPageIndexBookmarks() {
        return userActivityManager.getPageBookmarks();
    }

    public abstract void init();

    public boolean isPageBookmarked(int indexOfPage) {
        return userActivityManager.isPageBookmarked(indexOfPage);
    }

    public void setPageBookmarked(int index, boolean remove) {
        userActivityManager.setPageBookmarked(index, remove);
    }

    public void setup(boolean backUp) {
        this.lastReadPageEnabled = backUp;
    }
}
