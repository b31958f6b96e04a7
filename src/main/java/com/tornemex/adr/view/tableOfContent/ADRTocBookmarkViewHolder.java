/*
 * Base row for the bookmarks list in the table of contents. It shows a page thumbnail and a
 * formatted page label, and sends taps on the row and on its delete icon to the adapter's click
 * listener. bind starts an image-loading runnable on the supplied executor and registers a weak
 * observer on the subclass's thumbnail generator. When the page has a thumbnail, drawImage removes
 * that observer and posts a BookmarkThumbApplier to the main thread. The fields page,
 * mThumbGeneratorObserver and imageLoadingRunnable are read and reset by bind, listenForThumbLoad,
 * drawImage and finalize as the bound page changes or a load ends.
 */
package com.tornemex.adr.view.tableOfContent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.WeakObserver;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

abstract public class ADRTocBookmarkViewHolder extends RecyclerView.ViewHolder {
    protected final ImageView mIllusImageView;
    final RelativeLayout illusContainer;
    /**
     * Non-null exactly while an observer is registered on getThumbnailGenerator(). It acts as the
     * "already listening" flag for listenForThumbLoad.
     */
    protected WeakObserver mThumbGeneratorObserver;
    /**
     * The currently bound page. The click handlers and drawImage compare against it, so a recycled
     * holder only acts for its latest page.
     */
    ADRPage page;
    private final TextView pageTextView;
    private ADRBookmarkTocImageLoadingRunnable imageLoadingRunnable;

    /**
     * Format with one integer argument, filled with the 1-based page number in bind.
     */
    private final String pageFormat;
    private final Executor mainExecutor;
    private final ExecutorService executor;
    private ADRTocBookmarkAdapter.OnBookmarkClickListener bookmarkClickListener;

    ADRTocBookmarkViewHolder(View view, Context context, ExecutorService executor) {
        super(view);
        View frontPanel = view.findViewById(R.id.front_panel);
        mIllusImageView = view.findViewById(R.id.illus_view);
        illusContainer = view.findViewById(R.id.illus_container);
        pageTextView = view.findViewById(R.id.page_textview);
        ImageView deleteImageView = view.findViewById(R.id.delete_bookmark_imageView);

        frontPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads page at tap time, so the index reported is the one bind set most recently.
                bookmarkClickListener.onPageClick(page.getPageIndex());
            }
        });
        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
        pageTextView.setTextColor(Customizer.getTocArticleCellTitleColorInt(designParameter));
        pageTextView.setTypeface(Customizer.getBlackFont(designParameter));
        deleteImageView.setImageDrawable(Customizer.getDeleteBookmarkDrawable(designParameter, context));
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is the row's current adapter position and can be
                // RecyclerView.NO_POSITION (-1) while a layout update is pending.
                bookmarkClickListener.onBookmarkDeleteListener(getAdapterPosition(), page);      
            }
        });
        // getPageStringResId is resolved once, during construction. An override therefore runs
        // before the subclass's own fields are initialised and must not depend on them.
        pageFormat = context.getResources().getString(getPageStringResId());
        // Executor that runs work on the main thread. drawImage uses it to touch views.
        mainExecutor = ContextCompat.getMainExecutor(context);
        this.executor = executor;
    }
    
    protected abstract Observer getThumbnailsRequester();

    /**
     * Registration and removal each call this separately, so it must return the same Observable
     * for a given bound page, or deleteObserver will not find the registered observer.
     */
    protected abstract Observable getThumbnailGenerator();

    @SuppressWarnings("all")
    protected void drawImage(ADRPage page) {
        // Without a thumbnail nothing happens and the observer stays registered, so a later
        // notification can call this again.
        Bitmap result = page.getThumb();
        if (result != null) {
            if (mThumbGeneratorObserver != null && page == this.page) {
                Observable o = getThumbnailGenerator();
                o.deleteObserver(mThumbGeneratorObserver);
                mThumbGeneratorObserver = null;
            }
            final int index = page.getPageIndex();
            // Drops bitmaps for a page the holder no longer shows. For example, if loading
            // finishes for page 4 after the row was rebound to page 9, 4 != 9 and nothing is
            // applied. A negative index is also skipped.
            if (index >= 0 && index == this.page.getPageIndex()) {
                mainExecutor.execute(new BookmarkThumbApplier(this, index, result));
            }
            if (imageLoadingRunnable != null) {
                if (!imageLoadingRunnable.isRunning()) {
                    try {
                        imageLoadingRunnable.cancel();
                    } catch (Exception ignored) {

                    }
                }

            }
            // Cleared whenever a thumbnail was found, so the next bind starts a new runnable.
            imageLoadingRunnable = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs when the holder is garbage-collected. It drops the image view's background and
        // releases the pending loader.
        if (mIllusImageView.getBackground() != null) {
            mIllusImageView.setBackground(null);
        }
        if (imageLoadingRunnable != null) {
            if (!imageLoadingRunnable.isRunning()) {
                try {
                    imageLoadingRunnable.cancel();
                } catch (Exception ignored) {
                }
            }

        }
        imageLoadingRunnable = null;
        super.finalize();
    }

    /**
     * The observer is registered once until a thumbnail is drawn or another page is bound; later
     * calls only switch the page it reports for.
     */
    protected void listenForThumbLoad(ADRPage p) {
        if (p != this.page) {
            this.page = p;
        }
        if (mThumbGeneratorObserver == null) {
            mThumbGeneratorObserver = new WeakObserver(getThumbnailsRequester(), getThumbnailGenerator());
            getThumbnailGenerator().addObserver(mThumbGeneratorObserver);
        }
    }

    @StringRes int getPageStringResId(){
        return R.string.adaptive_adr_article_bottom_menu_page;
    }

    protected abstract void ensureThumbsIsLoading(ADRPage page);

    void bind(ADRPage page,  ADRTocBookmarkAdapter.OnBookmarkClickListener bookmarkClickListener) {
        if (mThumbGeneratorObserver != null && page != this.page) {
            // A PDF page is its own generator, so the observer moves with the bound page.
            getThumbnailGenerator().deleteObserver(mThumbGeneratorObserver);
            mThumbGeneratorObserver = null;
        }
        // Any old registration was removed above, so listenForThumbLoad below registers a fresh
        // observer for the new page.
        this.page = page;
        this.bookmarkClickListener = bookmarkClickListener;
        listenForThumbLoad(page);
        if (page != null) {

            // Blanks the recycled image view so the previous page's thumbnail is not shown while
            // the new one loads.
            mIllusImageView.setImageBitmap(null);
            if (imageLoadingRunnable != null) {
                if (!imageLoadingRunnable.isRunning()) {
                    try {
                        imageLoadingRunnable.cancel();
                    } catch (Exception ignored) {


                    }

                }

            }

            // Each bind gets its own runnable and listener bound to this holder and the current
            // page.
            imageLoadingRunnable = new ADRBookmarkTocImageLoadingRunnable(new BookmarkThumbListener(this), this.page);
            executor.execute(imageLoadingRunnable);
            // Page indexes are 0-based, so index 0 is shown as page 1.
            String s = String.format(pageFormat, page.getPageIndex() + 1);
            pageTextView.setText(s);
        }

    }

}
