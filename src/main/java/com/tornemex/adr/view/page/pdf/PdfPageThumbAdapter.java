/*
 * Binds PDF page groups to thumbnail cells in a RecyclerView. Every cell is inflated from one
 * layout and filled by a PageViewHolder, which gets the grouping mode, width mode, span count and
 * a shared executor. Clicks and long presses go from the holder to this adapter and on to the
 * listener set through setOnPageClickListener. The last cell gets its own view type.
 */
package com.tornemex.adr.view.page.pdf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPageGroup;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.ExecutorUtil;
import com.tornemex.adr.view.page.PageSinglePageViewListener;

import java.util.List;

public class PdfPageThumbAdapter extends RecyclerView.Adapter<PageViewHolder> implements PageSinglePageViewListener {


    /**
     * View types returned by getItemViewType: FitWidth marks the final cell and Span marks every
     * other one.
     */
    public enum CellType {
        FitWidth(0),
        Span(1);

        public int getValue() {
            return value;
        }

        final int value;

        CellType(int value) {
            this.value = value;
        }
    }

    private final List<_PdfPageGroup> pageGroups;
    private final int layoutResId;
    private final boolean grouped;
    private boolean tocBackgroundEnabled;
    /**
     * Starts true and nothing in this class changes it, so every holder is bound with fitWidth
     * true.
     */
    private boolean fitWidth = true;
    private int spanCount;
    private PageSinglePageViewListener pageListener;
    private ExecutorUtil executor;

    PdfPageThumbAdapter(List<_PdfPageGroup> pageGroups, int layoutResId, boolean grouped, boolean tocBackgroundEnabled, int spanCount, ExecutorUtil executor) {
        this.pageGroups = pageGroups;
        this.executor = executor;
        this.layoutResId = layoutResId;
        this.grouped = grouped;
        this.tocBackgroundEnabled = tocBackgroundEnabled;
        this.spanCount = spanCount;
    }

    public static PdfPageThumbAdapter createAdapter(_PdfManager documentManager, int layoutId, boolean grouped, boolean tocBackgroundEnabled, int spanCount, ExecutorUtil executorUtil) {
        return new PdfPageThumbAdapter(documentManager.getBookGroups(), layoutId, grouped, tocBackgroundEnabled, spanCount, executorUtil);
    }

    @Override
    public int getItemCount() {
        return pageGroups != null ? pageGroups.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 groups, position 4 gets FitWidth (0) and positions 0 to 3 get Span (1).
        return position == getItemCount() - 1 ? CellType.FitWidth.getValue() : CellType.Span.getValue();
    }

    @Override
    public void onPageClick(int position) {
        // Relays to the listener set through setOnPageClickListener, which must be set before the
        // first click or press, or this throws a NullPointerException.
        pageListener.onPageClick(position);
    }

    @Override
    public void onPageLongPressed(int position) {
        pageListener.onPageLongPressed(position);
    }

    @Override
    public void setOnPageClickListener(PageSinglePageViewListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        _PdfPageGroup group = pageGroups.get(position);
        // When enabled, each bind sets the TOC background colour from the current design
        // parameters before the holder binds the group.
        if (tocBackgroundEnabled) {
            ADRManager.Singleton.get().getSetupParameter().getApplication().getResources().getInteger(R.integer.adaptive_adr_pdf_reader_grid_length);
            int tocBackground;
            tocBackground = Customizer.getTocBackgroundColor(ADRManager.Singleton.get().getDesignParameter());
            holder.pageGroupView.setBackgroundColor(tocBackground);
        }
        // The position passed is the adapter position at bind time, and the executor is the same
        // instance for every cell.
        holder.bind(group, grouped, fitWidth, position, spanCount, executor);
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutResId, parent, false);
        PageViewHolder pageViewHolder;
        if (viewType == CellType.FitWidth.getValue()) {
            pageViewHolder = new PageViewHolder(view, false);
        } else {
            pageViewHolder = new PageViewHolder(view, false);
        }
        // The adapter registers itself as each holder's listener, so events pass from the holder
        // to the adapter and then to pageListener.
        pageViewHolder.listener = this;
        return pageViewHolder;
    }
}
