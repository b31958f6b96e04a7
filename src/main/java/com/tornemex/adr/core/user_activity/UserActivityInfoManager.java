/*
 * Owns the current UserActivity and its usage.json file, applies reader events to it and writes it
 * back. setup must run first. It shuts down an old ExecutorService, takes the new executor, picks
 * the saving mode, and loads or creates the activity. Without reset the mode is NONE and no file
 * is set, so nothing is persisted. Most mutators run their change in a Runnable on the executor,
 * drop it when no executor is set, and save through saveIfConfigured. FULL records every field;
 * LOW records only the last article, last page and page bookmarks.
 */
package com.tornemex.adr.core.user_activity;

import android.text.TextUtils;

import com.tornemex.adr.utils.APRLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActivityInfoManager implements Serializable {

    /**
     * Set only by setup with reset; while null, saveIfConfigured writes nothing.
     */
    private File file;
    private int savingMode;
    protected UserActivity mUserActivity;
    /**
     * Transient, so after deserialization it is null and queued events are dropped until setup
     * runs again.
     */
    private transient Executor executor;

    public UserActivityInfoManager() {
        executor = null;
    }

    /**
     * Static and passed the instance, so the anonymous runnables can call it with
     * UserActivityInfoManager.this.
     */
    static void saveIfConfigured(final UserActivityInfoManager self) {
        if (self.file != null) {
            self.writeUserActivity(self.mUserActivity);
        }
    }

    public void addArticleRead(final String article) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean save = false;
                // The read-articles list grows only in FULL mode and never holds duplicates.
                if ((savingMode == UserActivitySavingMode.FULL) && !mUserActivity.getReadArticles().contains(article)) {
                    mUserActivity.getReadArticles().add(article);
                    save = true;
                }
                if (savingMode != UserActivitySavingMode.NONE) {
                    mUserActivity.setLastArticle(article);
                    save = true;
                }
                if (save) {
                    UserActivityInfoManager.saveIfConfigured(UserActivityInfoManager.this);
                }
            }
        };
        // With no executor the event is lost; any exception thrown while submitting it is
        // swallowed.
        if (executor != null) {
            try {
                executor.execute(runnable);
            } catch (Exception e) {
            }
        }
        return;
    }

    public void addPageRead(final int page) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean save = false;
                if ((savingMode == UserActivitySavingMode.FULL) && !mUserActivity.getReadPages().contains(page)) {
                    mUserActivity.getReadPages().add(page);
                    save = true;
                }
                if (savingMode != UserActivitySavingMode.NONE) {
                    // Saving only when the page differs avoids rewriting the file for a repeated
                    // page.
                    if (mUserActivity.getLastPage() != page) {
                        mUserActivity.setLastPage(page);
                        save = true;
                    }
                }
                if (save) {
                    UserActivityInfoManager.saveIfConfigured(UserActivityInfoManager.this);
                }
            }
        };
        if (executor != null) {
            try {
                executor.execute(runnable);
            } catch (Exception e) {
            }
        }
        return;
    }

    /**
     * Writes the current activity as it stands, in any mode, provided a file is configured.
     * ADRBookmarkPersistentManager calls it after replacing bookmarks.
     */
    void scheduleSave() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                UserActivityInfoManager.saveIfConfigured(UserActivityInfoManager.this);
            }
        };
        if (executor != null) {
            try {
                executor.execute(runnable);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The getters dereference mUserActivity, so setup must run again before the manager is used.
     */
    public void cleanup() {
        mUserActivity = null;
        file = null;
        savingMode = UserActivitySavingMode.LOW;
        executor = null;
    }

    public String getLastArticleRead() {
        return mUserActivity.getLastArticle();
    }

    public int getLastPageRead() {
        return mUserActivity.getLastPage();
    }

    public List<Integer> getPageBookmarks() {
        return mUserActivity.getPageBookmarks();
    }

    /**
     * Migrates the legacy preferences.apr and bookmarks.apr into the configured file. Both files
     * must exist to migrate. If only one exists, nothing is read, save becomes true and that file
     * is deleted. Returns false in NONE mode or when reading fails.
     */
    public boolean importOldUserActivityData(String activityDirectory, String compatibilityDirectory) {
        if (savingMode == UserActivitySavingMode.NONE) {
            return false;
        }
        activityDirectory = normalizeDirectory(activityDirectory);
        File activityFile = new File(activityDirectory, "preferences.apr");
        File bookmarkFile = new File(activityDirectory, "bookmarks.apr");
        int last_position = 0;
        List<Integer> pageBookmarks = new ArrayList<>();
        final UserActivity userActivity = new UserActivity();
        // Check if exist the OLD files to migrate
        if (compatibilityDirectory != null) {
            compatibilityDirectory = normalizeDirectory(compatibilityDirectory);
            File activityCompatibilityFile = new File(compatibilityDirectory, "article_bookmarks.adr");
            // The compatibility file is deleted without being read.
            if (activityCompatibilityFile.exists()) {
                try {
                    activityCompatibilityFile.delete();
                } catch (Exception e) {
                }
            }
        }
        boolean save = false;
        if (bookmarkFile.exists() && activityFile.exists()) {
            save = true;
            {
                try (BufferedReader xReader = new BufferedReader(new FileReader(activityFile))) {
                    StringBuilder xBuilder = new StringBuilder();
                    String xLine;
                    while ((xLine = xReader.readLine()) != null) {
                        xBuilder.append(xLine);
                    }
                    String xText = xBuilder.toString();
                    if (!xText.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(xText);
                        // A missing key leaves position 0; the value later becomes lastPage
                        // without any index shift.
                        last_position = jsonObject.optInt("last_position", 0);
                    }
                } catch (IOException e) {
                    // Returning here leaves both legacy files in place.
                    return false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            {
                StringBuilder xBuilder = new StringBuilder();
                String xLine, xText = "";
                ArrayList<Integer> xList = new ArrayList<>();
                try (BufferedReader xReader = new BufferedReader(new FileReader(bookmarkFile))) {
                    while ((xLine = xReader.readLine()) != null) {
                        xBuilder.append(xLine);
                    }
                    // If reading fails, the migration stops and the old files are kept.
                    xText = xBuilder.toString();
                } catch (IOException e) {
                    return false;
                }
                if (!xText.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(xText);
                        // getJSONArray throws when "bookmarks" is absent. Entries added before an
                        // exception stay in xList.
                        JSONArray jsonArray = jsonObject.getJSONArray("bookmarks");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            xList.add(jsonArray.getInt(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                pageBookmarks = xList;
            }
        }
        if (save) {
            userActivity.setLastPage(last_position);
            // Added as read, with no duplicate or range filtering, unlike fromJson.
            userActivity.getPageBookmarks().addAll(pageBookmarks);
            save = writeUserActivity(userActivity);
        } else {
            save = true;
        }
        // The old files are deleted only after a successful write; only an exception from delete
        // makes the result false, since its boolean return is not checked.
        if (save && bookmarkFile.exists()) {
            try {
                bookmarkFile.delete();
            } catch (Exception e) {
                save = false;
            }
        }
        if (save && activityFile.exists()) {
            try {
                activityFile.delete();
            } catch (Exception e) {
                save = false;
            }
        }
        return save;
    }

    /**
     * @param index 0 based
     * @return true: if the page was bookmarked by the user
     */
    public boolean isPageBookmarked(int index) {
        return mUserActivity.getPageBookmarks().contains(index);
    }

    public String loadLastPositionForEPub() {
        return mUserActivity.getLastEpubPosition();
    }

    /**
     * Runs and writes on the caller's thread, unlike the queued mutators, and only in FULL mode.
     * An empty CFI is ignored.
     */
    synchronized public void saveLastReadPosition(String epubEndCFI) {
        if (savingMode != UserActivitySavingMode.FULL) {
            return;
        }
        if (TextUtils.isEmpty(epubEndCFI)) {
            return;
        }
        mUserActivity.setLastEpubPosition(epubEndCFI);
        if (file != null) {
            writeUserActivity(mUserActivity);
        }
    }

    public void setItemClosed() {
        if (savingMode != UserActivitySavingMode.FULL) {
            return;
        }
        if (executor != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Recorded when the task runs, not when setItemClosed is called.
                    mUserActivity.setCloseTimestamp(System.currentTimeMillis());
                    saveIfConfigured(UserActivityInfoManager.this);
                }
            };
            try {
                executor.execute(runnable);
            } catch (Exception e) {
            }
        }
    }

    public void setItemOpened(final String documentType) {
        if (savingMode != UserActivitySavingMode.FULL) {
            return;
        }
        if (executor != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mUserActivity.setDocumentType(documentType);
                    mUserActivity.setOpenTimestamp(System.currentTimeMillis());
                    saveIfConfigured(UserActivityInfoManager.this);
                }
            };
            try {
                executor.execute(runnable);
            } catch (Exception e) {
            }
        }
    }

    /**
     * In any mode except NONE, true adds the page if absent and false removes it if present. An
     * early return skips the save.
     */
    public void setPageBookmarked(final int page, final boolean value) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (savingMode != UserActivitySavingMode.NONE) {
                    if (value) {
                        if (mUserActivity.getPageBookmarks().contains(page)) {
                            return;
                        }
                        mUserActivity.getPageBookmarks().add(page);
                    } else {
                        if (!mUserActivity.getPageBookmarks().contains(page)) {
                            return;
                        }
                        int index;
                        try {
                            // Removal goes through an index from indexOf, because
                            // List<Integer>.remove(int) removes by position, not by value.
                            index = mUserActivity.getPageBookmarks().indexOf(page);
                            if (index < 0) {
                                return;
                            } else if (index >= mUserActivity.getPageBookmarks().size()) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                        try {
                            mUserActivity.getPageBookmarks().remove(index);
                        } catch (Exception e) {
                        }
                    }
                    saveIfConfigured(UserActivityInfoManager.this);
                }
            }
        };
        if (executor != null) {
            try {
                executor.execute(runnable);
            } catch (Exception e) {
            }
        }
        return;
    }

    public void setTotalOfArticle(final int totalOfArticle) {
        if (savingMode != UserActivitySavingMode.FULL) {
            return;
        }
        if (executor != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mUserActivity.setArticleCount(totalOfArticle);
                    saveIfConfigured(UserActivityInfoManager.this);
                }
            };
            try {
                executor.execute(runnable);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on the caller's thread in every mode and does not save; the count is written with the
     * next save.
     */
    public void setTotalOfPage(int totalOfPage) {
        mUserActivity.setPageCount(totalOfPage);
    }

    public void setup(String directory, boolean reset, @UserActivitySavingMode.Mode int mode,
                      Executor executor) {
        mUserActivity = null;
        file = null;
        {
            // shutdownNow stops the old executor, so events still queued there are dropped.
            if (this.executor instanceof ExecutorService) {
                ((ExecutorService) this.executor).shutdownNow();
            }
            this.executor = executor;
        }
        // Without reset the mode is NONE, the file stays null and an empty activity is used.
        if (!reset) {
            savingMode = UserActivitySavingMode.NONE;
            mUserActivity = new UserActivity();
            return;
        }
        // Any mode other than FULL, NONE included, becomes LOW here.
        if (mode == UserActivitySavingMode.FULL) {
            savingMode = UserActivitySavingMode.FULL;
        } else {
            savingMode = UserActivitySavingMode.LOW;
        }
        try {
            directory = normalizeDirectory(directory);
            // normalizeDirectory guarantees a trailing separator, so "/data/book.pdf" gives
            // "/data/usage.json".
            file = new File(directory + "usage.json");
            if (!file.exists()) {
                mUserActivity = new UserActivity();
            } else {
                mUserActivity = readUserActivity();
            }
        } catch (Exception e) {
            //ignore corruption
            mUserActivity = new UserActivity();
            e.printStackTrace();
        }
    }

    /**
     * A path ending in .pdf or .xml is cut back to its parent directory, and a separator is then
     * appended if missing. For example, "/data/a.xml" becomes "/data/" and "/data" becomes
     * "/data/".
     */
    private String normalizeDirectory(String directory) {
        if (directory.endsWith(".pdf") ||
                directory.endsWith(".xml")) {
            directory = directory.substring(0, directory.lastIndexOf(File.separator) + 1);
        }
        if (!directory.endsWith(File.separator)) {
            directory += File.separator;
        }
        return directory;
    }

    /**
     * Synchronized on the instance, like writeUserActivity, so a read and a write of the file do
     * not interleave.
     */
    synchronized private UserActivity readUserActivity() {
        if (savingMode == UserActivitySavingMode.NONE) {
            return new UserActivity();
        }
        if (file == null || !file.exists()) {
            APRLogger.e("UserActivityInfoManager", "The file to manage the user preferences can't be loaded. Please verify if you has the READ/WRITE permission assigned");
            return new UserActivity();
        }
        BufferedReader reader = null;
        StringBuilder xBuilder = new StringBuilder();
        String xLine;
        try {
            reader = new BufferedReader(new FileReader(file));
            while ((xLine = reader.readLine()) != null) {
                xBuilder.append(xLine);
                xBuilder.append('\n');
            }
        } catch (IOException e1) {
            // On a read error the text gathered so far is still parsed. fromJson returns defaults
            // if that text is not a JSON object.
            e1.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                //Ignore
            }
        }
        return UserActivity.fromJson(xBuilder.toString());
    }

    /**
     * Holds both the instance lock and the file's lock. FileWriter truncates the file, and the
     * whole JSON is rewritten each time.
     */
    synchronized private boolean writeUserActivity(UserActivity userActivity) {
        synchronized (file) {
            String json = userActivity.toJson();
            try {
                FileWriter writer = new FileWriter(file);
                try {
                    writer.write(json);
                    writer.flush();
                } finally {
                    writer.close();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * A checked exception signals that setup has not run; ADRBookmarkPersistentManager catches it.
     */
    UserActivity getUserActivity() throws Exception {
        if (mUserActivity == null) {
            throw new Exception("The default user activity info is missing");
        }
        return mUserActivity;
    }
}
