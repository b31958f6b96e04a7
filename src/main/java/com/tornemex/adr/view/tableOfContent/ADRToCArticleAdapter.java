/*
 * Feeds a list of articles into table-of-contents rows. It picks the row holder type once from the
 * kind of document manager and hands each holder that manager and the shared background executor.
 * On each bind it passes the article and the current click listener to the holder, which does the
 * loading and drawing.
 */
package com.tornemex.adr.view.tableOfContent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.utils.Customizer;

import java.util.List;
import java.util.concurrent.ExecutorService;

class ADRToCArticleAdapter extends RecyclerView.Adapter {
	private final List<ADRArticle> articles;
	private final ADRDocumentManager documentManager;
	/**
	 * Read at every bind, so each holder keeps the listener that was current when it was last
	 * bound.
	 */
	private OnItemClickListener listener;
	private final ExecutorService executor;

	public ADRToCArticleAdapter(List<ADRArticle> articles, ADRDocumentManager mADRDocumentManager, ExecutorService executor) {
		this.articles = articles;
		this.documentManager = mADRDocumentManager;
		this.executor = executor;
	}

	void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}


	@Override
	public int getItemCount() {
		// A null list shows as an empty table rather than throwing.
		if (articles != null) return articles.size();
		else return 0;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		ADRToCArticleViewHolder viewHolder = (ADRToCArticleViewHolder) holder;
		ADRArticle article = articles.get(position);
		viewHolder.setItem(article, listener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		final View itemView = LayoutInflater.from(parent.getContext())
				.inflate(ADRToCArticleViewHolder.layoutId(), parent, false);

		ADRToCArticleViewHolder viewHolder;
		// A PDF manager gets holders that watch PDF page thumbnails; any other manager gets the
		// generic thumbnail holder.
		if (documentManager instanceof _PdfManager) {
			viewHolder = new ADRToCPdfArticleViewHolder(itemView, parent.getContext(), executor);
		} else {
			viewHolder = new ArticleThumbViewHolder(itemView, parent.getContext(), executor);
		}
		viewHolder.setADRDocumentManager(documentManager);
		// The tag lets code holding only the row view get back to its holder.
		itemView.setTag(viewHolder);

		// Colors
		ADRDesignParameter settings = ADRManager.Singleton.get().getDesignParameter();
		final TextView categoryTextView = itemView.findViewById(R.id.category_textview);
		// Alpha 120 of 255 keeps the default text colour at a little under half opacity for the
		// category label.
		categoryTextView.setTextColor(ColorUtils.setAlphaComponent(Customizer.getDefaultTextColor(settings), 120));

		return viewHolder;
	}

	public interface OnItemClickListener {
		void onItemClick(ADRArticle article);
	}
}
