/*
 * Horizontal container that holds the left and right TiledPageView children and binds one or two
 * tile pages to them. On the first bind it looks up both child views and stores them in reading
 * order, with the right page first when the tile manager reports right-to-left. Each bind then
 * styles, shows and binds one child per page in that order. It then hides surplus children that
 * were given no page.
 */
package com.tornemex.adr.view.page.tile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.core.tile.ADRTilePage;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.ExecutorUtil;
import com.tornemex.adr.view.page.PageSinglePageViewListener;

import java.util.ArrayList;

public class TiledPageViewGroup extends LinearLayout {

    private ADRTilePage[] pages;
    /**
     * Child page views in reading order, filled on the first bindPages call and reused afterwards.
     */
    private ArrayList<TiledPageView> pageViews;

    public TiledPageViewGroup(Context context) {
        super(context);
        init();
    }

    private void readStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PdfPageViewGroupCanvas);

        typedArray.recycle();
    }

    public TiledPageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setElevation(2);
        pageViews = new ArrayList<TiledPageView>();
    }

    public TiledPageViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(context, attrs);
        init();
    }

    void bindPages(ADRTilePage[] pdfPages, PageSinglePageViewListener singlePageViewListener, ExecutorUtil executorUtil) {
        if (pageViews.isEmpty()) {
            // In right-to-left mode the right view goes first, so pdfPages[0] is shown on the
            // right.
            if (ADRTileManager.Singleton.get().isRtoL()) {
                pageViews.add((TiledPageView) findViewById(R.id.right_page));
                pageViews.add((TiledPageView) findViewById(R.id.left_page));
            } else {
                pageViews.add((TiledPageView) findViewById(R.id.left_page));
                pageViews.add((TiledPageView) findViewById(R.id.right_page));
            }
        }
        this.pages = pdfPages;
        if (pdfPages != null) {
            int i = 0;
            for (ADRTilePage pdfPage : pdfPages) {
                // Page k goes to view k, so with one page only the first view is bound.
                TiledPageView pageView = pageViews.get(i++);
                pageView.setTextColor(Customizer.getDefaultTextColor(ADRManager.Singleton.get().getDesignParameter()));
                pageView.setVisibility(VISIBLE);
                pageView.bindPage(pdfPage, executorUtil);
                pageView.setSinglePageListener(singlePageViewListener);
            }
        }
        // Hides the views beyond the bound page count, walking from the last view down. For
        // example, one page with two views hides the second view, unless that view currently shows
        // page 1; then the walk stops and that view stays visible.
        if (this.pages != null && pageViews.size() > this.pages.length) {
            for (int i = pageViews.size() - 1; i > this.pages.length - 1; i--) {
                TiledPageView pageView = pageViews.get(i);
                if (pageView.getDisplayedPageNumber() == 1) {
                    return;
                } else {
                    pageView.setVisibility(GONE);
                }
            }
        }
    }

}
