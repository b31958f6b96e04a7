/*
 * Shows one page thumbnail with its number, a bookmark icon and a selection border drawn into an
 * overlay bitmap. bindPage registers the view as a weak observer of the tile manager and calls
 * loadThumbnail. That method either shows a cached thumbnail or runs a loading task on the loading
 * executor and posts the result to the main executor. Manager events then refresh the bookmark
 * icon or the highlight, or reload the image when this page's thumbnail arrives. The rendered
 * flag, set only by showImage, gates the border, and loadingRunnable holds the pending task that
 * cancelLoading clears.
 */
package com.tornemex.adr.view.page.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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
import com.tornemex.adr.core.event.PageEvent;
import com.tornemex.adr.core.event.SelectionEvent;
import com.tornemex.adr.core.event.ThumbEvent;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.core.tile.ADRTilePage;
import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.ExecutorUtil;
import com.tornemex.adr.utils.WeakObserver;
import com.tornemex.adr.view.page.PageSinglePageViewListener;
import com.tornemex.adr.view.page.PageViewImageLoadingRunnable;

import java.util.Observable;
import java.util.Observer;

public class TiledPageView extends RelativeLayout implements Observer {
    private Paint paint;
    ImageView pageImage;
    private ImageView overlayImage;
    private TextView pageNumberText;
    private ImageView bookmarkIcon;
    ADRTilePage page;
    /**
     * True only after showImage. setHighlighted draws no border while it is false, and a
     * SelectionEvent for this page then triggers a load.
     */
    private boolean rendered = false;
    private boolean bookmarked = false;
    private PageSinglePageViewListener pageListener;

    private final int layoutRes = R.layout.adaptive_adr_tile_page_view;
    private ExecutorUtil executor= null;
    private WeakObserver observer;

    private PageViewImageLoadingRunnable loadingRunnable = null;

    /**
     * Stays -1 until the first image is shown, so a click before that reports -1.
     */
    private int displayedPageNumber = -1;

    public int getDisplayedPageNumber() {
        return displayedPageNumber;
    }

    /**
     * While no thumbnail is shown, any minimum width is dropped and white is painted behind the
     * image.
     */
    public void resetDefaultImageWidth() {
        pageImage.setMinimumWidth(0);
        pageImage.setBackgroundColor(Color.WHITE);
    }

    public void setSinglePageListener(PageSinglePageViewListener listener) {
        this.pageListener = listener;
    }

    public void setTextColor(int color) {
        pageNumberText.setTextColor(color);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only PageEvents from the tile manager are handled, and only once a page is bound.
        if(o instanceof  ADRTileManager) {
            if(page != null) {
                if(!(arg instanceof PageEvent)) {
                    return;
                } else {
                    if(arg instanceof BookmarkEvent) {
                        bookmarked = page.isBookmarked();
                        updateBookmarkVisibility();
                    } else if (arg instanceof SelectionEvent) {
                        // Selecting this page while it is still unrendered starts loadThumbnail.
                        // The highlight is refreshed for any selection event.
                        if( !rendered && ((PageEvent)arg).pageIndex == page.getPageIndex()) {
                            loadThumbnail();
                            cancelLoading();
                        }
                        setHighlighted(page.isSelected());
                    } else if( arg instanceof ThumbEvent) {
                        if (((ThumbEvent) arg).pageIndex == page.getPageIndex()) {
                            loadThumbnail();
                            cancelLoading();
                        }
                    }
                }
            }
        }
    }

    private void loadThumbnail() {
        // A cached thumbnail is shown at once with no background task.
        if(page.getThumb() != null) {
            showImage(page.getThumb());
        } else  {
            pageImage.setVisibility(View.INVISIBLE);
            overlayImage.setVisibility(View.INVISIBLE);
            updateBookmarkVisibility();
            // Cleared so setHighlighted draws no border over the blank placeholder until showImage
            // runs.
            rendered = false;
            resetDefaultImageWidth();
            cancelLoading();
            // Captured so that a late result for a page this view no longer shows is dropped in
            // the main-thread callback.
            final ADRTilePage requestedPage = page;
            loadingRunnable = new PageViewImageLoadingRunnable(new PageViewImageLoadingRunnable.Listener() {
                @Override
                public void onEnsureThumbIsLoading(ADRPage page) {
                    ensureThumbLoading(TiledPageView.this, page);
                }

                @Override
                public void onImageLoaded(ADRPage page, final Bitmap bitmap) {
                    // The loader runs on the loading executor, so the bitmap is handed to the main
                    // executor before any view is touched.
                    executor.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (TiledPageView.this.page != requestedPage) {
                                return;
                            }
                            showImage(bitmap);
                            cancelLoading();
                        }
                    });

                }
            }, page);
            executor.getLoadingExecutor().execute(loadingRunnable);
        }
    }

    final void updateBookmarkVisibility() {
        // The icon is visible only when the page is bookmarked and its image is visible, so it
        // stays hidden while a thumbnail loads.
        bookmarkIcon.setVisibility((bookmarked && pageImage.getVisibility() == View.VISIBLE)?View.VISIBLE:View.GONE);
        requestLayout();
    }

    void bindPage(ADRTilePage page, ExecutorUtil executor) {
        // Binding the same page index again keeps the current image and load. A new page replaces
        // the previous observer, so each bind leaves just one registered observer for this view.
        if(this.page == null || page.getPageIndex() != this.page.getPageIndex()) {
            this.executor = executor;
            this.page = page;
            bookmarked = page.isBookmarked();
            pageImage.setImageBitmap(null);
            pageImage.setVisibility(View.INVISIBLE);
            cancelLoading();
            if(observer != null) {
                ADRTileManager.Singleton.get().deleteObserver(observer);
            }
            observer = new WeakObserver(this,ADRTileManager.Singleton.get());
            ADRTileManager.Singleton.get().addObserver(observer);
            loadThumbnail();
        }
    }

    private void setHighlighted(boolean highlited) {
        // Returns early when the overlay already matches the request: VISIBLE for a highlight,
        // INVISIBLE for none.
        if( (highlited && overlayImage.getVisibility() == View.VISIBLE) ||
                (!highlited && overlayImage.getVisibility() == View.INVISIBLE)) {
            return;
        }
        if(highlited && rendered) {
            if(pageImage != null && pageImage.getDrawable() != null) {
                int pgNumber = page.getPageIndex();
                int position = 0;
                // in reading mode 2 inner pages only get a border on their outer side
                if(ADRTileManager.Singleton.get().getReadingMode() == 2 &&
                        pgNumber != 0 && (
                                (ADRTileManager.Singleton.get().getPageCount() % 2 != 0) || pgNumber != ADRTileManager.Singleton.get().getPageCount()-1
                        )) {
                    // Even page indexes take position 2 in left-to-right and 1 in right-to-left,
                    // and odd indexes the reverse. For example, index 2 in left-to-right gives 2,
                    // so only the right vertical edge is drawn.
                    position = ((pgNumber % 2 == 0) ? !ADRManager.Singleton.get().isRightToLeft() : ADRManager.Singleton.get().isRightToLeft())
                            ? 2
                            : 1;
                }
                int borderWidth = getResources().getDimensionPixelSize(R.dimen.adaptive_adr_pdf_cell_border_corner);
                int color = Customizer.getThirdColor(ADRManager.Singleton.get().getDesignParameter());
                paint.setColor(color);
                paint.setStrokeWidth(borderWidth);
                int pgHeight = pageImage.getMeasuredHeight();
                int pgWidth = pageImage.getMeasuredWidth();
                // Before measurement both sizes are 0 and no bitmap can be created, so that case
                // only logs.
                if(pgHeight != 0 && pgWidth != 0) {
                    Bitmap bitmap = Bitmap.createBitmap(pgWidth, pgHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT);

                    Rect bitmapRect = new Rect(0,0, pgWidth, pgHeight);

                    // Strokes are centred on the line, so the horizontal lines sit half a border
                    // inside the edge. With a 6 pixel border, the top line runs at y = 3 and
                    // covers 0 to 6.
                    canvas.drawLine(bitmapRect.left, bitmapRect.top + borderWidth / 2, bitmapRect.right + borderWidth / 2, bitmapRect.top + borderWidth / 2, paint);
                    canvas.drawLine(bitmapRect.left - borderWidth, bitmapRect.bottom - borderWidth / 2, bitmapRect.right + borderWidth / 2, bitmapRect.bottom - borderWidth / 2, paint);
                    // Position 0 draws both vertical edges, 1 draws only the left edge and 2 only
                    // the right.
                    if( position == 0 || position == 1) {
                        canvas.drawLine(bitmapRect.left + borderWidth / 2, bitmapRect.top, bitmapRect.left + borderWidth / 2, bitmapRect.bottom, paint);
                    }
                    if(position == 0 || position == 2) {
                        canvas.drawLine(bitmapRect.right - borderWidth / 2, bitmapRect.top, bitmapRect.right - borderWidth / 2, bitmapRect.bottom, paint);
                    }

                    final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    overlayImage.setImageDrawable(drawable);
                    overlayImage.setVisibility(View.VISIBLE);
                } else {
                    APRLogger.w("TiledPageView" , "SetHighlighted empty bitmap " + page.getPageNumber() + " and position " + position);
                }
            }
        } else {
            // When the page is not highlighted or not yet rendered, the overlay bitmap is released
            // and the overlay hidden.
            overlayImage.setImageBitmap(null);
            overlayImage.setVisibility(View.GONE);
        }
    }

    public TiledPageView(Context context) {
        super(context);
        initViews(context);
    }

    public TiledPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TiledPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Cancels only a task that is still running and ignores any failure from cancel. The field is
     * cleared unconditionally so a new task can be stored.
     */
    private void cancelLoading() {
        if(loadingRunnable != null) {
            if(loadingRunnable.isRunning()) {
                try{loadingRunnable.cancel();} catch(Exception e) {}
            }
        }
        loadingRunnable = null;
    }

    /**
     * With a laid-out image, a thumbnail of its measured height is requested from the manager;
     * otherwise a layout listener and a PageRefresher are attached. A PageActionRunnable is posted
     * in both cases, which requires the executor set by bindPage.
     */
    static void ensureThumbLoading(TiledPageView pageView, ADRPage page) {
            if(pageView.pageImage.isLaidOut()) {
                final int pgHeight = pageView.pageImage.getMeasuredHeight();
                ADRTileManager.Singleton.get().enqueuePageThumbRequest((ADRTilePage) page, pgHeight);
            } else {
                pageView.pageImage.addOnLayoutChangeListener(new ThumbLayoutChangeListener(pageView));
                pageView.executor.getMainExecutor().execute(new PageRefresher(pageView));
            }
            pageView.executor.getMainExecutor().execute(new PageActionRunnable(pageView));
    }

    private void showImage(final Bitmap thumb) {
        // Set before setHighlighted, which draws a border only for a rendered page.
        rendered = true;
        displayedPageNumber = page.getPageNumber();
        pageNumberText.setText(getResources().getString(R.string.adaptive_adr_page_view_page_number_format, displayedPageNumber));
        pageImage.setImageBitmap(thumb);
        pageImage.setVisibility(View.VISIBLE);
        setHighlighted(page.isSelected());
        bookmarked = page.isBookmarked();
        updateBookmarkVisibility();
    }

    private void initViews(Context context) {
        inflate(context, layoutRes, this);
        pageImage = this.findViewById(R.id.pdf_page_image);
        overlayImage = this.findViewById(R.id.pdf_page_overlay);
        pageNumberText = this.findViewById(R.id.pdf_page_number);
        bookmarkIcon = this.findViewById(R.id.pdf_page_bookmark_icon);
        paint = new Paint();
        paint.setAntiAlias(false);
        ADRDesignParameter adrDesignParameter =  ADRManager.Singleton.get().getDesignParameter();
        bookmarkIcon.setImageDrawable(Customizer.getGlobalBookmarkOnDrawable(adrDesignParameter, getContext()));
        bookmarkIcon.setVisibility(GONE);
        int pageNumberColor = Customizer.getDefaultTextColor(adrDesignParameter);
        pageNumberText.setTextColor(pageNumberColor);
        pageNumberText.setTypeface(Customizer.getBoldFont(adrDesignParameter));
        pageImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the displayed page number rather than the bound page index.
                // setSinglePageListener must have been called before the first click.
                pageListener.onPageClick(displayedPageNumber);
            }
        });
        pageImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                pageListener.onPageLongPressed(displayedPageNumber);
                return true;
            }
        });
    }
}
