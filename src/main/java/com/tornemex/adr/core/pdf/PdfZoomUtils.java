/*
 * Converts between PDF page coordinates and screen pixels, using the screen size, an integer zoom
 * level and a scale that fits each page to the screen. init must run before any rect conversion or
 * zoom query, because it creates the zoom cache. The fit scale and the height-to-width ratio of
 * each page stay cached until the next init or cleanup. With no document set, page sizes and
 * ratios fall back to 1.
 */
package com.tornemex.adr.core.pdf;

import android.graphics.Rect;
import android.util.SparseArray;

import com.radaee.pdf.Document;

/**
 * Utils to calculate the zoom.
 * Contains caches to speed multiple calls
 */
public class PdfZoomUtils {

    private float screenBaseHeight;
    private float screenBaseWidth;
    private Document document;
    private float zoomLevel;
    private SparseArray<Float> zoomCache;
    private final SparseArray<Float> pageRatioCache = new SparseArray<>();
    private boolean hasDocument = false;


    // lazy singleton
    public static class Singleton extends PdfZoomUtils {

        private static PdfZoomUtils instance;

        /**
         * Returns the single shared instance, created lazily; that instance is a plain
         * PdfZoomUtils, not a Singleton.
         */
        public static PdfZoomUtils get() {
            if (instance == null)
                instance = new PdfZoomUtils();
            return instance;
        }

    }

    /**
     * Fit scale is the smaller of the two screen-to-page ratios, and page sizes already include
     * zoomLevel. For example, with zoomLevel 2, a 600x800 page and a 1200x1200 screen, the ratios
     * are 1200/1200=1 and 1200/1600=0.75, so the page zoom is 0.75.
     */
    private synchronized float getPageZoom(int pageIndex) {
        if (zoomCache.get(pageIndex) == null) {
            float diffHeight = screenBaseWidth / getDocumentWidth(pageIndex);
            float diffWidth = screenBaseHeight / getDocumentHeight(pageIndex);
            float minDiff = Math.min(diffHeight, diffWidth);
            zoomCache.put(pageIndex, minDiff);
        }
        return zoomCache.get(pageIndex);
    }

    /**
     * Returns to the no-document state; if init has run, zoomCache stays non-null, so later
     * queries still work but use unit page sizes.
     */
    public synchronized void cleanup(){
        document = null;
        if (zoomCache != null) zoomCache.clear();
        if (pageRatioCache != null) pageRatioCache.clear();
        screenBaseHeight = 0;
        screenBaseWidth = 0;
        zoomLevel = 0;
        hasDocument = false;
    }

    /**
     * Page height multiplied by zoomLevel, or 1 when no document is set; getDocumentWidth below
     * follows the same rule.
     */
    public synchronized float getDocumentHeight(int pageIndex) {
        return hasDocument ? document.GetPageHeight(pageIndex) * zoomLevel : 1.f;
    }

    public synchronized float getDocumentWidth(int pageIndex) {
        return hasDocument ? document.GetPageWidth(pageIndex) * zoomLevel : 1.f;
    }

    public synchronized float getDocumentZoom(float docZoom, int pageIndex) {
        return docZoom * getPageZoom(pageIndex);
    }

    /**
     * Height divided by width, cached per page; for example, a 612x792 page gives about 1.294.
     */
    public synchronized float getPageRatio(int pageIndex) {
        if(!hasDocument)return 1.f;
        if (pageRatioCache.get(pageIndex) == null) {
            float ratio = document.GetPageHeight(pageIndex)/document.GetPageWidth(pageIndex);
            pageRatioCache.put(pageIndex, ratio);
        }
        return pageRatioCache.get(pageIndex);
    }

    public float getScreenBaseHeight() {
        return screenBaseHeight;
    }

    public float getScreenBaseWidth() {
        return screenBaseWidth;
    }

    /**
     * Builds a fresh zoom cache, so fit scales computed for an earlier screen size or document are
     * discarded.
     */
    public void init(float width, float height, int zl, Document doc) {
        screenBaseWidth = width;
        screenBaseHeight = height;
        setDocument(doc);
        zoomLevel = zl;
        zoomCache = new SparseArray<>();
        pageRatioCache.clear();
    }

    /**
     * Changes the given rect in place and returns it; each edge is truncated toward zero after
     * scaling.
     */
    public Rect scaleRect(Rect rect, float amount) {
        rect.left = (int) (rect.left * amount);
        rect.right = (int) (rect.right * amount);
        rect.top = (int) (rect.top * amount);
        rect.bottom = (int) (rect.bottom * amount);
        return rect;
    }

    public void setDocument(Document doc) {
        document = doc;
        hasDocument = true;
    }

    /**
     * Inverse of toScreenRect. For example, zoomLevel 1, page zoom 2 and extraZoom 1.5 divide each
     * edge by 3, so a left edge of 300 becomes 100.
     */
    public Rect toDocumentRect(Rect ref, float extraZoom, int pageIndex) {
        float amount = 1.0f / (zoomLevel * getPageZoom(pageIndex) * extraZoom);
        return scaleRect(ref, amount);
    }

    /**
     * Multiplies each edge by zoomLevel, extraZoom and the page fit scale; the input rect is
     * changed in place.
     */
    public Rect toScreenRect(Rect ref, float extraZoom, int pageIndex) {
        float amount = zoomLevel * extraZoom * getPageZoom(pageIndex);
        return scaleRect(ref, amount);
    }

}
