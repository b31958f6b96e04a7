/*
 * Renders pages of an open PDF document into bitmaps kept in three LRU caches: full pages at
 * viewport size, thumbnails, and zoomed regions. The expected order of calls is checkLicense, then
 * setup, then prepareDocument, then setViewport. checkLicense sets the main-thread callback
 * executor and initializes the PDF library. setup stores quality divisors and the thumbnail size.
 * prepareDocument opens the document, sizes the caches, builds the page queues and a three-thread
 * pool. setViewport sizes the zoom helper. requestPage, requestZoom and ensureLoadingThumb queue
 * work for worker tasks that receive this renderer and report finished pages, which are relayed to
 * listeners on the callback executor. cleanup cancels the workers, empties the caches and closes
 * the document.
 */
package com.tornemex.adr.core.pdf;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;

import androidx.core.content.ContextCompat;

import com.tornemex.adr.ZoomedBitmap;
import com.tornemex.adr.core.ADRPdfLink;
import com.tornemex.adr.core.TocLink;
import com.tornemex.adr.utils.APRLogger;
import com.adaptivefolioreader.util.AEPLogger;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class _PdfRenderer {

    /**
     * License entries that initLicense tries in list order; the list is unmodifiable once the
     * static block finishes.
     */
    private final static List<LicenseEntry> LICENSE_ENTRIES;

    static {
        // Order matters here, because initLicense stops at the first entry the library accepts.
        List<LicenseEntry> defaultLicenses = new ArrayList<>();
        defaultLicenses.add(new LicenseEntry(1, "SAMPLE PUBLISHER", "first.contact@publisher.example"));
        defaultLicenses.add(new LicenseEntry(1 ,"Sample Publisher", "first.contact@publisher.example"));
        defaultLicenses.add(new LicenseEntry(1 ,"Sample", "first.contact@publisher.example"));

        defaultLicenses.add(new LicenseEntry(1 ,"SAMPLE PUBLISHER", "second.contact@publisher.example"));
        defaultLicenses.add(new LicenseEntry(0 ,"Sample publisher", "second.contact@publisher.example"));
        defaultLicenses.add(new LicenseEntry(0 ,"SAMPLE PUBLISHER", "second.contact@publisher.example"));
        defaultLicenses.add(new LicenseEntry(0 ,"SAMPLE PUBLISHER", "first.contact@publisher.example"));
        defaultLicenses.add(new LicenseEntry(0 ,"Sample Publisher", "first.contact@publisher.example"));
        defaultLicenses.add(new LicenseEntry(0 ,"Sample", "first.contact@publisher.example"));


        LICENSE_ENTRIES = Collections.unmodifiableList(defaultLicenses);
    }

    /**
     * get() lazily creates one shared renderer on first use and returns that same instance on
     * later calls; it builds a plain _PdfRenderer rather than a Singleton.
     */
    public static class Singleton extends _PdfRenderer {

        private static _PdfRenderer INSTANCE;

        public Singleton() {
            super();
        }

        public static _PdfRenderer get() {
            if (INSTANCE == null) {
                INSTANCE = new _PdfRenderer();
            }
            return INSTANCE;
        }

    }

    /**
     * Results returned by prepareDocument; the switch there maps the library's open codes onto
     * these values.
     */
    public enum OpenError {
        NEED_PASSWORD,
        UNKNOWN_ENCRYPTION,
        PDF_ISSUE,
        IO_ISSUE,
        INTERNAL_ISSUE,
        LOADING_DATA
    }

    /**
     * Callbacks carry a page index and are run on callbackExecutor, never on the worker thread
     * that finished the page.
     */
    interface Listener {
        void onPageLoaded(int page);

        void onPageZoomed(Integer page);

        void onPreviewLoaded(int page);
    }

    /**
     * One zoom job: the page, the view scale, and a view-space rectangle that renderRequest
     * converts to document space using that scale.
     */
    public static class ZoomRequestInfo {

        final int page;

        final float scale;

        final Rect rect;

        public ZoomRequestInfo(int page, float scale, Rect rect) {
            this.page = page;
            this.scale = scale;
            this.rect = rect;
        }
    }

    /**
     * Width of the first thumbnail loaded; -1 until loadThumb stores one.
     */
    private int baseWidth;
    private Document document;
    /**
     * Divisor applied to viewport dimensions in setViewport and to the render scale of
     * high-resolution page renders.
     */
    private int densityScale;
    private boolean saveThumbs;
    private PdfZoomUtils zoomUtils;
    private boolean fullPageRender;
    private DisplayMetrics displayMetrics;
    /**
     * -1 means the library's annotation transparency is left untouched by prepareDocument.
     */
    private int annotTransparency;
    private Bitmap.Config bitmapConfig;
    /**
     * Heap budgets computed by initCaches as the heap limit divided by the matching quality
     * divisor.
     */
    private int pageCache, thumbCache, zoomedCache;
    /**
     * Main-thread executor set by checkLicense and nulled by cleanup; worker callbacks do nothing
     * while it is null.
     */
    Executor callbackExecutor;
    private String documentDir;
    PageCache pageQueue;
    private PageCache thumbQueue;
    private PageRenderWorker thumbLoadTask;
    private ExecutorService executor;
    private _PdfManager.OnThumbLoading thumbLoadingListener;
    private final List<TocLink> outlines;
    private int thumbWidth, thumbHeight;
    private LruCache<Integer, Bitmap> pageCacheInner, thumbCacheInner;
    private PageDecodeWorker pageRenderTask, zoomRenderTask;
    final ArrayList<Listener> listeners;
    private LruCache<Integer, ZoomedBitmap> zoomCacheInner;
    private int thumbCacheDivisor, pageCacheDivisor, zoomCacheDivisor, pageCount;
    /**
     * Page limits handed to the queues; thumbPageLimit equal to Integer.MAX_VALUE means every
     * thumbnail is kept.
     */
    private int zoomPageLimit, thumbPageLimit;
    /**
     * Pages already found to have no annotations are stored with 0, so later taps on them skip
     * opening the page.
     */
    private final Map<Integer, Integer> annotCounts;
    private boolean fixedThumbs;

    /**
     * Private, so instances come only from Singleton.get().
     */
    private _PdfRenderer() {
        annotCounts = new HashMap<>();
        listeners = new ArrayList<>();
        outlines = new LinkedList<>();
        annotTransparency = -1;
        baseWidth = -1;
        document = null;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Starts a thumbnail worker only after the caches exist and when no worker is still active, so
     * repeated calls reuse the running one.
     */
    void startThumbLoading() {
        if (thumbCacheInner != null) {
            if (thumbLoadTask == null || !thumbLoadTask.isActive()) {
                thumbLoadTask = new PageRenderWorker(thumbQueue, new PageWorker.PageLoadedListener() {
                    @Override
                    public void onPageLoaded(int page) {
                        // Drops the finished page from the queue before notifying listeners.
                        thumbQueue.forgetPage(page);
                        // Copied into a local so a cleanup that nulls the field between the check
                        // and the execute call cannot cause a NullPointerException.
                        Executor callbacks = callbackExecutor;
                        if (callbacks == null) {
                            return;
                        }
                        callbacks.execute(() -> {
                            for (Listener listener : listeners) {
                                if (listener != null) {
                                    listener.onPreviewLoaded(page);
                                }
                            }
                        });
                    }
                }, this);
                if (executor != null) {
                    executor.execute(thumbLoadTask);
                }
            }
        }
    }

    /**
     * Requires thumbQueue, which prepareDocument creates; queueIfAbsent leaves an already queued
     * page alone.
     */
    public void ensureLoadingThumb(int page) {
        this.thumbQueue.queueIfAbsent(page, thumbPageLimit);
        // Check load thumb task allocation
        this.startThumbLoading();
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    /**
     * Must run before any page work, because every listener notification is posted through the
     * executor stored here.
     */
    public boolean checkLicense(ContextWrapper contextWrapper, String machineId) {
        callbackExecutor = ContextCompat.getMainExecutor(contextWrapper);
        return initLicense(contextWrapper, machineId);
    }

    /**
     * Cancels workers before shutting down the executor and emptying queues and caches, and closes
     * the document last. A later prepareDocument builds a new pool because executor is nulled
     * here.
     */
    public void cleanup() {
        if (this.thumbLoadTask != null && this.thumbLoadTask.isActive()) {
            this.thumbLoadTask.cancel();
        }
        this.thumbLoadTask = null;
        if (this.pageRenderTask != null && this.pageRenderTask.isActive()) {
            this.pageRenderTask.cancel();
        }
        this.pageRenderTask = null;
        if (this.zoomRenderTask != null && this.zoomRenderTask.isActive()) {
            this.zoomRenderTask.cancel();
        }
        this.zoomRenderTask = null;
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        listeners.clear();
        callbackExecutor = null;
        executor = null;

        if (this.pageQueue != null) {
            this.pageQueue.clear();
        }
        if (this.thumbQueue != null) {
            this.thumbQueue.clear();
        }
        if (this.pageCacheInner != null) {
            this.pageCacheInner.evictAll();
        }
        if (this.thumbCacheInner != null) {
            this.thumbCacheInner.evictAll();
        }
        if (this.zoomCacheInner != null) {
            this.zoomCacheInner.evictAll();
        }
        if (document != null) {
            document.Close();
        }
        document = null;
        outlines.clear();
        annotCounts.clear();
    }

    /**
     * Returns the live list, which cleanup empties and prepareDocument refills.
     */
    public List<TocLink> getDocumentOutlines() {
        return this.outlines;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public float getPageRatio(int page) {
        return PdfZoomUtils.Singleton.get().getPageRatio(page);
    }

    /**
     * Returns false when no entry is accepted; the loop ends as soon as Global.Init returns true.
     */
    private static boolean initLicense(ContextWrapper contextWrapper, String machineId) {
        boolean rez = false;
        for (var it = LICENSE_ENTRIES.iterator(); !rez && it.hasNext(); ) {
            final LicenseEntry licenseEntry = it.next();
            rez = Global.Init(contextWrapper, licenseEntry.getLicenseType(), licenseEntry.getCompanyName(), licenseEntry.getEmail(), machineId);
        }
        return rez;
    }

    /**
     * x and y are view coordinates. They are rounded and mapped to document space through a
     * zero-origin rectangle at scale 1, whose right and bottom edges give the point. Errors are
     * logged and whatever link was found so far is returned, which is null if it failed before a
     * match.
     */
    public synchronized ADRPdfLink getPdfLinkForPage(float x, float y, int page) {
        if (document == null || zoomUtils == null) {
            return null;
        }
        ADRPdfLink retVal = null;

        try {
            Integer annotCount = this.annotCounts.get(page);
            // A null count means the page has not been checked yet, so only pages with a stored 0
            // are skipped here.
            if (annotCount != null && annotCount <= 0) {
                return null;
            }

            Page pdfPage = document.GetPage(page);

            pdfPage.ObjsStart();

            int count = pdfPage.GetAnnotCount();

            // Records the empty page so later taps return early without opening it.
            if (count <= 0) {
                this.annotCounts.put(page, 0);
                pdfPage.Close();
                return null;
            }

            x = Math.round(x);
            y = Math.round(y);

            Rect transRes = PdfZoomUtils.Singleton.get().toDocumentRect(new Rect(0, 0, (int) x, (int) y), 1f, page);

            // The vertical coordinate is measured from the other edge of the page: for example, if
            // the mapped bottom is 100 on a page 792 tall, the lookup uses y 692.
            Page.Annotation annot = pdfPage.GetAnnotFromPoint(transRes.right, Math.abs(PdfZoomUtils.Singleton.get().getDocumentHeight(page) - transRes.bottom));

            if (annot != null) {
                PdfLinkTarget pdfLinkBuilder = new PdfLinkTarget();
                String uri = annot.GetURI();
                // A non-empty URI takes precedence; otherwise the annotation's destination page is
                // used.
                if (!TextUtils.isEmpty(uri)) {
                    pdfLinkBuilder.setGotoUriString(uri);
                } else {
                    pdfLinkBuilder.setGoToPage(annot.GetDest());
                }
                retVal = pdfLinkBuilder;
            }

            pdfPage.Close();

        } catch (Exception e) {
            AEPLogger.e("_PdfRender", e.getMessage() != null ? e.getMessage() : "An error occurred loading the document links.");
        }

        return retVal;
    }

    public void setOnThumbLoadingListener(_PdfManager.OnThumbLoading onThumbLoading) {
        thumbLoadingListener = onThumbLoading;
    }

    /**
     * Returns null on success or an OpenError otherwise; a document that is present but fails to
     * open is kept in the field. It throws only when requireDocument finds no document.
     */
    public OpenError prepareDocument(_PdfContentLocation source, String documentDir, String password, int currentPage, boolean enableAccessibility) throws ADRMissedPDFDocumentException {
        this.documentDir = documentDir;

        // Sentinel kept when the source is neither a path nor binary data, which maps to IO_ISSUE
        // below.
        int flag = -10;

        if (annotTransparency != -1) {
            Global.setAnnotTransparency(annotTransparency);
        }

        // Closes any previously opened document before it is replaced.
        if (document != null) {
            document.Close();
        }
        document = new Document();

        if (source.fromPath()) {
            flag = document.Open(source.getContentPath(), password);
        } else if (source.fromBinaryData()) {
            flag = document.OpenMem(source.getContentData(), password);
        }

        // The shared zoom helper is pointed at the new document even when opening failed.
        PdfZoomUtils.Singleton.get().setDocument(document);

        OpenError outputFlag;

        switch (flag) {
            case -10:
                outputFlag = OpenError.IO_ISSUE;
                break;
            case -3:
                outputFlag = OpenError.PDF_ISSUE;
                break;
            case -2:
                outputFlag = OpenError.UNKNOWN_ENCRYPTION;
                break;
            case -1:
                outputFlag = OpenError.NEED_PASSWORD;
                break;
            // A code of 0 attaches the cache file and then falls through to the success branch;
            // any other code not listed also counts as success.
            case 0:
                requireDocument().SetCache(Global.tmp_path + "/temp.dat");
                //No issue goes forth
            default:
                outputFlag = null;
                break;
        }

        if (outputFlag != null) {
            return outputFlag;
        }

        this.pageCount = requireDocument().GetPageCount();

        if (this.thumbPageLimit != Integer.MAX_VALUE) {
            // The thumbnail height follows the first page's aspect ratio: a width of 200 on a 612
            // by 792 page gives a height of 258.
            this.thumbHeight = (int) (this.thumbWidth * requireDocument().GetPageHeight(0) / requireDocument().GetPageWidth(0));
            initCaches();
            // Bounded thumbnail mode seeds the queue with the current page first.
            this.thumbQueue = new PageCache(this.pageCount, false);
            this.thumbQueue.queuePage(currentPage, -1.0f, this.thumbPageLimit, true);
        } else {
            initCaches();
            this.thumbQueue = new PageCache(this.pageCount, true);
        }

        pageQueue = new PageCache(this.pageCount, false);

        // The pool is reused across documents unless cleanup or shutdown has stopped it.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newFixedThreadPool(3);
        }

        // Outlines are read only when accessibility is enabled; on failure the previous list is
        // left as it was.
        if (enableAccessibility) {
            try {
                List<PdfTocLink> pdfLinks = loadOutlines();
                outlines.clear();
                outlines.addAll(pdfLinks);
            } catch (Exception e) {
                APRLogger.w("_PdfRender", e.getMessage() != null ? e.getMessage() : "An error occurred loading document outlines");
            }
        }

        return outputFlag;
    }

    /**
     * The quality values act as divisors of the heap in initCaches, so a larger value gives a
     * smaller cache, and zero makes initCaches throw an ArithmeticException. This must run before
     * prepareDocument.
     */
    public void setup(
            int thumbQuality,
            int pageQuality,
            int zoomQuality,
            boolean saveThumbs,
            boolean loadAllThumbs,
            int densityScale,
            boolean fullPageRender,
            int thumbSize,
            int annotTransparency) {

        this.saveThumbs = saveThumbs;
        this.densityScale = densityScale;
        this.fullPageRender = fullPageRender;
        fixedThumbs = loadAllThumbs;
        thumbCacheDivisor = thumbQuality;
        pageCacheDivisor = pageQuality;
        zoomCacheDivisor = zoomQuality;
        thumbWidth = thumbSize;
        this.bitmapConfig = Bitmap.Config.ARGB_8888;
        this.annotTransparency = annotTransparency;
    }

    /**
     * Requires the caches built by prepareDocument. clearAll empties them; otherwise each cache is
     * trimmed to its budget divided by 2048.
     */
    public void trimCaches(boolean clearAll) {

        if (clearAll) {
            this.pageCacheInner.evictAll();
            this.thumbCacheInner.evictAll();
            this.zoomCacheInner.evictAll();
        } else {

            this.pageCacheInner.trimToSize(this.pageCache / 2048);
            this.thumbCacheInner.trimToSize(this.thumbCache / 2048);
            this.zoomCacheInner.trimToSize(this.zoomedCache / 2048);

        }

    }

    /**
     * Every render path goes through here, so calls made after cleanup throw instead of using a
     * closed document.
     */
    private Document requireDocument() throws ADRMissedPDFDocumentException {
        if (document == null) {
            throw new ADRMissedPDFDocumentException("The current pdf document is missing please try open/close");
        }
        return document;
    }

    /**
     * The heap limit is the runtime maximum rounded down to a multiple of 1024. For example, a 256
     * MiB heap with page quality 8 gives a 32 MiB page budget. Each sizeOf counts entries in whole
     * kilobytes, and a null bitmap counts as 0.
     */
    private void initCaches() {
        long max = Runtime.getRuntime().maxMemory();
        var heapLimit = (int) (max / 1024L) * 1024;
        this.pageCache = heapLimit / this.pageCacheDivisor;
        this.pageCacheInner = new LruCache<>(this.pageCache) {
            @Override
            protected int sizeOf(Integer page, Bitmap bitmap) {
                if (bitmap == null) {
                    return 0;
                }
                return bitmap.getAllocationByteCount() / 1024;
            }
        };
        this.zoomedCache = heapLimit / this.zoomCacheDivisor;
        this.zoomCacheInner = new LruCache<>(this.zoomedCache) {
            @Override
            protected int sizeOf(Integer page, ZoomedBitmap zoomedBitmap) {
                int i;
                if (zoomedBitmap == null || zoomedBitmap.getBitmap() == null) {
                    i = 0;
                } else {
                    i = zoomedBitmap.getBitmap().getAllocationByteCount() / 1024;
                }
                return i;
            }
        };
        this.thumbCache = heapLimit / this.thumbCacheDivisor;
        if (this.fixedThumbs) {
            this.thumbPageLimit = Integer.MAX_VALUE;
        } else {
            // Each thumbnail is estimated at 4 bytes per pixel. A 16 MiB budget with 200 by 258
            // thumbnails fits 81 of them, and (81 - 2) / 2 gives a limit of 39 pages.
            int thumbBytes = estimateBytes(this.thumbWidth, this.thumbHeight);
            this.thumbPageLimit = ((this.thumbCache / thumbBytes - 2) / 2);
        }
        thumbCacheInner = new LruCache<>(this.thumbCache) {
            @Override
            protected int sizeOf(Integer page, Bitmap bitmap) {
                int i;
                if (bitmap == null) {
                    i = 0;
                } else {
                    i = bitmap.getAllocationByteCount() / 1024;
                }
                return i;
            }
        };
    }

    /**
     * Reads only two levels of the outline tree: top-level entries and their direct children.
     * Entries whose destination lies outside 0 to pageCount - 1 are logged and skipped, and a
     * skipped parent drops its children with it. pageCount must be set first.
     */
    private List<PdfTocLink> loadOutlines() {
        LinkedList<PdfTocLink> links = new LinkedList<>();
        if (this.document == null) {
            return links;
        }
        Document.Outline outline = this.document.GetOutlines();
        if (outline == null) {
            return links;
        }
        while (outline != null) {
            LinkedList<PdfTocLink> childLinks = null;
            if (outline.GetChild() != null) {
                Document.Outline child = outline.GetChild();
                childLinks = new LinkedList<>();
                while (child != null) {
                    int dest = child.GetDest();
                    if (dest >= 0 && dest < this.pageCount) {
                        childLinks.add(new PdfTocLink(child.GetTitle(), child.GetDest()));
                    } else {
                        APRLogger.w("_PdfRender", "The current outline is not the page range [0:" + (this.pageCount - 1) + "].Outline destination: " + dest + " Title: " + child.GetTitle());
                    }
                    child = child.GetNext();
                }
            }
            int dest = outline.GetDest();
            if (dest >= 0 && dest < this.pageCount) {
                links.add(new PdfTocLink(outline.GetTitle(), dest, childLinks));
            } else {
                APRLogger.w("_PdfRender", "The current outline is not the page range [0:" + (this.pageCount - 1) + "].Outline destination: " + dest + " Title: " + outline.GetTitle());
            }
            outline = outline.GetNext();
        }
        return links;
    }

    /**
     * Reads the full-page cache; getCachedThumb is the one that reads the thumbnail cache.
     */
    Bitmap getThumb(int page) {
        return this.pageCacheInner.get(page);
    }

    /**
     * Recomputes only when there is no zoom helper yet or the viewport size changed. For example,
     * 1080 by 1920 at density 2 gives 540 by 960, about 2 MB per page, which is 16 pages in a 32
     * MiB budget and a limit of 7. The page cache is emptied because its bitmaps were sized for
     * the old viewport.
     */
    void setViewport(float vpWidth, float vpHeight, DisplayMetrics metrics, int page) throws ADRMissedPDFDocumentException {
        float scaledWidth = vpWidth / this.densityScale;
        float scaledHeight = vpHeight / this.densityScale;
        this.displayMetrics = metrics;

        if (this.zoomUtils == null || (this.zoomUtils.getScreenBaseWidth() != vpWidth || this.zoomUtils.getScreenBaseHeight() != vpHeight)) {
            int pageBytes = estimateBytes((int) Math.ceil(scaledWidth), (int) Math.ceil(scaledHeight));
            this.zoomPageLimit = ((this.pageCache / pageBytes - 2) / 2);
            this.zoomUtils = PdfZoomUtils.Singleton.get();
            this.zoomUtils.init(vpWidth, vpHeight, this.densityScale, requireDocument());
            this.pageCacheInner.evictAll();
            refreshThumb(page, true);
        }
    }

    /**
     * Acts only when specialCase is true. Bounded thumbnail mode queues the page and makes sure a
     * worker runs; unbounded mode only moves the page forward in the existing queue.
     */
    void refreshThumb(int page, boolean specialCase) {
        if (specialCase) {
            if (this.thumbPageLimit != Integer.MAX_VALUE) {
                this.thumbQueue.queuePage(page, -1.0f, this.thumbPageLimit, true);
                startThumbLoading();
            } else {
                this.thumbQueue.reprioritize(page);
            }
        }
    }

    /**
     * Takes the thumbnail from the cache if present, else from a PNG in documentDir, else by
     * rendering it at thumbnail size. A file that fails to decode is deleted so it is rendered
     * again next time.
     */
    void loadThumb(int page) {
        String thumbPath = this.documentDir + "/thumb" + page + ".png";
        File thumbFile = new File(thumbPath);
        if (this.thumbCacheInner.get(page) != null) {
            return;
        }
        Bitmap thumb = null;
        if (thumbFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = this.bitmapConfig;
            try {
                FileInputStream input = new FileInputStream(thumbFile);
                thumb = BitmapFactory.decodeStream(input, null, options);
                if (thumb == null) {
                    thumbFile.delete();
                }
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                thumbFile.delete();
            }
        }
        // A missing document leaves thumb null, so nothing is cached or saved.
        if (thumb == null) {
            try {
                thumb = renderThumbBitmap(page, this.thumbWidth, this.thumbHeight, Integer.MAX_VALUE, false);
            } catch (ADRMissedPDFDocumentException ignored) {
            }

            if (thumb == null) {
                return;
            }
            // A PNG that fails to compress or write is deleted so a partial file is never decoded
            // later.
            if (this.saveThumbs) {
                try {
                    thumbFile.getParentFile().mkdirs();
                    thumbFile.createNewFile();
                    boolean written;
                    try (FileOutputStream output = new FileOutputStream(thumbFile)) {
                        written = thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
                        output.flush();
                    }
                    if (!written) {
                        thumbFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    thumbFile.delete();
                }
            }
        }
        this.thumbCacheInner.put(page, thumb);
        // Only the first thumbnail sets baseWidth; the listener is cleared after one notification
        // so it fires once.
        if (this.baseWidth == -1) {
            this.baseWidth = thumb.getWidth();
        }
        if (this.thumbLoadingListener != null) {
            this.thumbLoadingListener.getBaseWidth(thumb.getWidth());
            this.thumbLoadingListener = null;
        }
        this.thumbCacheInner.trimToSize(this.thumbCache / 1024);
    }

    /**
     * Cancels any running zoom worker and builds a fresh queue from these requests only, so
     * earlier zoom requests are dropped. Nothing happens before the zoom cache exists.
     */
    void requestZoom(ZoomRequestInfo... requests) {
        if (zoomRenderTask != null && zoomRenderTask.isActive()) {
            zoomRenderTask.cancel();
            zoomRenderTask = null;
        }
        if (zoomCacheInner != null) {
            PageCache zoomQueue = new PageCache(this.pageCount, false);
            for (ZoomRequestInfo request : requests) {
                zoomQueue.queuePageRange(request.page, request.scale, request.rect, 0, false, true, false);
            }
            if (zoomRenderTask != null && zoomRenderTask.isActive()) {
                zoomRenderTask.cancel();
            }
            zoomRenderTask = new PageDecodeWorker(zoomQueue, new PageWorker.PageLoadedListener() {
                @Override
                public void onPageLoaded(final int page) {

                    Executor callbacks = callbackExecutor;
                    if (callbacks == null) {
                        return;
                    }

                    callbacks.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (Listener listener : listeners) {
                                if (listener != null) {
                                    listener.onPageZoomed(page);
                                }
                            }
                        }
                    });
                }
            }, this);
            if (executor != null) {
                executor.execute(zoomRenderTask);
            }
        }
    }

    Bitmap getCachedThumb(int page) {
        return this.thumbCacheInner.get(page);
    }

    ZoomedBitmap getZoomed(int page) {
        return this.zoomCacheInner.get(page);
    }

    /**
     * The page is queued outside the lock; a new worker starts under the lock only if none is
     * active, and an active worker picks up the queued page.
     */
    void requestPage(int page) {
        this.pageQueue.queueIfAbsent(page, this.zoomPageLimit);
        synchronized (this) {
            if (this.pageCacheInner == null || (this.pageRenderTask != null && this.pageRenderTask.isActive())) {
                return;
            }
            this.pageRenderTask = new PageDecodeWorker(this.pageQueue, new RendererPageListener(this), this);
            if (this.executor != null) {
                this.executor.execute(this.pageRenderTask);
            }
        }
    }

    /**
     * Empties the queue only; a worker that is already rendering is not cancelled.
     */
    void cancelPages() {
        pageQueue.clear();
    }

    /**
     * A scale of exactly 1 renders the whole page into the page cache at viewport size. Any other
     * scale goes to the zoom cache, which holds one zoomed bitmap per page. Requires setViewport
     * to have set zoomUtils.
     */
    void renderRequest(PageCache.Entry entry) throws ADRMissedPDFDocumentException {
        int page = entry.getPage();
        float scale = entry.getScale();
        if (scale == 1.0f) {
            if (this.pageCacheInner.get(page) == null) {
                Bitmap pageBitmap = renderThumbBitmap(page, (int) this.zoomUtils.getScreenBaseWidth(), (int) this.zoomUtils.getScreenBaseHeight(), Integer.MAX_VALUE, true);
                if (pageBitmap == null) {
                    return;
                }
                this.pageCacheInner.put(page, pageBitmap);
                this.pageCacheInner.trimToSize(this.pageCache / 512);
            } else {
                // The read is kept only to refresh the entry's place in the LRU order.
                this.pageCacheInner.get(page);
            }
        } else {
            ZoomedBitmap cachedZoom = this.zoomCacheInner.get(page);
            Rect documentRect = this.zoomUtils.toDocumentRect(new Rect(entry.getRect()), scale, entry.getPage());
            // Renders again when no zoom is cached for the page or the cached one reports that
            // this scale and region need a new render.
            if (cachedZoom == null || cachedZoom.shouldRender(scale, documentRect, this.fullPageRender)) {
                Rect renderRect;
                if (this.fullPageRender) {
                    int pageWidth = (int) requireDocument().GetPageWidth(page);
                    int pageHeight = (int) requireDocument().GetPageHeight(page);
                    renderRect = new Rect(0, 0, pageWidth, pageHeight);
                } else {
                    renderRect = this.zoomUtils.toDocumentRect(entry.getRect(), scale, entry.getPage());
                }
                float documentZoom = this.zoomUtils.getDocumentZoom(scale, entry.getPage());
                // One zoomed render may use at most a third of the zoom budget; renderBitmap
                // lowers the scale to fit.
                int maxBytes = this.zoomedCache / 3;
                // An empty view rectangle stores a ZoomedBitmap with a null bitmap instead of
                // rendering.
                Bitmap zoomedBitmap = (entry.getRect().width() == 0 || entry.getRect().height() == 0) ? null : renderBitmap(page, renderRect, documentZoom, maxBytes, false);
                this.zoomCacheInner.remove(page);
                this.zoomCacheInner.put(page, new ZoomedBitmap(zoomedBitmap, scale, documentZoom, renderRect));
                this.zoomCacheInner.trimToSize(this.zoomedCache / 1024);
            }
        }
    }

    /**
     * Fits the whole page inside tw by th while keeping its aspect ratio. A 612 by 792 page into
     * 200 by 258 gives zoom factors 0.3268 and 0.3258, and the smaller one is used.
     */
    private Bitmap renderThumbBitmap(int page, int tw, int th, int tol, boolean highRes)
            throws ADRMissedPDFDocumentException {

        Rect pageRect = new Rect(0, 0, (int) requireDocument().GetPageWidth(page), (int) requireDocument().GetPageHeight(page));

        float originalPageHeight = requireDocument().GetPageHeight(page);
        float originalPageWidth = requireDocument().GetPageWidth(page);
        float zoomW = tw / originalPageWidth;
        float zoomH = th / originalPageHeight;
        float zoom = Math.min(zoomW, zoomH);

        return renderBitmap(page, pageRect, zoom, tol, highRes);
    }

    /**
     * rect is in document units and scale maps those units to pixels. High-resolution renders
     * divide the scale by densityScale.
     */
    private Bitmap renderBitmap(int page, Rect rect, float scale, int maxBytes, boolean highResolution)
            throws ADRMissedPDFDocumentException {

        int bitmapWidth = rect.right - rect.left;
        int bitmapHeight = rect.bottom - rect.top;
        requireDocument().GetPageWidth(page);
        float originalPageHeight = requireDocument().GetPageHeight(page);

        if (highResolution) {
            scale = scale / this.densityScale;
        }

        int scaledHeight = (int) (originalPageHeight * scale);
        int scaledBitmapWidth = (int) (bitmapWidth * scale);
        int scaledBitmapHeight = (int) (bitmapHeight * scale);
        // Lowers the scale in steps of 0.5 until the estimated size fits maxBytes or the scale
        // reaches 0.5 or less. For example, 0.7 that still does not fit becomes 0.2 and then
        // stops.
        while (true) {

            if (estimateBytes(scaledBitmapWidth, scaledBitmapHeight) <= maxBytes || scale <= 0.5f) {
                break;
            }

            scale -= 0.5f;
            scaledBitmapWidth = (int) (bitmapWidth * scale);
            scaledBitmapHeight = (int) (bitmapHeight * scale);
            scaledHeight = (int) (scale * originalPageHeight);

        }

        // The negative vertical scale flips the page's bottom-up y axis into bitmap rows, and the
        // offsets move rect's top-left corner to pixel 0,0. For example, left 100, top 200, scale
        // 2 and page height 792 give offsets -200 and 1184.
        float xO = -(rect.left * scale);
        float yO = scaledHeight - (rect.top * scale);
        Matrix matrix = new Matrix(scale, -scale, xO, yO);

        Bitmap bitmap;
        Page pdfPage = requireDocument().GetPage(page);

        // When display metrics are set, the bitmap takes the screen density from them.
        if (this.displayMetrics != null) {
            bitmap = Bitmap.createBitmap(this.displayMetrics, scaledBitmapWidth, scaledBitmapHeight, bitmapConfig);
        } else {
            bitmap = Bitmap.createBitmap(scaledBitmapWidth, scaledBitmapHeight, bitmapConfig);
        }

        pdfPage.RenderToBmp(bitmap, matrix);
        // The matrix and page are released after every render so native resources are not kept.
        matrix.Destroy();
        pdfPage.Close();
        return bitmap;
    }

    /**
     * Uses 4 bytes per pixel, which matches the ARGB_8888 config chosen in setup.
     */
    private int estimateBytes(int width, int height) {
        return width * height * 4;
    }


}
