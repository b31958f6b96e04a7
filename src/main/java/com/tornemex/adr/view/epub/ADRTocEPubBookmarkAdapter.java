/*
 * Feeds a list of bookmarks into a RecyclerView, one cell per bookmark. The list is kept by
 * reference, not copied, so changes its owner makes to it show up once the adapter is notified.
 * Each holder is built from a single cell layout. On binding, a holder receives its bookmark and
 * the shared listener, which it calls both to open and to delete a bookmark.
 */
package com.tornemex.adr.view.epub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.R;
import com.adaptivefolioreader.model.ExternalBookmark;

import java.util.ArrayList;

/**
 * Adapter of the TocEPubBookmark.
 */
class ADRTocEPubBookmarkAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks a cell raises: one opens a bookmark and one deletes it. The delete call carries
     * the row's adapter position so the owner can animate the removal.
     */
    public interface OnBookmarkClickListener {
        void onBookmarkClick(ExternalBookmark bookmark);

        void onBookmarkDeleteListener(int position, ExternalBookmark bookmark);
    }

    private final ArrayList<ExternalBookmark> bookmarks;
    private OnBookmarkClickListener listener;
    private Context context;

    /**
     * Create a ADRTocEPubBookmarkAdapter.
     *
     * @param bookmarks the data that should be presented in the list of bookmarks.
     * @param context   The context.
     */
    ADRTocEPubBookmarkAdapter(final ArrayList<ExternalBookmark> bookmarks, Context context) {
        this.bookmarks = bookmarks;
        this.context = context;
    }

    void setBookmarkClickListener(OnBookmarkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so no row is ever asked for.
        return bookmarks != null ? bookmarks.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ExternalBookmark externalBookmark = bookmarks.get(position);
        ((ADRTocEPubBookmarkViewHolder) holder).bind(externalBookmark, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int pos) {
        final LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        final int layoutId;
        switch (pos) {
            case ADRTocEPubBookmarkViewHolder.defaultViewType:
            default:
                layoutId = R.layout.adaptive_adr_toc_epub_bookmark_cell;
                break;
        }
        final View view = layoutInflater.inflate(layoutId, viewGroup, false);
        final RecyclerView.ViewHolder holder = new ADRTocEPubBookmarkViewHolder(view, context);
        // Tagging the item view with its holder lets code that only has the view get back to the
        // holder.
        holder.itemView.setTag(holder);
        return holder;
    }

}
