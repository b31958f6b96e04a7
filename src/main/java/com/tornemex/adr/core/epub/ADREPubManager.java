/*
 * Adapts an EPUB reading engine to the ADRContentManager interface, and setup must be called
 * first. It stores the engine and document and gives the engine the activity, the document's
 * bookmark store and, when the activity implements the listener interface, the activity as
 * listener. It then loads the book at the saved position and, on success, posts a
 * DocumentOpenedNotifier to the main thread. Most other methods delegate straight to the engine
 * and assume setup ran; cleanUp releases the engine and clears both fields, after which isSetup
 * returns false.
 */
package com.tornemex.adr.core.epub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tornemex.adr.core.ADRContentManager;
import com.tornemex.adr.core.ADREPubDocument;
import com.tornemex.adr.core.pdf._PdfRenderer;
import com.tornemex.adr.utils.APRLogger;
import com.adaptivefolioreader.AEPManager;
import com.adaptivefolioreader.Config;
import com.adaptivefolioreader.model.Chapter;
import com.adaptivefolioreader.model.ExternalBookmark;
import com.adaptivefolioreader.model.locators.ReadLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.readium.r2.shared.Link;

public class ADREPubManager implements ADRContentManager {

    private AEPManager aepManager;
    private ADREPubDocument document;

    @Override
    public void cleanUp() {
        // Tolerates a manager that was never set up or is already cleaned; the engine is released
        // before both references are dropped.
        if (aepManager != null) {
            aepManager.clean();
        }
        aepManager = null;
        document = null;
    }

    public Chapter getCurrentChapter() {
        return aepManager.getCurrentChapter();
    }

    public List<ExternalBookmark> getListOfBookmarks() {
        List<ExternalBookmark> bookmarks = new ArrayList<ExternalBookmark>();
        // Bookmarks come grouped under keys; the groups are flattened, skipping null ones, and
        // sorted by identifier ignoring case, so "a2" sorts after "A1".
        LinkedHashMap<String, List<ExternalBookmark>> bookmarksList = aepManager.getBookmarks();

        for (String key : bookmarksList.keySet()) {
            List<ExternalBookmark> list = bookmarksList.get(key);

            if (list != null) {
                bookmarks.addAll(list);
            }
        }

        Collections.sort(bookmarks, new Comparator<ExternalBookmark>() {

            @Override
            public int compare(ExternalBookmark lhs, ExternalBookmark rhs) {
                return lhs.getIdentifier().compareToIgnoreCase(rhs.getIdentifier());
            }
        });

        return bookmarks;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    public List<Chapter> getTableOfContent() {
        return aepManager.getSimpleChapterList();
    }

    public boolean hasTableOfContent() {
        // Returns false for an empty spine or for a single spine entry with an empty title, and
        // true otherwise, e.g. one entry titled "Chapter 1" gives true.
        final boolean invalidSpine = aepManager.getSpine().isEmpty();
        return invalidSpine
                ? !invalidSpine
                : (aepManager.getSpine().size() == 1
                ? TextUtils.isEmpty(((Link) aepManager.getSpine().get(0)).getTitle()) ? invalidSpine : !invalidSpine
                : !invalidSpine);
    }

    @Override
    public boolean isRtoL() {
        return document != null && document.isRightToLeft();
    }

    public boolean isSetup() {
        return aepManager != null && document != null && aepManager.isSetup();
    }

    public void navigateToBookmark(ExternalBookmark externalBookmark) {
        aepManager.goToBookmark(externalBookmark);
    }

    public void presentChapter(Chapter chapter) {
        aepManager.goToChapter(chapter.getLinkToFollow());
    }

    public void setCurrentVisualConfiguration(Config visualConfiguration) {
        aepManager.setConfig(visualConfiguration);
    }

    public _PdfRenderer.OpenError setup(Activity activity, AEPManager aepManager, ADREPubDocument document) {
        _PdfRenderer.OpenError openError = null;
        this.aepManager = aepManager;
        this.document = document;
        this.aepManager.setContext(activity);
        this.aepManager.setBookmarkPersistenceManager(document.getBookmarkPersistenceManager());

        if (activity instanceof AEPManager.AEPListener) {
            this.aepManager.setListener((AEPManager.AEPListener) activity);
        }

        String cbzUrl = document.getDocumentPath();

        try {
            // The saved position is used only when the document saves preferences; any exception
            // from loading becomes IO_ISSUE and the notifier is not posted.
            this.aepManager.loadBook(cbzUrl, document.getUuid(), loadLastReadLocator(false));
        } catch (Exception _e) {
            openError = _PdfRenderer.OpenError.IO_ISSUE;
        }

        if (openError == null) {

            try {
                // The notifier runs later on the main thread, not inside this call.
                new Handler(Looper.getMainLooper()).post(new DocumentOpenedNotifier(this));

            } catch (Exception _e){
                APRLogger.e("ADREPubManager", "An effort to reduces the load in onReadPositionChanged was failed. E: " + _e);
            }
        }

        // Null means the book opened.
        return openError;
    }

    public static class Singleton extends ADREPubManager {

        private static ADREPubManager instance;

        /**
         * Creates one plain ADREPubManager on the first call and returns that same instance
         * afterwards.
         */
        public static ADREPubManager get() {
            if (Singleton.instance == null) {
                Singleton.instance = new ADREPubManager();
            }

            return Singleton.instance;
        }
    }

    public void toggleBookmarks(List<ExternalBookmark> insertBookmarks) {
        aepManager.toggleBookmarks(insertBookmarks);
    }

    public void updateLastReadPosition(String lastReadPosition){
        // Needs setup to have run: document is null before it and after cleanUp.
        document.setLastReadPosition(lastReadPosition);
    }

    /**
     * Loads the previously saved last read position
     * @param _force true to load it even when preferences are not saved
     * @return the last read position or null if there is no such record
     */
    final ReadLocator loadLastReadLocator(boolean _force) {
        // _force skips the preference check; a missing or empty saved string yields null instead
        // of a parsed locator.
        if (document.savePreferences() || _force) {
            final String lastLocatorString = document.loadLastPosAsString();
            return ((lastLocatorString != null) && !lastLocatorString.isEmpty()) ? ReadLocator.fromJson(lastLocatorString) : null;
        }
        return null;
    }
}
