package com.tornemex.adr.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.core.pdf._PdfRenderer;
import com.tornemex.adr.core.stream.DownloadContentDescriptorRunnable;
import com.tornemex.adr.core.tile.ADRTilePage;
import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.utils.ConnectivityUtils;
import com.tornemex.adr.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is in charge of holding all the data necessary to show the tile renderer
 */
public class ADRTileDocument extends ADRPageDocument {

    /**
     * Will hold an LRU cache for the thumbnails associated with this document
     */
    private final transient LruCache<Integer, Bitmap> thumbnailCache = new LruCache<Integer, Bitmap>(4194304) {
        // Sizes are in bytes, so the 4194304 limit is 4 * 1024 * 1024, a 4 MiB budget for all
        // thumbnails together.
        @Override
        protected int sizeOf(Integer key, Bitmap value){
            return value.getByteCount();
        }
    };

    private boolean streamActive = false;
    private String remoteUrl = null;
    private String serverBaseUrl = "";
    private Map<String, String> securityParams = null;
    private boolean thumbnailsAvailable = false;
    private final LinkedHashMap<Integer,ADRTilePage> pages;
    private boolean streamResourcesCleanable = false;

    /**
     * Local-document shortcut: empty security params and stream resources not cleanable.
     */
    ADRTileDocument(String uuid, String title, boolean bookmarkable, String docPath, String encryptionKey) {
        this(uuid, title, bookmarkable, docPath, encryptionKey, new ArrayMap<String, String>(0), false);
    }

    @Override
    public void init() {

    }

    ADRTileDocument(String uuid, String title, boolean bookmarkable, String docPath, String encryptionKey, Map<String, String> securityParams, boolean streamResourcesCleanable) {
        super(uuid, title, bookmarkable, docPath, encryptionKey, false);
        this.streamResourcesCleanable = streamResourcesCleanable;

        // A network URL switches the document to streaming; any other path is used directly as the
        // local folder.
        boolean isCompressed = URLUtil.isNetworkUrl(docPath);
        if (isCompressed) {
            configureRemoteSource(securityParams, docPath);
        } else {
            folderPath = docPath;
            //The network URL is empty in read mode.
            remoteUrl = "";
        }
        // Pages stay empty until loadPages() parses the content descriptor.
        pages = new LinkedHashMap<>();
    }

    /**
     * Configures the document to stream its data from a network location
     * @param securityParams a bundle containing the security parameters to be injected in headers
     * @param docPath the remote path used to stream the document data
     */
    private void configureRemoteSource(Map<String, String> securityParams, String docPath) {
        streamActive = true;
        this.securityParams = securityParams;
        boolean isCompressed = URLUtil.isNetworkUrl(docPath);
        String ztURL = null;
        if(isCompressed) {
            ztURL = docPath;
        }
        // Only a network URL sets remoteUrl and redirects folderPath to a per-uuid cache folder,
        // so the downloaded data.json lands there.
        if (ztURL != null && URLUtil.isNetworkUrl(ztURL)) {
            remoteUrl = ztURL;
            folderPath = PathUtil.ensureCacheFolderForIdentifier(getUuid());
        }
    }

    /**
     * Checks if the configuration has thumbnails available
     * @return true if the document has thumbnails available, otherwise false
     */
    public boolean areThumbnailsAvailableToDownloads() {
        return thumbnailsAvailable;
    }

    /**
     * Assigns a thumbnail to the given page, can be null
     * @param thumbnail the thumbnail to be cached
     * @param page the page where the thumbnail belongs
     */
    public void cacheThumbForPage(Bitmap thumbnail, ADRTilePage page) {
        synchronized (thumbnailCache) {
            if (page == null || thumbnail == null) {
                //do nothing...
                return;
            }
            Integer index = page.getPageIndex();
            //is there a cached thumbnail?
            if (thumbnailCache.get(index) == null) {
                //no, push to cache
                thumbnailCache.put(index, thumbnail);
                thumbnailCache.trimToSize(4194304);
            }
        }
    }

    /**
     * Tells whether the stream related resources should be cleaned
     * @return the value given at construction time
     */
    public boolean cleanStreamResources() {
        return streamResourcesCleanable;
    }

    /**
     * {@inheritDoc}
     * <p>Evicts the cached thumbnails before cleaning the document</p>
     */
    @Override
    public void cleanup() {
        // The field is transient, so an instance restored by deserialization would hold null here.
        if (null != thumbnailCache) {
            thumbnailCache.evictAll();
        }
        super.cleanup();
    }

    /**
     * In a tile document the first book holds only the first page, every other book holds the general group size of pages.
     * @param pageIndex the page index to find the book
     * @return the group index
     */
    public int getBookGroupIndexForPageIndex(int pageIndex) {
        // With a group size of 2, page 0 maps to book 0, pages 1 and 2 to book 1, and pages 3 and
        // 4 to book 2.
        return (pageIndex + 1) / getGeneralGroupSize();
    }

    /**
     * @see ADRTileDocument#getBookGroupIndexForPageIndex(int)
     *
     * @param pageIndex the page index to find the group size
     * @return 1 for the first page and for the last page when the total of pages is a multiple of the group size, otherwise the general group size
     */
    public int getBookGroupSizeForPageIndex(int pageIndex) {
        // With 6 pages the books are 0 | 1,2 | 3,4 | 5, so page 5 is alone. With 5 pages, page 4
        // shares book 2 with page 3.
        return (pageIndex == 0 || (pageIndex == getTotalOfPages() - 1 && getTotalOfPages() % getGeneralGroupSize() == 0) )? 1: getGeneralGroupSize();
    }

    public List<ADRPage> getBookmarkedPages() {
        ArrayList<ADRPage> bookmarkedPages = new ArrayList<>();
        // Sorted because map order follows parse order, which in the unversioned format is the
        // JSON key order.
        ArrayList<ADRTilePage> sortedPages = new ArrayList<>(pages.values());
        Collections.sort(sortedPages);
        for (ADRTilePage page : sortedPages) {
            if (page.isBookmarked()) {
                bookmarkedPages.add(page);
            }
        }
        return bookmarkedPages;
    }

    @Override
    public String getDocumentPath() {
        String docPath = super.getFolderPath();
        // A folder path that already names a .json file is used as is; otherwise data.json is
        // appended to the folder.
        return (docPath.endsWith(".json") || docPath.endsWith(".json.")) ? docPath : getFolderPath()+"data.json";
    }

    /**
     * returns the path where the document is located
     *
     * @return String with the absolute path
     */
    @Override
    public String getFolderPath() {
        String docPath = super.getFolderPath();
        if(docPath.endsWith(".json") || docPath.endsWith(".json.")) {
            docPath = new File(docPath).getParent();
        }
        // The trailing separator lets callers append file names directly.
        if(!docPath.endsWith(File.separator)) {
            docPath += File.separator;
        }
        return docPath;
    }

    public int getDefaultZoomLevel() {
        return 0;
    }

    /**
     * Tells that the books in the document may have a limited size, less or equals than the preselected group size
     * @return the limit of pages that should be included in a general group
     */
    public int getGeneralGroupSize() {
        return 2;
    }

    public ADRTilePage getPageAt(int pageIndex) {
        // Out-of-range indexes clamp to the first or last page. Lookup is by page index key, so an
        // empty document, or an index whose page was dropped during parsing, yields null.
        if(pageIndex < 0 || pageIndex >= pages.size()) {
            pageIndex = pageIndex < 0 ? 0 : pages.size() - 1;
        }
        return pages.get(pageIndex);
    }

    public int getPageIndexFromBookIndex(int bookIndex) {
        // Gives the first page of a book: book 0 gives 0 (clamped from -1), book 1 gives 1, and
        // book 2 gives 3.
        int pageIndex = bookIndex * getGeneralGroupSize() - 1;
        return pageIndex >= 0 ? pageIndex : 0;
    }

    /**
     * Gets a subList backed by a sorted copy of the pages
     * @param pageIndex the start index of the subList
     * @param totalOfPages the amount of pages to be included in the list
     * @return a subList of the sorted pages
     * @throws IndexOutOfBoundsException if the pageIndex is bellow 0 or the range exceeds the available pages
     */
    public List<ADRTilePage> getPagesRange(int pageIndex, int totalOfPages) throws IndexOutOfBoundsException {
        ArrayList<ADRTilePage> list;

        // Each call sorts a fresh copy, so the returned subList is detached from the map.
        if(pageIndex >= 0 && pageIndex + totalOfPages <= pages.size()) {
            list = new ArrayList<>(pages.values());
            Collections.sort(list);
            return list.subList(pageIndex, pageIndex + totalOfPages);
        }
        throw new IndexOutOfBoundsException("The given page index is out of bounds");
    }

    /**
     * Returns the security params
     * @return security params
     */
    public Map<String, String> getSecurityParams() {
        // Null unless the document is streamed, since the params are kept only for network URLs.
        return securityParams;
    }

    /**
     * Gets the corresponding thumbnail for the page, or null in case the given page has no thumbnail
     * @param page the page to get the thumb from
     * @return the thumbnail or null in case non page or page has no thumbnail
     */
    public Bitmap getThumbForPage(ADRTilePage page) {
        synchronized (thumbnailCache) {
            if (page == null) {
                //do nothing...
                return null;
            }
            Integer index = page.getPageIndex();
            //is there a cached thumbnail?
            return thumbnailCache.get(index);
        }
    }

    /**
     * The total of pages
     * @return the amount of pages
     */
    public int getTotalOfPages() {
        // Guards calls made before the constructor has assigned pages.
        return null != pages ? pages.size() : 0;
    }

    /**
     * Provides the base URL of the streamed document
     * @return the server base URL, or an empty string if the document is not streamed
     */
    public String getServerBaseURL() {
        String serverURL = "";
        if(streamActive)
        {
            // A tiles_base_url read in loadPagesFromDisk takes precedence. Otherwise the base URL
            // is derived from remoteUrl up to and including the last '/', so ".../docs/data.json"
            // gives ".../docs/".
            if (TextUtils.isEmpty(serverBaseUrl)) {
                serverBaseUrl = remoteUrl.substring(0, remoteUrl.lastIndexOf('/') + 1);
            }
            serverURL = serverBaseUrl;
        }
        return serverURL;
    }

    /**
     * Indicates If the document is streaming from a remote location or if the document comes from a offline location
     * @return true if the document is being streamed, otherwise false
     */
    public boolean isStreamActive() {
        return streamActive;
    }

    /**
     * Loads the content descriptor pages from the local disk or from a remote location
     * @return null in case of success, otherwise a {@code OpenError} object
     */
    public _PdfRenderer.OpenError loadPages() {
        // Order: a local document loads from disk, a streamed one reuses a cached data.json, and
        // only then is a download attempted.
        if (!streamActive) {
            //load everything from disc
            return loadPagesFromDisk();
        } else if (new File(getDocumentPath()).exists()) {
            //we are streaming but the data.json already exists, load pages from disc instead of downloading data.json file again
            APRLogger.i("ADRTileDocument", "Tile data.json exist, download file is not necessary");
            return loadPagesFromDisk();
        }
        // Without a network, the result is IO_ISSUE immediately and no observers are notified.
        if (ConnectivityUtils.isNetworkActive(ADRManager.Singleton.get().getSetupParameter().getApplication())) {
            DownloadContentDescriptorRunnable downloadRunnable = new DownloadContentDescriptorRunnable(getDocumentPath(), remoteUrl, new TileDownloadListener(this));
            try {
                // If scheduling fails, observers still receive IO_ISSUE on the main thread, while
                // the caller gets LOADING_DATA below.
                ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
                downloadExecutor.execute(downloadRunnable);
                downloadExecutor.shutdown();
            } catch (Exception e) {
                //no fatal error avoid crash
                e.printStackTrace();
                setChanged();
                final _PdfRenderer.OpenError openError = _PdfRenderer.OpenError.IO_ISSUE;
                new Handler(Looper.getMainLooper()).post(new InitialDataNotifier(ADRTileDocument.this, openError));
            }
            // LOADING_DATA means the real result arrives later through an InitialDataLoadedEvent.
            return _PdfRenderer.OpenError.LOADING_DATA;
        }
        return _PdfRenderer.OpenError.IO_ISSUE;
    }

    /**
     * Loads the pdf pages from a local file descriptor
     * @return OpenError in case of an error, null is returned if everything went ok
     */
    final _PdfRenderer.OpenError loadPagesFromDisk() {
        String docPath = getDocumentPath();
        try {
            // Parsing fills pages as a side effect. Pages are not cleared first, so loading again
            // overwrites entries by index.
            final JSONObject dataJson = parseDocumentJson(PathUtil.jSonFromFileAtAbsolutePath(docPath, getEncryptionKey()));
            int totalOfPages = null != pages ? pages.size(): 0;
            // Zero usable pages, from page_count 0 or from every page lacking zoom levels, is
            // reported as IO_ISSUE.
            if(totalOfPages != 0) {
                userActivityManager.setTotalOfPage(totalOfPages);
                if (isStreamActive()) {
                    // A missing key stores "", which makes getServerBaseURL fall back to deriving
                    // the base URL from remoteUrl.
                    serverBaseUrl = dataJson.optString("tiles_base_url", "");
                }
                return null;
            }
            return  _PdfRenderer.OpenError.IO_ISSUE;
        }
        catch(JSONException e) {
            return _PdfRenderer.OpenError.IO_ISSUE;
        } catch (Exception e) {
            return _PdfRenderer.OpenError.INTERNAL_ISSUE;
        }
    }

    /**
     * Helper that parses the json and fills the page data with it. It supports both the versioned content descriptor
     * and the one without a version
     * @param dataJsonString the json content
     * @return the json object that was parsed
     * @throws Exception if the json cannot be parsed
     */
    JSONObject parseDocumentJson(String dataJsonString) throws Exception {
        try {
            JSONObject dataJson = new JSONObject(dataJsonString);
            // The versioned format declares page_count; pages are indexed 0 to count-1 and share
            // one zoom_infos array.
            if (dataJson.has("version")) {
                int totalOfPages = dataJson.getInt("page_count");
                String format = dataJson.getString("format");

                // Without a "thumbnails" object, thumbnails reuse the page format with a size of
                // 0x0, and thumbnailsAvailable stays false.
                String thumbnailFormat = format;
                int thumbnailHeight = 0;
                int thumbnailWidth = 0;
                if (dataJson.has("thumbnails")) {
                    thumbnailFormat = dataJson.getJSONObject("thumbnails").getString("format");
                    thumbnailHeight = dataJson.getJSONObject("thumbnails").getInt("height");
                    thumbnailWidth = dataJson.getJSONObject("thumbnails").getInt("width");
                    thumbnailsAvailable = true;
                }
                JSONArray zoomInfos = dataJson.getJSONArray("zoom_infos");
                for (int i = 0; i < totalOfPages; i++) {
                    ADRTilePage page = new ADRTilePage(i, new ADRTilePage.ADRTileThumbnail(thumbnailFormat, thumbnailHeight, thumbnailWidth), isPageBookmarked(i));
                    page.loadZoomLevelsFromZoomInfos(zoomInfos, format, getFolderPath());
                    // Pages without zoom levels are left out, which can leave gaps in the page
                    // indexes.
                    if (page.getZoomLevelsSize() > 0) {
                        pages.put(page.getPageIndex(), page);
                    } else {
                        APRLogger.i("ADRTileDocument", "Avoid page with empty zoom levels, pageIndex " + i);
                    }
                }
            } else {
                JSONArray zoomInfos = dataJson.getJSONArray("zoom_infos");
                // The unversioned format looks up zoom infos by their "zoom" value; a duplicate
                // zoom value keeps the last one.
                HashMap<String, JSONObject> zoomInfoMap = new HashMap<>(zoomInfos.length());
                for (int i = 0; i < zoomInfos.length(); i++) {
                    JSONObject zoomInfo = zoomInfos.getJSONObject(i);
                    zoomInfoMap.put(zoomInfo.getString("zoom"), zoomInfo);
                }
                JSONObject pagesObject = dataJson.getJSONObject("pages");
                for (final Iterator<String> keys = pagesObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Keys are 1-based page numbers, so key "1" becomes page index 0. A
                    // non-numeric key throws NumberFormatException.
                    int pageNumber = Integer.parseInt(key);
                    // This format carries no thumbnail description.
                    ADRTilePage page = new ADRTilePage(pageNumber - 1, null, isPageBookmarked(pageNumber - 1));
                    page.loadZoomLevelsFromJSON(pagesObject.getJSONObject(key), zoomInfoMap, getFolderPath());
                    if (page.getZoomLevelsSize() > 0) {
                        pages.put(page.getPageIndex(), page);
                    } else {
                        APRLogger.i("ADRTileDocument", "Avoid page with empty zoom levels, pageIndex " + key);
                    }
                }
            }
            return dataJson;
        }
        catch(Exception e) {
            // The exception is rethrown so loadPagesFromDisk can map its type to an OpenError.
            e.printStackTrace();
            throw e;
        }
    }
 
    /**
     * Opened to this package, where the download listener and notifier mark the document changed.
     */
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }
}
