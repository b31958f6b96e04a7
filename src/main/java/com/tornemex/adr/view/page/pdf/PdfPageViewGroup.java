/*
 * Lays out a horizontal row of PdfPageView slots for one page group, such as a two-page spread,
 * and sizes itself from the available width and the page aspect ratio. setGroup fills pageViews
 * from the inflated left and right page views on its first call, in reverse order for
 * right-to-left reading, then binds each page of the group to a slot and hides unused trailing
 * slots. Outside single-page mode, page index 0 goes to the second slot and the first slot stays
 * invisible, so the first page sits on its own side. onMeasure reads group unless the row is in
 * single-page mode without adaptHeight, so setGroup must run before such a measure.
 */
package com.tornemex.adr.view.page.pdf;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPage;
import com.tornemex.adr.core.pdf._PdfPageGroup;
import com.tornemex.adr.core.pdf._PdfRenderer;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.ExecutorUtil;
import com.tornemex.adr.view.page.PageSinglePageViewListener;

import java.util.ArrayList;

public class PdfPageViewGroup extends LinearLayout {

    private _PdfPageGroup group;
    private ArrayList<PdfPageView> pageViews;
    private int position;
    /**
     * When true, onMeasure sizes the row as if it held a single page.
     */
    private boolean adaptHeight = false;
    private boolean singlePage = false;

    public PdfPageViewGroup(Context context) {
        super(context);
        init();
    }

    public PdfPageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init();
    }

    public PdfPageViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        init();
    }


    private void readAttributes(Context context, AttributeSet attrs) {

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PdfPageViewGroupCanvas);
        boolean isThumb = a.getBoolean(R.styleable.PdfPageViewGroupCanvas_is_thumb, true);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // pageCount starts at the grid length and drops by position modulo that length; for
        // example, grid length 3 at position 4 gives 3 - 1 = 2 pages across the width.
        int pageCount = getResources().getInteger(R.integer.adaptive_adr_pdf_reader_grid_length);
        pageCount -= (position % pageCount);

        // One margin on each side of every page, so each page costs twice the dimension in width.
        int margin = (int) (2f * getResources().getDimension(R.dimen.adaptive_adr_toc_pdf_margin));


        // Single-page mode without adaptHeight keeps the standard LinearLayout measurement and
        // never reads group.
        if(!adaptHeight && singlePage) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if(adaptHeight) pageCount = 1;
            // Example: width 1000, pageCount 2 and margin 16 leave 968, or 484 per page; the
            // height is 484 divided by the general group size, times the page ratio of the group's
            // first page, plus the page-number text height.
            int remainToSplit = MeasureSpec.getSize(widthMeasureSpec) - pageCount * margin;
            int height = (int) ((int) ((float) (remainToSplit / pageCount)
                    / _PdfManager.Singleton.get().getGeneralGroupSize()
                    * _PdfRenderer.Singleton.get().getPageRatio(group.mFirstPageIndex))
                    + getResources().getDimension(R.dimen.adaptive_adr_page_number_text_height));
            int heightMeasureSpecInt = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            // The inner layout gets exactly the remaining width and the computed height; the row
            // itself then adds the two margins to that height.
            View layout = findViewById(R.id.pdf_page_layout);
            // the width is passed as an exact measure spec
            layout.measure(MeasureSpec.makeMeasureSpec(remainToSplit, MeasureSpec.EXACTLY), heightMeasureSpecInt);
            // the mode bits of the specs are masked off by getMeasuredWidth/getMeasuredHeight
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpecInt + (int)(2f * getResources().getDimension(R.dimen.adaptive_adr_toc_pdf_margin)));
        }
    }

    public void setAdaptHeight(boolean adaptHeight) {
        this.adaptHeight = adaptHeight;
    }

    public void setGroup(final _PdfPageGroup group, PageSinglePageViewListener listener, boolean singlePage, int position, int width, ExecutorUtil executor) {
        this.singlePage = singlePage;
        // Filled only on the first call, so the slot order chosen by isRtoL at that moment stays
        // fixed for this view's lifetime.
        if (pageViews.isEmpty()) {
            if(_PdfManager.Singleton.get().isRtoL()) {
                pageViews.add((PdfPageView)findViewById(R.id.right_page));
                pageViews.add((PdfPageView)findViewById(R.id.left_page));
            }else {
                pageViews.add((PdfPageView) findViewById(R.id.left_page));
                pageViews.add((PdfPageView) findViewById(R.id.right_page));
            }
        }
        this.group = group;
        this.position = position;
        if (this.group != null) {
            int i = 0;
            for(_PdfPage page : group.getPages()) {
                PdfPageView view;
                if(singlePage) {
                    view = pageViews.get(i);
                }else {
                    // Outside single-page mode, page index 0 is shown in slot i + 1, and slot i is
                    // bound to the same page but kept invisible as a blank; with i = 0 the page
                    // lands in slot 1.
                    if (page.getPageIndex() != 0) {
                        view = pageViews.get(i);
                    } else {
                        view = pageViews.get(i + 1);
                        PdfPageView blank = pageViews.get(i);
                        blank.setVisibility(INVISIBLE);
                        blank.bind(page, width, executor);
                    }
                }
                view.setTextColor(Customizer.getDefaultTextColor(ADRManager.Singleton.get().getDesignParameter()));
                view.setVisibility(VISIBLE);
                view.bind(page, width, executor);
                view.setSinglePageListener(listener);
                ++i;
            }
        }
        // Walks the slots beyond the group's page count from the last one down and sets each to
        // GONE, stopping at a slot that displays page 1 so that slot stays visible; for example a
        // one-page group in two slots hides slot 1 unless it shows page 1.
        if(this.group != null && pageViews.size() > this.group.getPages().length) {
            //hide the pages
            for (int i = pageViews.size() - 1; i > this.group.getPages().length - 1; --i) {
                if(pageViews.get(i).displayedIndex == 1)
                    break;
                else
                    pageViews.get(i).setVisibility(GONE);
            }
        }
    }

    public void setThumb(boolean isThumb) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof PdfPageView) {
                PdfPageView teacherCell = (PdfPageView) v;
            }
        }
    }

    private void init() {
        ADRDesignParameter design = ADRManager.Singleton.get().getDesignParameter();
        setOrientation(HORIZONTAL);
        // setElevation takes pixels, so this is 2 px at any screen density.
        this.setElevation(2);
        // Starts empty; setGroup fills it on first use.
        pageViews = new ArrayList<>();
    }
}
