/*
 * Shows one PDF page thumbnail with its page number and a bookmark icon, and reacts to bookmark,
 * selection and thumbnail events from the page it is bound to. bind registers a WeakObserver on
 * the new page, removing the one on the previous page, then calls loadThumb. loadThumb either
 * shows a cached thumbnail at once or runs a PageViewImageLoadingRunnable on the loading executor,
 * whose callbacks change the views on the main executor. A selected page gets a border whose sides
 * depend on whether it stands alone, on the left or on the right of a spread. Clicks and long
 * presses report displayedIndex, the one-based page number, to the listener set by
 * setSinglePageListener.
 */
package com.tornemex.adr.view.page.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.event.BookmarkEvent;
import com.tornemex.adr.core.event.SelectionEvent;
import com.tornemex.adr.core.event.ThumbEvent;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPage;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.ExecutorUtil;
import com.tornemex.adr.utils.WeakObserver;
import com.tornemex.adr.view.page.PageSinglePageViewListener;
import com.tornemex.adr.view.page.PageViewImageLoadingRunnable;

import java.util.Observable;
import java.util.Observer;

public class PdfPageView extends RelativeLayout implements Observer {

    /**
     * Set by bind; loadThumb and updateSelection dereference it, so bind must run before any event
     * or load reaches this view.
     */
    private _PdfPage page;
    private ImageView imageView, bookmarkIcon;
    private TextView pageNumberView;
    /**
     * Field initializers run before constructor bodies, so the layoutRes constructor can replace
     * this default before initViews inflates it.
     */
    private int layoutRes = R.layout.adaptive_adr_pdf_page_view;

    public PdfPageView(Context context, int layoutRes) {
        super(context);
        // Must be assigned before initViews, because inflation reads layoutRes.
        this.layoutRes = layoutRes;
        initViews(context);
    }

    /**
     * cancels a minimum width set on the view
     */
    public void resetDefaultImageWidth() {
        imageView.setMinimumWidth(0);//cancel minimum width
        imageView.setBackgroundColor(Color.WHITE);//white-out
    }

    public void setSinglePageListener(PageSinglePageViewListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        pageNumberView.setTextColor(color);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Events from any page other than the bound one are ignored, and a ThumbEvent must also
        // carry the bound page's index before the thumbnail is reloaded.
        if(observable instanceof _PdfPage) {
            _PdfPage _page = (_PdfPage)observable;
            if(_page.equals(page)) {
                if(arg instanceof BookmarkEvent) {
                    setBookmarkVisible(page.isBookmarked());
                }else if (arg instanceof SelectionEvent){
                    updateSelection(page.isSelected());
                } else

                    if (arg instanceof ThumbEvent && ((ThumbEvent) arg).pageIndex == page.getPageIndex()) {
                        loadThumb();
                    }
            }
        }
    }

    /**
     * Same effect as setBookmarkVisible, but static so the anonymous Runnables can call it with
     * PdfPageView.this; INVISIBLE keeps the icon's space so the layout does not shift when it
     * toggles.
     */
    static void setBookmarkIconVisible(PdfPageView view, boolean visible) {
        view.bookmarkIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * updates this view to display the page selection status
     *
     * @param selected selection status, true if the page is selected, false otherwise
     */
    private void updateSelection(final boolean selected){
        // When selected, nothing happens unless the image view already holds a drawable; a page
        // selected earlier is framed later, when the image-display path calls updateSelection
        // again.
        if (selected) {
            if(imageView != null && imageView.getDrawable() != null) {
                // Picks which sides get a border: SINGLE keeps all four, LEFT drops the right side
                // and RIGHT drops the left, so the two pages of a spread meet without a border
                // between them.
                final _PdfManager.ThumbDisplayType style = _PdfManager.Singleton.get().getThumbDisplayTypeForThumbAtIndex(page.getPageIndex());


                // This pixel size is used both as the stroke width and as the crop margin and
                // layer inset, so the stroke exactly fills the strip removed from the thumbnail.
                final int border = getResources().getDimensionPixelSize(R.dimen.adaptive_adr_pdf_cell_border_corner);
                final ADRDesignParameter design = ADRManager.Singleton.get().getDesignParameter();

                final int color = Customizer.getThirdColor(design);
                GradientDrawable borderDrawable = new GradientDrawable();
                borderDrawable.setShape(GradientDrawable.RECTANGLE);
                borderDrawable.setStroke(border, color);


                // With no cached thumbnail a load starts instead, and its completion calls
                // updateSelection again once the image is available.
                if (page.getThumb() == null) {
                    loadThumb();
                } else {

                    Bitmap bmp = page.getThumb();
                    // Draws the thumbnail over opaque white in a new ARGB_8888 bitmap, so
                    // transparent areas show white once the cropped copy is layered over the
                    // border.
                    Bitmap resultBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bmp, 0, 0, null);
                    Bitmap other = null;
                    switch (style) {
                        case SINGLE:
                            // Example: a 200x300 thumbnail with border 4 is cropped at (4,4) to
                            // 192x292, and the inset below puts it 4 px in from each edge. For
                            // LEFT the crop starts at (4,4) and is 196x292.
                            other = Bitmap.createBitmap(resultBitmap, border, border, bmp.getWidth() - border * 2, bmp.getHeight() - border * 2);//we keep all border
                            break;
                        case LEFT:
                            other = Bitmap.createBitmap(resultBitmap, border, border, bmp.getWidth() - border, bmp.getHeight() - border * 2);//we keep only top, left and bottom border
                            break;
                        case RIGHT:
                            other = Bitmap.createBitmap(resultBitmap, 0, border, bmp.getWidth() - border, bmp.getHeight() - border * 2);//we keep only top, right and bottom border
                            break;
                    }
                    // Layer 0, the stroked rectangle, spans the whole bounds; layer 1, the cropped
                    // thumbnail, is inset by the border width on the kept sides, so only the
                    // stroke shows around it.
                    Drawable[] layers = {borderDrawable, new BitmapDrawable(getResources(), other)};
                    LayerDrawable drawable = new LayerDrawable(layers);
                    switch (style) {
                        case SINGLE:
                            drawable.setLayerInset(1, border, border, border, border);
                            break;
                        case LEFT:
                            drawable.setLayerInset(1, border, border, 0, border);
                            break;
                        case RIGHT:
                            drawable.setLayerInset(1, 0, border, border, border);
                            break;
                    }

                    imageView.setImageDrawable(drawable);
                    resetDefaultImageWidth();
                }


            }
        } else {
            // When unselected, the plain cached thumbnail replaces any border drawable; with no
            // cached thumbnail the current image stays.
            Bitmap bmp = page.getThumb();
            if(bmp != null) {
                imageView.setImageBitmap(bmp);
                resetDefaultImageWidth();
            }
        }
    }

    /**
     * Dereferenced without a null check in both click handlers, so it must be set before the user
     * taps or long-presses the page.
     */
    private PageSinglePageViewListener listener;
    private void initViews(Context context) {
        // Inflates layoutRes with this view as the parent, which is why the image, number and icon
        // are found among this view's children right after.
        RelativeLayout.inflate(context, layoutRes, this);
        imageView = (ImageView) findViewById(R.id.pdf_page_image);
        pageNumberView = (TextView) findViewById(R.id.pdf_page_number);
        bookmarkIcon = (ImageView) findViewById(R.id.pdf_page_bookmark_icon);
        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
        bookmarkIcon.setImageDrawable(Customizer.getGlobalBookmarkOnDrawable(designParameter, context));
        pageNumberView.setTextColor(Customizer.getDefaultTextColor(designParameter));
        pageNumberView.setTypeface(Customizer.getBoldFont(designParameter));

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the one-based number set when an image was last displayed, or 0 if none
                // has been shown yet.
                listener.onPageClick(displayedIndex);
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onPageLongPressed(displayedIndex);
                // Returning true consumes the long press, so no click is also delivered for the
                // same gesture.
                return true;
            }
        });
    }
    public PdfPageView(Context context) {
        super(context);
        initViews(context);
    }

    public PdfPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PdfPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private WeakObserver observer;
    private ExecutorUtil executor;
    /**
     * Rebinds this recycled view: applies minWidth as a placeholder width, cancels a load still
     * running for the previous page, moves the observer registration to the new page and starts
     * the thumbnail load.
     */
    void bind(_PdfPage page, int minWidth, ExecutorUtil executor) {

        //Reset dimensions on the imageView
        imageView.setMinimumWidth(minWidth);

        //reset here the loadingRunnable
        if (loadingRunnable != null && loadingRunnable.isRunning()) {
            // If cancel throws, the exception is swallowed and loadingRunnable keeps its old
            // value.
            try {
                loadingRunnable.cancel();
                loadingRunnable = null;
            } catch (Exception e) {

            }
        }

        // Detaches from the previous page, so its later events no longer reach this view after it
        // shows another page.
        if (this.page != null && observer != null)
            this.page.deleteObserver(observer);

        this.executor = executor;
        this.page = page;
        // A new wrapper is kept for each bind so that exactly this instance can be removed on the
        // next bind.
        observer = new WeakObserver(this, page);
        this.page.addObserver(observer);

        loadThumb();
    }


    private void setBookmarkVisible(final boolean visible) {
        bookmarkIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * One-based page number shown here, sent to the listener on click and read by PdfPageViewGroup
     * when it hides slots; it keeps its old value until a new image is displayed.
     */
    int displayedIndex;
    /**
     * Current background load, or null when none is pending; both callbacks clear it on the main
     * executor.
     */
    private PageViewImageLoadingRunnable loadingRunnable = null;

    private void loadThumb() {
        // A cached thumbnail is shown synchronously in the else branch; otherwise any running load
        // is cancelled and a new one is started.
        if (page.getThumb() == null) {
            if (loadingRunnable != null && loadingRunnable.isRunning()) {
                try {
                    loadingRunnable.cancel();
                    loadingRunnable = null;
                } catch (Exception e) {

                }
            }
            // Captures the page at scheduling time, so the result callback can tell whether bind
            // moved the view to another page before it ran.
            final _PdfPage boundPage = page;
            loadingRunnable = new PageViewImageLoadingRunnable(new PageViewImageLoadingRunnable.Listener() {
                @Override
                public void onEnsureThumbIsLoading(final ADRPage page) {
                    // Hides the number, image and bookmark on the main thread while the thumbnail
                    // is still being produced.
                    executor.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            pageNumberView.setVisibility(INVISIBLE);
                            imageView.setVisibility(INVISIBLE);
                            setBookmarkIconVisible(PdfPageView.this, false);
                            loadingRunnable = null;
                        }
                    });
                    // Asks the manager to produce this page's thumbnail; if it later notifies a
                    // ThumbEvent for this index, update calls loadThumb again.
                    _PdfManager.Singleton.get().ensureLoadingThumb(page.getPageIndex());
                }

                @Override
                public void onImageLoaded(final com.tornemex.adr.core.ADRPage outer, final Bitmap bitmap) {
                    // The bitmap arrives on the loading executor, and Android views may only be
                    // changed on the UI thread, so all display work is posted to the main
                    // executor.
                    executor.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The page field is read when the Runnable runs. If the view was
                            // rebound meanwhile, this result is dropped. Page index 0 is shown as 1.
                            if (page != boundPage) {
                                return;
                            }
                            int displayedPageIndex = page.getPageIndex() + 1;
                            pageNumberView.setText(getResources().getString(R.string.adaptive_adr_page_view_page_number_format, displayedPageIndex));
                            displayedIndex = displayedPageIndex;
                            imageView.setImageBitmap(bitmap);
                            resetDefaultImageWidth();
                            // Reapplies the selection now that the image view has a drawable, so a
                            // selected page gets its border.
                            updateSelection(page.isSelected());
                            pageNumberView.setVisibility(VISIBLE);
                            imageView.setVisibility(VISIBLE);
                            setBookmarkIconVisible(PdfPageView.this, page.isBookmarked());
                            loadingRunnable = null;
                        }
                    });
                }

            }, page);
            // Starts the load off the UI thread; both listener callbacks move back to the main
            // executor.
            executor.getLoadingExecutor().execute(loadingRunnable);
        }else {
            // Same display steps as onImageLoaded, run at once because the thumbnail is cached;
            // for example page index 4 is labelled page 5 and clicks report 5.
            int displayedPageIndex = page.getPageIndex() + 1;
            pageNumberView.setText(getResources().getString(R.string.adaptive_adr_page_view_page_number_format, displayedPageIndex));
            displayedIndex = displayedPageIndex;

            imageView.setImageBitmap(page.getThumb());
            resetDefaultImageWidth();
            updateSelection(page.isSelected());
            pageNumberView.setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
            setBookmarkVisible(page.isBookmarked());
        }
    }
}
