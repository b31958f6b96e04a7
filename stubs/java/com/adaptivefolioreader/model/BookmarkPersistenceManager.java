// Stand-in for the EPUB engine's com.adaptivefolioreader.model.BookmarkPersistenceManager (outside
// library not on Maven Central): where the host application keeps the book's bookmarks.
package com.adaptivefolioreader.model;

import java.util.List;

public interface BookmarkPersistenceManager {

    List<ExternalBookmark> getListOfPersistedBookmark();

    boolean updateListOfBookmark(List<? extends ExternalBookmark> list);
}
