/*
 * Feeds the EPub table of contents into a RecyclerView, one small cell per chapter. The chapter
 * list is kept by reference. Each bind gives the holder its chapter together with the click
 * listener, which the holder calls when the row is tapped.
 */
package com.tornemex.adr.view.epub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.R;
import com.adaptivefolioreader.model.Chapter;

import java.util.List;

/**
 * Adapter of the TocEPubChapter.
 */
class ADRTocEPubChapterAdapter extends RecyclerView.Adapter {

    private final List<Chapter> chapters;
    private OnItemClickListener listener;
    private Context context;

    /**
     * Create a ADRTocEPubChapterAdapter.
     *
     * @param chapters the data that should be presented in the list of chapters.
     * @param context  The context.
     */
    public ADRTocEPubChapterAdapter(final List<Chapter> chapters, Context context) {
        this.chapters = chapters;
        this.context = context;
    }

    void setItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list reads as zero rows.
        return this.chapters != null ? this.chapters.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Chapter chapter = this.chapters.get(position);
        ((ADRTocEPubChapterViewHolder) holder).setItem(chapter, this.listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int pos) {
        final LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        final int layoutId;
        // The switch argument is the view type. Every type, including defaultViewType, maps to the
        // one small chapter layout.
        switch (pos) {
            case ADRTocEPubChapterViewHolder.defaultViewType:
            default:
                layoutId = R.layout.adaptive_adr_toc_epub_chapter_cell_small;
                break;
        }
        final View view = layoutInflater.inflate(layoutId, viewGroup, false);
        final RecyclerView.ViewHolder holder = new ADRTocEPubChapterViewHolder(view, context);
        // Tagging the item view with its holder lets code that only has the view get back to the
        // holder.
        holder.itemView.setTag(holder);
        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(Chapter chapter);
    }

}
