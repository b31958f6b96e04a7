/*
 * Draws one group of PDF pages (one page, or two side by side with the order mirrored for
 * right-to-left documents), scaled by a zoom factor and shifted by scroll offsets, and turns
 * touches into scrolling, pinch and double-tap zoom, single taps and long presses on article
 * zones. onMeasure derives the unzoomed page size from the view size and page ratio. Each onDraw
 * computes every page's screen origin, refreshes the content edge values that scrolling and
 * clamping depend on, draws the standard or thumbnail bitmap plus any zoomed tile, and records
 * pageOffsets for tap and zone hit-testing. Page observers call update when a bitmap arrives,
 * which re-clamps the position and redraws. setPageGroup has to be called before the view is laid
 * out or drawn, since those paths read pageGroup without a null check.
 */
package com.tornemex.adr.view.page.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.ZoomedBitmap;
import com.tornemex.adr.core.ADRArticleDocument;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.core.article.ADRZone;
import com.tornemex.adr.core.event.StandardEvent;
import com.tornemex.adr.core.event.ZoomEvent;
import com.tornemex.adr.core.pdf.ADRMissedPDFDocumentException;
import com.tornemex.adr.core.pdf.PdfZoomUtils;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPage;
import com.tornemex.adr.core.pdf._PdfPageGroup;
import com.tornemex.adr.core.pdf._PdfRenderer;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.WeakObserver;
import com.tornemex.adr.view.page.PageEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * View that renders a PdfPageGroup, which contains one or two PdfPage.
 */
public class PdfPageViewGroupCanvas extends View implements Observer {
    /**
     * Static, so it is shared by every instance; only the first initPaints creates it, so its
     * colour comes from the design parameters read at that moment.
     */
    private static Paint pageNumberPaint;
    ADRArticle article;
    /**
     * When non-null, a long press draws the progress arc and only this zone; when null, the press
     * highlights every zone on the group's pages.
     */
    ADRZone zone;
    private PageEventListener listener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private Paint pageBackgroundPaint;
    private Paint bitmapPaint;
    private Paint arcPaint;
    private Paint circlePaint;
    private Paint zoneFillPaint;
    private Paint zoneStrokePaint;
    /**
     * Document-space point under the gesture focus, computed as (focus - contentLeft) / zoomScale;
     * applyZoom multiplies it by the new scale so the same point stays under the finger.
     */
    private float pivotX, pivotY;
    private DisplayMetrics displayMetrics;
    /**
     * Size of one page at scale 1, set by onMeasure.
     */
    private float pageWidthBase;
    private float pageHeightBase;
    private float scaledPageWidth;
    private float scaledPageHeight;
    /**
     * Screen position of the group's top-left corner, always stored after clamping by
     * computeEdgeOffset.
     */
    private float offsetX, offsetY;
    /**
     * contentLeft and contentTop are the screen position of the leftmost page's edges;
     * contentRight and contentBottom are how many pixels the group extends past the view's right
     * and bottom edges (positive means more content remains). onDraw refreshes all four.
     */
    private float contentLeft, contentTop, contentRight, contentBottom;
    private float viewWidth, viewHeight;
    /**
     * onMeasure computes page sizes only while this is true.
     */
    private boolean measurePending = false;
    boolean articleFound = false;
    private float initialZoomFactor = 1f;
    private boolean detailedTap = false;
    /**
     * Suppresses zoomed tiles; the attribute constructors default it to true, while the
     * one-argument constructor leaves it false.
     */
    private boolean isThumb;
    /**
     * zoomScale is the scale of the last completed draw and targetScale the requested one; pivots
     * use zoomScale because contentLeft and contentTop come from that same draw.
     */
    private float zoomScale = 1f;
    private float targetScale = 1f;

    private float minimumScale = 1f;
    /**
     * Raised by updateMinZoom once sizes are known.
     */
    private float maximumScale = 5f;
    /**
     * scrolling is true during a scroll or pinch and blocks update from repositioning;
     * skipZoomRender turns off zoomed tiles.
     */
    private boolean skipZoomRender, scrolling, longPressEnabled;

    private float baseScale;
    /**
     * Static floor for maximumScale, set to twice baseScale, so the last setBaseScale call affects
     * every instance.
     */
    private static float minZoomSize = 10;

    private Paint emptyPagePaint = null;

    /**
     * applyZoom moves the content to keep the focus fixed only when focusX is non-zero.
     */
    private float focusX;
    private float focusY;
    private _PdfPageGroup pageGroup;
    /**
     * Treated as a fraction: 0.5 gives a 180-degree arc and a 55-pixel circle.
     */
    private float pressProgress = 0;

    /**
     * Set after a zoom or a scroll at a zoomed scale; the next onDraw requests zoomed tiles, then
     * clears it and re-clamps.
     */
    private boolean needsRedraw = false;
    /**
     * While true, onScroll defers to the superclass instead of moving the content.
     */
    private boolean scaling = false;
    private boolean rightToLeft;

    // Screen origin of each drawn page
    private ArrayList<PointF> pageOffsets;
    /**
     * False until updatePosition runs; while false, onDraw only positions and returns.
     */
    private boolean positioned = false;
    // Timer to build-up the time when we are pressing
    private Timer pressTimer;
    boolean pressing = false;

    // Position of the current press
    float touchX = -1f;
    float touchY = -1f;
    final Handler handler = new Handler();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilt on each draw so that entry i matches getPages()[i], which tap and zone
        // hit-testing rely on.
        pageOffsets.clear();

        // Init default that will be updated later
        if (!positioned) {
            // updatePosition invalidates, so the next frame performs the real draw.
            updatePosition();
            return;
        }

        updateScaledSizes();

        float offset;
        int lastPageIndex;
        int firstPageIndex;

        // firstPageIndex is the page drawn leftmost. For two right-to-left pages it is 1, so page
        // 0 gets offset (1 - 0) * width and sits on the right, while page 1 gets offset 0.
        if (rightToLeft) {
            firstPageIndex = pageGroup.getPages().length - 1;
            lastPageIndex = 0;

        } else {

            firstPageIndex = 0;
            lastPageIndex = pageGroup.getPages().length - 1;
        }

        // Draw each page in this group
        for (int pageIndex = 0; pageIndex < pageGroup.getPages().length; pageIndex++) {
            if (rightToLeft) {
                offset = ((firstPageIndex - pageIndex) * this.scaledPageWidth);
            } else {
                offset = pageIndex * this.scaledPageWidth;
            }

            // pageOffset
            final float pageOriginX = (int) (offset + offsetX);
            final float pageOriginY = offsetY;

            // update Limit  This is adjustements to be sure we're in the limits
            if (pageIndex == firstPageIndex) {
                contentLeft = pageOriginX;
                contentBottom = (int) (scaledPageHeight + offsetY - viewHeight);
                contentTop = offsetY;
            } else {
                contentBottom = (int) Math.min(scaledPageHeight + offsetY - viewHeight, contentBottom);
            }

            // The rightmost page gives contentRight: for example a right edge at 1600 in a
            // 1000-wide view leaves 600.
            if (pageIndex == lastPageIndex) {
                contentRight = (int) (scaledPageWidth + pageOriginX - viewWidth);
            }

            _PdfPage page = pageGroup.getPages()[pageIndex];

            // Request zoomed bitmaps for the visible part of each page
            if ((targetScale > minimumScale) && !skipZoomRender && needsRedraw) {
                ArrayList<_PdfRenderer.ZoomRequestInfo> infos = new ArrayList<>();

                int groupPageIndex = 0;
                for (_PdfPage p : pageGroup.getPages()) {
                    int pageIndex1 = p.getPageIndex();

                    Rect screenRect = getPageRect(groupPageIndex);
                    if (screenRect.left < screenRect.right && screenRect.top < screenRect.bottom) {
                        _PdfRenderer.ZoomRequestInfo z = new _PdfRenderer.ZoomRequestInfo(pageIndex1, targetScale, screenRect);
                        infos.add(z);
                    }
                    groupPageIndex++;
                }
                if (infos.size() > 0) {
                    _PdfManager.Singleton.get().zoomPages(infos.toArray(new _PdfRenderer.ZoomRequestInfo[1]));
                }
            }

            // Who has to draw ?
            Bitmap bitmap = page.getStandard();

            // To know if we draw the bitmap or the zoned bitmap
            boolean isZoomed = (!isThumb && (targetScale > minimumScale) && !skipZoomRender);

            // Choose its size
            int pageWidth = (int) this.scaledPageWidth;
            int pageHeight = (int) this.scaledPageHeight;

            // Is the bitmap OK ?
            if (bitmap == null) {
                bitmap = page.getThumb();
                _PdfManager.Singleton.get().ensureLoading(page.getPageIndex());
            }

            int number = page.getPageIndex() + 1;

            Rect r = new Rect();
            r.set(0, 0, pageWidth, pageHeight);
            r.offset((int) pageOriginX, (int) pageOriginY);

            canvas.drawRect(r, pageBackgroundPaint);

            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, r, bitmapPaint);
            } else {
                Rect dstRect = new Rect(r);
                // Inset is one twentieth of the page width, for example 30 pixels on a 600-pixel
                // page.
                int pad = (int) (pageWidth / 20f);
                dstRect.inset(pad, pad);
                canvas.drawRect(dstRect, emptyPagePaint);

                // ascent is negative, so subtracting half of (descent + ascent) from the midline
                // centres the glyphs vertically.
                int textY = (int) ((pageHeight / 2f) - ((pageNumberPaint.descent() + pageNumberPaint.ascent()) / 2f));
                canvas.drawText(Integer.toString(number), (int) (pageWidth / 2f) + pageOriginX, textY + pageOriginY, pageNumberPaint);
            }

            // The visible page area is converted to document coordinates at targetScale and
            // intersected with the tile's rect. The overlap is then mapped into the tile bitmap's
            // pixels and back to the screen, so only the covered part is drawn.
            if (isZoomed) {
                // Draw each bitmap
                ZoomedBitmap zoomedBitmap = page.getZoom();
                Rect docRect = PdfZoomUtils.Singleton.get().toDocumentRect(getPageRect(pageIndex), this.targetScale, page.getPageIndex());

                if (zoomedBitmap != null && zoomedBitmap.getBitmap() != null) {

                    Rect intersect = new Rect(docRect);
                    if (intersect.intersect(zoomedBitmap.getRect())) {
                        PdfZoomUtils.Singleton.get().toScreenRect(docRect, this.targetScale, page.getPageIndex());

                        Rect clippedDocRect = new Rect(intersect);
                        Rect bitmapRect = new Rect(intersect);
                        bitmapRect.offset(-zoomedBitmap.getRect().left, -zoomedBitmap.getRect().top);

                        // The tile bitmap can have a different pixel width from its document rect:
                        // a 1000-wide rect held in a 500-pixel bitmap gives 0.5, which halves the
                        // source rect.
                        final float bmWidthScaleCompensate = zoomedBitmap.getBitmap().getScaledWidth(canvas) / (float) zoomedBitmap.getRect().width();

                        PdfZoomUtils.Singleton.get().scaleRect(bitmapRect, bmWidthScaleCompensate);

                        Rect fr = PdfZoomUtils.Singleton.get().toScreenRect(clippedDocRect, targetScale, page.getPageIndex());
                        fr.offset((int) pageOriginX, (int) pageOriginY);

                        // Add offset to get the screen rect
                        canvas.drawRect(fr, pageBackgroundPaint);
                        canvas.drawBitmap(zoomedBitmap.getBitmap(), bitmapRect, fr, bitmapPaint);
                    }
                }
            }

            // Offset of the page
            pageOffsets.add(new PointF(pageOriginX, pageOriginY));
        }

        // Records the scale actually drawn, which pivots and tap ratios divide by.
        zoomScale = targetScale;

        // Selection Effect, Blue Arc and zone for article select
        if (pressing) {
            // blueArc rect
            if (zone != null) {
                // The arc sweeps from 0 to 360 degrees as the progress rises, while the filled
                // circle grows toward the 110-pixel oval.
                float sweep = pressProgress * 360f;
                float radius = pressProgress * 110;

                final RectF oval = new RectF(touchX - 110, touchY - 110, touchX + 110, touchY + 110);

                // Draw arc
                canvas.drawArc(oval, 0, sweep, false, arcPaint);
                // Draw Circle
                canvas.drawCircle(touchX, touchY, radius, circlePaint);
            }

            if (pressProgress > 0) {
                // A single zone is selected: draw only that one
                if (zone != null) {
                    // Find pageOffset
                    int zoneIndex = 1;
                    if (pageGroup.getPages()[0].getPageIndex() == zone.getPageIndex())
                        zoneIndex = 0;

                    drawZoneRect(canvas, zone, pageOffsets.get(zoneIndex).x, pageOffsets.get(zoneIndex).y, scaledPageWidth, scaledPageHeight);
                } else {

                    // Highlights every zone on each page of the group, filtered by the setup
                    // options for table-of-contents and advertisement articles.
                    for (int i1 = 0; i1 < pageGroup.getPages().length; i1++) {

                        final int pageIndex1 = pageGroup.getPages()[i1].getPageIndex();
                        final float pageOriginX = pageOffsets.get(i1).x;
                        final float pageOriginY = pageOffsets.get(i1).y;
                        final float pageW = scaledPageWidth;
                        final float pageH = scaledPageHeight;

                        // standard way to draw zone
                        if (ADRManager.getArticleDocument() != null) {
                            for (ADRZone zone : ADRManager.getArticleDocument().getZonesForPage(pageIndex1, ADRManager.Singleton.get().getSetupParameter().showArticleToc(), ADRManager.Singleton.get().getSetupParameter().showArticleAdvertisements()))
                                drawZoneRect(canvas, zone, pageOriginX, pageOriginY, pageW, pageH);
                        }
                    }
                }
            }


        }

        // Zoomed bitmaps were requested: re-apply the position bounds
        if (needsRedraw) {
            needsRedraw = false;
            updatePosition();
        }
    }

    /**
     * Clears the render queue and reloads the pages of this group.
     */
    @Override
    protected void onLayout(boolean hasChanged, int l, int t, int r, int b) {
        // update the window of the renderer
        _PdfManager.Singleton.get().clearQueue();

        for (_PdfPage p : pageGroup.getPages()) {
            // ensure it get the latest data
            _PdfManager.Singleton.get().ensureLoading(p.getPageIndex());
        }

        super.onLayout(hasChanged, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Page sizes are recomputed only when measurePending is true; otherwise the earlier values
        // are kept.
        if (measurePending) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);

            // If there is anything undefined
            if (viewWidth * viewHeight == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // The first page's ratio (height over width) is used for the whole group; the view's
            // width is shared among the pages shown side by side.
            final int pf = (pageGroup == null) ? 0 : pageGroup.mFirstPageIndex;
            final float groupWidth = viewWidth / _PdfManager.Singleton.get().getDisplayedGroupSize();
            float heightForWidth = groupWidth * _PdfRenderer.Singleton.get().getPageRatio(pf);

            final float widthForHeight;
            final float heightForOrientation;
            final boolean useLargePdf = getResources().getBoolean(R.bool.adaptive_adr_default_use_large_pdf);

            // Fallback when fitting to width is too tall: either the full view width, so the page
            // overflows vertically, or the full view height with the width derived from it.
            if (useLargePdf) {
                widthForHeight = viewWidth;
                heightForOrientation = widthForHeight * _PdfRenderer.Singleton.get().getPageRatio(pf);
            } else {
                heightForOrientation = viewHeight;
                widthForHeight = heightForOrientation / _PdfRenderer.Singleton.get().getPageRatio(pf);
            }

            // API 30 and above use the view's display; older versions require the context to be an
            // Activity.
            if (Build.VERSION.SDK_INT >= 30) {
                Display dpy = getDisplay();
                dpy.getMetrics(displayMetrics);
            } else {
                Display dpy = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
                dpy.getMetrics(displayMetrics);
            }

            try {
                // Fit to width when the page fits vertically. Example: view 1200x800, two pages,
                // ratio 1.4 give width 600 and height 840, which exceeds 800, so the fallback
                // applies; without large PDF the page becomes 571.4x800.
                if (heightForWidth <= viewHeight) {
                    pageHeightBase = heightForWidth;
                    pageWidthBase = groupWidth;
                    _PdfManager.Singleton.get().handleDimension(groupWidth, heightForWidth, displayMetrics);
                } else {
                    pageHeightBase = heightForOrientation;
                    pageWidthBase = widthForHeight;
                    _PdfManager.Singleton.get().handleDimension(widthForHeight, heightForOrientation, displayMetrics);

                }
            } catch (ADRMissedPDFDocumentException mpde) {
                // Notify event listener
                _PdfRenderer.OpenError oe = _PdfRenderer.OpenError.INTERNAL_ISSUE;

                PageEventListener listener = this.listener;
                if (listener != null) {
                    try {
                        listener.notifyRenderError(oe.ordinal());
                    } catch (Exception e) {
                        // listener errors are ignored
                    }
                }
            }

            // Update the maximum zoom for the new dimensions
            updateMinZoom();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is passed to both detectors, with the scale detector first.
        boolean retValScale = scaleDetector.onTouchEvent(event);
        boolean retValGesture = gestureDetector.onTouchEvent(event);

        boolean retVal = false;
        if (retValGesture || retValScale) {
            retVal = true;
        }

        // Starts a long press: records the point, ends any press still running, and schedules
        // ZoningTimerTask every 50 ms after an initial 50 ms on a non-daemon Timer thread.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (longPressEnabled) {
                // Remember where the press started
                touchX = event.getX();
                touchY = event.getY();

                if (pressing) {
                    cancelPress();
                }
                pressing = true;

                // Prepare TimerTask with ZoningTimerTask Class
                ZoningTimerTask action = new ZoningTimerTask(this);
                pressTimer = new Timer(false);
                pressTimer.schedule(action, 50, 50);
            }
        }


        // Ending a scroll at a zoomed scale asks the next draw to request sharp tiles for the new
        // position.
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (longPressEnabled) {
                cancelPress();
            }

            if (scrolling) {
                scrolling = false;
                if (targetScale > minimumScale && !skipZoomRender) {
                    needsRedraw = true;
                }
                invalidate();
            }
        }

        return retVal || super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Resets this view and the root view to full opacity whenever the visibility changes.
        setAlpha(1.0f);
        getRootView().setAlpha(1.f);
        invalidate();
    }

    public void setInitialZoomFactor(float initialZoomFactor) {
        // targetScale is set too, so the next draw uses the new factor at once.
        this.initialZoomFactor = initialZoomFactor;
        targetScale = initialZoomFactor;
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setNeedToRePositionIt() {
        // The next onDraw only clamps the offsets and invalidates again.
        positioned = false;
    }

    @Override
    public void update(Observable o, Object arg) {
        for (_PdfPage p : pageGroup.getPages()) {
            if (o instanceof _PdfPage && o.equals(p)) {
                if (arg instanceof StandardEvent || arg instanceof ZoomEvent) {
                    if (!scrolling) {
                        updatePosition();
                    }
                }
            }
        }
    }

    void setSkipZoomRender(boolean skipZoomRender) {
        this.skipZoomRender = skipZoomRender;
    }

    void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    private void updateScaledSizes() {
        // Rounded to two decimals: 612.345 at scale 1.5 is 918.5175, which becomes 918.52.
        scaledPageWidth = (float) (Math.round(pageWidthBase * targetScale * 100d) / 100d);
        scaledPageHeight = (float) (Math.round(pageHeightBase * targetScale * 100d) / 100d);
    }

    /**
     * Works when no press is active: the timer is cancelled only if one exists.
     */
    final void cancelPress() {
        pressing = false;
        pressProgress = 0;

        if (pressTimer != null) {
            pressTimer.cancel();
            pressTimer.purge();
            pressTimer = null;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PdfPageViewGroupCanvas);

        isThumb = typedArray.getBoolean(R.styleable.PdfPageViewGroupCanvas_is_thumb, true);
        typedArray.getBoolean(R.styleable.PdfPageViewGroupCanvas_zoom_enabled, false);

        typedArray.recycle();
    }

    void setThumb(boolean thumb) {
        isThumb = thumb;
    }

    /**
     * Positive distances move the content left or up (offset minus distance). Horizontal change is
     * always applied; a vertical change alone counts only above 10 pixels, but once either is
     * accepted both new offsets are stored.
     */
    private boolean scrollBy(float deltaX, float deltaY) {
        boolean invalid = false;
        final float viewWidth = this.viewWidth;
        final float viewHeight = this.viewHeight;
        final float pageWidth = scaledPageWidth * ((pageGroup.getPages() != null) ? pageGroup.getPages().length : 0);

        float nx = computeEdgeOffset(pageWidth, viewWidth, contentLeft, contentRight, offsetX, deltaX);

        float ny = computeEdgeOffset(scaledPageHeight, viewHeight, contentTop, contentBottom, offsetY, deltaY);

        // small vertical moves are ignored to filter touch jitter
        if ((nx != offsetX) || ((Math.abs(deltaY) > 10f) && (ny != offsetY))) {
            offsetX = nx;
            offsetY = ny;
            invalidate();
            invalid = true;
        }

        return invalid;
    }

    /**
     * Without detailedTap it reports (0, 0, -1). Otherwise it finds the pageOffsets slot
     * containing the tap (slot 0 if none does) and reports the tap in unscaled page pixels along
     * with that page's index; any exception falls back to (0, 0, -1).
     */
    static void handleSingleTap(PdfPageViewGroupCanvas v, MotionEvent event) {
        if (v.listener != null) {

            if (!v.detailedTap) {
                v.listener.onSingleTap(0f, 0f, -1);
            } else {
                try {
                    // Find the page that was tapped
                    RectF pr = new RectF(0, 0, 0, 0);
                    int pageIndex = 0;
                    if (v.pageOffsets.size() > 1) {
                        for (pageIndex = 0; pageIndex < v.pageOffsets.size(); pageIndex++) {
                            final PointF pager = v.pageOffsets.get(pageIndex);
                            pr.left = pager.x;
                            pr.top = pager.y;
                            pr.right = pr.left + v.scaledPageWidth;
                            pr.bottom = pr.top + v.scaledPageHeight;

                            Log.i("TRANS", " Touch pageRect:  " + pr.toShortString());
                            if (pr.contains(event.getX(), event.getY())) {
                                break;
                            }
                        }
                    }
                    // No page contains the tap: use the first one
                    if (pageIndex >= v.pageOffsets.size()) {
                        pageIndex = 0;
                    }

                    int pageNumber = v.pageGroup.getPages()[pageIndex].getPageIndex();

                    // - For RToL management - WE NEED TO NORMALIZE
                    if (!v.rightToLeft || v.pageOffsets.size() <= 1) {
                        // LTR.... or... lonely page in a RToL doc
                    } else {
                        // The page number comes from the slot in getPages() order; for
                        // right-to-left pairs the slot is flipped to its left-to-right position
                        // before measuring x from that page's left edge.
                        pageIndex = (pageIndex != 0) ? 0 : 1;
                    }

                    // Example: contentLeft 100, position 1, page width 800, tap x 1300 and
                    // zoomScale 2 give (1300 - 900) / 2 = 200.
                    final float xRatio = (event.getX() - (v.contentLeft + (pageIndex * v.scaledPageWidth))) / v.zoomScale;
                    final float yRatio = (event.getY() - v.contentTop) / v.zoomScale;
                    // Calculate Touch Click coordinate on page (ratio)
                    v.listener.onSingleTap(xRatio, yRatio, pageNumber);
                } catch (Exception e) {
                    v.listener.onSingleTap(0f, 0f, -1);
                }
            }
        }
    }

    /**
     * Clamps the factor to the range minimumScale to maximumScale (7 becomes 5 with a maximum of
     * 5). New offset = focus - pivot * scale: pivot 100, focus 300 and scale 2 give 100, so the
     * same point stays under the focus.
     */
    static void applyZoom(PdfPageViewGroupCanvas v, float zoomFactor) {
        float tmp = zoomFactor < v.minimumScale ? v.minimumScale : Math.min(zoomFactor, v.maximumScale);
        v.targetScale = tmp;

        if (v.focusX != 0) {
            float offsetX = v.pivotX * tmp;
            float offsetY = v.pivotY * tmp;
            v.offsetX = Math.round(v.focusX - offsetX);
            v.offsetY = Math.round(v.focusY - offsetY);
        }

        v.invalidate();
    }

    void setDetailedTap(boolean detailedTap) {
        this.detailedTap = detailedTap;
    }

    /**
     * Sets maximumScale. Example: pageWidthBase 600 over document width 300 gives 2, times
     * baseScale 1.5 gives 3, then it is raised to at least minZoomSize.
     */
    private void updateMinZoom() {
        if (pageGroup != null) {
            // Get first page width, we MUST have an instance of PdfPage...
            final float mSizeWidth = PdfZoomUtils.Singleton.get().getDocumentWidth(pageGroup.mFirstPageIndex);

            maximumScale = Math.max(1, pageWidthBase / mSizeWidth);
            maximumScale *= baseScale;
            maximumScale = Math.max(maximumScale, minZoomSize);

            // Multiply by rotation factor - if the display is in portrait
            if (displayMetrics.heightPixels > displayMetrics.widthPixels) {

                if (pageWidthBase > pageHeightBase) {
                    float factor = displayMetrics.heightPixels / pageHeightBase;
                    if (factor > 1)
                        maximumScale *= factor;
                }
            }
        }
    }

    /**
     * Clamps both offsets with a zero distance using the edge values from the last draw, marks the
     * view positioned and schedules a draw.
     */
    private void updatePosition() {
        // Sizes are not computed yet
        if (scaledPageWidth == 0) {
            updateScaledSizes();
        }

        offsetX = computeEdgeOffset(scaledPageWidth * pageGroup.getPages().length, viewWidth, contentLeft, contentRight, offsetX, 0f);

        offsetY = computeEdgeOffset((int) scaledPageHeight, viewHeight, contentTop, contentBottom, offsetY, 0f);

        positioned = true;

        invalidate();
    }

    private void initPaints(Context context) {
        // The reading direction is read once, at construction.
        rightToLeft = _PdfManager.Singleton.get().isRtoL();

        final ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
        displayMetrics = new DisplayMetrics();

        //Page number
        if (pageNumberPaint == null) {
            pageNumberPaint = new Paint();
            pageNumberPaint.setStyle(Paint.Style.FILL);
            pageNumberPaint.setColor(Customizer.getSecondColor(designParameter));
            pageNumberPaint.setTextAlign(Paint.Align.CENTER);
            pageNumberPaint.setTextSize(30f);
            pageNumberPaint.setTypeface(Typeface.DEFAULT);
        }

        //Empty page
        if (emptyPagePaint == null) {
            emptyPagePaint = new Paint();
            emptyPagePaint.setStyle(Paint.Style.STROKE);
            emptyPagePaint.setColor(Customizer.getSecondColor(designParameter));
            emptyPagePaint.setStrokeWidth(1.f);
        }

        //Fill background paint
        if (pageBackgroundPaint == null) {
            pageBackgroundPaint = new Paint();
            pageBackgroundPaint.setStyle(Paint.Style.FILL);
            pageBackgroundPaint.setColor(Color.WHITE);
        }

        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(false);
            bitmapPaint.setFilterBitmap(false);
        }

        //Progress arc
        if (arcPaint == null) {
            arcPaint = new Paint();
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeWidth(10f);
            arcPaint.setColor(Customizer.getThirdColor(designParameter));
        }

        //Circles
        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setStyle(Paint.Style.FILL);

            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(Customizer.getThirdColor(designParameter));
        }

        //Zones
        if (zoneFillPaint == null) {
            zoneFillPaint = new Paint();
            zoneFillPaint.setStyle(Paint.Style.FILL);

            zoneFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            zoneFillPaint.setColor(Customizer.getThirdColor(designParameter));

            // 51 of 255 makes the zone fill translucent so the page stays visible beneath it.
            zoneFillPaint.setAlpha(51);
        }

        if (zoneStrokePaint == null) {
            zoneStrokePaint = new Paint();
            zoneStrokePaint.setStyle(Paint.Style.STROKE);
            zoneStrokePaint.setStrokeWidth(10f);
            zoneStrokePaint.setColor(Customizer.getThirdColor(designParameter));
        }

        // Multi-touch zoom handling
        scaleDetector = new ScaleGestureDetector(context, scaleListener);

        // Single-touch scroll handling
        gestureDetector = new GestureDetector(context, gestureListener);

        setElevation(2);

        // Must exist before the first onDraw, which clears it.
        pageOffsets = new ArrayList<>();
    }

    void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
        // Also changes the static minZoomSize, then recomputes maximumScale.
        minZoomSize = baseScale * 2;

        updateMinZoom();
    }

    void setPageGroup(_PdfPageGroup pageGroup) {
        this.pageGroup = pageGroup;

        if (pageGroup != null) {
            // Each page gets a WeakObserver wrapping this view, through which page events reach
            // update.
            for (Observable p : pageGroup.getPages()) {
                p.addObserver(new WeakObserver(this, p));
            }
        }
    }

    void setMeasurePending(boolean pending) {
        measurePending = pending;
    }

    /**
     * Returns the new offset along one axis. Content smaller than the view is centred (view 1000,
     * page 800 gives 100). A move that would open a gap at the start pins the offset to 0. One
     * that would pass the end stops with the end flush: offset -200, contentEnd 50 and distance 80
     * give -250. Otherwise the content moves by the distance.
     */
    private float computeEdgeOffset(float pageSize, float viewSize, float contentStart, float contentEnd, float offset, float distance) {
        float no;

        if (pageSize < viewSize) {
            // Center horizontally
            no = (int) ((viewSize - pageSize) / 2f);
        } else if (contentStart - distance > 0f) {
            // Scroll to begin
            no = 0f;
        } else if (contentEnd - distance < 0f) {
            // Scroll to end
            no = offset - contentEnd;
        } else {
            // Do scroll
            no = offset - distance;
        }
        return no;
    }

    /**
     * Returns a page's visible area in page-local pixels. Example: two 800-pixel pages with the
     * group visible from 300 to 1300 give page 0 the range 300..800 and page 1 the range 0..500.
     * For right-to-left documents the index is flipped to the slot the page is drawn in.
     */
    private Rect getPageRect(int pageIndex) {
        final Rect screenRect = new Rect();

        // visible part of the whole group, in group coordinates
        screenRect.left = contentLeft >= 0f ? 0 : (int) -contentLeft;
        screenRect.right = (int) ((contentRight <= 0f) ? (scaledPageWidth * pageGroup.getPages().length) : (scaledPageWidth * pageGroup.getPages().length - contentRight));


        screenRect.top = contentTop >= 0f ? 0 : (int) -contentTop;
        screenRect.bottom = (int) ((contentBottom <= 0f) ? (scaledPageHeight) : (scaledPageHeight - contentBottom));


        if (rightToLeft) {
            pageIndex = pageGroup.getPages().length - 1 - pageIndex;
        }

        // restrict it to the requested page
        float ds = scaledPageWidth * pageIndex;
        screenRect.left = (int) Math.max(0f, screenRect.left - ds);

        float ds2 = scaledPageWidth * (1 + pageIndex);
        screenRect.right = (int) (screenRect.right > ds2 ? scaledPageWidth : screenRect.right - (scaledPageWidth * pageIndex));

        return screenRect;
    }

    private void drawZoneRect(Canvas canvas, ADRZone zone, float pageX, float pageY, float pageW, float pageH) {
        final RectF rf = mapRectToScreen(new RectF((float) zone.getLeft(), (float) zone.getTop(), (float) zone.getRight(), (float) zone.getBottom()), pageX, pageY, pageW, pageH);

        canvas.drawRect(rf, zoneFillPaint);
        canvas.drawRect(rf, zoneStrokePaint);
    }

    /**
     * Zone coordinates are fractions of the page; min and max let inverted rects map correctly.
     * Left 0.25 on an 800-pixel page with origin x 100 maps to 300.
     */
    private RectF mapRectToScreen(RectF rf, float pageX, float pageY, float pageW, float pageH) {
        final RectF screenRect = new RectF();
        screenRect.left = (Math.min(rf.left, rf.right)) * pageW;
        screenRect.right = (Math.max(rf.left, rf.right)) * pageW;

        screenRect.top = (Math.min(rf.top, rf.bottom)) * pageH;
        screenRect.bottom = (Math.max(rf.top, rf.bottom)) * pageH;

        screenRect.offset((int) pageX, (int) pageY);

        return screenRect;
    }

    /**
     * Listener exceptions are swallowed so that a gesture is not interrupted.
     */
    static void notifyZoomChanged(PdfPageViewGroupCanvas v) {
        PageEventListener listener = v.listener;
        if (listener != null) {
            try {
                listener.onZoomChanged();
            } catch (Exception e) {
                // listener errors are ignored
            }
        }
    }

    static void notifyZoomBack(PdfPageViewGroupCanvas v) {
        PageEventListener listener = v.listener;
        if (listener != null) {
            try {
                listener.onZoomBack();
            } catch (Exception e) {
                // listener errors are ignored
            }
        }
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Keeps the parent from intercepting touches while content remains beyond the edge in the
        // given direction (positive delta with contentRight above 0, or negative delta with
        // contentLeft below 0). At the edge it releases the touches to the parent and returns
        // false.
        boolean handleEdgeScroll(float delta) {
            // -- Cancel (any) pressing
            cancelPress();

            if (delta > 0 && contentRight > 0) {
                // Content is left to scroll: keep the touch events
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);

                return true;

            } else if (delta < 0 && contentLeft < 0) {
                // Content is left to scroll: keep the touch events
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);

                return true;
            }

            // Edge reached: let the parent handle the touch events
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Cancel any long press
            cancelPress();
            scrolling = true;

            boolean rtv;
            if (!scaling) {
                rtv = scrollBy(distanceX, distanceY);

                if (rtv) {
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    handleEdgeScroll(distanceX);
                }

            } else {
                rtv = super.onScroll(e1, e2, distanceX, distanceY);
            }
            return rtv;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return handleEdgeScroll(e2.getX() - e1.getX()) || super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            handleSingleTap(PdfPageViewGroupCanvas.this, e);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // cancel any press
            cancelPress();

            // set focusX and focusY, then pivotX and pivotY
            float x = focusX = event.getX();
            float y = focusY = event.getY();

            pivotX = (x - contentLeft) / zoomScale;
            pivotY = (y - contentTop) / zoomScale;

            // Calculate new target scale
            final float ns;

            if (zoomScale < maximumScale / 2) {
                ns = zoomScale * 2;
                notifyZoomChanged(PdfPageViewGroupCanvas.this);
            } else if (zoomScale < maximumScale * .9f) {
                ns = maximumScale;
                notifyZoomChanged(PdfPageViewGroupCanvas.this);
            } else {
                ns = initialZoomFactor;
                notifyZoomBack(PdfPageViewGroupCanvas.this);
            }

            applyZoom(PdfPageViewGroupCanvas.this, ns);
            needsRedraw = true;

            return true;
        }
    };

    /**
     * This class handle Pinch-to-zoom details
     */
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        float startSpan;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector sd) {
            // cancel any long press
            cancelPress();

            // notify the zoom change
            notifyZoomChanged(PdfPageViewGroupCanvas.this);

            // update some flags
            scrolling = true;
            scaling = true;

            // span relative to the current scale
            startSpan = sd.getCurrentSpan();

            if (targetScale != 0) {
                startSpan = startSpan / targetScale;
            }
            final float x = sd.getFocusX();
            final float y = sd.getFocusY();

            focusX = x;
            focusY = y;

            pivotX = (x - contentLeft) / zoomScale;
            pivotY = (y - contentTop) / zoomScale;

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector sd) {
            final float fout = sd.getCurrentSpan() / startSpan;
            applyZoom(PdfPageViewGroupCanvas.this, fout);

            return true;
        }


        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // re-apply the position bounds
            updatePosition();
            markNeedsRedraw(PdfPageViewGroupCanvas.this);

            // Update some flag
            scrolling = false;
            scaling = false;

            // back at the minimum scale
            if (targetScale == minimumScale)
                notifyZoomBack(PdfPageViewGroupCanvas.this);

            // call invalidate
            invalidate();
        }
    };

    /**
     * Has no effect when zoomed tiles are disabled.
     */
    static void markNeedsRedraw(PdfPageViewGroupCanvas v) {
        if (!v.skipZoomRender)
            v.needsRedraw = true;
    }

    /**
     * Skips readAttributes, so isThumb keeps its field default of false.
     */
    public PdfPageViewGroupCanvas(Context context) {
        super(context);

        initPaints(context);
    }

    public PdfPageViewGroupCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initPaints(context);
    }

    public PdfPageViewGroupCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
        initPaints(context);
    }

    /**
     * Invalidates so the arc and circle redraw at the new progress.
     */
    static void setPressProgress(PdfPageViewGroupCanvas v, float pressProgress) {
        v.pressProgress = pressProgress;

        // need to recalculate all/invalidate for arc press
        v.invalidate();
    }

    /**
     * Returns the first zone containing the screen point, walking pages in getPages() order, then
     * articles, then zones, or null. articlesForPage gets the one-based page number and
     * zonesForPage the zero-based index. Positions come from pageOffsets of the last draw;
     * articleFound reports whether any article exists on these pages.
     */
    static ZoneHit findZoneAt(PdfPageViewGroupCanvas v, float x, float y) {
        ADRArticleDocument articleDocument = ADRManager.getArticleDocument();
        ZoneHit hit = null;

        if (articleDocument != null) {
            // Iterate pages with offsets
            v.articleFound = false;

            int pageSlot = 0;
            for (_PdfPage p : Arrays.asList(v.pageGroup.getPages())) {
                if (hit != null) {
                    break;
                }
                final int pageIndex = p.getPageIndex();

                for (ADRArticle article : articleDocument.articlesForPage(pageIndex + 1, ADRManager.Singleton.get().getSetupParameter().showArticleToc(), ADRManager.Singleton.get().getSetupParameter().showArticleAdvertisements())) {
                    if (hit != null) {
                        break;
                    }
                    v.articleFound = true;

                    for (ADRZone zone : article.zonesForPage(p.getPageIndex())) {
                        if (hit != null) {
                            break;
                        }

                        // pageSlot follows getPages() order, which is also the order of
                        // pageOffsets.
                        final RectF rect = v.mapRectToScreen(new RectF((float) zone.getLeft(), (float) zone.getTop(), (float) zone.getRight(), (float) zone.getBottom()), v.pageOffsets.get(pageSlot).x, v.pageOffsets.get(pageSlot).y, v.scaledPageWidth, v.scaledPageHeight);
                        if (rect.contains(x, y)) {
                            hit = v.new ZoneHit(zone, article);
                        }
                    }
                }

                pageSlot++;
            }
        }

        return hit;
    }
    /**
     * Pairs the zone that was hit with the article it belongs to.
     */
    class ZoneHit {
        final ADRZone zone;
        final ADRArticle article;

        public ZoneHit(ADRZone zone, ADRArticle article) {
            super();
            this.zone = zone;
            this.article = article;
        }
    }
}
