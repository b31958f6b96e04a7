/*
 * Base for table-of-contents rows: the constructor styles every view from the design parameters,
 * setItem binds a link and page, and loadBitmapAsync runs a subclass-made loading runnable on the
 * shared executor. Thumbnails can arrive on any thread and are posted to the main thread by
 * setThumbnail, which shows one only if the row still targets that page. Subclasses supply
 * createLoadingRunnable and processPageIfNeeded, which drops any page subscription before a rebind
 * or reload.
 */
package com.tornemex.adr.view.tableOfContent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.TocLink;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.WeakObserver;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class ADRTocOutlineViewHolder extends RecyclerView.ViewHolder {
    protected final View mRootView;
    protected final ImageView mIllusImageView;
    protected final RelativeLayout mIllusContainer;
    protected final TextView mCategoryTextView;
    protected final TextView mTitleTextView;
    protected final TextView mAbstractTextView;
    protected final String pageStringFormat;
    protected TocLink mTocLink;
    protected ADRPage mPage;
    protected final TextView mPageNumberTextView;
    protected ADRTocOutlineAdapter.OnOutlineClickListener mListener;
    private final ExecutorService executor;
    private ADRBookmarkTocImageLoadingRunnable loadingRunnable;
    protected WeakObserver mPageObserver;
    /**
     * Main-thread executor of the construction context; setThumbnail uses it so views are only
     * touched on the UI thread.
     */
    private final Executor mainExecutor;

    protected ADRTocOutlineViewHolder(View rootView, Context context, ExecutorService executor) {
        super(rootView);
        mRootView = rootView.findViewById(R.id.front_panel);
        mIllusImageView = rootView.findViewById(R.id.illus_view);
        mIllusContainer = rootView.findViewById(R.id.illus_container);
        mCategoryTextView = rootView.findViewById(R.id.category_textview);
        mTitleTextView = rootView.findViewById(R.id.title_textview);
        mAbstractTextView = rootView.findViewById(R.id.abstract_textview);
        mPageNumberTextView = rootView.findViewById(R.id.page_number);
        ADRDesignParameter p = ADRManager.Singleton.get().getDesignParameter();
        mRootView.setBackgroundColor(Customizer.getTocBackgroundColor(p));
        mTitleTextView.setTextColor(Customizer.getTocArticleCellTitleColorInt(p));
        mAbstractTextView.setTextColor(Customizer.getTocArticleCellAbstractColorInt(p));
        mCategoryTextView.setTextColor(Customizer.getTocArticleCellCategoryTextColorInt(p));
        mPageNumberTextView.setTextColor(Customizer.getTocArticleCellPageNumberTextColorInt(p));

        mRootView.setBackground(Customizer.getButtonBackground(context));
        int color = Customizer.getTocArticleCellCategoryBackgroundColorInt(p);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(mCategoryTextView.getContext().getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_cta_corner));
        drawable.setColor(color);
        mCategoryTextView.setBackground(drawable);
        mCategoryTextView.setTypeface(Customizer.getMediumFont(p));
        mTitleTextView.setTypeface(Customizer.getBlackFont(p));
        mAbstractTextView.setTypeface(Customizer.getDefaultFont(p));
        mPageNumberTextView.setTypeface(Customizer.getDefaultFont(p));
        // Subclasses can override getPageFormat to choose another string resource for the page
        // label.
        pageStringFormat = context.getString(getPageFormat());
        context.getResources().getDimensionPixelSize(R.dimen.adaptive_adr_toc_small_cell_height);
        mainExecutor = ContextCompat.getMainExecutor(context);
        this.executor = executor;
    }


    public static int layoutId() {
        return R.layout.adaptive_adr_toc_article_cell_small;
    }

    void setThumbnail(final Bitmap thumbnail, int pageIndex) {
        // Checked before posting and again inside the runnable, since the row can be rebound to
        // another link in between.
        if (mTocLink != null && mTocLink.getGoToPage() == pageIndex) {
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mTocLink == null || mTocLink.getGoToPage() != pageIndex) {
                        return;
                    }
                    // A null thumbnail hides the illustration area instead of leaving an empty
                    // box.
                    if (thumbnail == null) {
                        mIllusContainer.setVisibility(View.GONE);
                        return;
                    }
                    mIllusImageView.setImageBitmap(thumbnail);
                    int size = mIllusImageView.getContext().getResources().getDimensionPixelSize(R.dimen.adaptive_adr_toc_small_cell_height);
                    mIllusImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    Matrix m = mIllusImageView.getImageMatrix();
                    int width = mIllusImageView.getDrawable().getIntrinsicWidth();
                    int height = mIllusImageView.getDrawable().getIntrinsicHeight();
                    // Comparing size*width with size*height amounts to comparing width with
                    // height; e.g. a 100 px cell and a 200x50 thumbnail use height 50, giving
                    // scale 2 and a drawn image of 400x100.
                    int imageInsideWith = size * width;
                    int imageInsideHeight = size * height;
                    // Scale so that the shorter side of the thumbnail fills the cell height
                    float scale = size / (imageInsideWith > imageInsideHeight ? (float) height : width);
                    m.setScale(scale, scale);
                    mIllusImageView.setImageMatrix(m);
                    mIllusContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    abstract ADRBookmarkTocImageLoadingRunnable createLoadingRunnable();

    protected void clearLoadingTask() {
        ensureToCancelLoadingTask();
        loadingRunnable = null;
    }

    protected void ensureToCancelLoadingTask() {
        // Only a running task is cancelled, and any exception from cancel is swallowed so
        // unbinding carries on.
        if (loadingRunnable != null && loadingRunnable.isRunning()) {
            try {
                loadingRunnable.cancel();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (mIllusImageView.getBackground() != null) {
            mIllusImageView.setBackground(null);
        }
        clearLoadingTask();
        super.finalize();
    }

    protected int getPageFormat() {
        return R.string.adaptive_adr_article_bottom_menu_page;
    }

    protected void loadBitmapAsync() {
        // The old page subscription and any running task are removed before a new runnable is
        // created for mPage.
        processPageIfNeeded();
        ensureToCancelLoadingTask();
        // With no page nothing is queued, and loadingRunnable keeps its previous value.
        if (mPage != null) {
            loadingRunnable = createLoadingRunnable();
            executor.execute(loadingRunnable);
        }
    }

    protected abstract void processPageIfNeeded();

    protected void setItem(TocLink tocLink, ADRPage page, ADRTocOutlineAdapter.OnOutlineClickListener listener) {
        mTocLink = tocLink;
        mPage = page;
        mListener = listener;
        // The illustration stays hidden until setThumbnail makes it visible for this link.
        mIllusContainer.setVisibility(View.INVISIBLE);
        processPageIfNeeded();
        // A null link stops right after the page subscription is dropped; texts, click handler and
        // thumbnail are not updated.
        if (tocLink == null) {
            return;
        }
        mIllusImageView.setImageBitmap(null);
        loadBitmapAsync();
        if (TextUtils.isEmpty("")) {
            mCategoryTextView.setVisibility(View.INVISIBLE);
        } else {
            mCategoryTextView.setText("");
            mCategoryTextView.setVisibility(View.VISIBLE);
        }
        mTitleTextView.setText(tocLink.getTitle());
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mTocLink at click time, so a rebound row reports its current target.
                if (mTocLink != null) {
                    mListener.onPageClick(mTocLink.getGoToPage());
                }
            }
        });

        // Target pages are zero-based, so 1 is added for display; e.g. index 4 shows as 5 and,
        // being below 10, gets a trailing space.
        String page_number = String.format(pageStringFormat, tocLink.getGoToPage() + 1);
        page_number = tocLink.getGoToPage() + 1 < 10 ? page_number + " " : page_number;
        mPageNumberTextView.setText(page_number);
    }


}
