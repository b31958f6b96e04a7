/*
 * Shows a document's table-of-contents links as a one-column list whose rows load page thumbnails
 * on a single-thread executor. A caller builds it with newInstance and must call
 * setADRDocumentManager before the view is created. onViewCreated reads the links back from the
 * arguments, attaches the outline adapter and scrolls to the link for the current page. Row taps
 * return through onPageClick and go to the weak listener, and vertical scrolls are relayed through
 * scrollObservable.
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
import com.tornemex.adr.core.TocLink;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.view.ADRAbstractFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ADRTocOutlineFragment extends ADRAbstractFragment implements ADRTocOutlineAdapter.OnOutlineClickListener {

    private RecyclerView recyclerView;
    private List<TocLink> tocLinks;
    private ExecutorService executor;
    /**
     * Held weakly so the fragment does not keep its host alive; a null field or a cleared
     * reference both mean taps are dropped.
     */
    private WeakReference<ADRTocOutlineFragmentListener> listener = null;
    final ScrollObservable scrollObservable = new ScrollObservable();
    /**
     * Weak as well; if it is null or cleared when onViewCreated runs, no adapter is attached and
     * the list stays empty.
     */
    private WeakReference<ADRDocumentManager> documentManager = null;

    public static ADRTocOutlineFragment newInstance(List<TocLink> tocLinks) {
        Bundle args = new Bundle();
        // Copied into an ArrayList so the Bundle can hold the links as one Serializable under the
        // key onViewCreated reads back.
        args.putSerializable("outlines", new ArrayList<>(tocLinks));
        ADRTocOutlineFragment fragment = new ADRTocOutlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ADRTocOutlineFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View toReturn = inflater.inflate(R.layout.adaptive_adr_toc_pdf_fragment, container, false);
        ADRDesignParameter p = ADRManager.Singleton.get().getDesignParameter();
        toReturn.findViewById(R.id.toc_pdf_root).setBackgroundColor(Customizer.getTocBackgroundColor(p));
        recyclerView = toReturn.findViewById(R.id.toc_bookmarks_recycler_view);
        recyclerView.setHasFixedSize(true);
        // A one-column GridLayoutManager lays rows out as a vertical list, and its orientation is
        // reused for the divider.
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
        // Relies on onViewCreated having created the executor; it is shut down and dropped so each
        // recreated view gets a fresh one.
        executor.shutdown();
        executor = null;
        super.onDestroyView();
    }

    @Override
    public void onPageClick(int destinationPageNum) {
        if (listener != null && listener.get() != null) {
            listener.get().onTocOutlineShouldPresentPage(destinationPageNum);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ADRTocOutlineFragment.this.scrollObservable.notifyScroll(dy);
            }
        });
        if (getArguments() != null) {
            tocLinks = new LinkedList<>((ArrayList<TocLink>) getArguments().getSerializable("outlines"));
        }
        if (tocLinks == null) {
            tocLinks = new LinkedList<>();
        }
        // One thread per view, shared by every row of the adapter, so thumbnail loads run one
        // after another.
        executor = Executors.newSingleThreadExecutor();
        if (documentManager != null && documentManager.get() != null) {
            final ADRTocOutlineAdapter adapter = new ADRTocOutlineAdapter(tocLinks, documentManager.get(), executor);
            recyclerView.setAdapter(adapter);
            adapter.setClickListener(this);
            int pageIndex = documentManager.get().getCurrentPageIndex();
            boolean isInRange = false;
            int goToColl = 0;

            // Picks the first link whose target page equals the current page index; e.g. links
            // targeting pages 0, 3 and 7 with current page 3 give position 1.
            for (int i = 0; i < tocLinks.size(); i++) {
                TocLink tocLink = tocLinks.get(i);
                isInRange = tocLink.getGoToPage() == pageIndex;
                if (isInRange) {
                    goToColl = i;
                    break;
                }
            }

            if (!isInRange) {
                goToColl = 0;
            }
            // Clamps into [0, size-1]; for an empty list min(-1, 0) is -1 and max(0, -1) gives 0,
            // so scrollToPosition never receives a negative index.
            int max = Math.max(0, Math.min(tocLinks.size() - 1, goToColl));
            recyclerView.scrollToPosition(max);
        }
    }

    public void setADRDocumentManager(ADRDocumentManager documentManager) {
        // The old weak reference is cleared only when a new non-null manager arrives; passing null
        // still replaces the field with a reference to null, which onViewCreated treats like no
        // manager.
        if (this.documentManager != null && documentManager != null) {
            this.documentManager.clear();
        }
        this.documentManager = new WeakReference<>(documentManager);
    }

    public void setListener(WeakReference<ADRTocOutlineFragmentListener> listener) {
        this.listener = listener;
    }

    public interface ADRTocOutlineFragmentListener {
        void onTocOutlineShouldPresentPage(int pageNumber);
    }

    class ScrollObservable extends Observable {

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
