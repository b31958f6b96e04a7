/*
 * Shows one document page as a bordered thumbnail and keeps it current as thumbnails finish
 * loading. The caller hands over a document manager, which is held weakly, and then picks a page
 * with setPage. updateThumb either draws the page's cached bitmap at once, or registers a weak
 * observer and asks for the thumb. With a PDF manager the observer sits on the page itself and the
 * PDF manager singleton loads it. Any other manager is cast to the tile manager, observed as a
 * whole, and sent a request sized to the image view's height. Notifications arrive in update,
 * which re-runs updateThumb when the event's page index matches the shown page.
 */
package com.tornemex.adr.view.article;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.event.ThumbEvent;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPage;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.core.tile.ADRTilePage;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.WeakObserver;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

public class ADRArticlePdfMiniature extends ConstraintLayout implements Observer {

    private ImageView thumbView;
    private ADRPage page;
    private WeakReference<ADRDocumentManager> documentManagerRef;
    /**
     * The observer currently registered with either the observed PDF page or the tile manager;
     * updateThumb detaches it before registering a replacement.
     */
    private WeakObserver pageObserver;
    private _PdfPage observedPdfPage;
    /**
     * One-based number of the page last handed to updateThumb. It starts at 0, so the first call
     * always passes the guard.
     */
    private int shownPageNumber;
    /**
     * True while a thumb has been asked for but not yet drawn. It lets updateThumb run again for
     * the same page, so a later notification can draw the bitmap.
     */
    private boolean loadingThumb = false;

    public ADRArticlePdfMiniature(Context context) {
        super(context);
        initView();
    }

    public ADRArticlePdfMiniature(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ADRArticlePdfMiniature(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private static final AtomicInteger nextViewId = new AtomicInteger(1);

    /**
     * Hands out ids from a shared counter without locking: it reads the current value, computes
     * the next one, and retries until compareAndSet wins, so concurrent callers get distinct ids
     * within one cycle. Ids stay between 1 and 0x00FFFFFF; at 0x00FFFFFF the call returns that
     * value and stores 1 for the next caller.
     */
    public static int generateViewId2() {
        for (;;) {
            final int result = nextViewId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (nextViewId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach replaces whatever layout params the parent gave, so the view is as wide as
        // its content and as tall as its parent.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
    }

    public void setADRDocumentManager(ADRDocumentManager manager) {
        if (documentManagerRef != null) {
            documentManagerRef.clear();
        }
        // Only a weak reference is kept, so this view does not keep the manager alive; later uses
        // re-read it and check for null.
        documentManagerRef = new WeakReference<>(manager);
    }

    /**
     * <p>assign an {@link ADRPage} to this view
     * this will load the page thumb asynchronously</p>
     * @param number number of the page
     */
    public synchronized void setPage(int number) {

        // setPage reads documentManagerRef directly, so setADRDocumentManager has to be called
        // first. A collected manager makes the call do nothing.
        if (documentManagerRef.get() == null) {
            return;
        }

        ADRPage searchRes = documentManagerRef.get().getPage(number);

        // An unknown page number leaves the previous page and thumbnail in place.
        if (searchRes != null) {
            this.page = searchRes;
            updateThumb();
        }
    }

    /**
     * called when we get a notification that the bitmap cache state changed
     * @param observable observable object that changed
     * @param data Argument passed to the {@code notifyObservers} method.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only thumb events for the current page trigger a refresh; other notifications are
        // ignored.
        if (data instanceof ThumbEvent) {
            ThumbEvent event = (ThumbEvent) data;
            if (event.pageIndex == page.getPageIndex()) {
                updateThumb();
            }
        }
    }

    private synchronized void updateThumb() {
        // Page indices are zero-based while shownPageNumber is one-based: index 4 gives number 5.
        int number = page.getPageIndex() + 1;

        //avoid concurrent call to the same page that is still being loaded
        if (number != shownPageNumber || loadingThumb) {
            shownPageNumber = number;
            // A null thumb means no bitmap is ready yet, and it selects the observe-and-request
            // path below.
            Bitmap bm = page.getThumb();

            if (documentManagerRef.get() != null && documentManagerRef.get() instanceof _PdfManager) {
                // The earlier observer goes either way; a missing thumb registers a new one below.
                if (pageObserver != null && observedPdfPage != null) {
                    observedPdfPage.deleteObserver(pageObserver);
                }
                if (bm != null) {
                    loadingThumb = false;
                    thumbView.setVisibility(View.VISIBLE);
                    thumbView.setImageBitmap(bm);
                } else {
                    // The page becomes the observed object so that the next call's deleteObserver
                    // reaches the same page.
                    observedPdfPage = (_PdfPage) page;
                    pageObserver = new WeakObserver(this, observedPdfPage);
                    observedPdfPage.addObserver(pageObserver);
                    // Clearing the image keeps the previous page's bitmap from showing while this
                    // one loads; loadingThumb then lets the next matching notification redraw.
                    thumbView.setImageDrawable(null);
                    loadingThumb = true;
                    _PdfManager.Singleton.get().ensureLoadingThumb(page.getPageIndex());
                }
            } else {
                // Any manager that is not a PDF manager is taken to be a tile manager. A collected
                // manager casts to null, and each use below checks for that.
                ADRTileManager tileManager = (ADRTileManager) documentManagerRef.get();
                // The earlier observer goes either way; a missing thumb registers a new one below.
                if (pageObserver != null && tileManager != null) {
                    tileManager.deleteObserver(pageObserver);
                }
                if (bm != null) {
                    loadingThumb = false;
                    thumbView.setVisibility(View.VISIBLE);
                    thumbView.setImageBitmap(bm);
                } else {
                    //we were not able to get the thumb bitmap for this page
                    //we will need to wait for its result
                    if (tileManager != null) {
                        pageObserver = new WeakObserver(this, tileManager);
                        tileManager.addObserver(pageObserver);
                    }
                    //enqueue a thumb request
                    //let's make sure that the view has been layout since this get the bitmap size
                    if (thumbView.isLaidOut()) {
                        if (tileManager != null) {
                            tileManager.enqueuePageThumbRequest((ADRTilePage) page, thumbView.getMeasuredHeight());
                        }
                        thumbView.setImageDrawable(null);
                        loadingThumb = true;
                    } else {
                        //when layout happens, enqueue the thumb request
                        thumbView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if (tileManager != null) tileManager.enqueuePageThumbRequest((ADRTilePage) ADRArticlePdfMiniature.this.page, thumbView.getMeasuredHeight());
                                thumbView.setImageDrawable(null);
                                loadingThumb = true;
                                thumbView.removeOnLayoutChangeListener(this);
                            }
                        });
                    }
                }
            }
        }
    }

    private void initView() {

        int heightMin = getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_pdf_miniature_height);
        // The border size is both the stroke width of the background and the padding on the top,
        // start and end sides; the bottom gets no padding.
        int border = getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_pdf_min_border);

        thumbView = new ImageView(getContext());
        int id = ConstraintLayout.generateViewId();
        thumbView.setId(id);
        // FIT_START scales the bitmap to fit and pins it to the top-start corner.
        thumbView.setScaleType(ImageView.ScaleType.FIT_START);

        GradientDrawable background = new GradientDrawable();

        background.setStroke(border, Customizer.getFirstColor(ADRManager.Singleton.get().getDesignParameter()));
        background.setColor(Color.WHITE);
        thumbView.setPadding(border, border, border, 0);
        thumbView.setBackground(background);

        ConstraintSet set = new ConstraintSet();
        // The child is added before clone so that the cloned set contains it; the constraints
        // below are then layered on and applied.
        addView(thumbView);
        set.clone(this);

        set.constrainWidth(thumbView.getId(), getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_pdf_miniature_width));
        set.constrainHeight(thumbView.getId(), heightMin);

        // Pinned to the parent's top, to its start with a margin, and to its end, with the width
        // and height fixed by dimension resources above.
        set.connect(thumbView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);

        set.connect(thumbView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_pdf_min_margin_start));
        set.connect(thumbView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.applyTo(this);
    }
}
