/*
 * Shows an EPub's bookmarks as a divided vertical list and passes user actions outward. The list
 * is handed in through newInstance, stored in the fragment arguments and read back in
 * onCreateView, where the adapter shares it by reference. Opening a bookmark is forwarded to the
 * listener set through setListener. Deleting one toggles it in the EPub manager and removes the
 * row, and when the last row goes it asks the listener to show the empty state. Vertical scrolling
 * is re-broadcast through scrollObservable to any observers.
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
import com.adaptivefolioreader.model.ExternalBookmark;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Fragment of the Bookmark in EPub file.
 */
public class ADRTocEPubBookmarkFragment extends ADRAbstractFragment implements ADRTocEPubBookmarkAdapter.OnBookmarkClickListener {

    private RecyclerView recyclerView;
    ArrayList<ExternalBookmark> bookmarks;
    /**
     * Held weakly so the fragment doesn't keep its host alive. setListener has to be called before
     * any cell is clicked, since both the click path and the delete path dereference this field.
     */
    WeakReference<ADRTocEPubBookmarkFragmentListener> listener = null;
    final BookmarkScrollObservable scrollObservable = new BookmarkScrollObservable();

    public static ADRTocEPubBookmarkFragment newInstance(List<ExternalBookmark> bookmarks) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because the Bundle stores it as a Serializable.
        bundle.putSerializable("bookmarks", new ArrayList<>(bookmarks));
        ADRTocEPubBookmarkFragment fragment = new ADRTocEPubBookmarkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onBookmarkClick(ExternalBookmark bookmark) {
        if (listener.get() != null) {
            listener.get().onTocEPubShouldPresentBookmark(bookmark);
        }
    }

    @Override
    public void onBookmarkDeleteListener(int position, ExternalBookmark bookmark) {
        ArrayList<ExternalBookmark> bookmarks = new ArrayList<>();
        bookmarks.add(bookmark);
        // The manager's toggle takes a list, so the one bookmark being deleted is wrapped in a new
        // list.
        ADREPubManager.Singleton.get().toggleBookmarks(bookmarks);
        recyclerView.getAdapter().notifyItemRemoved(position);
        // Removing from this list also changes what the adapter shows, since both hold the same
        // list.
        this.bookmarks.remove(bookmark);
        if (this.bookmarks.isEmpty()) {
            listener.get().onTocEPubShouldPresentNoBookmarks();
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.adaptive_adr_toc_pdf_fragment, container, false);
        final ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();

        view.findViewById(R.id.toc_pdf_root).setBackgroundColor(Customizer.getTocBackgroundColor(designParameter));

        recyclerView = view.findViewById(R.id.toc_bookmarks_recycler_view);
        recyclerView.setHasFixedSize(true);
        // A one-span GridLayoutManager lays rows out as a single vertical column, and its
        // orientation sets the divider direction.
        final LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        final DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        final GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setShape(GradientDrawable.RECTANGLE);
        dividerDrawable.setColor(Customizer.getTocArticleSeparatorColorInt(ADRManager.Singleton
                .get().getDesignParameter()));
        // In a vertical list the divider's thickness comes from the drawable's height, here the
        // separator dimension.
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
        Bundle arguments = getArguments();
        if (arguments != null) {
            bookmarks = (ArrayList<ExternalBookmark>) arguments.getSerializable("bookmarks");
        }
        // Missing arguments or a missing entry leave the list null. An empty list keeps the
        // adapter and the delete path working.
        if (bookmarks == null) {
            bookmarks = new ArrayList<>(0);
        }
        ADRTocEPubBookmarkAdapter adapter = new ADRTocEPubBookmarkAdapter(bookmarks, getContext());
        recyclerView.setAdapter(adapter);
        adapter.setBookmarkClickListener(this);
        // Posted to the view's queue so it runs on the UI thread after onCreateView has returned,
        // not during view creation.
        recyclerView.post(new NoBookmarksNotifier(this));

        return view;
    }


    public void setListener(WeakReference<ADRTocEPubBookmarkFragmentListener> listener) {
        this.listener = listener;
    }

    interface ADRTocEPubBookmarkFragmentListener {
        void onTocEPubShouldPresentBookmark(ExternalBookmark bookmark);

        void onTocEPubShouldPresentNoBookmarks();
    }


    class BookmarkScrollObservable extends Observable {
        /**
         * Called when the view is scrolled.
         *
         * @param offset the vertical scroll delta
         */
        public void notifyScrolled(float offset) {
            // java.util.Observable only notifies when its changed flag is set, so setChanged must
            // come first. Observers receive a null argument.
            setChanged();
            notifyObservers();
        }
    }

}
