/*
 * Adapts the manager's grouped page indexes to a RecyclerView of thumbnail rows. On bind, each
 * position's int[] group is resolved into tile pages and handed to the row's holder with the
 * loading executor. Row width comes from the parent height, the first page's aspect ratio and the
 * view type, so type 1 and type 2 rows get different widths. Clicks from every row come back
 * through this adapter, which forwards them to the listener set with setOnPageClickListener.
 */
package com.tornemex.adr.view.page.tile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.utils.ExecutorUtil;
import com.tornemex.adr.view.page.PageSinglePageViewListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class TiledPageThumbsAdapter extends RecyclerView.Adapter<TiledPageGroupViewHolder> implements PageSinglePageViewListener {

    private final List<int[]> groups;
    private ExecutorUtil executor;
    private final int itemLayoutRes;
    private PageSinglePageViewListener pageListener;

    private WeakReference<ADRTileManager> managerRef;

    TiledPageThumbsAdapter(List<int[]> groups, int layout, ADRTileManager manager, ExecutorUtil executor) {
        this.groups = groups;
        this.executor = executor;
        this.itemLayoutRes = layout;
        managerRef = new WeakReference<>(manager);
    }

    public static TiledPageThumbsAdapter createAdapter(int layout, ADRTileManager provider, ExecutorUtil executor) {
        return new TiledPageThumbsAdapter(provider.getGroupedPagesIndex(), layout, provider, executor);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first item is type 1, and so is the last one when the count is odd; all others are
        // type 2. With 5 items, positions 0 and 4 are type 1 and positions 1 to 3 are type 2; with
        // 4 items only position 0 is type 1.
        if(position == 0 || (getItemCount() % 2 != 0 && position == getItemCount()-1)) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onPageClick(int pageIndex) {
        // pageListener must be set through setOnPageClickListener before a click reaches this
        // method.
        pageListener.onPageClick(pageIndex);
    }

    @Override
    public void onPageLongPressed(int pageIndex) {
        pageListener.onPageLongPressed(pageIndex);
    }

    @Override
    public void setOnPageClickListener(PageSinglePageViewListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onBindViewHolder(TiledPageGroupViewHolder holder, int position) {
        int[] indexes = groups.get(position);
        holder.bindPages(managerRef.get().getPagesForIndex(indexes), executor);
    }

    @Override
    public TiledPageGroupViewHolder onCreateViewHolder(ViewGroup parent, int spanSize) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        final TiledPageViewGroup pageGroup = itemView.findViewById(R.id.tile_page_group);
        int viewHeight = parent.getHeight();
        int otherHeight = parent.getContext().getResources().getDimensionPixelSize(R.dimen.adaptive_adr_page_number_text_height);
        // Example: a parent height of 800, a number text height of 40 and a ratio of 0.7 give (800
        // - 40) * 0.7 = 532 pixels, or 1064 for a type 2 row. The height keeps the full 800.
        int viewWidth = (int) ((viewHeight - otherHeight) * ADRManager.getTileDocument().getPageAt(0).getRatio());
        viewWidth *= spanSize;
        ViewGroup.LayoutParams lyParams = pageGroup.getLayoutParams();
        lyParams.height = viewHeight;
        lyParams.width = viewWidth;
        pageGroup.setLayoutParams(lyParams);
        final TiledPageGroupViewHolder holder = new TiledPageGroupViewHolder(itemView);
        // Every holder reports to this adapter, which passes events on to pageListener.
        holder.setListener(this);
        return holder;
    }
}
