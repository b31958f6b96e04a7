/*
 * Lists a document's bookmarked pages in one column and lets the user open or remove them.
 * newInstance stores the pages in the arguments. After setADRDocumentManager supplies the manager,
 * onViewCreated builds a bookmark adapter on a per-view single-thread executor and registers
 * itself for clicks. Taps go to the weak listener as a page to present. Deletions toggle the
 * bookmark in the document manager, update the list and, once it is empty, ask the listener for
 * the no-bookmarks state.
 */
package com.tornemex.adr.view.tableOfContent;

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
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.view.ADRAbstractFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ADRTocPdfFragment extends ADRAbstractFragment implements ADRTocBookmarkAdapter.OnBookmarkClickListener {
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter in onViewCreated; deletions remove entries from this list.
     */
    ArrayList<ADRPage> pages;
    private ExecutorService executor;
    WeakReference<ADRTocPdfFragmentListener> listener = null;
    final ScrollObservable scrollObservable = new ScrollObservable();
    private WeakReference<ADRDocumentManager> documentManager = null;

    public static ADRTocPdfFragment newInstance(List<ADRPage> pages) {

        Bundle args = new Bundle();
        // Copied into an ArrayList so the Bundle can hold the pages as one Serializable under the
        // key onViewCreated reads.
        args.putSerializable("pages", new ArrayList<>(pages));

        ADRTocPdfFragment fragment = new ADRTocPdfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ADRTocPdfFragment() {
    }

    @Override
    public void onBookmarkDeleteListener(int position, ADRPage page) {
        // Without a live document manager the bookmark, the list and the view all stay unchanged.
        if (documentManager != null && documentManager.get() != null) {
            documentManager.get().toggleBookmark(page.getPageIndex());
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyItemRemoved(position);
            }
            // Removed by object rather than position; when this empties the list and a listener is
            // alive, the host is told no bookmarks remain.
            pages.remove(page);
            ADRTocPdfFragmentListener currentListener = listener != null ? listener.get() : null;
            if (pages.isEmpty() && currentListener != null) {
                currentListener.onTocPdfShouldPresentNoBookmarks();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View toReturn = inflater.inflate(R.layout.adaptive_adr_toc_pdf_fragment, container, false);
        ADRDesignParameter p = ADRManager.Singleton.get().getDesignParameter();
        toReturn.findViewById(R.id.toc_pdf_root).setBackgroundColor(Customizer.getTocBackgroundColor(p));
        recyclerView = toReturn.findViewById(R.id.toc_bookmarks_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new GridLayoutManager(requireContext(), 1);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(), layoutManager.getOrientation());
        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setShape(GradientDrawable.RECTANGLE);

        dividerDrawable.setColor(Customizer.getTocArticleSeparatorColorInt(ADRManager.Singleton.get().getDesignParameter()));
        dividerDrawable.setSize(1, getResources().getDimensionPixelSize(R.dimen.adaptive_adr_toc_article_separator_width));
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return toReturn;
    }

    @Override
    public void onDestroyView() {
        // Relies on onViewCreated having created the executor; shutdown lets already queued
        // thumbnail work finish but accepts no new tasks.
        executor.shutdown();
        executor = null;
        super.onDestroyView();
    }

    @Override
    public void onPageClick(int articleNumber) {
        if (listener.get() != null) {
            listener.get().onTocPdfShouldPresentPage(articleNumber);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ADRTocPdfFragment.this.scrollObservable.notifyScroll(dy);
            }
        });
        if (getArguments() != null) {
            // The list from the arguments is used directly; a missing argument falls back to an
            // empty list below.
            pages = (ArrayList<ADRPage>) getArguments().getSerializable("pages");
        }
        if (pages == null) {
            pages = new ArrayList<ADRPage>(0);
        }
        executor = Executors.newSingleThreadExecutor();
        // Without a live document manager no adapter is attached, so setADRDocumentManager must be
        // called before the view is created.
        if (documentManager != null && documentManager.get() != null) {
            ADRTocBookmarkAdapter tocBookmarkAdapter = new ADRTocBookmarkAdapter(pages, documentManager.get(), executor);
            recyclerView.setAdapter(tocBookmarkAdapter);
            tocBookmarkAdapter.setOnBookmarkClickListener(this);
            // Posted to the RecyclerView's queue, so it runs on the UI thread after this method
            // returns and the adapter is in place.
            recyclerView.post(new PdfNoBookmarksNotifier(this));
        }
    }

    public void setADRDocumentManager(ADRDocumentManager documentManager) {
        // The old weak reference is cleared only when a new non-null manager is given; the field
        // is replaced in every case.
        if (this.documentManager != null && documentManager != null) {
            this.documentManager.clear();
        }
        this.documentManager = new WeakReference<>(documentManager);
    }

    public void setListener(WeakReference<ADRTocPdfFragmentListener> listener) {
        this.listener = listener;
    }

    public interface ADRTocPdfFragmentListener {
        void onTocPdfShouldPresentPage(int pageNumber);

        void onTocPdfShouldPresentNoBookmarks();
    }

    static class ScrollObservable extends Observable {

        /**
         * The factor is not passed on: setChanged must come first for notifyObservers to call
         * anyone, and observers then get a null argument.
         */
        public void notifyScroll(float factor) {
            setChanged();
            notifyObservers();
        }
    }
}
