/*
 * Represents an EPUB book whose stored path may name either a folder or the .epub file itself;
 * getFolderPath normalises it to a folder ending in a separator, and getDocumentPath falls back to
 * content.epub inside it. Reading position and bookmarks go through the user activity manager, so
 * setUserActivityManager must be called first.
 */
package com.tornemex.adr.core;

import com.tornemex.adr.core.user_activity.ADRBookmarkPersistentManager;
import com.tornemex.adr.core.user_activity.UserActivityInfoManager;
import com.adaptivefolioreader.model.BookmarkPersistenceManager;

import java.io.File;

import org.json.JSONObject;

public class ADREPubDocument extends ADRDocument {

    private ADRBookmarkPersistentManager bookmarkPersistentManager;
	private boolean preferencesSaved;

	public ADREPubDocument(String uuid, String title, boolean direction,
			String path, String password) {
		super(uuid, title, direction, path, password, false);
	}

	public BookmarkPersistenceManager getBookmarkPersistenceManager() {
		return bookmarkPersistentManager;
	}

	/**
	 * Example: a stored path of /books/a gives /books/a/ and then /books/a/content.epub.
	 */
	public String getDocumentPath() {
		String path = super.getFolderPath();
		if(!path.endsWith(".epub") && !path.endsWith(".epub.")) {
			return getFolderPath() + "content.epub";
		}
		else {
			return path;
		}
	}

	@Override
	public String getFolderPath() {
		String path = super.getFolderPath();
		// A file path such as /books/a.epub yields its parent folder /books/ without changing the
		// stored field.
		if(path.endsWith(".epub") || path.endsWith(".epub.")) {
			// Path points to a file, set value to parent
			path = new File(path).getParent();
			return path.endsWith(File.separator) ? path : path + File.separator;
		}
		String separator = File.separator;
		if(!path.endsWith(separator)) {
			// The normalised folder path is written back into the field, so later calls return it
			// unchanged.
			folderPath = path + separator;
		}
		return folderPath;
	}
	
	public String loadLastPosAsString() {
        String cfi = null;
        if (userActivityManager != null) {
            cfi = userActivityManager.loadLastPositionForEPub();
        }
        // Returns "{}" when there is no manager or no saved position.
        if (cfi == null) {
            return new JSONObject().toString();
        }
		return cfi;
	}

	public boolean savePreferences() {
		return preferencesSaved;
	}

    public void setLastReadPosition(String position) {
        userActivityManager.saveLastReadPosition(position);
    }

    @Override
	public void setUserActivityManager(UserActivityInfoManager userActivityManager) {
		super.setUserActivityManager(userActivityManager);
		// Each call replaces the bookmark manager, binding it to the new activity manager.
		bookmarkPersistentManager = new ADRBookmarkPersistentManager(userActivityManager);
	}

	public void setup(boolean backUp) {
		this.preferencesSaved = backUp;
	}
}
