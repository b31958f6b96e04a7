/*
 * Shows the EPub table of contents as a divided vertical list, scrolled toward the chapter being
 * read. onCreateView styles the list, loads the chapters and the current chapter from the EPub
 * manager, and binds them through the chapter adapter. A tapped row comes back through onItemClick
 * and is forwarded to the listener set with setListener. Vertical scrolling is re-broadcast
 * through scrollObservable to any observers.
 */
package com.tornemex.adr.view.epub;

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
import com.tornemex.adr.core.epub.ADREPubManager;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.view.ADRAbstractFragment;
import com.adaptivefolioreader.model.Chapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Fragment of the chapter in EPub file.
 */
public class ADRTocEPubChapterFragment extends ADRAbstractFragment implements ADRTocEPubChapterAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    private List<Chapter> chapters;
    /**
     * Held weakly so the fragment doesn't keep its host alive. setListener must run before any row
     * is tapped, since onItemClick dereferences this field.
     */
    private WeakReference<ADRTocEPubChapterFragmentListener> listener = null;
    final ChapterScrollObservable scrollObservable = new ChapterScrollObservable();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.adaptive_adr_toc_article_fragment, container, false);
        final ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();

        view.findViewById(R.id.toc_article_root).setBackgroundColor(Customizer.getTocBackgroundColor(designParameter));

        recyclerView = view.findViewById(R.id.toc_article_recycler_view);
        recyclerView.setHasFixedSize(true);
        // A one-span GridLayoutManager gives a single vertical column, and its orientation sets
        // the divider direction.
        final LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        final DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        final GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setShape(GradientDrawable.RECTANGLE);
        dividerDrawable.setColor(Customizer.getTocArticleSeparatorColorInt(ADRManager.Singleton
                .get().getDesignParameter()));
        // In a vertical list the divider's thickness is the drawable's height, here the separator
        // dimension.
        dividerDrawable.setSize(1, getResources().getDimensionPixelSize(R.dimen
                .adaptive_adr_toc_article_separator_width));
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each onScrolled call notifies the observers once.
                scrollObservable.notifyScrolled(dy);
            }
        });

        ADRManager.Singleton.get().getSetupParameter().showArticleToc();
        ADRManager.Singleton.get().getSetupParameter()
                .showArticleAdvertisements();
        chapters = ADREPubManager.Singleton.get().getTableOfContent();
        // A null table becomes an empty list, so the contains and indexOf calls below need no null
        // checks.
        if (chapters == null) {
            chapters = new ArrayList<>();
        }
        Chapter currentChapter = ADREPubManager.Singleton.get().getCurrentChapter();
        // With no current chapter, or one outside the table, the first entry is used. An empty
        // table leaves the list empty.
        if ((currentChapter == null || !chapters.contains(currentChapter)) && !chapters.isEmpty()) {
            currentChapter = chapters.get(0);
        }
        // After the fallback above, position is -1 only when the table is empty. A non-empty table
        // always yields the current chapter's index or 0.
        int position = chapters.indexOf(currentChapter);
        boolean scrollingNeeded = position != -1;
        ADRTocEPubChapterAdapter tocEPubChapterAdapter = new ADRTocEPubChapterAdapter(chapters, getContext());
        recyclerView.setAdapter(tocEPubChapterAdapter);
        tocEPubChapterAdapter.setItemClickListener(this);
        if (scrollingNeeded) {
            // Rows near the top keep the list at its start: index 2 scrolls to 0, while index 7
            // scrolls to row 7. scrollToPosition only brings the row into view and does not center
            // it.
            int pos = (position > 3 ? position : 0);
            recyclerView.scrollToPosition(pos);
        }
        return view;
    }

    @Override
    public void onItemClick(Chapter chapter) {
        // A host that has already been collected is skipped silently.
        if (listener.get() != null) {
            listener.get().onTocContentShouldPresentChapter(chapter);
        }
    }

    public void setListener(WeakReference<ADRTocEPubChapterFragmentListener> listener) {
        this.listener = listener;
    }


    class ChapterScrollObservable extends Observable {
        /**
         * Called when the view is scrolled.
         *
         * @param offset the vertical scroll delta
         */
        public void notifyScrolled(float offset) {
            setChanged();
            // setChanged must come before notifyObservers, or java.util.Observable skips the
            // notification. Observers get a null argument.
            notifyObservers();
        }
    }

    public interface ADRTocEPubChapterFragmentListener {
        void onTocContentShouldPresentChapter(Chapter chapter);
    }
}
