/*
 * Adapts the reader library's bookmark persistence interface to UserActivityInfoManager. Reads
 * return the EPUB bookmark list held by the manager's current UserActivity. Updates replace that
 * list and queue a save on the manager's executor. Any failure, including a null manager, a
 * missing activity or a null list, comes back as an empty list or false instead of an exception.
 */
package com.tornemex.adr.core.user_activity;

import com.adaptivefolioreader.model.BookmarkPersistenceManager;
import com.adaptivefolioreader.model.ExternalBookmark;

import java.util.ArrayList;
import java.util.List;

public class ADRBookmarkPersistentManager implements BookmarkPersistenceManager {
    UserActivityInfoManager userActivityInfoManager;

    public ADRBookmarkPersistentManager(UserActivityInfoManager userActivityInfoManager) {
        this.userActivityInfoManager = userActivityInfoManager;
    }

    @Override
    public List<ExternalBookmark> getListOfPersistedBookmark() {
        try {
            if (userActivityInfoManager == null)
                throw new IllegalStateException("ADRBookmarkPersistentManager must be initialized before use it");
            // Returns UserActivity's own final list, so a caller that changes it changes the held
            // state directly.
            return userActivityInfoManager.getUserActivity().getEpubBookmarks();
        } catch (Exception e) {
            return new ArrayList<>(0);
        }
    }

    @Override
    public boolean updateListOfBookmark(List<? extends ExternalBookmark> list) {
        try {
            if (userActivityInfoManager == null)
                throw new IllegalStateException("ADRBookmarkPersistentManager must be initialized before use it");
            if (!list.isEmpty()) {
                // The wildcard list is copied into a new ArrayList to match setEpubBookmarks'
                // parameter type; that setter then clears its list and adds the copied elements.
                userActivityInfoManager.getUserActivity().setEpubBookmarks(new ArrayList<>(list));
            } else {
                // Passing null makes setEpubBookmarks clear the held list and add nothing.
                userActivityInfoManager.getUserActivity().setEpubBookmarks(null);
            }
            // The write happens later, or not at all if no executor is set, so true only means the
            // in-memory list was replaced.
            userActivityInfoManager.scheduleSave();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
