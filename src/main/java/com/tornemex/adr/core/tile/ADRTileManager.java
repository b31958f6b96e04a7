/*
 * Acts as the tiled-document manager: it wraps an ADRTileDocument, tracks the current page and
 * reading mode, keeps the selection of displayed pages, and sends changes to its own observers as
 * events. Tiles and thumbnails whose files are on disk are rendered through a TileBitmapExecutor.
 * When the document streams content, missing files are first requested from a TileStreamManager,
 * whose completion events come back through update() and re-enqueue the waiting render. setup()
 * must run before most methods, since they dereference the document, and cleanUp() tears
 * everything down and drops the shared instance.
 */
package com.tornemex.adr.core.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.ADRPdfLink;
import com.tornemex.adr.core.ADRTileDocument;
import com.tornemex.adr.core.TocLink;
import com.tornemex.adr.core.event.BookmarkEvent;
import com.tornemex.adr.core.event.ConnectionAvailableEvent;
import com.tornemex.adr.core.event.Event;
import com.tornemex.adr.core.event.FullPositionChangedEvent;
import com.tornemex.adr.core.event.ModelChangedEvent;
import com.tornemex.adr.core.event.SelectionEvent;
import com.tornemex.adr.core.event.StreamErrorEvent;
import com.tornemex.adr.core.event.StreamEvent;
import com.tornemex.adr.core.event.ThumbEvent;
import com.tornemex.adr.core.event.ThumbPositionChangedEvent;
import com.tornemex.adr.core.preference.ADRPreferencesManager;
import com.tornemex.adr.core.stream.DownloadStreamContentJob;
import com.tornemex.adr.core.tile.stream.TileStreamManager;
import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.view.page.tile.TiledRenderingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ADRTileManager extends Observable implements ADRDocumentManager, Observer, ADRThumbRunnable.Listener {

    // 2 is the book (grouped pages) reading mode
    private int readingMode = 0;

    /**
     * Set by setup() and nulled by cleanUp(); isSetup() reports whether it is present.
     */
    private ADRTileDocument document;

    /**
     * When false, storePreview() writes nothing.
     */
    private boolean storePreviews = true;

    /**
     * Always a page index, even in book mode; book indexes are derived from it through the
     * document.
     */
    private int currentPageIndex;

    private OnReadingModeChangeListener readingModeListener;

    private final TileBitmapExecutor tileExecutor = new TileBitmapExecutor();
    /**
     * Created in setup() only for streaming documents, otherwise it stays null.
     */
    private TileStreamManager streamManager = null;

    /**
     * Tiles waiting for a download, keyed by tile id, with the requesting view held weakly;
     * created only when streaming is active.
     */
    private LinkedHashMap<String, Pair<ADRTile, WeakReference<TiledRenderingView>>> renderRequests;

    /**
     * Set at the end of the non-streaming part of setup(); setReadingMode() ignores calls until
     * then.
     */
    private boolean ready = false;

    /**
     * Pages currently flagged selected, so resetSelection() can clear exactly those flags.
     */
    private List<ADRTilePage> selectedPages = new ArrayList<>();

    /**
     * In setup() this reverses the initial tile download order and adds thumbnails for every page.
     */
    private boolean reverseOrder;

    /**
     * setChanged() and delivery always happen together on the main thread.
     * Calls made from other threads reach observers later, through the main looper.
     */
    private void postEvent(final Event event) {
        Looper mainLooper = Looper.getMainLooper();
        if (Thread.currentThread() != mainLooper.getThread()) {
            Handler handler = new Handler(mainLooper);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setChanged();
                    notifyObservers(event);
                }
            });
        } else {
            setChanged();
            notifyObservers(event);
        }
    }

    /**
     * One entry per book group, built in setup(): {first, last} page index when the group size is
     * a multiple of the general group size, otherwise {first}. Example: with general size 2, a
     * group of 2 starting at page 4 gives {4, 5}, and a lone page 7 gives {7}.
     */
    private List<int[]> groupedPagesIndex = new ArrayList<>();

    /**
     * Maps a page index to the page indexes shown with it: the index itself outside book mode, or
     * its book group's entry.
     */
    private int[] getGroupIndexes(final int pageIndex) {
        if (readingMode != 2) {
            return new int[]{pageIndex};
        } else {
            return getGroupPages(document.getBookGroupIndexForPageIndex(pageIndex));
        }
    }

    private ADRTileManager() {
    }

    @Override
    public void addObservers(List<Observer> observers) {
        for (Observer observer : observers) {
            addObserver(observer);
        }
    }

    /**
     * Drops the tile from every place it may be waiting: the stream download queue, the bitmap
     * executor and the pending render requests.
     */
    public synchronized void cancelTileRenderRequest(ADRTile tile) {
        if (streamManager != null) {
            streamManager.cancel(tile);
        }
        tileExecutor.cancel(tile);
        if (renderRequests != null && renderRequests.get(tile.getId()) != null)
            renderRequests.remove(tile.getId());
    }

    @Override
    public void cleanUp() {
        if (tileExecutor != null) {
            tileExecutor.purge();
            tileExecutor.getQueue().clear();
        }

        // Read before the document is released, because it decides whether the stream manager also
        // deletes downloaded images below.
        boolean clearImages = document != null && document.cleanStreamResources();
        if (document != null) {
            document.deleteObserver(this);
        }
        document = null;
        readingModeListener = null;
        deleteObservers();
        if (selectedPages != null) {
            selectedPages.clear();
        }
        selectedPages = null;
        if (renderRequests != null) {
            renderRequests.clear();
        }

        if (streamManager != null) {
            streamManager.deleteObserver(this);
            streamManager.cleanStreamResources(clearImages);
        }
        streamManager = null;
        // The next Singleton.get() then builds a fresh, unset manager.
        Singleton.clearInstance();
    }

    @Override
    public void deleteObservers(List<Observer> observers) {
        for (Observer observer : observers) {
            deleteObserver(observer);
        }
    }

    public synchronized void enqueuePageThumbRequest(final ADRTilePage adrTilePage, int w) {
        // A width of 0 or 1 is treated as no request.
        if (w <= 1) {
            return;
        }
        File tilePath = new File(document.getFolderPath(), adrTilePage.getThumbURL());
        // Renders locally when the thumb file exists, when not streaming, or when the server
        // offers no thumbnails; otherwise the thumb is downloaded first and update() renders it
        // once the stream reports it.
        if (tilePath.exists() || !document.isStreamActive() || !(document.areThumbnailsAvailableToDownloads())) {
            APRLogger.d("ADRTileManager", "Enqueue page " + adrTilePage.getPageNumber() + " H : " + w);
            tileExecutor.execute(new ADRThumbRunnable(adrTilePage, w, 2, this));
        } else if (document.isStreamActive()) {
            APRLogger.d("ADRTileManager", "Request thumbs from server before render it : " + adrTilePage.getPageNumber());
            streamManager.resolveThumbnails(adrTilePage, DownloadStreamContentJob.PRIORITY_STANDARD);
        }
    }

    public synchronized void enqueueTileRenderRequest(final ADRTile tile, int priority, final TiledRenderingView view) {

        // A missing tile file of a streaming document is downloaded first; in every other case the
        // tile goes straight to the executor.
        if (!new File(document.getFolderPath(), tile.getUrl()).exists()
                && document.isStreamActive()) {
            if (document.isStreamActive()) {
                // Only the first request per tile id is kept; the view is held weakly so a
                // discarded view is not retained while the download runs.
                if (renderRequests.get(tile.getId()) == null)
                    renderRequests.put(tile.getId(), new Pair<ADRTile, WeakReference<TiledRenderingView>>(tile, new WeakReference<TiledRenderingView>(view)));
                streamManager.resolveTile(tile, DownloadStreamContentJob.PRIORITY_REQUIRED, false);
            }
        } else {
            // Queues only on a running executor and only an IDLE tile, so a tile already queued or
            // rendering is not queued twice.
            if (!(tileExecutor.isShutdown() || tileExecutor.isTerminating() || tileExecutor.isTerminated())) {
                if (tile.getState() == TileBitmapExecutor.State.IDLE) {
                    tile.manageQueuing(priority, view);
                    tileExecutor.execute(tile);
                }
            }
        }
    }

    @Override
    public List<ADRPage> getBookmarkedPages() {
        return document.getBookmarkedPages();
    }

    @Override
    public int getCurrentBookIndex() {
        // Stays -1 when no document is set.
        int bookIndex = -1;
        if (document != null)
            bookIndex = document.getBookGroupIndexForPageIndex(getCurrentPageIndex());
        return bookIndex;
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public ADRPdfLink getLinkFromTouchInPage(float x, float y, int pageIndex) {
        return null;
    }

    @Override
    public Observable getObservableInstance() {
        return this;
    }

    public int getGeneralGroupSizeConfiguration() {
        return document.getGeneralGroupSize();
    }

    public List<int[]> getGroupedPagesIndex() {
        return groupedPagesIndex;
    }

    @Override
    public int getIndexForCurrentReadingMode() {
        if (readingMode == 2) {
            return document.getBookGroupIndexForPageIndex(currentPageIndex);
        } else {
            return currentPageIndex;
        }
    }

    @Override
    public List<Integer> getIndexListOfDisplayedPages() {
        // In book mode the current book index is passed, since getIndexWithConfiguration() takes a
        // group index there.
        int[] indexes = getIndexWithConfiguration(((readingMode == 2) ? getCurrentBookIndex() : currentPageIndex));
        List<Integer> displayedIndexes = new ArrayList<Integer>(indexes.length);
        for (int index : indexes) {
            displayedIndexes.add(index);
        }
        return displayedIndexes;
    }

    /**
     * Unlike getGroupIndexes(), the argument is already a book group index in book mode.
     */
    public int[] getIndexWithConfiguration(final int pageIndex) {
        if (readingMode != 2) {
            return new int[]{pageIndex};
        } else {
            return getGroupPages(pageIndex);
        }
    }

    @Override
    public List<TocLink> getOutlines() {
        return Collections.emptyList();
    }

    @Override
    public ADRPage getPage(int index) {
        return document.getPageAt(index);
    }

    public ADRTilePage getPageAt(int i) {
        return document.getPageAt(i);
    }

    @Override
    public int getPageCount() {
        return document.getTotalOfPages();
    }

    public List<ADRTilePage> getPages() {
        return document.getPagesRange(0, document.getTotalOfPages());
    }

    /**
     * Returns the pages in the order of the given indexes.
     */
    public ADRTilePage[] getPagesForIndex(int[] indexes) {
        List<ADRTilePage> pages = new ArrayList<>(indexes.length);
        for (int index : indexes) {
            pages.add(getPageAt(index));
        }

        return (ADRTilePage[]) pages.toArray(new ADRTilePage[0]);
    }

    @Override
    public int getReadingMode() {
        return readingMode;
    }

    public void handleCurrentPageChanged() {
        resetSelection(currentPageIndex, true);
    }

    @Override
    public boolean hasDocumentOutline() {
        return false;
    }

    @Override
    public boolean isBookmarked(int index) {
        return document.isPageBookmarked(index);
    }

    @Override
    public boolean isRtoL() {
        if (document != null) {
            return document.isRightToLeft();
        }
        return false;
    }

    public boolean isSetup() {
        return document != null;
    }

    @Override
    public boolean isStreamingContent() {
        if (document != null) {
            return document.isStreamActive();
        }
        return false;
    }

    @Override
    public void onBitmapReady(ADRTilePage page) {
        postEvent(new ThumbEvent(page.getPageIndex()));
    }

    @Override
    public void setCurrentPage(int currentPage, boolean updateReadPages) {
        // Captured before currentPageIndex changes, so the pages being left can be reported as
        // closed below.
        int[] currentPages = getGroupIndexes(currentPageIndex);
        currentPageIndex = currentPage;
        if (document.getPageAt(currentPage) != null) {
            resetSelection(currentPage, true);
        }
        // Delivered on the calling thread, unlike events sent through postEvent().
        setChanged();
        notifyObservers(new FullPositionChangedEvent(currentPage));

        // Without updateReadPages, neither page closing nor read tracking happens.
        if (!updateReadPages) return;
        // Any exception from closing or read tracking is swallowed, and the page change itself
        // stays in place.
        try {
            if (currentPages != null && currentPages.length > 0) {
                for (int page : currentPages) {
                    if (page >= 0 && page < (getPageCount())) {
                        ADRManager.Singleton.get().onPageClosed(page);
                    }
                }
            }
            // Every page of the new group is marked read, for example both 4 and 5 for the entry
            // {4, 5}.
            int[] pages = getGroupIndexes(currentPage);
            if (pages != null && pages.length > 0) {
                for (int page : pages) {
                    document.addPageRead(page);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setIndexForCurrentReadingMode(int index) {
        // In book mode the argument is a book group index and is turned into a page index by the
        // document.
        if (getReadingMode() == 2) {
            index = document.getPageIndexFromBookIndex(index);
        }
        // The same index as the current one sends no events and does no read tracking.
        if (index != currentPageIndex) {
            setCurrentPage(index, true);
        }
    }

    @Override
    public void setReadingMode(int readingMode) {
        if (!ready) return;
        // True when the mode is unchanged; the listener below is told only on an actual change,
        // while ModelChangedEvent is sent either way.
        boolean previousMode = this.readingMode == readingMode;
        this.readingMode = readingMode;
        // Persisted so the next setup() restores book mode.
        ADRPreferencesManager.Singleton.get().enableBookMode(this.readingMode == 2);
        int bookIndex = document.getBookGroupIndexForPageIndex(currentPageIndex);
        APRLogger.d("ADRTileManager", "Page index : " + currentPageIndex + " book index : " + bookIndex);
        setChanged();
        notifyObservers(new ModelChangedEvent(bookIndex));
        if (!previousMode && readingModeListener != null) {
            readingModeListener.onReadingModeDidChange(this.readingMode);
        }
    }

    @Override
    public void setReadingModeListener(OnReadingModeChangeListener onReadingModeChangeListener) {
        readingModeListener = onReadingModeChangeListener;
    }

    public void setup(ADRTileDocument aDRDocument, boolean storePreviews, boolean reverseOrder, Context context) {
        document = aDRDocument;
        this.storePreviews = storePreviews;
        this.reverseOrder = reverseOrder;

        document.addObserver(this);

        groupedPagesIndex = new ArrayList<>(0);
        int[] pages;
        // Steps by each group's size, so i always lands on the first page of the next group.
        for (int i = 0; i < getPageCount(); ) {
            int size = document.getBookGroupSizeForPageIndex(i);
            if (size % document.getGeneralGroupSize() == 0) {
                pages = new int[2];
                pages[0] = i;
                pages[1] = i + size - 1;
            } else {
                pages = new int[1];
                pages[0] = i;
            }
            groupedPagesIndex.add(pages);
            i += size;
        }

        // Starts at the last page read; the book mode preference is applied before the selection
        // so the whole group gets selected.
        currentPageIndex = document.getLastReadPage();

        if (ADRPreferencesManager.Singleton.get().isBookModeActive()) {
            readingMode = 2;
        }
        addSelection(getGroupIndexes(currentPageIndex), currentPageIndex);

        ready = true;

        // Streaming setup: builds the pending-request map and the stream manager, then starts the
        // initial downloads around the displayed pages.
        if(document.isStreamActive()) {
            renderRequests = new LinkedHashMap<>();
            streamManager = new TileStreamManager(document.getFolderPath(), document.getServerBaseURL(), document.getSecurityParams(), context);
            streamManager.addObserver(this);

            final List<ADRTile> tiles = new ArrayList<>();

            int[] pagesIndex = getGroupIndexes(currentPageIndex);

            List<Integer> indexes = new ArrayList<>(pagesIndex.length);
            for (int i : pagesIndex) {
                indexes.add(i);
            }

            // Without server thumbnails, default-zoom tiles of all pages are loaded, with those of
            // the displayed pages put at the front of the list before any reversal.
            if (!document.areThumbnailsAvailableToDownloads()) {
                for (ADRTilePage page : getPages()) {
                    if (indexes.contains(page.getPageIndex())) {
                        tiles.addAll(0, page.getDefaultZoom().getLinearList());
                    } else {
                        tiles.addAll(page.getDefaultZoom().getLinearList());
                    }
                }
                if (reverseOrder) Collections.reverse(tiles);

                streamManager.loadRequiredData(tiles, true);

                for (Integer i : indexes) {
                    ADRTilePage page = getPageAt(i);
                    // The loop covers at most one level. Example: default 0 with 3 levels gives
                    // limit 1 and resolves level 0; default 2 with 3 levels gives limit 3-2=1 and
                    // resolves nothing.
                    int limit = document.getDefaultZoomLevel() + 1;
                    if (limit > page.getZoomLevelsSize() - 1) {
                        limit = page.getZoomLevelsSize() - 2;
                    }
                    for (int j = document.getDefaultZoomLevel(); j < limit; j++) {
                        for (ADRTile tile : page.getZoomLevels().get(j).getLinearList()) {
                            streamManager.resolveTile(tile, DownloadStreamContentJob.PRIORITY_REQUIRED, false);
                        }
                    }
                }
            } else {
                // With server thumbnails, only thumbs and default-zoom tiles of the displayed
                // pages are loaded, plus thumbs of every page when reverseOrder is set.
                final List<ADRTilePage> adrTilePages = new ArrayList<>();
                for (Integer i : indexes) {
                    ADRTilePage page = getPageAt(i);
                    adrTilePages.add(page);
                    tiles.addAll(page.getDefaultZoom().getLinearList());
                }

                if (reverseOrder) adrTilePages.addAll(getPages());
                streamManager.loadThumbs(adrTilePages);
                streamManager.loadRequiredData(tiles, false);
            }
        }
    }

    @Override
    public void showNextPages() {
        // Adds one to the book index in book mode, to the page index otherwise.
        setIndexForCurrentReadingMode(getIndexForCurrentReadingMode() + 1);
    }

    @Override
    public void showPreviousPages() {
        setIndexForCurrentReadingMode(getIndexForCurrentReadingMode() - 1);
    }

    @Override
    public void toggleBookmark(int index) {
        // Flips the page's own flag, then stores the negation of the document's flag, so both stay
        // in step when they agreed before.
        document.getPageAt(index).toggleBookmarks();
        document.setPageBookmarked(index, !document.isPageBookmarked(index));
        setChanged();
        notifyObservers(new BookmarkEvent(index));
    }

    @Override
    public void trimRenderedCache(boolean force) {
    }

    @Override
    public void update(Observable observable, Object event) {
        // Only stream manager events are handled; notifications from the document are ignored.
        if (!(observable instanceof TileStreamManager)) {
            return;
        }

        // Forwarded through postEvent() so observers receive them on the main thread.
        if (event instanceof StreamErrorEvent || event instanceof ConnectionAvailableEvent) {
            postEvent((Event) event);
        } else if (event instanceof StreamEvent) {
            StreamEvent streamEvent = (StreamEvent) event;
            Integer index;
            if (streamEvent.isForThumbs) {
                index = streamEvent.relatedPageIndex;
                if (index == null) {
                    index = -1;
                }
                ADRTilePage page = document.getPageAt(index);
                // Base width divided by width/height gives the default-zoom first tile's height,
                // and the thumb width is a quarter of it. Example: a 400x600 tile gives 400 /
                // 0.667 = 600, then 150.
                int w = (int) ((page.getPageBaseWith() / page.getRatio()) * 0.25f);
                tileExecutor.execute(new ADRThumbRunnable(page, w, 2, this));
            }
            // A downloaded tile that a view was waiting for is re-enqueued with its priority
            // raised by 3; its file now exists, so it goes to the executor. If the view was
            // collected, the request is just dropped.
            if (!TextUtils.isEmpty(streamEvent.relatedTileId) && renderRequests.get(streamEvent.relatedTileId) != null) {
                Pair<ADRTile, WeakReference<TiledRenderingView>> pair = renderRequests.remove(streamEvent.relatedTileId);
                if (pair != null && pair.second.get() != null) {
                    enqueueTileRenderRequest(pair.first, pair.first.getPriority() + 3, pair.second.get());
                }
            }
        } else {
            APRLogger.w("ADRTileManager", "Unexpected event received");
        }
    }

    /**
     * Returns null when the file is absent or cannot be decoded; the image is decoded in full,
     * since bounds-only decoding is off.
     */
    Bitmap loadPreview(String previewPaths) {
        File file = new File(document.getFolderPath() + File.separator + previewPaths);
        Bitmap bitmap = null;
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            try (FileInputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Writes at quality 80 into the document folder; any failure is logged and not rethrown.
     */
    void storePreview(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        if (!storePreviews) return;
        try {
            File file = new File(this.document.getFolderPath() + File.separator + fileName);
            file.createNewFile();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(format, 80, out);
                out.flush();
            }
            APRLogger.d("ADRTileManager", "Preview stored for " + file.getAbsolutePath());
        } catch (Exception e) {
            APRLogger.d("ADRTileManager", "Could not store preview for " + fileName);
        }
    }

    private int[] getGroupPages(final int starterIndex) {
        // Any index outside 1..size-1 falls back to group 0, and index 0 also gives group 0.
        if (!(starterIndex > 0 && starterIndex < groupedPagesIndex.size())) {
            return groupedPagesIndex.get(0);
        }
        return groupedPagesIndex.get(starterIndex);
    }

    /**
     * Clears the old flags and sends a SelectionEvent, then marks the new group, which sends
     * another one, and optionally sends ThumbPositionChangedEvent with the book group index.
     */
    private void resetSelection(final int indexToSelect, final boolean resetThumbPosition) {
        APRLogger.i("ADRTileManager", "Start cleaning selection size : " + selectedPages.size());
        for (ADRTilePage page : selectedPages) {
            page.setSelected(false);
        }
        setChanged();
        selectedPages.clear();
        notifyObservers(new SelectionEvent(indexToSelect));
        addSelection(getGroupIndexes(indexToSelect), indexToSelect);
        if (resetThumbPosition) {
            setChanged();
            notifyObservers(new ThumbPositionChangedEvent(document.getBookGroupIndexForPageIndex(indexToSelect)));
        }
    }

    private void addSelection(int[] indexesToSelect, int readingModeIndex) {
        for (int index : indexesToSelect) {
            ADRTilePage page = document.getPageAt(index);
            if (page != null) {
                // setChanged() runs only for an existing page, so when no index resolves to a page
                // the SelectionEvent below is not delivered, as Observable skips notification
                // without a change flag.
                setChanged();
                page.setSelected(true);
                APRLogger.d("ADRTileManager", "Add selected page " + page.getPageNumber());
                selectedPages.add(page);
            }
        }
        notifyObservers(new SelectionEvent(readingModeIndex));
    }

    /**
     * get() builds a plain ADRTileManager lazily and keeps it until cleanUp() clears it.
     */
    public static class Singleton extends ADRTileManager {

        private static ADRTileManager instance = null;

        public Singleton() {
            super();
        }

        static void clearInstance() {
            instance = null;
        }

        public static ADRTileManager get() {
            if (instance == null) {
                instance = new ADRTileManager();
            }
            return instance;
        }
    }
}
