/*
 * Shows a horizontal strip of page thumbnails that follows the reading position of an
 * ADRDocumentManager and lets a tap change the current page. setup() must run first. It stores the
 * manager and executor, subscribes this view to the manager's events through a WeakObserver and
 * installs a PageThumbsListBarLayoutManager. It then builds the adapter at once, after the first
 * layout, or when a PDF manager reports its thumbnail base width. Afterwards, update() either
 * rebuilds the adapter or scrolls the strip through updatePosition(), which uses lastPosition to
 * decide whether a small corrective scroll is still needed.
 */
package com.tornemex.adr.view.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.event.GroupIndexEvent;
import com.tornemex.adr.core.event.ModelChangedEvent;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.utils.ExecutorUtil;
import com.tornemex.adr.utils.WeakObserver;
import com.tornemex.adr.view.page.pdf.PdfPageThumbAdapter;
import com.tornemex.adr.view.page.tile.TiledPageThumbsAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PageThumbsBarRecyclerView extends RecyclerView implements PageSinglePageViewListener,Observer {

    /**
     * Set from the is_thumb_bar attribute by the two- and three-argument constructors and passed
     * on to the PDF adapter; the one-argument constructor keeps the default true.
     */
    private Boolean thumbBar =true;
    private ADRDocumentManager documentManager;
    /**
     * The last target that updatePosition() scrolled to; it is compared with the first completely
     * visible item to decide whether another alignment scroll is needed.
     */
    private int lastPosition=0;
    /**
     * The current adapter; setupAdapter() detaches its click listener before replacing it.
     */
    private RecyclerView.Adapter adapter;
    private ExecutorUtil executor = null;

    public PageThumbsBarRecyclerView(Context context) {
        super(context);
    }

    /**
     * setup() is the only place that assigns documentManager, so this reports whether setup() has
     * run.
     */
    public boolean isSetup() {
        return documentManager != null;
    }

    @Override
    public void onPageClick(int pageIndex) {
        // Needs setup() to have run. The incoming index is shifted down by one before it becomes
        // the current page: a click reported as 1 sets page 0.
        documentManager.setCurrentPage(pageIndex-1, true);
    }

    @Override
    public void setOnPageClickListener(PageSinglePageViewListener listener) { }

    @Override
    public void smoothScrollToPosition(int position) {
        // In right-to-left reading, ThumbScroller lines up the target's end edge with the strip's
        // end edge. Otherwise RecyclerView hands the scroll to the layout manager, whose
        // PositionSmoothScroller aligns the target to the start.
        if (ADRManager.Singleton.get().isRightToLeft()) {
            ThumbScroller thumbScroller = new ThumbScroller(getContext());
            thumbScroller.setTargetPosition(position);
            getLayoutManager().startSmoothScroll(thumbScroller);
        } else {
            super.smoothScrollToPosition(position);
        }
    }

    /**
     * Keeps long animated scrolls short. When the first visible item is more than 10 positions
     * from the target, the strip jumps instantly to 10 positions away and then animates the rest.
     * Example: first visible 50 and target 5 give size 45, so it jumps to 15 and animates from 15
     * to 5; with first visible 8 and target 5 there is no jump.
     */
    public void smoothSuperScrollToPosition(int position) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            // findFirstVisibleItemPosition also counts an item that is only partly visible.
            int firstCompleteVisibleItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            int size = firstCompleteVisibleItem - position;
            int intermediatePosition = firstCompleteVisibleItem;
            if (size > 10) {
                intermediatePosition = position + 10;
            } else if (size < -10) {
                intermediatePosition = position - 10;
            }
            if (intermediatePosition != firstCompleteVisibleItem) {
                scrollToPosition(intermediatePosition);
            }
            // Posted so the animated scroll starts after this call returns and the instant jump
            // has been requested, instead of competing with it in the same pass.
            post(new Runnable() {
                @Override
                public void run() {
                    // Start animation to final position
                    smoothScrollToPosition(position);
                }
            });
        } else {
            smoothScrollToPosition(position);
        }
    }

    @Override
    public void onPageLongPressed(int pageIndex) { }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ADRDocumentManager) {
            if (arg instanceof ModelChangedEvent && o instanceof ADRTileManager) {
                setupAdapter(0);
            } else if (arg instanceof GroupIndexEvent) {
                updatePosition(((GroupIndexEvent) arg).pageGroupIndex, true);
            }
        }
    }

    public void updatePosition(int position, boolean smooth) {
        if (isSetup()) {
            // Halts any running fling or animated scroll so it does not carry the strip away from
            // the new target.
            stopScroll();
            //get the first completely visible item
            int firstCompleteVisibleItem = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // When no item is fully visible, the first completely visible position is
            // RecyclerView.NO_POSITION (-1), so any real target counts as a mismatch and a scroll
            // is made.
            if (position != firstCompleteVisibleItem) {
                if (smooth) {
                    smoothSuperScrollToPosition(position);
                } else {
                    ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
                }
                lastPosition = position;
            } else {
                // The target is already the first fully visible item, but if the last recorded
                // target was different, the item is realigned at a 10 px offset. Example: position
                // 3, first fully visible 3 and lastPosition 7 scroll to 3 with offset 10 and
                // record 3; if lastPosition already matches, nothing moves.
                if (lastPosition != firstCompleteVisibleItem) {
                    ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 10);
                    lastPosition = position;
                }
            }
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled after reading so the framework can reuse it.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.PageThumbsBarRecyclerView);
        thumbBar = typedArray.getBoolean(R.styleable.PageThumbsBarRecyclerView_is_thumb_bar, true);
        typedArray.recycle();
    }

    public PageThumbsBarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);

    }

    /**
     * Must run before any call that uses documentManager. It is package-private, so only code in
     * this package can call it.
     */
    void setup(ADRDocumentManager documentManager, ExecutorUtil executorUtil) {
        this.documentManager = documentManager;
        this.executor = executorUtil;
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The manager receives this view wrapped in a WeakObserver inside a one-element list.
        WeakObserver weakObserver = new WeakObserver(this, documentManager.getObservableInstance());
        ArrayList<Observer> weakObservers = new ArrayList<>();
        weakObservers.add(weakObserver);
        documentManager.addObservers(weakObservers);

        setHasFixedSize(true);
        setNestedScrollingEnabled(false);
        // Keeps up to 20 off-screen thumbnail views ready for reuse without rebinding them.
        setItemViewCacheSize(20);

        // The drawing cache is only turned on up to API level 28.
        if (Build.VERSION.SDK_INT <= 28) {
            setDrawingCacheEnabled(true);
            setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        }

        // A horizontal list, laid out in reverse when the manager reads right to left.
        setLayoutManager(new PageThumbsListBarLayoutManager(getContext(), RecyclerView.HORIZONTAL, documentManager.isRtoL()));
        if (this.documentManager instanceof _PdfManager) {
            // A base width of -1 means the PDF thumbnails are not measured yet; the adapter is
            // then built when the manager reports the width through the listener.
            if (((_PdfManager) documentManager).getThumbnailBaseWidth() != -1) {
                setupAdapter(((_PdfManager) documentManager).getThumbnailBaseWidth());
            } else {
                ((_PdfManager) documentManager).setOnThumbLoadingListener(new _PdfManager.OnThumbLoading() {
                    @Override
                    public void getBaseWidth(int baseWidth) {
                        // Building the adapter touches views, so it is posted to the main looper;
                        // any exception it throws is caught and dropped.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    setupAdapter(baseWidth);
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                });
            }
            // Runs straight away, even while the PDF adapter is still waiting for its base width.
            scrollToPosition(documentManager.getCurrentBookIndex());
        } else if (!isLaidOut()) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    setupAdapter(0);
                    scrollToPosition(documentManager.getCurrentBookIndex());
                    removeOnLayoutChangeListener(this);
                }
            });
        } else {
            setupAdapter(0);
            scrollToPosition(documentManager.getCurrentBookIndex());
        }
    }

    public PageThumbsBarRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void setupAdapter(int baseWidth) {
        // Unhooks the old adapter's click listener so it stops calling back into this view.
        if (adapter != null && adapter instanceof PageSinglePageViewListener) {
            ((PageSinglePageViewListener) adapter).setOnPageClickListener(null);
        }


        if (this.documentManager instanceof _PdfManager) {
            adapter = PdfPageThumbAdapter.createAdapter((_PdfManager) this.documentManager,
                    R.layout.adaptive_adr_pdf_page_list_bar_viewholder ,thumbBar,false,baseWidth, executor);
        } else {
            // Any manager that is not a _PdfManager is cast to ADRTileManager here.
            adapter = TiledPageThumbsAdapter.createAdapter(R.layout.adaptive_adr_tile_page_list_bar_viewholder, (ADRTileManager) this.documentManager, executor);
        }

        ((PageSinglePageViewListener) adapter).setOnPageClickListener(this);
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(documentManager.getCurrentBookIndex(), 10);

        setAdapter(adapter);
    }

    /**
     * A smooth scroller used for right-to-left reading that always aligns the target's end edge
     * with the end of the strip.
     */
    private static class ThumbScroller extends LinearSmoothScroller {

        ThumbScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(
            int viewStart,
            int viewEnd,
            int boxStart,
            int boxEnd,
            int snapPreference
        ) {
            // Ignores snapPreference and always lines up the view's end with the box end. Example:
            // viewEnd 900 and boxEnd 1080 give 180, which moves the view 180 px toward the end.
            return boxEnd - viewEnd;
        }
    }
}
