/*
 * Feeds a RecyclerView of PDF outline entries. Each TocLink is bound, together with the document
 * page it targets and the click listener, to an ADRTocOutlinePdfViewHolder that loads thumbnails
 * on the shared executor.
 */
package com.tornemex.adr.view.tableOfContent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.TocLink;

import java.util.List;
import java.util.concurrent.ExecutorService;

class ADRTocOutlineAdapter extends RecyclerView.Adapter {
    private final List<TocLink> items;
    private final ExecutorService executor;

    private OnOutlineClickListener clickListener;
    ADRDocumentManager documentManager;

    ADRTocOutlineAdapter(final List<TocLink> items, final ADRDocumentManager documentManager,
                         ExecutorService executor) {
        this.items = items;
        this.executor = executor;
        this.documentManager = documentManager;
    }

    void setClickListener(OnOutlineClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list rather than an error.
        return (items != null)? items.size(): 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ADRTocOutlineViewHolder viewHolder = (ADRTocOutlineViewHolder) holder;
        final TocLink link = items.get(position);
        // Resolves the target page on every bind. The listener is passed at bind time, so
        // setClickListener affects only rows bound afterwards.
        viewHolder.setItem(link, documentManager.getPage(link.getGoToPage()), clickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View v = layoutInflater.inflate(ADRTocOutlineViewHolder.layoutId(), parent, false);
        // viewType is ignored; every row uses the same layout and holder class.
        final RecyclerView.ViewHolder vh = new ADRTocOutlinePdfViewHolder(v, parent.getContext(),
                executor);
        // The tag lets code that has only the item view get its holder back.
        vh.itemView.setTag(vh);
        return vh;
    }

    public interface OnOutlineClickListener {
        void onPageClick(int pageIndex);
    }
}
