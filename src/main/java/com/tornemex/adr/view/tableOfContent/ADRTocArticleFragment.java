/*
 * Hosts the article table of contents: a single-column RecyclerView of articles ordered by page
 * number, filtered by the setup flags for TOC entries and advertisements. onViewCreated creates a
 * single-thread executor and builds the adapter through updateSummary. The executor is shared by
 * every row for image loading and is shut down in onDestroyView. updateSummary works out a current
 * article from its GUID or, failing that, from the current page. It then scrolls to that article
 * unless it is within the first four rows. Clicks go to a weakly held listener, and vertical
 * scrolls notify scrollObservable.
 */
package com.tornemex.adr.view.tableOfContent;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.view.ADRAbstractFragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ADRTocArticleFragment extends ADRAbstractFragment implements ADRToCArticleAdapter.OnItemClickListener {
	/**
	 * Weak, so the fragment does not keep the document manager alive; updateSummary does nothing
	 * once it is cleared.
	 */
	private WeakReference<ADRDocumentManager> documentManagerRef;

	public interface ADRTocArticleFragmentListener {
		void onTocArticleShouldPresentArticle(ADRArticle article);
	}

	/**
	 * Must be set before any row is clicked; onItemClick dereferences it without a null check.
	 */
	private WeakReference<ADRTocArticleFragmentListener> listenerRef = null;
	private List<ADRArticle> articles;
	RecyclerView recyclerView;
	/**
	 * Notified on every scroll so other objects can follow list scrolling.
	 */
	final ScrollObservable scrollObservable = new ScrollObservable();
	private ExecutorService executor;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.adaptive_adr_toc_article_fragment, container, false);
		final ADRDesignParameter settings = ADRManager.Singleton.get().getDesignParameter();
		final View rootView = view.findViewById(R.id.toc_article_root);
		rootView.setBackgroundColor(Customizer.getTocBackgroundColor(settings));
		//RecycleView
		recyclerView = view.findViewById(R.id.toc_article_recycler_view);
		recyclerView.setHasFixedSize(true);
		// A one-span grid lays out like a vertical list; its orientation sets the divider
		// direction.
		LinearLayoutManager layoutManager = new GridLayoutManager(requireContext(), 1);
		DividerItemDecoration decoration = new DividerItemDecoration(requireContext(), layoutManager.getOrientation());
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setColor(Customizer.getTocArticleSeparatorColorInt(ADRManager.Singleton.get().getDesignParameter()));
		// A vertical divider takes its thickness from the drawable's height, so only the height
		// carries the separator dimension.
		gd.setSize(1, getResources().getDimensionPixelSize(R.dimen.adaptive_adr_toc_article_separator_width));
		decoration.setDrawable(gd);
		recyclerView.addItemDecoration(decoration);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the executor created in onViewCreated, so each view instance gets its own.
		executor.shutdown();
		executor = null;
		super.onDestroyView();
	}

	@Override
	public void onItemClick(ADRArticle article) {
		if (listenerRef.get() != null) {
			listenerRef.get().onTocArticleShouldPresentArticle(article);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrollObservable.onScroll(dy);
			}
		});
		// Created before updateSummary, because the adapter and its holders capture this executor.
		executor = Executors.newSingleThreadExecutor();
		updateSummary(true);
	}

	public void setADRDocumentManager(ADRDocumentManager mADRDocumentManager) {
		// The old reference is cleared only when a non-null manager replaces it.
		if (documentManagerRef != null && mADRDocumentManager != null) documentManagerRef.clear();
		documentManagerRef = new java.lang.ref.WeakReference<>(mADRDocumentManager);
	}

	public void setListener(WeakReference<ADRTocArticleFragmentListener> listener) {
		this.listenerRef = listener;
	}

	/**
	 * Rebuilds the list and a new adapter on every call; with selectCurrentArticle set, it also
	 * scrolls to the current article.
	 */
	public void updateSummary(boolean selectCurrentArticle) {
		if (documentManagerRef == null || documentManagerRef.get() == null) return;

		boolean showToc = ADRManager.Singleton.get().getSetupParameter().showArticleToc();
		boolean showAds = ADRManager.Singleton.get().getSetupParameter().showArticleAdvertisements();
		articles = ADRManager.getArticleDocument().articlesOrderedByPageNumber(showToc, showAds);
		ADRArticle currentArticle = ADRManager.getArticleDocument().articleForGuid(ADRManager.getArticleDocument().getCurrentArticleGuid());
		if (currentArticle == null
				|| !articles.contains(currentArticle)) {
			//Fall back to the first article of the page after the current page index
			if (documentManagerRef != null && documentManagerRef.get() != null) {
				// The article lookup uses index + 1; for example, index 4 looks up page 5.
				int topPage = documentManagerRef.get().getCurrentPageIndex() + 1;
				List<ADRArticle> listArticle = ADRManager.getArticleDocument().articlesForPage(topPage, false, false);
				if (!listArticle.isEmpty()) {
					currentArticle = listArticle.get(0);
				} else {
					currentArticle = null;
				}
				//if that page has no article, use the first article before it
				if (currentArticle == null) currentArticle = ADRManager.getArticleDocument().firstArticleBeforePage(topPage, false, false);
			}
		}
		// A null or unlisted article gives -1, so no scroll happens.
		final int currentArticlePosition = articles.indexOf(currentArticle);
		final boolean foundCurrentArticle = currentArticlePosition != -1;
		final ADRToCArticleAdapter adapter = new ADRToCArticleAdapter(articles, documentManagerRef.get(), executor);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);

		if (selectCurrentArticle && foundCurrentArticle) {
			//scroll to the current article, or stay at the top if it is among the first items
			int posToScrolltTo = 0;
			// Positions 0 to 3 scroll to the top; position 8 scrolls to row 8.
			if (currentArticlePosition > 3) posToScrolltTo = currentArticlePosition;
			recyclerView.scrollToPosition(posToScrolltTo);
		}
	}

	class ScrollObservable extends Observable {
		/**
		 * The scroll amount is ignored; observers get a change signal with no argument.
		 */
		public void onScroll(float value) {
			setChanged();
			notifyObservers();
		}
	}
}
