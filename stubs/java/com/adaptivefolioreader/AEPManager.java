// Stand-in for the EPUB engine's com.adaptivefolioreader.AEPManager (outside library not on Maven
// Central). Opens a real EPUB (a zip): reads META-INF/container.xml, the package document's
// manifest and spine, and the table of contents (EPUB 3 nav document or EPUB 2 NCX); extracts the
// book to the cache so a chapter can be shown by ui.AEPBookFragment; keeps the reading position
// (one chapter at a time) and the bookmarks, stored through the host's BookmarkPersistenceManager.
package com.adaptivefolioreader;

import android.content.Context;
import android.util.Xml;

import com.adaptivefolioreader.model.Bookmark;
import com.adaptivefolioreader.model.BookmarkPersistenceManager;
import com.adaptivefolioreader.model.Chapter;
import com.adaptivefolioreader.model.CustomLink;
import com.adaptivefolioreader.model.ExternalBookmark;
import com.adaptivefolioreader.model.locators.ReadLocator;
import com.adaptivefolioreader.ui.AEPBookFragment;

import org.readium.r2.shared.Link;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AEPManager {

    public interface AEPListener {
        void onMenusToggle();

        void onReadingProgressDidChange(float progress);
    }

    public static class Singleton {
        private static AEPManager instance;

        public static AEPManager get() {
            if (instance == null) {
                instance = new AEPManager();
            }
            return instance;
        }
    }

    private Context context;
    private AEPListener listener;
    private BookmarkPersistenceManager bookmarkPersistenceManager;
    private Config config = Config.defaultConfig();
    private WeakReference<AEPBookFragment> fragmentRef = new WeakReference<>(null);
    private final List<Link> spine = new ArrayList<>();
    private final List<Chapter> chapters = new ArrayList<>();
    private final List<ExternalBookmark> bookmarks = new ArrayList<>();
    private File bookFolder;
    private String bookId;
    private int currentIndex = -1;

    public void setContext(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public void setListener(AEPListener listener) {
        this.listener = listener;
    }

    public void setBookmarkPersistenceManager(BookmarkPersistenceManager manager) {
        this.bookmarkPersistenceManager = manager;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
        AEPBookFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.applyConfig(config);
        }
    }

    public boolean isSetup() {
        return currentIndex >= 0 && !spine.isEmpty();
    }

    /**
     * Opens the book and goes to the given position, or to the first chapter.
     *
     * @throws IOException when the file is not a readable EPUB
     */
    public void loadBook(String path, String bookId, ReadLocator locator) throws IOException {
        clean();
        if (context == null) {
            throw new IOException("No context to extract the book");
        }
        File folder = new File(new File(context.getCacheDir(), "aep"), bookId != null ? bookId : "book");
        try (ZipFile zip = new ZipFile(path)) {
            String container = read(zip, "META-INF/container.xml");
            String opfPath = attribute(container, "rootfile", "full-path");
            if (opfPath == null) {
                throw new IOException("No package document in " + path);
            }
            String opfDir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            readPackage(zip, read(zip, opfPath), opfDir);
            if (spine.isEmpty()) {
                throw new IOException("Empty reading order in " + path);
            }
            extract(zip, folder);
        }
        this.bookFolder = folder;
        this.bookId = bookId;
        bookmarks.clear();
        if (bookmarkPersistenceManager != null) {
            bookmarks.addAll(bookmarkPersistenceManager.getListOfPersistedBookmark());
        }
        int start = locator != null ? spineIndex(locator.getHref()) : -1;
        currentIndex = Math.max(0, start);
    }

    public void clean() {
        spine.clear();
        chapters.clear();
        bookmarks.clear();
        currentIndex = -1;
        bookFolder = null;
    }

    public List<Link> getSpine() {
        return spine;
    }

    public List<Chapter> getSimpleChapterList() {
        return chapters;
    }

    public Chapter getCurrentChapter() {
        if (!isSetup()) {
            return null;
        }
        Link link = spine.get(currentIndex);
        return new Chapter(link.getTitle(), link);
    }

    public void goToChapter(Link link) {
        int index = link != null ? spineIndex(link.getHref()) : -1;
        if (index >= 0) {
            showChapter(index);
        }
    }

    public void goToBookmark(ExternalBookmark bookmark) {
        if (bookmark instanceof Bookmark) {
            goToChapter(((Bookmark) bookmark).getLink());
        }
    }

    public void goToNextChapter() {
        if (isSetup() && currentIndex + 1 < spine.size()) {
            showChapter(currentIndex + 1);
        }
    }

    public void goToPreviousChapter() {
        if (isSetup() && currentIndex > 0) {
            showChapter(currentIndex - 1);
        }
    }

    /**
     * Bookmarks by chapter href, in reading order.
     */
    public LinkedHashMap<String, List<ExternalBookmark>> getBookmarks() {
        LinkedHashMap<String, List<ExternalBookmark>> byChapter = new LinkedHashMap<>();
        for (Link link : spine) {
            byChapter.put(link.getHref(), new ArrayList<ExternalBookmark>());
        }
        for (ExternalBookmark bookmark : bookmarks) {
            String href = bookmark instanceof Bookmark ? ((Bookmark) bookmark).getLink().getHref() : "";
            List<ExternalBookmark> list = byChapter.get(href);
            if (list == null) {
                list = new ArrayList<>();
                byChapter.put(href, list);
            }
            list.add(bookmark);
        }
        return byChapter;
    }

    /**
     * Adds a bookmark on the current position, stores the bookmarks and tells the book fragment.
     */
    public ExternalBookmark createBookmarkForCurrentPosition() {
        if (!isSetup()) {
            return null;
        }
        Link link = spine.get(currentIndex);
        Bookmark bookmark = new Bookmark(currentLocator().getHref(), new CustomLink(link.getTitle(), link.getHref(), currentIndex),
                summary(link), Math.round(progress() * 100) + "%");
        bookmarks.add(bookmark);
        bookmarksChanged();
        return bookmark;
    }

    /**
     * Removes the given bookmarks that are kept and adds the others.
     */
    public void toggleBookmarks(List<ExternalBookmark> toggled) {
        for (ExternalBookmark bookmark : toggled) {
            boolean removed = false;
            for (Iterator<ExternalBookmark> it = bookmarks.iterator(); it.hasNext(); ) {
                if (it.next().getIdentifier().equals(bookmark.getIdentifier())) {
                    it.remove();
                    removed = true;
                }
            }
            if (!removed) {
                bookmarks.add(bookmark);
            }
        }
        bookmarksChanged();
    }

    /**
     * Bookmarks on the position shown.
     */
    public List<ExternalBookmark> getBookmarksForCurrentPosition() {
        List<ExternalBookmark> result = new ArrayList<>();
        if (isSetup()) {
            String position = currentLocator().getHref();
            for (ExternalBookmark bookmark : bookmarks) {
                if (bookmark.getIdentifier().equals(position)) {
                    result.add(bookmark);
                }
            }
        }
        return result;
    }

    public ReadLocator currentLocator() {
        return new ReadLocator(bookId, spine.get(currentIndex).getHref(), progress());
    }

    /**
     * File of the chapter shown, inside the extracted book.
     */
    public File getCurrentChapterFile() {
        if (!isSetup()) {
            return null;
        }
        String href = spine.get(currentIndex).getHref();
        int hash = href.indexOf('#');
        return new File(bookFolder, hash >= 0 ? href.substring(0, hash) : href);
    }

    //REGION Internal
    public void attachFragment(AEPBookFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public void onMenusToggle() {
        if (listener != null) {
            listener.onMenusToggle();
        }
    }

    /**
     * Tells the host the progress of the chapter shown.
     */
    public void onChapterShown() {
        if (listener != null && isSetup()) {
            listener.onReadingProgressDidChange(progress());
        }
    }

    private void showChapter(int index) {
        currentIndex = index;
        AEPBookFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.showCurrentChapter();
        }
    }

    private void bookmarksChanged() {
        if (bookmarkPersistenceManager != null) {
            bookmarkPersistenceManager.updateListOfBookmark(new ArrayList<>(bookmarks));
        }
        AEPBookFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.verifyIsBookmarked();
        }
    }

    private float progress() {
        return spine.size() <= 1 ? 1f : (float) currentIndex / (spine.size() - 1);
    }

    private int spineIndex(String href) {
        if (href == null) {
            return -1;
        }
        String path = href.contains("#") ? href.substring(0, href.indexOf('#')) : href;
        for (int i = 0; i < spine.size(); i++) {
            if (spine.get(i).getHref().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private String summary(Link link) {
        try {
            byte[] data = Files.readAllBytes(getCurrentChapterFile().toPath());
            String text = new String(data, StandardCharsets.UTF_8).replaceAll("(?s)<head.*?</head>", " ")
                    .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            return text.length() > 100 ? text.substring(0, 100) : text;
        } catch (Exception e) {
            return link.getTitle() != null ? link.getTitle() : "";
        }
    }

    /**
     * Reads the manifest, the spine (hrefs relative to the book root) and the table of contents.
     */
    private void readPackage(ZipFile zip, String opf, String opfDir) throws IOException {
        Map<String, String> hrefs = new HashMap<>();
        String navHref = null, ncxHref = null;
        List<String> spineIds = new ArrayList<>();
        String tocId = null;
        try {
            XmlPullParser parser = parser(opf);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                if ("item".equals(name)) {
                    String id = parser.getAttributeValue(null, "id");
                    String href = opfDir + parser.getAttributeValue(null, "href");
                    hrefs.put(id, href);
                    String properties = parser.getAttributeValue(null, "properties");
                    if (properties != null && properties.contains("nav")) navHref = href;
                    if ("application/x-dtbncx+xml".equals(parser.getAttributeValue(null, "media-type"))) ncxHref = href;
                } else if ("spine".equals(name)) {
                    tocId = parser.getAttributeValue(null, "toc");
                } else if ("itemref".equals(name)) {
                    spineIds.add(parser.getAttributeValue(null, "idref"));
                }
            }
        } catch (Exception e) {
            throw new IOException("Unreadable package document", e);
        }
        if (tocId != null && hrefs.containsKey(tocId)) {
            ncxHref = hrefs.get(tocId);
        }
        Map<String, String> titles = new LinkedHashMap<>();
        if (navHref != null) {
            readToc(read(zip, navHref), folderOf(navHref), "a", titles);
        } else if (ncxHref != null) {
            readToc(read(zip, ncxHref), folderOf(ncxHref), "navPoint", titles);
        }
        for (String id : spineIds) {
            String href = hrefs.get(id);
            if (href != null) {
                spine.add(new CustomLink(titles.get(href), href, spine.size()));
            }
        }
        for (Map.Entry<String, String> entry : titles.entrySet()) {
            String path = entry.getKey().contains("#") ? entry.getKey().substring(0, entry.getKey().indexOf('#')) : entry.getKey();
            chapters.add(new Chapter(entry.getValue(), new CustomLink(entry.getValue(), entry.getKey(), spineIndex(path))));
        }
        if (chapters.isEmpty()) {
            for (Link link : spine) {
                chapters.add(new Chapter(link.getTitle(), link));
            }
        }
    }

    /**
     * Table of contents entries (href relative to the book root, title) from a nav document's
     * links or an NCX's navPoints.
     */
    private void readToc(String toc, String dir, String entryTag, Map<String, String> titles) {
        try {
            XmlPullParser parser = parser(toc);
            String href = null;
            StringBuilder title = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("a".equals(entryTag) && "a".equals(parser.getName())) {
                        href = parser.getAttributeValue(null, "href");
                        title = new StringBuilder();
                    } else if ("text".equals(parser.getName())) {
                        title = new StringBuilder();
                    } else if ("content".equals(parser.getName()) && title != null) {
                        href = parser.getAttributeValue(null, "src");
                        putToc(titles, dir, href, title.toString());
                        title = null;
                    }
                } else if (event == XmlPullParser.TEXT && title != null) {
                    title.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && "a".equals(parser.getName()) && "a".equals(entryTag) && title != null) {
                    putToc(titles, dir, href, title.toString());
                    title = null;
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void putToc(Map<String, String> titles, String dir, String href, String title) {
        if (href != null && !titles.containsKey(dir + href)) {
            titles.put(dir + href, title.trim());
        }
    }

    private static String folderOf(String href) {
        return href.contains("/") ? href.substring(0, href.lastIndexOf('/') + 1) : "";
    }

    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(xml));
        return parser;
    }

    private static String attribute(String xml, String tag, String attribute) {
        try {
            XmlPullParser parser = parser(xml);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    return parser.getAttributeValue(null, attribute);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static String read(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("Missing " + name);
        }
        try (InputStream input = zip.getInputStream(entry)) {
            return new String(readAll(input), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) > 0) {
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }

    private static void extract(ZipFile zip, File folder) throws IOException {
        String root = folder.getCanonicalPath() + File.separator;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File file = new File(folder, entry.getName());
            if (!file.getCanonicalPath().startsWith(root)) {
                continue;
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            try (InputStream input = zip.getInputStream(entry); OutputStream output = new FileOutputStream(file)) {
                output.write(readAll(input));
            }
        }
    }
    //ENDREGION
}
