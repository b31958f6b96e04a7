/*
 * Adapter for the bookmark table of contents, with one cell per bookmarked page. It decides once,
 * from the document manager's type, whether to create PDF or tile bookmark holders, and gives each
 * holder the shared executor. On each bind it passes the page and the current click listener to
 * the holder, which owns all cell behaviour.
 */
package com.tornemex.adr.view.tableOfContent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.pdf._PdfManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

class ADRTocBookmarkAdapter extends RecyclerView.Adapter {
	private final ArrayList<ADRPage> pages;
	private final boolean isPdf;
	private OnBookmarkClickListener listener;
	private final ExecutorService executor;

	ADRTocBookmarkAdapter(ArrayList<ADRPage> pages, ADRDocumentManager mADRDocumentManager, ExecutorService executor) {
		this.pages = pages;
		// Only the type is kept, not the manager; holders here get no manager reference.
		this.isPdf = mADRDocumentManager instanceof _PdfManager;
		this.executor = executor;
	}

	void setOnBookmarkClickListener(OnBookmarkClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list shows as an empty table.
		if (pages != null) return pages.size();
		else return 0;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		ADRTocBookmarkViewHolder viewHolder = (ADRTocBookmarkViewHolder) holder;
		ADRPage bookmark = pages.get(position);
		// Passes the listener current at bind time, so setting it after binding affects only later
		// binds.
		viewHolder.bind(bookmark, listener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		final View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adaptive_adr_toc_bookmark_cell, parent, false);

		RecyclerView.ViewHolder viewHolder;
		if (isPdf) {
			viewHolder = new ADRTocPdfBookmarkViewHolder(itemView, parent.getContext(), executor);
		} else {
			viewHolder = new ADRTocTileBookmarkViewHolder(itemView, parent.getContext(), executor);
		}
		itemView.setTag(viewHolder);

		return viewHolder;

	}

	/**
	 * Callbacks for opening a bookmarked page by index and for deleting the bookmark at a row
	 * position.
	 */
	public interface OnBookmarkClickListener {
		void onPageClick(int pageIndex);

		void onBookmarkDeleteListener(int position, ADRPage currentPage);
	}
}
