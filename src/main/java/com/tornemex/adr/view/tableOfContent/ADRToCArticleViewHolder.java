/*
 * Binds one table-of-contents row to an article: title, abstract, category badge, first page
 * number and an illustration loaded off the main thread. setItem cancels any earlier load and
 * starts an ArticleImageLoader on the shared executor. Subclasses supply an Observable thumbnail
 * generator and the Observer that listens to it. drawImage stops observing once a result arrives,
 * and it applies the image on the main thread only when the result's article GUID matches the
 * bound article. Because holders are recycled, mArticle, mPage and loadingTask are replaced on
 * each bind.
 */
package com.tornemex.adr.view.tableOfContent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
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
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.WeakObserver;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class ADRToCArticleViewHolder extends RecyclerView.ViewHolder {
    protected final TextView mCategoryTextView, mTitleTextView, mAbstractTextView, mPageNumberTextView;
    protected final ImageView mIllusImageView;
    protected final RelativeLayout mIllusContainer;
    protected final View mRootView;
    protected final String pageStringFormat;
    /**
     * Side length in pixels of the square the illustration is scaled to fill.
     */
    private final int smallCellHeight;
    final Context context;
    /**
     * Runs work on the main thread, so image application can start from a loader thread.
     */
    private final Executor mainExecutor;
    protected WeakReference<ADRDocumentManager> mADRDocumentManager;
    /**
     * Non-null exactly while this holder is registered on the generator; the same instance is kept
     * so it can be removed later.
     */
    protected WeakObserver mThumbnailGeneratorObserver;
    protected ADRPage mPage;
    protected ADRArticle mArticle;
    protected ADRToCArticleAdapter.OnItemClickListener mListener;
    private ArticleImageLoader loadingTask;
    private final ExecutorService executor;

    /**
     * Colours, fonts and the page format are set here once per holder and not redone on each bind.
     */
    protected ADRToCArticleViewHolder(View itemView, Context context, ExecutorService executor) {
        super(itemView);
        this.context = context;
        mRootView = itemView.findViewById(R.id.front_panel);
        mIllusImageView = itemView.findViewById(R.id.illus_view);
        mIllusContainer = itemView.findViewById(R.id.illus_container);
        mCategoryTextView = itemView.findViewById(R.id.category_textview);
        mTitleTextView = itemView.findViewById(R.id.title_textview);
        mAbstractTextView = itemView.findViewById(R.id.abstract_textview);
        mPageNumberTextView = itemView.findViewById(R.id.page_number);

        ADRDesignParameter settings = ADRManager.Singleton.get().getDesignParameter();

        //colors
        mRootView.setBackgroundColor(Customizer.getTocBackgroundColor(settings));
        mTitleTextView.setTextColor(Customizer.getTocArticleCellTitleColorInt(settings));
        mAbstractTextView.setTextColor(Customizer.getTocArticleCellAbstractColorInt(settings));
        mCategoryTextView.setTextColor(Customizer.getTocArticleCellCategoryTextColorInt(settings));
        mPageNumberTextView.setTextColor(Customizer.getTocArticleCellPageNumberTextColorInt(settings));
        final Drawable buttonBackground = Customizer.getButtonBackground(context);
        mRootView.setBackground(buttonBackground);

        final int tocArticleCellCategoryBackgroundColorInt = Customizer.getTocArticleCellCategoryBackgroundColorInt(settings);
        final GradientDrawable gdCategoryBackground = new GradientDrawable();
        gdCategoryBackground.setShape(GradientDrawable.RECTANGLE);
        // Rounds the category badge with a fixed dimension so every row's badge matches.
        final float categoryCornerRadius = mCategoryTextView.getContext().getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_cta_corner);
        gdCategoryBackground.setCornerRadius(categoryCornerRadius);
        gdCategoryBackground.setColor(tocArticleCellCategoryBackgroundColorInt);
        mCategoryTextView.setBackground(gdCategoryBackground);

        //fonts
        mCategoryTextView.setTypeface(Customizer.getMediumFont(settings));
        mTitleTextView.setTypeface(Customizer.getBlackFont(settings));
        mAbstractTextView.setTypeface(Customizer.getDefaultFont(settings));
        mPageNumberTextView.setTypeface(Customizer.getDefaultFont(settings));

        // Resolved once through the overridable getPageFormat, so a subclass can change the page
        // label format.
        pageStringFormat = context.getString(getPageFormat());

        smallCellHeight = context.getResources().getDimensionPixelSize(R.dimen.adaptive_adr_toc_small_cell_height);
        mainExecutor = ContextCompat.getMainExecutor(context);
        this.executor = executor;
    }

    public static int layoutId() {
        return R.layout.adaptive_adr_toc_article_cell_small;
    }

    protected void clearLoadingTask() {
        ensureToCancelLoadingTask();
        loadingTask = null;
    }

    /**
     * Scales the drawable so its shorter side fills a smallCellHeight square, anchored at the
     * top-left. With a 50px target, a 200x100 image gives 200*50 > 100*50, so the ratio is 50/100
     * = 0.5 and the image becomes 100x50. A 100x200 image takes the else branch, 50/100 = 0.5, and
     * becomes 50x100. A drawable must already be set, or the size lookups throw.
     */
    static void scaleIllustration(ADRToCArticleViewHolder holder) {
        // An ImageView only uses a custom image matrix in MATRIX mode.
        holder.mIllusImageView.setScaleType(ImageView.ScaleType.MATRIX);   //required
        Matrix matrix = holder.mIllusImageView.getImageMatrix();
        int imageWidth = holder.mIllusImageView.getDrawable().getIntrinsicWidth();
        int imageHeight = holder.mIllusImageView.getDrawable().getIntrinsicHeight();

        float scaleRatio;
        int targetHeight = holder.smallCellHeight;
        int targetWidth = targetHeight;
        if (imageWidth * targetWidth > imageHeight * targetHeight) {
            scaleRatio = (float) targetHeight / imageHeight; //use height
        } else {
            scaleRatio = (float) targetHeight / imageWidth; //use width
        }
        matrix.setScale(scaleRatio, scaleRatio);
        holder.mIllusImageView.setImageMatrix(matrix);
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

    /**
     * Registers the observer while mThumbnailGeneratorObserver is null, so once until a thumbnail
     * is drawn. It does nothing if the subclass has no generator yet.
     */
    protected void listenForThumbnailLoading(final ADRArticle article, ADRPage page) {
        // Both fields are stored before the generator is looked up, because subclasses derive the
        // generator from mPage.
        if (article != mArticle) {
            mArticle = article;
        }
        if (mPage != page) {
            mPage = page;
        }
        if (mThumbnailGeneratorObserver == null && getThumbnailGenerator() != null) {
            mThumbnailGeneratorObserver = new WeakObserver(getThumbnailRequester(), getThumbnailGenerator());
            getThumbnailGenerator().addObserver(mThumbnailGeneratorObserver);
        }
    }

    /**
     * Re-registers for thumbnail events, cancels the previous load, then queues a new one for
     * mArticle. setADRDocumentManager must have been called first. The executor must not have been
     * shut down.
     */
    protected void loadBitmapAsync() {
        listenForThumbnailLoading(mArticle, mPage);
        ensureToCancelLoadingTask();
        // The manager comes from a weak reference and may be null here if it has been collected.
        loadingTask = new ArticleImageLoader(new ViewHolderImageCallback(this), mADRDocumentManager.get(), mArticle);

        executor.execute(loadingTask);
    }

    public void setADRDocumentManager(ADRDocumentManager mADRDocumentManager) {
        // Only a weak reference is held, so the holder never keeps the manager alive.
        if (this.mADRDocumentManager != null) this.mADRDocumentManager.clear();
        this.mADRDocumentManager = new java.lang.ref.WeakReference<>(mADRDocumentManager);
    }

    protected void setItem(final ADRArticle articleP, final ADRToCArticleAdapter.OnItemClickListener listener) {
        mArticle = articleP;
        mListener = listener;

        // Hidden on every bind, even for a null article, so a recycled row does not show its old
        // illustration.
        mIllusContainer.setVisibility(View.INVISIBLE);
        // Passes the mPage left from earlier, so binding alone never changes the observed page.
        listenForThumbnailLoading(articleP, mPage);
        // A null article stops here: text, page number and click handler keep their values from
        // the previous bind.
        if (articleP == null) return;

        mIllusImageView.setImageBitmap(null);

        //Starts loading the illustration in the background
        loadBitmapAsync();

        String category = articleP.getCategory();
        if (TextUtils.isEmpty(category)) {
            mCategoryTextView.setVisibility(View.INVISIBLE);
        } else {
            mCategoryTextView.setText(category);
            mCategoryTextView.setVisibility(View.VISIBLE);
        }
        mTitleTextView.setText(articleP.getTitle());
        mAbstractTextView.setText(articleP.getAbstract());

        // The click reads mArticle when it happens, so it follows later rebinds of this holder.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(mArticle);
            }
        });

        // Uses the first PDF page of the article; an empty page array throws here.
        int page = articleP.getPdfPageNumbers()[0];
        String pageNumber = String.format(pageStringFormat, page);
        // Pads single-digit pages with a trailing space: page 7 gets one, page 12 does not.
        if (page < 10) pageNumber += ' ';
        mPageNumberTextView.setText(pageNumber);
    }

    /**
     * The Observer registered on the generator; it is wrapped together with the generator when
     * registering.
     */
    protected abstract Observer getThumbnailRequester();

    protected abstract void ensureThumbLoading(ADRArticle article, ADRPage page);

    protected abstract Observable getThumbnailGenerator();

    /**
     * For PDFs, isPdf lets a null thumbnail through to the applier. Otherwise a null thumb is
     * ignored and observation continues.
     */
    protected void drawImage(Bitmap thumb, ADRArticle article, boolean isPdf) {
        if (thumb != null || isPdf) {
            // Once we've got the thumbnail, we can stop listening to the ThumbEvent
            if (mThumbnailGeneratorObserver != null) {
                getThumbnailGenerator().deleteObserver(mThumbnailGeneratorObserver);
                mThumbnailGeneratorObserver = null;
            }

            final String shownGuid = article.getGuid();
            //we still need to make sure that we are talking about the same article (which is not obvious giving how the viewholder can be shared)
            if (mArticle != null && shownGuid.equals(mArticle.getGuid())) {
                mainExecutor.execute(new ArticleImageApplier(this, thumb, isPdf));
                // Only the bound article's result ends the task; a stale result leaves the task
                // loading the bound article running.
                clearLoadingTask();
            }
        }
    }

    /**
     * Cancels only a task that reports it is still running, and ignores failures while cancelling.
     * The field itself is left in place.
     */
    protected void ensureToCancelLoadingTask() {
        if (loadingTask != null && loadingTask.isRunning()) {
            try {
                loadingTask.cancel();
            } catch (Exception ignored) {
            }
        }
    }
}
